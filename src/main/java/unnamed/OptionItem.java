/*
 * Callers or subclasses set title, subtitle and actionText before calling show. The edit field
 * shows subtitle as its hint, and the positive button passes the typed text on.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

/** A dialog that asks for one line of text and hands it to its ItemParams. */
public class OptionItem {

	private final Context context;
	private final ItemParams params;
	protected String title;
	protected String subtitle;
	protected String actionText;

	public OptionItem(Context context, ItemParams params) {
		this.context = context;
		this.params = params;
	}

	public void show() {
		// Declared final so the anonymous button listener can read the field when the button is
		// pressed.
		final EditText input = new EditText(context);
		input.setHint(subtitle);
		new AlertDialog.Builder(context).setTitle(title).setView(input)
				.setPositiveButton(actionText, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The text is passed as typed, even when empty; the cancel button passes
						// nothing.
						params.addOption(input.getText().toString());
					}
				}).setNegativeButton(android.R.string.cancel, null).show();
	}
}
