package unnamed;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ExifInterface;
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
            Intent next = shadowOf(from).getNextStartedActivity();
            return next != null && next.getComponent().getClassName().endsWith(".detail.DetailActivity")
                    && next.getIntExtra("id", -1) == planId;
        });
    }

    /** Writes a 40x30 camera photo whose EXIF orientation says it shows turned by 90 degrees. */
    public static void writeSidewaysPhoto(String path) throws Exception {
        new File(path).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(path)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(path);
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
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
        do {
            next = shadowOf(editor).getNextStartedActivity();
        } while (next != null && !next.getComponent().getClassName().endsWith("DetailActivity"));
        return next;
    }
}
