/*
 * Moves the guests pager to page 2 when its action bar tab is selected; that page lists the guests
 * under status key 3 and is checked against noCount. Unselect and reselect do nothing.
 */
package unnamed;

import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar.Tab;
import com.actionbarsherlock.app.ActionBar.TabListener;

final class GuestsNotGoesTabListener implements TabListener {

    final GuestsPagerAdapter pagerAdapter;

    GuestsNotGoesTabListener(GuestsPagerAdapter pagerAdapter) {
        this.pagerAdapter = pagerAdapter;
    }

    @Override
    public final void onTabUnselected(Tab tab, FragmentTransaction fragmentTransaction) {
    }

    @Override
    public final void onTabSelected(Tab tab, FragmentTransaction fragmentTransaction) {
        // The page index here matches this tab's position, the third tab added by
        // GuestsPagerAdapter.
        this.pagerAdapter.pager.setCurrentItem(2);
    }

    @Override
    public final void onTabReselected(Tab tab, FragmentTransaction fragmentTransaction) {
    }
}
