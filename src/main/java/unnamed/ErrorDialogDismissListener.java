/*
 * Dismisses the dialog it is set on when any of its buttons is clicked, whatever the button index;
 * it is built with an edit-profile activity reference.
 */
package unnamed;

import android.content.DialogInterface;

import com.zaldebex.activities.PreferenceEditProfileActivity;

/** OnClickListener that dismisses the dialog */
public final class ErrorDialogDismissListener implements DialogInterface.OnClickListener
  {
  final PreferenceEditProfileActivity activity;

  public ErrorDialogDismissListener (final PreferenceEditProfileActivity activity)
    {
    super();
    this.activity = activity;
    }

  @Override public final void onClick (final DialogInterface dialog,final int which)
    {
    dialog.dismiss ();
    }
  
  } // End of final class ErrorDialogDismissListener
