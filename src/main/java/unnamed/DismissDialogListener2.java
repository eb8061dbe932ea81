/*
 * Closes the dialog it is attached to on any button click, because the button index is ignored;
 * nothing else is changed.
 */
package unnamed;

import android.content.DialogInterface;

import com.zaldebex.activities.PreferenceConfigActivity;

/** OnClickListener that dismisses the dialog */
public final class DismissDialogListener2 implements DialogInterface.OnClickListener
  {
  final PreferenceConfigActivity activity;

  public DismissDialogListener2 (final PreferenceConfigActivity activity)
    {
    super();
    this.activity = activity;
    }

  @Override public final void onClick (final DialogInterface dialog,final int which)
    {
    dialog.dismiss ();
    }

  } // End of final class DismissDialogListener2
