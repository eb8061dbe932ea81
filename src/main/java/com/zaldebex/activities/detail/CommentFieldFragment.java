/*
 * Builds a comment-entry bar in code: an attach icon with a count badge and a spinner stacked in
 * one cell, a multiline text field with a divider line, and a send button. Photos come from the
 * camera (request 1), which writes straight to TEMP_IMAGE_PATH, or from a gallery pick (request
 * 2). A gallery pick is resolved to a Uri and loaded by PictureLoadTask, or else processed from
 * the temp file directly. processPhoto re-encodes the temp file, posts FragmentShowRunnable to the
 * UI thread and sets hasPhoto. The static accessors take the fragment explicitly and expose its
 * private fields and methods.
 */
package com.zaldebex.activities.detail;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldebex.R;

import java.io.File;
import java.text.MessageFormat;

import unnamed.BitmapUtils;
import unnamed.ColorUtils;
import unnamed.FileUtils;
import unnamed.ImageCaptureHelper;
import unnamed.AppLog;
import unnamed.AppUtils;
import unnamed.BaseActivity2;
import unnamed.AttachClickListener;
import unnamed.CommentTextWatcher;
import unnamed.CommentSendClickListener;
import unnamed.FragmentShowRunnable;
import unnamed.PictureLoadTask;
import unnamed.CommentsListener;
import unnamed.CommentsManager;
import unnamed.CommentCountListener;
import unnamed.Plan;
import unnamed.BaseFragment;

public class CommentFieldFragment extends BaseFragment implements CommentCountListener {

    /**
     * Resolved from the external storage directory when the class loads; the camera output,
     * gallery resolution, processPhoto and deleteTempImage all share this one file.
     */
    public static final String TEMP_IMAGE_PATH = Environment.getExternalStorageDirectory() + "/Zaldebex/tmp.jpg";
    /**
     * Starts with the placeholder text "1" and is hidden at once; resetState and showUploading
     * hide it again.
     */
    public TextView attachCount;
    CommentsListener imageHandler;
    /**
     * Drawn as the attach button background by hideUploading, and at alpha 120 by showUploading.
     */
    int baseColor;
    ImageView attachButton;
    ImageView sendButton;
    Plan presenter;
    CommentsManager attachmentHandler;
    View divider;
    // view
    private EditText commentInput;
    /**
     * Read first in onCreateView because the attach and send margins and the edit container's
     * right margin use it.
     */
    private int itemPadding;
    // UI & controls
    private ProgressBar progressBar;
    // uploading photo helper
    private PictureLoadTask uploadTask;
    // fields data
    private boolean hasPhoto;

    public static BaseActivity2 activityOf(CommentFieldFragment that) {
        return that.activity;
    }

    public static View viewOf(CommentFieldFragment that) {
        return that.view;
    }

    public static boolean hasPhoto(CommentFieldFragment that) {
        return that.hasPhoto;
    }

    /**
     * EXTRA_OUTPUT makes the camera app write the full image to the temp file; request code 1
     * sends the result to processPhoto, which reads that same file.
     */
    public static void launchCamera(CommentFieldFragment that) {
        String path = TEMP_IMAGE_PATH;
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
        that.startActivityForResult(cameraIntent, 1);
    }

    public static void launchGallery(CommentFieldFragment that) {
        Intent photoPickerIntent = new Intent();
        photoPickerIntent.setType("image/*");
        photoPickerIntent.setAction(Intent.ACTION_GET_CONTENT);
        that.startActivityForResult(Intent.createChooser(photoPickerIntent, that.getResources().getString(R.string.picture_chooser)), 2);
    }

    public static CommentsListener imageHandlerOf(CommentFieldFragment that) {
        return that.imageHandler;
    }

    public static CommentsManager attachmentHandlerOf(CommentFieldFragment that) {
        return that.attachmentHandler;
    }

    public static EditText commentInputOf(CommentFieldFragment that) {
        return that.commentInput;
    }

    public static BaseActivity2 hostActivityOf(CommentFieldFragment that) {
        return that.activity;
    }

    public static Plan presenterOf(CommentFieldFragment that) {
        return that.presenter;
    }

    public static BaseActivity2 ownerActivityOf(CommentFieldFragment that) {
        return that.activity;
    }

    /**
     * Gives outside callers a way to run the private processPhoto.
     */
    public static void processPhotoOf(CommentFieldFragment that) {
        that.processPhoto();
    }

    public static void deleteTempImage() {
        FileUtils.deleteFile(TEMP_IMAGE_PATH);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // root
        view = new RelativeLayout(activity);
        itemPadding = activity.getResources().getDimensionPixelSize(R.dimen.detail_item_padding);
        ((RelativeLayout) view).setGravity(Gravity.CENTER_VERTICAL);
        view.setBackgroundColor(activity.getResources().getColor(R.color.ivory));

        // attach image icon with counter
        RelativeLayout attachWithCounter = new RelativeLayout(activity);
        // This id is needed: the edit container is placed RIGHT_OF it.
        attachWithCounter.setId(R.id.detail_field_attach);
        RelativeLayout.LayoutParams attachLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The value -1 is RelativeLayout.TRUE, which switches the verb-only rule on.
        attachLayout.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        attachWithCounter.setLayoutParams(attachLayout);

        attachButton = new ImageView(activity);
        attachButton.setId(R.id.detail_field_attach_button);
        attachButton.setImageResource(R.drawable.ic_planaction_attach);
        attachButton.setBackgroundColor(Color.TRANSPARENT);
        attachButton.setClickable(true);
        RelativeLayout.LayoutParams imgLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imgLayout.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        imgLayout.setMargins(0, this.itemPadding, 0, this.itemPadding);
        attachButton.setLayoutParams(imgLayout);
        attachWithCounter.addView(attachButton);
        // Receives the fragment, so it can reach the fragment through the static accessors.
        attachButton.setOnClickListener(new AttachClickListener(this));

        attachCount = new TextView(activity);
        attachCount.setText("1");
        attachCount.setGravity(Gravity.CENTER);
        int circledSize = this.getResources().getDimensionPixelSize(R.dimen.comment_attach_indicator_size);
        RelativeLayout.LayoutParams circleLayout = new RelativeLayout.LayoutParams(circledSize, circledSize);
        circleLayout.addRule(RelativeLayout.ALIGN_TOP, R.id.detail_field_attach_button);
        circleLayout.addRule(RelativeLayout.ALIGN_RIGHT, R.id.detail_field_attach_button);
        // The negative top margin of half the badge size lifts it above the button's top edge; a
        // 20 px size gives margins of 10 left and -10 top.
        circleLayout.setMargins(circledSize / 2, -circledSize / 2, 0, 0);
        attachCount.setLayoutParams(circleLayout);
        attachWithCounter.addView(attachCount);
        this.hideAttachCount();
        
        /* create loading with the same position */ 
        progressBar = new ProgressBar(activity);
        progressBar.setIndeterminate(true);
        // A fresh LayoutParams object is needed because the attach button still holds the earlier
        // one; the spinner is centred in the same cell as the button.
        imgLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imgLayout.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        progressBar.setLayoutParams(imgLayout);
        // INVISIBLE rather than GONE keeps it laid out, so showUploading only flips visibility.
        progressBar.setVisibility(View.INVISIBLE);
        attachWithCounter.addView(progressBar);
        
        ((RelativeLayout) view).addView(attachWithCounter);

        sendButton = new ImageView(activity);
        // The edit container's LEFT_OF rule depends on this id.
        sendButton.setId(R.id.detail_field_send);
        sendButton.setImageResource(R.drawable.ic_planaction_send);
        sendButton.setBackgroundColor(Color.TRANSPARENT);
        sendButton.setClickable(true);
        RelativeLayout.LayoutParams sendLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        sendLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        sendLayout.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        sendLayout.setMargins(0, this.itemPadding, this.itemPadding, this.itemPadding);
        sendButton.setLayoutParams(sendLayout);
        sendButton.setOnClickListener(new CommentSendClickListener(this));
        ((RelativeLayout) view).addView(sendButton);

        /* right of attach and left of send button */
        // edit field
        LinearLayout container_v = new LinearLayout(activity);
        container_v.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams editLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        editLayout.addRule(RelativeLayout.RIGHT_OF, R.id.detail_field_attach);
        editLayout.addRule(RelativeLayout.LEFT_OF, R.id.detail_field_send);
        editLayout.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        // Only a right margin, separating the field from the send button.
        editLayout.setMargins(0, 0, itemPadding, 0);
        container_v.setLayoutParams(editLayout);


        commentInput = new EditText(activity);
        commentInput.setTextAppearance(activity, R.style.comment_field_text);
        // The flags combine plain text, multiline entry and capitalised sentences.
        commentInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        commentInput.setBackgroundColor(Color.TRANSPARENT);
        commentInput.addTextChangedListener(new CommentTextWatcher(this));
        LinearLayout.LayoutParams editPaddingsLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        divider = new View(activity);
        divider.setBackgroundColor(this.getResources().getColor(R.color.concrete));
        int lineHeight = this.getResources().getDimensionPixelSize(R.dimen.comment_field_line_height);
        LinearLayout.LayoutParams lineLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, lineHeight);

        // The divider is added after the input, so it sits as an underline below the text.
        container_v.addView(commentInput, editPaddingsLayout);
        container_v.addView(divider, lineLayout);
        ((RelativeLayout) view).addView(container_v);
        return view;
    }

    public final void clearText() {
        commentInput.setText("");
    }

    public final void hideKeyboard() {
        AppUtils.hideKeyboard(activity, commentInput);
    }

    /**
     * Clears the attachment flag and its badge, but does not delete the temp file.
     */
    public final void resetState() {
        hasPhoto = false;
        hideAttachCount();
    }

    private void hideAttachCount() {
        attachCount.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Because the final else binds to the inner if, super is called only for OK results with
        // other request codes; results that are not OK are dropped for every code.
        if (resultCode == Activity.RESULT_OK)
            if (requestCode == 1)
                processPhoto();
            else if (requestCode == 2) {
                // The spinner shows and the attach button is disabled before the pick is resolved.
                showUploading();
                // When the helper returns a Uri, PictureLoadTask loads it in the background; when
                // it returns null, the temp file is processed at once.
                Uri x = ImageCaptureHelper.resolveImageUri(activity, data, TEMP_IMAGE_PATH);
                if (x != null) {
                    uploadTask = new PictureLoadTask(this, (byte) 0);
                    uploadTask.execute(new Uri[]{x});
                } else
                    try {
                        processPhoto();
                    } catch (Throwable e) {
                        // On failure the error is logged and hideUploading re-enables the attach
                        // button, so the bar doesn't stay locked.
                        AppLog.error("CommentField", e.getMessage());
                        hideUploading();
                    }
            } else super.onActivityResult(requestCode, resultCode, data);
    }

    private void processPhoto() {
        // Decodes the temp file and writes the result back to the same path.
        BitmapUtils.decodeAndSave(TEMP_IMAGE_PATH, TEMP_IMAGE_PATH);
        // runOnUiThread runs the runnable immediately when already on the UI thread, so in that
        // case it runs before hasPhoto becomes true.
        activity.runOnUiThread(new FragmentShowRunnable(this));
        hasPhoto = true;
    }

    @Override
    public final void onCountChanged(int count) {
        // MessageFormat puts count into the string resource's placeholder, and the result becomes
        // the input's hint.
        String commentsText = MessageFormat.format(activity.getString(
                R.string.plan_comments_number_text), count);
        commentInput.setHint(commentsText);
    }

    public final void showUploading() {
        progressBar.setVisibility(View.VISIBLE);
        this.attachButton.setEnabled(false);
        // An alpha of 120 out of 255 gives about 47% opacity of the base colour as the disabled
        // look.
        attachButton.setBackgroundColor(ColorUtils.colorWithAlpha(baseColor, 120));
        hideAttachCount();
    }

    public final void hideUploading() {
        progressBar.setVisibility(View.INVISIBLE);
        this.attachButton.setEnabled(true);
        // Restores the full base colour, undoing the tint from showUploading.
        attachButton.setBackgroundColor(baseColor);
    }
}
