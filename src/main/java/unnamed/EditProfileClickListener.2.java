package unnamed;

import android.content.Intent;
import android.view.View;

import com.zaldebex.activities.PreferenceEditProfileActivity;

/**
     * starts the profile editor
     */
    final class EditProfileClickListener implements View.OnClickListener {

        final GuestsAdapter adapter;
        EditProfileClickListener(GuestsAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public final void onClick(View v) {
            // edits your own profile
			Intent i = new Intent(adapter.activity,
					PreferenceEditProfileActivity.class);
			adapter.activity.startActivity(i);
        }
    }
