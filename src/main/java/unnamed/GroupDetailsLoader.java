package unnamed;

import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;

import com.zaldebex.R;
import com.zaldebex.activities.GroupActivity;

import java.util.ArrayList;

/**
 * This task loads the group details in the background and then shows the
 * group photo and name.
 */
public final class GroupDetailsLoader extends AsyncTask<Object, Object,
        Object> {

    /** This task's parent activity. */
    final GroupActivity activity;

    /**
     * Calls the default super constructor.
     *
     * @param activity this task's parent activity.
     */
    public GroupDetailsLoader(final GroupActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Same as the private constructor; the second argument is ignored.
     *
     * @param activity this task's parent activity.
     * @param ignored not used.
     */
    public GroupDetailsLoader(final GroupActivity activity,
            final byte ignored) {
        // Delegates to the private constructor, so the byte argument has no effect.
        this(activity);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Object doInBackground(final Object... arg0) {
        // store group object
        GroupActivity.setGroup(activity, GroupActivity.getApp(activity)
                .getLoadedItems().get(activity.getIntent().getIntExtra(
                        "posGroup", 0)));

        // store list of group members ids
        GroupActivity.setMemberIds(activity, new ArrayList<String>(
                GroupActivity.getGroup(activity).contacts));

        // update group name
        GroupActivity.setGroupName(activity, GroupActivity.getGroup(activity)
                .name);

        // The group is taken at the posGroup intent extra, which defaults to 0, so an out-of-range
        // position throws on the background thread. The member ids are a new list, so editing them
        // leaves group.contacts untouched.
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // show progress indicator
        activity.setSupportProgressBarIndeterminateVisibility(true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onPostExecute(final Object result) {
        // Runs on the main thread after doInBackground, so the group and name set there are
        // available.
        super.onPostExecute(result);

        // update picture using the stored bitmap
        GroupActivity.setPhoto(activity, BitmapFactory.decodeFile(
                GroupActivity.getGroup(activity).getImagePath()));
        // decodeFile returns null when the image file is missing or cannot be decoded, and the
        // placeholder drawable is shown then.
        if (GroupActivity.getPhoto(activity) != null) {
            GroupActivity.getGroupPhoto(activity).setImageBitmap(GroupActivity
                  .getPhoto(activity));
        } else {
            GroupActivity.getGroupPhoto(activity).setImageResource(
                    R.drawable.no_group_photo);
        }
        // The silver background is set in both cases. View.setBackground requires API level 16.
        GroupActivity.getGroupPhoto(activity).setBackground(new ColorDrawable(
                activity.getResources().getColor(R.color.silver)));

        // update group name label
        GroupActivity.getGroupNameView(activity).setText(
                GroupActivity.getGroup(activity).name);

        // update list in GUI
        GroupActivity.refreshGroup(activity);

        // end progress indicator
        activity.setSupportProgressBarIndeterminateVisibility(false);
    }
}
