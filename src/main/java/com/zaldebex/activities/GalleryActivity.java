/*
 * Shows the pictures of one plan in a grid and lets the user add a photo taken with the camera or
 * picked from elsewhere. onCreate resolves the plan from the "planId" extra, tints the action bar
 * with the plan's category colour and queues a pictures request, while onStart reloads the plan's
 * pictures from the local database and draws them through showPictures. A camera result either
 * starts a GalleryPictureLoader task on a resolved URI or runs GalleryRefreshRunnable on a new
 * thread. The public static methods let those listener and task classes read and replace this
 * screen's session id, temp file, picture list and last picture name, and queue the open-session,
 * add-picture and close-session requests. Every queued request carries one of three tags that
 * onStop cancels.
 */
package com.zaldebex.activities;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.zaldebex.R;
import com.zaldebex.application.MeetsApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

import unnamed.AddPictureRequest;
import unnamed.AppDatabaseHelper;
import unnamed.BaseActivity;
import unnamed.CategoryResources;
import unnamed.CloseSessionRequest;
import unnamed.AppLog;
import unnamed.GalleryAddFailureListener;
import unnamed.GalleryPictureSaveListener;
import unnamed.GalleryButtonClickListener;
import unnamed.GalleryUploadFailureListener;
import unnamed.GalleryPictureAddedListener;
import unnamed.GalleryLoadErrorListener;
import unnamed.GalleryLoadListener;
import unnamed.GalleryAddErrorListener;
import unnamed.GalleryPathListener;
import unnamed.GalleryPictureLoader;
import unnamed.GalleryRefreshRunnable;
import unnamed.ImageCaptureHelper;
import unnamed.ImageGridAdapter;
import unnamed.OpenSessionRequest;
import unnamed.PicturesRequest;
import unnamed.Plan;
import unnamed.PlanManager;
import unnamed.Reminder;
import unnamed.RequestManager;

public class GalleryActivity extends BaseActivity implements AdapterView.OnItemClickListener {

  /**
   * Fixed external-storage file that the camera chooser is told to write to;
   * sendOpenSessionRequest wraps it in tmpFile.
   */
  private String tmpPath;
  private GridView gridView;
  private ImageGridAdapter pictureAdapter;
  private String sessionId;
  private String lastPictureName;
  private MeetsApplication app;
  /**
   * Replaced in onStart from the database and through setPictures; showPictures treats null the
   * same as an empty list.
   */
  private ArrayList<Reminder> pictures;
  private Plan plan;
  /**
   * Set only when a camera result resolves to a URI; onStop cancels it if it has not finished.
   */
  private GalleryPictureLoader uploadTask;
  private CloseSessionRequest galleryRequest;
  private OpenSessionRequest openSessionRequest;
  private AddPictureRequest addPictureRequest;
  /**
   * Is -1 when the intent carries no "planId" extra, which makes the plan lookup below fail.
   */
  private int planId;
  private File tmpFile;
  private AppDatabaseHelper dataManager;

  /**
   * onActivityResult ignores every result whose request code differs from this one.
   */
  private static final int OP_TAKE_PHOTO = 1;
  private static final String TAG = "GalleryActivity";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Window features must be requested before content is set, so this comes ahead of
    // super.onCreate and setContentView.
    requestWindowFeature((long) Window.FEATURE_INDETERMINATE_PROGRESS);
    setSupportProgressBarIndeterminateVisibility(false);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_gallery);

    app = (MeetsApplication) getApplicationContext();
    dataManager = AppDatabaseHelper.getInstance(this);

    planId = getIntent().getIntExtra("planId", -1);

    tmpPath = Environment.getExternalStorageDirectory() + "/Zaldebex/tmp.jpg";

    gridView = (GridView) findViewById(R.id.gallery_grid);

    plan = PlanManager.getInstance(this).getActivePlan(planId);
    // Without an active plan the screen closes at once, and the return keeps the lines below from
    // reading plan fields.
    if (plan == null) {
      finish();
      return;
    }

    actionBar.setTitle(plan.title);
    actionBar.setDisplayHomeAsUpEnabled(true);

    // The category's index selects the matching entry of categories_colors; an index of 2, for
    // example, takes the third colour.
    int categoryIndex = CategoryResources.indexOfCategory(context, plan.category);
    int color = context.getResources().getIntArray(R.array.categories_colors)[categoryIndex];
    actionBar.setBackgroundDrawable(new ColorDrawable(color));

    setSupportProgressBarIndeterminateVisibility(true);

    // The epoch start is passed as the timestamp, the earliest value it can hold. The
    // "GalleryActivity" tag lets onStop cancel this request.
    PicturesRequest request = new PicturesRequest(context, plan.id,
        "1970-01-01 00:00:00", new GalleryLoadListener(this),
        new GalleryLoadErrorListener(this));
    RequestManager.getInstance(context).addToRequestQueue(request, "GalleryActivity");
  }

  @Override
  protected void onStart() {
    super.onStart();

    // Reloading on every start means pictures stored while the screen was stopped appear when it
    // returns.
    pictures = dataManager.getPictures().getPicturesByPlan(planId);
    showPictures();
  }

  @Override
  protected void onStop() {
    super.onStop();

    if (uploadTask != null
        && uploadTask.getStatus() != AsyncTask.Status.FINISHED) {
      uploadTask.cancel(true);
    }

    // The "GalleryActivity" tag covers both the pictures load and the close-session request; the
    // other two tags cover the open-session and add-picture requests.
    RequestManager requestManager = RequestManager.getInstance(context);
    requestManager.cancelAll("GalleryActivity");
    requestManager.cancelAll("OpenPictureSessionRequest");
    requestManager.cancelAll("AddPictureRequest");
  }

  // Accessors used by the listeners and tasks of this screen

  public static int getPlanId(GalleryActivity activity) {
    return activity.planId;
  }

  /**
   * Pictures whose channel is "normal" are inserted, and count when the insert does not return -1;
   * all others are updated, and count when the update reports a nonzero result. For example, three
   * normal pictures with one failed insert plus two updated ones give 2 + 2 = 4. Each picture's
   * channel must be non-null.
   */
  public static int countSavedPictures(GalleryActivity activity, Collection<Reminder> picters) {
    AppDatabaseHelper dataManager = AppDatabaseHelper.getInstance(activity);
    int news = 0, normal = 0;

    for(Reminder picture : picters) {
      if(picture.channel.equals("normal")) {
        if(dataManager.getPictures().insertPicture(picture) != -1)
          normal++;
      } else {
        if(dataManager.getPictures().update(picture) != 0)
          news++;
      }
    }

    return normal + news;
  }

  public static String setSessionId(GalleryActivity activity, String sessionId) {
    activity.sessionId = sessionId;
    return sessionId;
  }

  public static ArrayList setPictures(GalleryActivity activity, ArrayList pictures) {
    activity.pictures = pictures;
    return pictures;
  }

  public static String setLastPictureName(GalleryActivity activity, String lastPictureName) {
    activity.lastPictureName = lastPictureName;
    return lastPictureName;
  }

  public static AppDatabaseHelper getDataManager(GalleryActivity activity) {
    return activity.dataManager;
  }

  public static void refreshPictures(GalleryActivity activity) {
    activity.showPictures();
  }

  public static OpenSessionRequest getOpenSessionRequest(GalleryActivity activity) {
    return activity.openSessionRequest;
  }

  public static AddPictureRequest getAddPictureRequest(GalleryActivity activity) {
    return activity.addPictureRequest;
  }

  public static CloseSessionRequest getGalleryRequest(GalleryActivity activity) {
    return activity.galleryRequest;
  }

  public static void startCamera(GalleryActivity activity) {
    activity.launchCamera();
  }

  /**
   * Any pending add-picture request is cancelled first, so at most one is queued. It uploads
   * tmpFile, which only sendOpenSessionRequest assigns, so that method must run first.
   */
  public static void sendAddPictureRequest(GalleryActivity activity) {
    RequestManager requestManager = RequestManager.getInstance(activity.context);
    requestManager.cancelAll("AddPictureRequest");
    activity.addPictureRequest = new AddPictureRequest(activity.context, activity.sessionId,
        activity.tmpFile, new GalleryPictureSaveListener(activity),
        new GalleryAddFailureListener(activity));
    requestManager.addToRequestQueue(activity.addPictureRequest, "AddPictureRequest");
  }

  public static String getLastPictureName(GalleryActivity activity) {
    return activity.lastPictureName;
  }

  public static String getSessionId(GalleryActivity activity) {
    return activity.sessionId;
  }

  /**
   * Uses the session id stored through setSessionId and shares the "GalleryActivity" tag, so
   * onStop cancels it together with the pictures load.
   */
  public static void sendCloseSessionRequest(GalleryActivity activity) {
    activity.galleryRequest = new CloseSessionRequest(activity.context, activity.sessionId,
        new GalleryPictureAddedListener(activity), new GalleryUploadFailureListener(activity));
    RequestManager.getInstance(activity.context).addToRequestQueue(activity.galleryRequest, "GalleryActivity");
  }

  public static Plan getPlan(GalleryActivity activity) {
    return activity.plan;
  }

  public static MeetsApplication getApp(GalleryActivity activity) {
    return activity.app;
  }

  public static String getTmpPath(GalleryActivity activity) {
    return activity.tmpPath;
  }

  /**
   * Creates tmpFile from tmpPath, replaces any earlier open-session request and passes null as its
   * third argument.
   */
  public static void sendOpenSessionRequest(GalleryActivity activity) {
    activity.tmpFile = new File(activity.tmpPath);
    RequestManager requestManager = RequestManager.getInstance(activity.context);
    requestManager.cancelAll("OpenPictureSessionRequest");
    activity.openSessionRequest = new OpenSessionRequest(activity.context, activity.planId, null,
        new GalleryPathListener(activity), new GalleryAddErrorListener(activity));
    requestManager.addToRequestQueue(activity.openSessionRequest, "OpenPictureSessionRequest");
  }

  public static void startImageProcessing(GalleryActivity activity) {
    activity.processCapturedImage();
  }

  /**
   * For an empty or null list, the ViewStub is replaced by its layout on the first inflate, so
   * later lookups of empty_stub return null and the button listener is attached only once.
   * Otherwise a new adapter is built on every call.
   */
  private void showPictures() {
    if (pictures == null || pictures.isEmpty()) {
      ViewStub emptyViewStub = (ViewStub) findViewById(R.id.empty_stub);
      if (emptyViewStub != null) {
        emptyViewStub.inflate();
        View emptyButton = findViewById(R.id.empty_state_button);
        emptyButton.setOnClickListener(new GalleryButtonClickListener(this));
      }

      View emptyView = findViewById(R.id.empty);
      if(emptyView != null)
        emptyView.setVisibility(View.VISIBLE);
    } else {
      // The application object receives this same list reference, not a copy.
      app.places = pictures;
      pictureAdapter = new ImageGridAdapter(this, plan, pictures);
      gridView.setAdapter(pictureAdapter);
      gridView.setOnItemClickListener(this);

      View emptyView = findViewById(R.id.empty);
      if(emptyView != null)
        emptyView.setVisibility(View.GONE);
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    super.onCreateOptionsMenu(menu);
    getSupportMenuInflater().inflate(R.menu.menu_gallery, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.menu_action_add_picture:
        launchCamera();
        return true;

      default:
        return super.onOptionsItemSelected(item);
    }
  }

  private void launchCamera() {
    trackEvent(R.string.ga_event_gallery_upload_camera);
    ImageCaptureHelper.openCameraChooser(activity, tmpPath);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Cancelled captures and other request codes are dropped.
    if (resultCode != RESULT_OK || requestCode != OP_TAKE_PHOTO) return;

    boolean uriNotAvailable;

    // With no returned intent, or one whose action is ACTION_IMAGE_CAPTURE, no URI is expected, so
    // the photo in tmpPath is processed directly.
    if (data == null) {
      uriNotAvailable = true;
    } else {
      String action = data.getAction();
      uriNotAvailable =
          action != null && action.equals(MediaStore.ACTION_IMAGE_CAPTURE);
    }

    if (uriNotAvailable) {
      processCapturedImage();
    } else {
      // Otherwise the URI is resolved from the intent. If none is found, processing falls back to
      // tmpPath, and only that fallback catches OutOfMemoryError.
      Uri fileUri = ImageCaptureHelper.resolveImageUri(context, data, tmpPath);

      if (fileUri != null) {
        uploadTask = new GalleryPictureLoader(this);
        uploadTask.execute(fileUri);
      } else {
        try {
          processCapturedImage();
        } catch (OutOfMemoryError ex) {
          AppLog.error(TAG, ex.getMessage());
        }
      }
    }
  }

  /**
   * Shows the progress spinner and runs GalleryRefreshRunnable on a new thread, off the UI thread.
   */
  private void processCapturedImage() {
    setSupportProgressBarIndeterminateVisibility(true);
    new Thread(new GalleryRefreshRunnable(this)).start();
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
    // The slideshow opens at the tapped grid position; the plan id and name are added only when a
    // plan is loaded.
    Intent intent = new Intent(this, SlideShowActivity.class);
    intent.putExtra("pic_pos", position);
    if(plan != null) {
      intent.putExtra("plan_id", plan.id);
      intent.putExtra("plan_name", plan.title);
    }
    startActivity(intent);
  }
}
