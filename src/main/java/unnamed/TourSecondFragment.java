/*
 * Shows the second tour page and, once its view exists, queues an EmailRequest under the tag
 * TourFirstStepFragment. The request is queued again each time the view is created.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaldebex.R;

public final class TourSecondFragment extends BaseFragment {

    @Override
    public final View onCreateView(LayoutInflater inflater,
                                   ViewGroup container,
                                   Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_tour_second, null);
        return view;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        EmailRequest emailRequest = new EmailRequest(activity);
        RequestManager.getInstance(activity).addToRequestQueue(
                emailRequest,
                "TourFirstStepFragment");
    }
}
