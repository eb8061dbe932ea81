/*
 * Sends the user from the new plans list's empty-state button to plan creation. On SDK versions
 * above 11 it switches the home tabs to the create tab, which needs owner.activity to be a
 * HomeTabsActivity or the cast throws. On older versions it clears the application's settings and
 * starts CreateActivity.
 */
package unnamed;

import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.zaldebex.activities.HomeTabsActivity;
import com.zaldebex.activities.create.CreateActivity;
import com.zaldebex.application.MeetsApplication;

/**
 * Opens plan creation from the empty state of the new plans list.
 */
final class NewPlansEmptyButtonListener implements View.OnClickListener {
    final NewPlansFragment owner;

    NewPlansEmptyButtonListener(NewPlansFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        if (Build.VERSION.SDK_INT > 11) {
            TabNavigator.openCreateTab(((HomeTabsActivity) owner.activity).tabManager);
        } else {
            ((MeetsApplication) owner.activity.getApplicationContext()).settings = null;
            Intent intent = new Intent(owner.activity, CreateActivity.class);
            owner.activity.startActivity(intent);
        }
    }
}
