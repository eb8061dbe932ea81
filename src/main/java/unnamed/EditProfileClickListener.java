/*
 * Tap handler for the current user's own avatar in a comment; it starts the profile editing screen
 * from the comment view's context.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.zaldebex.activities.PreferenceEditProfileActivity;

final class EditProfileClickListener implements View.OnClickListener{
    final CommentView owner;

    EditProfileClickListener(CommentView owner){
        this.owner=owner;
    }
    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(owner.getContext(), PreferenceEditProfileActivity.class);
        owner.getContext().startActivity(intent);
    }
}
