/*
 * Builds AlertDialogs with a custom layout of icon, title, subtitle, message and two text buttons.
 * The setters are overridden to store values in fields instead of passing them to the base
 * builder. create then builds a bare dialog and fills the custom view from those fields. Button
 * clicks go through PositiveClickListener or NegativeClickListener, which call the stored listener
 * with the dialog.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldebex.R;

public final class UserEventDialogBuilder extends AlertDialog.Builder {
    public static final CharSequence TAG = "UserEventDialogBuilder";
    private Context context;

    /**
     * -1 marks an unset resource id; in create a set resource id takes precedence over the
     * matching text field.
     */
    int titleRes = -1;
    int subtitleRes = -1;
    int messageRes = -1;
    int iconRes = -1;
    private int positiveRes = -1;
    private int negativeRes = -1;
    /**
     * Applied to the icon's background only when not -1.
     */
    int backgroundColor = -1;

    private CharSequence titleText = null;
    CharSequence subtitleText = null;
    private CharSequence messageText = null;
    private CharSequence positiveText = null;
    private CharSequence negativeText = null;
    /**
     * A null listener hides its button in create even if the button has text.
     */
    DialogInterface.OnClickListener positiveListener;
    DialogInterface.OnClickListener negativeListener;

    @Override
    public final AlertDialog.Builder setIcon(int iconId) {
        this.iconRes = iconId;
        return this;
    }

    @Override
    public final AlertDialog.Builder setMessage(int messageId) {
        this.messageRes = messageId;
        return this;
    }

    @Override
    public final AlertDialog.Builder setMessage(CharSequence message) {
        this.messageText = message;
        return this;
    }

    @Override
    public final AlertDialog.Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
        // Both setNegativeButton overloads end in setNegativeButtonText, so the text and listener
        // are kept here and the base builder never adds its own button.
        return this.negativeButton(textId, listener);
    }

    @Override
    public final AlertDialog.Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        return this.setNegativeButtonText(text, listener);
    }

    @Override
    public final AlertDialog.Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        // Both setPositiveButton overloads end in setPositiveButtonText, so the base dialog gets
        // no button of its own.
        return this.positiveButton(textId, listener);
    }

    @Override
    public final AlertDialog.Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        return this.setPositiveButtonText(text, listener);
    }

    @Override
    public final AlertDialog.Builder setTitle(int titleId) {
        this.titleRes = titleId;
        return this;
    }

    @Override
    public final AlertDialog.Builder setTitle(CharSequence title) {
        this.titleText = title;
        return this;
    }

    public UserEventDialogBuilder(final Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public final AlertDialog create() {
        // The base dialog is created first so the button listeners built below can hold it and
        // pass it on when clicked.
        final AlertDialog dialog = super.create();
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent; setView below makes this the dialog's content.
        View view = inflater.inflate(R.layout.dialog_user_event, null);

        ImageView icon = (ImageView) view.findViewById(R.id.icon);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView subtitle = (TextView) view.findViewById(R.id.subtitle);
        TextView message = (TextView) view.findViewById(R.id.message);
        TextView btnPositive = (TextView) view.findViewById(R.id.positive_button);
        TextView btnNegative = (TextView) view.findViewById(R.id.negative_button);

        // A missing icon resource hides the icon view.
        if (this.iconRes != -1) {
            icon.setImageResource(this.iconRes);
        } else {
            icon.setVisibility(View.GONE);
        }
        if (this.backgroundColor != -1) {
            icon.setBackgroundColor(this.backgroundColor);
        }
        // A resource id (not -1) wins; otherwise non-empty text is used; if neither is set, the
        // title view is hidden. The subtitle and message follow the same order.
        if (this.titleRes != -1) {
            title.setText(this.titleRes);
        } else if (!TextUtils.isEmpty(this.titleText)) {
            title.setText(this.titleText);
        } else {
            title.setVisibility(View.GONE);
        }
        if (this.subtitleRes != -1) {
            subtitle.setText(this.subtitleRes);
        } else if (!TextUtils.isEmpty(this.subtitleText)) {
            subtitle.setText(this.subtitleText);
        } else {
            subtitle.setVisibility(View.GONE);
        }
        if (this.messageRes != -1) {
            message.setText(this.messageRes);
        } else if (!TextUtils.isEmpty(this.messageText)) {
            message.setText(this.messageText);
        } else {
            message.setVisibility(View.GONE);
        }

        // The text rule below is applied and then a separate listener check, so a button shows
        // only if it has text and a listener.
        if (this.positiveRes != -1) {
            btnPositive.setText(this.positiveRes);
        } else if (!TextUtils.isEmpty(this.positiveText)) {
            btnPositive.setText(this.positiveText);
        } else {
            btnPositive.setVisibility(View.GONE);
        }
        // The click goes to the stored listener through PositiveClickListener, which calls it with
        // the dialog and 0.
        if (this.positiveListener != null) {
            btnPositive.setOnClickListener(new PositiveClickListener(this, dialog));
        } else {
            btnPositive.setVisibility(View.GONE);
        }

        if (this.negativeRes != -1) {
            btnNegative.setText(this.negativeRes);
        } else if (!TextUtils.isEmpty(this.negativeText)) {
            btnNegative.setText(this.negativeText);
        } else {
            btnNegative.setVisibility(View.GONE);
        }
        if (this.negativeListener != null) {
            // The click goes to the stored listener through NegativeClickListener, which calls it
            // with the dialog and 0.
            btnNegative.setOnClickListener(new NegativeClickListener(this, dialog));
        } else {
            btnNegative.setVisibility(View.GONE);
        }

        dialog.setView(view);

        return dialog;
    }

    public final UserEventDialogBuilder positiveButton(final int textId, final DialogInterface.OnClickListener listener) {
        // The resource is resolved to a string right away, so the text is set through positiveText
        // while positiveRes stays -1.
        return this.setPositiveButtonText(this.context.getString(textId), listener);
    }

    private UserEventDialogBuilder setPositiveButtonText(final CharSequence text, final DialogInterface.OnClickListener listener) {
        this.positiveText = text;
        this.positiveListener = listener;
        return this;
    }

    public final UserEventDialogBuilder negativeButton(final int textId, final DialogInterface.OnClickListener listener) {
        // The resource is resolved to a string right away, so the text is set through
        // negativeText.
        return this.setNegativeButtonText(this.context.getString(textId), listener);
    }

    private UserEventDialogBuilder setNegativeButtonText(final CharSequence text, final DialogInterface.OnClickListener listener) {
        this.negativeText = text;
        this.negativeListener = listener;
        return this;
    }
}
