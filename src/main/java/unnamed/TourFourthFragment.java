/*
 * Inflates the fourth tour page's layout and keeps it in the base class's view field; the fragment
 * does nothing else.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaldebex.R;

public final class TourFourthFragment extends BaseFragment {

    @Override
    public final View onCreateView(LayoutInflater inflater,
                                   ViewGroup container,
                                   Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_tour_fourth, null);
        return view;
    }
}
