/*
 * Shows a two-page ViewPager under a pair of tab-like buttons. The buttons, a page-change listener
 * and the pager adapter all reach back into this fragment's package-private fields. Clicking a
 * button moves the pager and swaps which button is selected, and swiping the pager updates the
 * buttons the same way. The adapter is attached only in onActivityCreated, after the view exists,
 * and uses the child fragment manager, so the pages are nested inside this fragment.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.actionbarsherlock.app.ActionBar;
import com.zaldebex.R;

public class MyPlansFragment extends BaseFragment {

    /**
     * These fields are package-private so the click and page listeners can drive the pager and
     * buttons directly.
     */
    ViewPager pager;
    Button newPlansButton;
    Button oldPlansButton;
    private ActionBar actionBar;
    private PlansPagerAdapter pagerAdapter;
    private LayoutInflater inflater;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        actionBar = activity.getSupportActionBar();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle bundle) {
        this.inflater = inflater;

        view = this.inflater.inflate(R.layout.fragment_my_plans, null);
        pager = (ViewPager) view.findViewById(R.id.pager);

        pager.setOnPageChangeListener(
                new PlansPageChangeListener(this));

        newPlansButton = (Button) view.findViewById(R.id.new_plans_button);
        newPlansButton.setOnClickListener(
                new NewPlansClickListener(this));

        oldPlansButton = (Button) view.findViewById(R.id.old_plans_button);
        oldPlansButton.setOnClickListener(
                new OldPlansClickListener(this));

        // Page 0 is shown first, so its button starts selected before any page-change event
        // arrives.
        newPlansButton.setSelected(true);

        actionBar.setTitle(R.string.plans_title);
        actionBar.setSubtitle(null);
        // This lets the activity ask the fragment for menu items, which PlansPageChangeListener
        // rebuilds after each page change.
        setHasOptionsMenu(true);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);

        pagerAdapter = new PlansPagerAdapter(this,
                getChildFragmentManager());
        pager.setAdapter(pagerAdapter);
    }
}
