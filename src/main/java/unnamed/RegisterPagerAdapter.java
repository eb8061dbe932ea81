package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;

import com.zaldebex.activities.RegisterActivity;

/**
 * Serves the four tour pages at positions 0 to 3 and the register page at 4.
 */
public final class RegisterPagerAdapter extends FragmentPagerAdapter {

    /**
     * A handle of the main {@link RegisterActivity}.
     */
    final RegisterActivity activity;

    /**
     * The map containing the adapter fragments.
     */
    private SparseArray<Fragment> fragments = new SparseArray<Fragment>();

    /**
     * Creates a new pager adapter that is bound to the given activity and fragment manager.
     *
     * @param activity The activity.
     * @param fm       The fragment manager.
     */
    public RegisterPagerAdapter(final RegisterActivity activity, final FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public final Fragment getItem(final int position) {
        // Stays null for positions outside 0 to 4; getCount of 5 keeps the pager from asking for
        // them.
        Fragment fragment = null;
        switch (position) {

            // First tour view
            case 0:
                // Each fragment is cached in the SparseArray, so later getItem calls for a
                // position return the same instance.
                fragment = fragments.get(0);
                if (fragment == null) {
                    fragment = new TourFirstFragment();
                    fragments.put(0, fragment);
                }
                break;

            // Second tour view
            case 1:
                fragment = fragments.get(1);
                if (fragment == null) {
                    fragment = new TourSecondFragment();
                    fragments.put(1, fragment);
                }
                break;

            // Third tour view
            case 2:
                fragment = fragments.get(2);
                if (fragment == null) {
                    fragment = new TourThirdFragment();
                    fragments.put(2, fragment);
                }
                break;

            // Fourth tour view
            case 3:
                fragment = fragments.get(3);
                if (fragment == null) {
                    fragment = new TourFourthFragment();
                    fragments.put(3, fragment);
                }
                break;

            // Register view
            case 4:
                fragment = fragments.get(4);
                if (fragment == null) {
                    // Position 4 must stay a RegisterFragment, because SmsBodyReceiver casts the
                    // fragment found there to that type.
                    fragment = new RegisterFragment();
                    fragments.put(4, fragment);
                }
                break;
            default:
                break;
        }

        return fragment;
    }

    /**
     * Changing this count also means updating the cases above, the page 3 and page 4 checks in the
     * listeners and the jump to page 4.
     */
    @Override
    public final int getCount() {

        // Always 5 views
        return 5;
    }


}
