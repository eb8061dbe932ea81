/*
 * Supplies the two pages of MyPlansFragment: page 0 is a NewPlansFragment and page 1 an
 * OldPlansFragment. Before creating a page, it looks in the child fragment manager for an existing
 * fragment of that class and reuses it, so a page the manager already holds is not created twice.
 * Any position other than 0 or 1 yields null.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

final class PlansPagerAdapter extends FragmentStatePagerAdapter {

    final MyPlansFragment fragment;
    private FragmentManager fragmentManager;

    public PlansPagerAdapter(MyPlansFragment fragment, FragmentManager fm) {
        super(fm);
        this.fragment = fragment;
        this.fragmentManager = fm;
    }

    @Override
    public final Fragment getItem(int position) {
        // Pending transactions are applied first so that fragments just added appear in
        // getFragments below.
        fragmentManager.executePendingTransactions();
        Fragment fragment = null;

        switch (position) {
            case 0:
                List<Fragment> fragments = fragmentManager.getFragments();

                boolean isFound = false;
                if (fragments != null) {
                    // The first fragment of the matching class wins; if none is found, the case
                    // below creates a new one.
                    for (Fragment f : fragments) {
                        if (f instanceof NewPlansFragment) {
                            fragment = (NewPlansFragment) f;
                            isFound = true;
                            break;
                        }
                    }
                }

                if (!isFound) {
                    fragment = new NewPlansFragment();
                }
                break;
            case 1:
                fragments = fragmentManager.getFragments();

                isFound = false;
                if (fragments != null) {
                    for (Fragment f : fragments) {
                        if (f instanceof OldPlansFragment) {
                            fragment = (OldPlansFragment) f;
                            isFound = true;
                            break;
                        }
                    }
                }

                if (!isFound) {
                    fragment = new OldPlansFragment();
                }
                break;
        }

        return fragment;
    }

    @Override
    public final int getCount() {
        // The count is fixed at two to match the two cases in getItem and the two buttons.
        return 2;
    }
}
