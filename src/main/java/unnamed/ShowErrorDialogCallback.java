/*
 * Handles a failed profile request on the edit-profile screen by closing its progress dialog when
 * one is showing, and then showing the activity's dialog with id 0.
 */
package unnamed;

import com.zaldebex.activities.PreferenceEditProfileActivity;

public final class ShowErrorDialogCallback implements ErrorCallback
  {
  final PreferenceEditProfileActivity activity;

  public ShowErrorDialogCallback (final PreferenceEditProfileActivity activity)
    {
    super();
    this.activity = activity;
    }

  @Override public final void onError (final RequestError error)
    {
    // The null check covers an error that arrives before any progress dialog was created.
    if ((PreferenceEditProfileActivity.getProgressDialog (this.activity) != null) && (PreferenceEditProfileActivity.getProgressDialog (this.activity).isShowing ()))
      {
      PreferenceEditProfileActivity.getProgressDialog (this.activity).dismiss ();
      }
    this.activity.showDialog (0,null);
    }

  } // End of final class ShowErrorDialogCallback
