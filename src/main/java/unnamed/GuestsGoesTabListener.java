/*
 * Moves the guests pager to page 1 when its action bar tab is selected; that page lists the guests
 * under status key 1 and is checked against yesCount. Unselect and reselect do nothing.
 */
package unnamed;

import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar.Tab;
import com.actionbarsherlock.app.ActionBar.TabListener;

final class GuestsGoesTabListener implements TabListener {

    final GuestsPagerAdapter pagerAdapter;

    GuestsGoesTabListener(GuestsPagerAdapter pagerAdapter) {
        this.pagerAdapter = pagerAdapter;
    }

    @Override
    public final void onTabUnselected(Tab tab, FragmentTransaction fragmentTransaction) {
    }

    @Override
    public final void onTabSelected(Tab tab, FragmentTransaction fragmentTransaction) {
        // The package-private pager field is what lets this listener switch pages.
        this.pagerAdapter.pager.setCurrentItem(1);
    }

    @Override
    public final void onTabReselected(Tab tab, FragmentTransaction fragmentTransaction) {
    }
}
