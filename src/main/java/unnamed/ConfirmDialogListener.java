/*
 * Handles a button of the delete-account confirmation dialog: it asks the config activity to
 * request account deletion and then dismisses the dialog, without checking which button was
 * pressed.
 */
package unnamed;

import android.content.DialogInterface;

import com.zaldebex.activities.PreferenceConfigActivity;

/** OnClickListener for the confirm delete dialog */
public final class ConfirmDialogListener implements DialogInterface.OnClickListener
  {
  final PreferenceConfigActivity activity;

  public ConfirmDialogListener (final PreferenceConfigActivity activity)
    {
    super();
    this.activity = activity;
    }

  @Override public final void onClick (final DialogInterface dialog,final int which)
    {
    PreferenceConfigActivity.requestDeleteAccount (this.activity);
    dialog.dismiss ();
    }

  } // End of final class ConfirmDialogListener
