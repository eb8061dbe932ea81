/*
 * Downloads an image from a URL and decodes it into a Bitmap, returning null for a null URL or for
 * any failure.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public final class ImageDownloader {

	/** Download a bitmap on a secure way (using try block)
	 * @param urlImage the URL of the image to download
	 * @return the bitmap, if it's has an error during the downloading, it will return null */
	public static Bitmap downloadBitmap(String urlImage) {
		Bitmap image = null;
		InputStream in = null;
		if (urlImage != null) {
			try {
				in = new URL(urlImage).openConnection().getInputStream();
				// decodeStream returns null when the data is not a decodable image.
				image = BitmapFactory.decodeStream(in);

			} catch (OutOfMemoryError ex) {
				// OutOfMemoryError is an Error, not an Exception, so it needs its own catch to
				// return null instead of crashing.
				AppLog.error("ImageDownloader", ex.getMessage());
			} catch (Exception ex) {
				AppLog.error("ImageDownloader", ex.getMessage());
			} finally {
				if (in != null) {
					try {
						// Once opened, the stream is closed on every path, and errors from closing
						// are ignored.
						in.close();
					} catch (IOException ignored) {
					}
				}
			}
		}
		return image;
	}

}
