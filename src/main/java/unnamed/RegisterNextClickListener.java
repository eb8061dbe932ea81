package unnamed;

import android.view.View;

import com.zaldebex.activities.RegisterActivity;

public final class RegisterNextClickListener implements View.OnClickListener {

    /**
     * A handle of the main {@link RegisterActivity}.
     */
    final RegisterActivity activity;

    /**
     * Creates a new click listener that is bound to the given activity.
     *
     * @param activity The parent activity.
     */
    public RegisterNextClickListener(final RegisterActivity activity) {
        this.activity = activity;
    }

    /**
     * Jumps straight to page 4 with animation and sets progress to 1.0 directly, the value the
     * page 3 swipe ends at.
     */
    @Override
    public final void onClick(final View v) {

        // Go to register view
        RegisterActivity.getPager(activity).setCurrentItem(4, true);

        // Set the logo progress to maximum
        RegisterActivity.applyLogoProgress(activity, 1.0f);
    }
}
