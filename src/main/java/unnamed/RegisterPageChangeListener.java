package unnamed;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.zaldebex.activities.RegisterActivity;

public final class RegisterPageChangeListener implements ViewPager.OnPageChangeListener {

    /**
     * A handle of the main {@link RegisterActivity}.
     */
    final RegisterActivity activity;

    /**
     * Creates a new page change listener that is bound to the given activity.
     *
     * @param activity The parent activity.
     */
    public RegisterPageChangeListener(final RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {

        // Shrink logo when scrolling from the first page
        if (position == 0) {
            // positionOffset runs from 0 to 1 during the swipe from page 0 to page 1 (0.5
            // halfway), so the logo shrinks in step.
            RegisterActivity.shrinkLogo(activity, positionOffset);
        }

        // Change logo progress when scrolling from the fourth page
        if (position == 3) {
            // The same for the swipe from page 3 to the register page 4; it reaches 1.0 when page
            // 4 fully shows, the value RegisterNextClickListener sets.
            RegisterActivity.applyLogoProgress(activity, positionOffset);
        }

    }

    @Override
    public final void onPageSelected(final int position) {
        switch (position) {

            // Regular pages
            case 0:
            case 1:
            case 2:
            case 3:
                RegisterActivity.getIndicator(activity).setVisibility(View.VISIBLE);
                RegisterActivity.getSkipTour(activity).setVisibility(View.VISIBLE);
                // The indicator tracks only the four tour pages, 0 to 3.
                RegisterActivity.getIndicator(activity).setSelected(position);
                break;

            // Register page
            case 4:
                // Page 4 is the register form, so the tour indicator and skip button are hidden
                // there.
                RegisterActivity.getIndicator(activity).setVisibility(View.GONE);
                RegisterActivity.getSkipTour(activity).setVisibility(View.GONE);
                break;
            // getCount is 5, so the pager never selects any other position.
            default:
                break;
        }

    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        // Do nothing
    }

}
