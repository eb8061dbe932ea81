/*
 * Drives the plan editor screen as a user would: it fills in the title and picks a visibility,
 * presses create, confirms the dialog, then waits for the editor to finish and picks out the
 * detail screen it started. awaitDetail instead polls another activity's started intents until the
 * detail screen for one plan id shows up.
 */
package unnamed;

import static org.robolectric.Shadows.shadowOf;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.zaldebex.R;
import com.zaldebex.activities.create.CreateActivity;

/** Makes plans through the app's own editor, against the stand-in server. */
public final class Plans {

    /** Creates a plan with no guests and returns the detail screen's intent the editor opens. */
    public static Intent create(String title) throws Exception {
        return create(title, 1);
    }

    /** Waits until a screen has opened this plan's detail, whatever it opened before. */
    public static void awaitDetail(Activity from, int planId) throws Exception {
        Wait.until(() -> {
            // Each poll consumes one started intent, so intents for other screens or other plans
            // are dropped, not looked at again.
            Intent next = shadowOf(from).getNextStartedActivity();
            return next != null && next.getComponent().getClassName().endsWith(".detail.DetailActivity")
                    && next.getIntExtra("id", -1) == planId;
        });
    }

    /** As create, with the visibility spinner at a position: 0 private, 1 open, 2 public. */
    public static Intent create(String title, int visibility) throws Exception {
        CreateActivity editor = Robolectric.buildActivity(CreateActivity.class).setup().get();
        ((EditText) editor.findViewById(R.id.planTitle)).setText(title);
        ((Spinner) editor.findViewById(R.id.planType)).setSelection(visibility);
        editor.findViewById(R.id.createButton).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Wait.until(() -> editor.isFinishing());
        Intent next;
        // Intents the editor started for other screens are skipped; if none is the detail screen,
        // the loop ends on null and null is returned.
        do {
            next = shadowOf(editor).getNextStartedActivity();
        } while (next != null && !next.getComponent().getClassName().endsWith("DetailActivity"));
        return next;
    }
}
