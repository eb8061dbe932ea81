package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.net.URL;

public final class ImageDownloader {

	/** Download a bitmap on a secure way (using try block)
	 * @param urlImage the URL of the image to download
	 * @return the bitmap, if it's has an error during the downloading, it will return null */
	public static Bitmap downloadBitmap(String urlImage) {
		Bitmap image = null;
		if (urlImage != null) {
			try {
				image = BitmapFactory.decodeStream(new URL(urlImage).openConnection().getInputStream());

			} catch (OutOfMemoryError ex) {
				AppLog.error("ImageDownloader", ex.getMessage());
			} catch (Exception ex) {
				AppLog.error("ImageDownloader", ex.getMessage());
			}
		}
		return image;
	}

}
