package unnamed;

import android.annotation.SuppressLint;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.model.GraphUser;
import com.zaldebex.R;
import com.zaldebex.activities.FirstRunProfileActivity;

/**
 * Callback triggered once the Facebook user request is completed.
 */
public final class FirstRunGraphUserCallback implements Request.GraphUserCallback {

    /** The activity this listener belongs to. */
    final FirstRunProfileActivity activity;

    /**
     * Calls the super constructor.
     *
     * @param activity the activity this listener belongs to.
     */
    public FirstRunGraphUserCallback(final FirstRunProfileActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * {@inheritDoc}
     */
    @SuppressLint("NewApi")
    @Override
    public void onCompleted(final GraphUser user, final Response response) {
        // mark Facebook button as selected and modify button text
        FirstRunProfileActivity.getFriendsButton(activity).setSelected(true);
        // Clearing all four compound drawables removes the button icon, so the grey text alone
        // marks the selected state.
        FirstRunProfileActivity.getFriendsButton(activity)
                .setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        FirstRunProfileActivity.getFriendsButton(activity).setText(activity.getString(
                R.string.first_run_profile_facebook_grey));

        // get name
        final String name = user.getName();

        // update UI (name and Facebook photo)
        if (FirstRunProfileActivity.getNameField(activity).getText().length()
                == 0) {
            // A name the user has already typed is kept; the Facebook name only fills an empty
            // field.
            FirstRunProfileActivity.getNameField(activity).setText(name);
        }
        // The Facebook picture is fetched whether or not the name field was filled.
        FirstRunProfileActivity.fetchFacebookPicture(activity);
    }
}
