/*
 * Picks, captures, crops and loads images through other apps' activities and content providers.
 * openCameraChooser and cropImage start activities whose results come back to the calling
 * Activity's onActivityResult. There, resolveImageUri turns the returned Intent into either a
 * content Uri or a copy in a local file. loadBitmap then decodes a content or URL Uri into a
 * Bitmap. Failures are logged and give null results rather than exceptions.
 */
package unnamed;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.widget.Toast;

import com.zaldebex.R;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public final class ImageCaptureHelper {
	
	/**
	 * The uri argument is a plain file path, not a Uri string; each camera app is told to write
	 * its photo there.
	 */
	public static void openCameraChooser(Activity activity, String uri) {    		
		List<Intent> camIntents = new ArrayList<Intent>();
        
		Intent captureIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        				
		// One copy of the capture Intent is built for each installed camera activity, pinned to
		// that exact component, so each shows up as its own entry in the chooser.
		List<ResolveInfo> resInfo = activity.getPackageManager().queryIntentActivities(captureIntent, 0);
        for (ResolveInfo resolveInfo : resInfo)
        {
            final String packageName = resolveInfo.activityInfo.packageName;
            final Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
            intent.setPackage(packageName);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(uri)));
            camIntents.add(intent);
        }
        
        Intent galIntent = new Intent();
        galIntent.setType("image/*");
        galIntent.setAction(Intent.ACTION_GET_CONTENT);
        
        Intent chooserIntent = Intent.createChooser(galIntent, activity.getString(R.string.picture_chooser));
        // The camera Intents are added as extra initial entries next to the gallery pick, so one
        // chooser offers both sources.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, camIntents.toArray(new Parcelable[] {}));
        // Request code 1 is what the caller's onActivityResult has to match for this chooser.
        activity.startActivityForResult(chooserIntent, 1);
	}	
		
	/**
	 * Returns null if opening or decoding fails, since any Throwable is caught and only logged.
	 */
	public static Bitmap loadBitmap(Context context, Uri uri) {
		Bitmap bitmap = null;
		InputStream in = null;
		
		try {
			if (uri.toString().startsWith("content://")) {
				in = context.getContentResolver().openInputStream(uri);
			}
			else {
				URL url = new URL(uri.toString());
				in = url.openStream();
			}
			
			bitmap = BitmapFactory.decodeStream(in);

			in.close();		
	    } catch (Throwable e) {
	        AppLog.error("ImageUtils", e.getMessage());
	    }
			
        return bitmap;
    }
	
	/**
	 * currentUri is the file path of the source image and uri the file path where the crop result
	 * is written; the result comes back to the Activity under requestCode.
	 */
	public static void cropImage(Activity activity, String currentUri, String uri, int requestCode) {
	    try {	        
	        Uri outputUri = Uri.fromFile(new File(currentUri));	        
	        Uri crop = Uri.fromFile(new File(uri));
	        // The request asks for a square 1:1 crop scaled to 400 by 400 pixels, scaled up if the
	        // source is smaller.
	        Intent intent = new Intent("com.android.camera.action.CROP");	        
	        intent.setDataAndType(outputUri, "image/*");

            intent.putExtra("crop", "true");

            intent.putExtra("scale", true);
            intent.putExtra("scaleUpIfNeeded", true);

            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);

            intent.putExtra("outputX", 400);
            intent.putExtra("outputY", 400);

            intent.putExtra(MediaStore.EXTRA_OUTPUT, crop);
	        
	        activity.startActivityForResult(intent, requestCode);
	    }	    
	    catch (Exception e) {
	        AppLog.error("ImageUtils", e.getMessage());
	    }		
	}
	
	/**
	 * Returns a content Uri the caller can still load; returns null when the image was copied to
	 * imagePath, when the provider has no display name, when data is null or when an exception
	 * occurs.
	 */
	public static Uri resolveImageUri(Context context, Intent data, String imagePath) {
		Uri outputUri = null;
		String[] filePathColumn = null;
		
		if (data != null) {
			try {
				outputUri = data.getData();
				filePathColumn = new String[] { MediaStore.Images.Media.DATA, OpenableColumns.DISPLAY_NAME };
	
	            Cursor cursor = context.getContentResolver().query(outputUri, filePathColumn, null, null, null);
	            
	            // Weird hack to normalize the google gallery 3d provider.
	            if (outputUri.toString().startsWith("content://com.android.gallery3d.provider")) {
	            	outputUri = Uri.parse(outputUri.toString().replace("content://com.android.gallery3d.provider", "content://com.google.android.gallery3d.provider"));
	            }
	            
				if (cursor != null){		        
			        cursor.moveToFirst();
			        // This first index points at the MediaStore DATA column, which holds a file
			        // path; it is used only on the non-content branch.
			        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			        			        
			        // For content Uris only the display-name column is checked, and the Uri is
			        // returned unchanged for later loading.
			        if (outputUri.toString().startsWith("content://")) {
				        columnIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
				        if (columnIndex == -1) {
				        	// Content providers without a display name are not supported
				        	outputUri = null;				        	
						}
			        }
			        else {
				        // For other schemes the file path from the DATA column is copied into
				        // imagePath, and a toast tells the user if the copy fails.
				        String fullPath = cursor.getString(columnIndex);
				        cursor.close();
				        
				        if (!FileUtils.copyFile(fullPath, imagePath)) {
				        	Toast.makeText(context, R.string.error_loading_picture, Toast.LENGTH_SHORT).show();
				        }
				        // The result now lives at imagePath, so null tells the caller to read that
				        // file and not a Uri.
				        outputUri = null;
			        }
				}
			}
			catch (Exception e) {
				AppLog.error("ImageUtils", e.getMessage());
			}
		}
		
		return outputUri;
	}
	
	
	
	
}
