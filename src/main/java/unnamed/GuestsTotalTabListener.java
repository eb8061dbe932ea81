/*
 * Moves the guests pager to page 0, the combined list of all guests, when its action bar tab is
 * selected. Unselect and reselect do nothing.
 */
package unnamed;

import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar.Tab;
import com.actionbarsherlock.app.ActionBar.TabListener;

final class GuestsTotalTabListener implements TabListener {

    final GuestsPagerAdapter pagerAdapter;

    GuestsTotalTabListener(GuestsPagerAdapter pagerAdapter) {
        this.pagerAdapter = pagerAdapter;
    }

    @Override
    public final void onTabUnselected(Tab tab, FragmentTransaction fragmentTransaction) {
    }

    @Override
    public final void onTabSelected(Tab tab, FragmentTransaction fragmentTransaction) {
        // Page 0 matches the first tab, which the pager adapter adds as the initially selected
        // one.
        this.pagerAdapter.pager.setCurrentItem(0);
    }

    @Override
    public final void onTabReselected(Tab tab, FragmentTransaction fragmentTransaction) {
    }
}
