/*
 * Base for the app's fragments. It keeps the host activity, cast to BaseActivity2, in a public
 * field so subclasses and their helper listeners can reach it without casting again.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.actionbarsherlock.app.SherlockFragment;

public class BaseFragment extends SherlockFragment {
    public View view;
    public BaseActivity2 activity;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The field is set again here, after onAttach, so it holds the activity that owns the
        // fragment at creation time.
        activity = (BaseActivity2) getActivity();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host activity is not a BaseActivity2.
        this.activity = (BaseActivity2) getActivity();
    }
}
