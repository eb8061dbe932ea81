/*
 * Keeps the two plan buttons of MyPlansFragment in step with the pager when the user swipes, and
 * asks the activity to rebuild its options menu after each page change. The scroll callbacks are
 * left empty.
 */
package unnamed;

import android.support.v4.view.ViewPager;

final class PlansPageChangeListener implements ViewPager.OnPageChangeListener {

    final MyPlansFragment fragment;

    PlansPageChangeListener(MyPlansFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public final void onPageSelected(int position) {
        try {
            // Only positions 0 and 1 occur, because PlansPagerAdapter.getCount returns 2; any
            // other value leaves the buttons unchanged.
            switch (position) {
                case 0:
                    fragment.newPlansButton.setSelected(true);
                    fragment.oldPlansButton.setSelected(false);
                    break;
                case 1:
                    fragment.newPlansButton.setSelected(false);
                    fragment.oldPlansButton.setSelected(true);
                    break;
            }

            fragment.activity.supportInvalidateOptionsMenu();
        } catch (Exception e) {
            // Any exception is logged so it does not propagate out of the pager callback.
            AppLog.error("MyPlansFragment", e.getMessage());
        }
    }
}
