/*
 * Static helpers that decode image files into Bitmaps, shrink, rotate and overlay them, and write
 * them back as JPEG. Most public methods catch Exception and Error or OutOfMemoryError, log
 * through AppLog, and return null or a partial result, so callers must check for null. The loaders
 * chain a private decoder with scaleBitmap or rotateBitmap. decodeAndSave and loadOrientedBitmap
 * end in saveBitmap. The private scaleBitmap and rotateBitmap recycle their input once a
 * replacement exists.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public final class BitmapUtils
{
	private static final int[][] ones3x3 = new int[][] { { 1, 1, 1 }, { 1, 1, 1 }, { 1, 1, 1 } };





	/**
	 * Reads the bounds first, then decodes the pixels with a power-of-two inSampleSize. Example:
	 * 4800x3600 gives log(1200/4800)/log(0.5) = 2, so the sample is 4 and the result about
	 * 1200x900. For 3000x2000 the value is 1.32, which rounds to 1, so the sample is 2 and the
	 * result 1500x1000.
	 */
	private static Bitmap decodeSampledFile(String filePath)
	{
		Bitmap rv = null;
		try
		{
			final File imageFile = new File(filePath);

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			FileInputStream stream = new FileInputStream(imageFile);
			BitmapFactory.decodeStream(stream, null, options);
			stream.close();

			// sample by a power of two so that the longer side ends up near 1200 pixels
			double sampleSize = 1.0f;
			if ((options.outHeight > 1200)
					|| (options.outWidth > 1200))
			{
				int powerOf2 = (int) Math.round(Math.log(1200
						/ (double) Math.max(options.outHeight, options.outWidth))
						/ Math.log(0.5));
				sampleSize = Math.pow(2, powerOf2);
			}

			// A fresh Options object drops inJustDecodeBounds, so this pass returns pixels rather
			// than null.
			options = new BitmapFactory.Options();
			options.inSampleSize = (int) sampleSize;
			stream = new FileInputStream(imageFile);
			rv = BitmapFactory.decodeStream(stream, null, options);
			stream.close();
		}
		catch (Exception e)
		{
			AppLog.error("BitmapUtils", e.getMessage());
		}
		catch (OutOfMemoryError e)
		{
			AppLog.error("BitmapUtils", e.getMessage());
		}
		return rv;
	}





	/**
	 * If decodeFile returns null, the getHeight call in scaleBitmap throws inside its own try, and
	 * null comes back.
	 */
	public static Bitmap loadScaledBitmap(String filePath, int maxDimension)
	{
		Bitmap rv = null;
		try
		{
			rv = scaleBitmap(decodeFile(filePath), maxDimension);
		}
		catch (Exception e)
		{
			AppLog.error("BitmapUtils", e.getMessage());
		}
		catch (OutOfMemoryError e)
		{
			AppLog.error("BitmapUtils", e.getMessage());
		}
		return rv;
	}





	/**
	 * Keeps the aspect ratio using integer division. For example, 4000x3000 with maxDimension 1000
	 * is wide, so the height becomes 3000*1000/4000 = 750. A bitmap already within bounds is
	 * returned as is; otherwise the input is recycled.
	 */
	private static Bitmap scaleBitmap(Bitmap b, int maxDimension)
	{
		Bitmap scaled = null;
		Bitmap rv = b;
		try
		{
			final int origHeight = b.getHeight();
			final int origWidth = b.getWidth();
			final boolean tooBig = (origHeight > maxDimension)
					|| (origWidth > maxDimension);
			if (tooBig)
			{
				final boolean tallImage = origHeight >= origWidth;
				int newHeight = maxDimension;
				int newWidth = maxDimension;
				if (tallImage)
				{
					newWidth = (origWidth * maxDimension) / origHeight;
				}
				else
				{
					newHeight = (origHeight * maxDimension) / origWidth;
				}

				scaled = Bitmap.createScaledBitmap(b, newWidth, newHeight, false);
				rv = scaled;
				b.recycle();
			}
		}
		catch (Exception e)
		{
			// null unless the scaled copy was already made
			rv = scaled;
			AppLog.error("BitmapUtils", e.getMessage());
		}
		catch (OutOfMemoryError e)
		{
			rv = scaled;
			AppLog.error("BitmapUtils", e.getMessage());
		}
		return rv;
	}





	/**
	 * If decoding fails, saveBitmap gets null, logs the exception thrown by compress, and null is
	 * returned. If only the save fails, the bitmap is still returned.
	 */
	public static Bitmap decodeAndSave(String inputPath, String outputPath)
	{
		Bitmap rv = null;
		try
		{
			rv = decodeSampledFile(inputPath);
			saveBitmap(rv, outputPath);

		}
		catch (Exception e)
		{
			AppLog.error("BitmapUtils", e.getMessage());
		}
		catch (Error e)
		{
			AppLog.error("BitmapUtils", e.getMessage());
		}

		return rv;
	}





	/**
	 * Uses the smaller of the two ratios. For example, 800x600 into 400x400 gives 0.5 against
	 * 0.667, so the result is 400x300. Unlike scaleBitmap, this method does not recycle its input.
	 */
	public static Bitmap scaleToFit(Bitmap b, int maxWidth, int maxHeight)
	{
		Bitmap rv = b;
		if (b != null)
		{
			final int width = b.getWidth();
			final int height = b.getHeight();
			int newHeight = 0;
			int newWidth = 0;
			boolean resizeNeeded = false;
			if ((width > maxWidth) || (height > maxHeight))
			{
				if (((float) maxWidth / width) < ((float) maxHeight / height))
				{
					newHeight = (int) (((float) maxWidth / width) * height);
					newWidth = maxWidth;
				}
				else
				{
					newWidth = (int) (((float) (maxHeight) / height) * width);
					newHeight = maxHeight;
				}
				resizeNeeded = true;
			}

			if (resizeNeeded)
			{
				b = Bitmap.createScaledBitmap(b, newWidth, newHeight, true);
			}
			rv = b;
		}
		return rv;
	}





	private static Bitmap decodeFile(String filePath)
	{
		Bitmap rv = null;
		try
		{
			rv = BitmapFactory.decodeFile(filePath);
		}
		catch (Exception e)
		{
			AppLog.error("BitmapUtils", e.getMessage());
		}
		catch (Error e)
		{
			AppLog.error("BitmapUtils", e.getMessage());
		}
		return rv;
	}





	/**
	 * The result has the size and config of bmp1. bmp2 is drawn with its left edge at left and its
	 * top edge at top, and whatever falls outside bmp1 is clipped.
	 */
	public static Bitmap overlayBitmap(Bitmap bmp1, Bitmap bmp2, float top, float left)
	{
		Bitmap rv = null;
		try
		{
			rv = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), bmp1.getConfig());
			Canvas canvas = new Canvas(rv);
			canvas.drawBitmap(bmp1, new Matrix(), null);
			canvas.drawBitmap(bmp2, left, top, null);
		}
		catch (Exception e)
		{
			AppLog.error("BitmapUtils", e.getMessage());
		}
		catch (Error e)
		{
			AppLog.error("BitmapUtils", e.getMessage());
		}
		return rv;
	}





	/**
	 * Returns null when the orientation is normal, when the tag is missing (parseInt then throws),
	 * or on any failure. Orientations other than the three rotations leave degrees at 0, so the
	 * image is rewritten unrotated and returned.
	 */
	public static Bitmap loadOrientedBitmap(String filePath)
	{
		Bitmap rv = null;
		try
		{
			Bitmap original = decodeFile(filePath);
			ExifInterface exif = new ExifInterface(filePath);
			String orientation = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
			final int orientationNumber = Integer.parseInt(orientation);
			if (orientationNumber != ExifInterface.ORIENTATION_NORMAL)
			{
				int degrees = 0;
				switch (orientationNumber)
				{
					case ExifInterface.ORIENTATION_ROTATE_90:
						degrees = 90;
						break;
					case ExifInterface.ORIENTATION_ROTATE_180:
						degrees = 180;
						break;
					case ExifInterface.ORIENTATION_ROTATE_270:
						degrees = 270;
						break;
				}
				rv = rotateBitmap(original, degrees);
				saveBitmap(rv, filePath);
			}
		}
		catch (Exception e)
		{
			AppLog.error("BitmapUtils", e.getMessage());
		}
		catch (Error e)
		{
			AppLog.error("BitmapUtils", e.getMessage());
		}
		return rv;
	}





	/**
	 * Writes a quality-100 JPEG, replacing any file at filePath. If opening the stream failed, out
	 * is null and the error from close is swallowed by the Throwable catch.
	 */
	public static void saveBitmap(Bitmap bmp, String filePath)
	{
		FileOutputStream out = null;
		try
		{
			out = new FileOutputStream(filePath);
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
		catch (Exception e)
		{
			AppLog.error("BitmapUtils", e.getMessage());
		}
		catch (Error e)
		{
			AppLog.error("BitmapUtils", e.getMessage());
		}
		finally
		{
			try
			{
				out.close();
			}
			catch (Throwable ignore)
			{
			}
		}
	}





	/**
	 * createBitmap with a rotation matrix sizes the output to the rotated bounds, so 90 and 270
	 * degrees swap width and height. On OutOfMemoryError the original comes back unrotated.
	 */
	private static Bitmap rotateBitmap(Bitmap bitmap, int degrees)
	{
		if ((degrees != 0) && (bitmap != null))
		{
			Matrix m = new Matrix();
			m.setRotate(degrees, (float) bitmap.getWidth() / 2, (float) bitmap.getHeight() / 2);
			try
			{
				Bitmap b2 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
						m, true);
				if (bitmap != b2)
				{
					bitmap.recycle();
					bitmap = b2;
				}
			}
			catch (OutOfMemoryError e)
			{
				AppLog.error("BitmapUtils", e.getMessage());
			}
		}
		return bitmap;
	}





	/**
	 * Returns packed ARGB ints in row-major order with stride w, so pixel (x, y) is at index y*w +
	 * x.
	 */
	public static int[] getPixels(Bitmap bmp)
	{
		int w = bmp.getWidth();
		int h = bmp.getHeight();
		int[] rv = new int[w * h];
		bmp.getPixels(rv, 0, w, 0, 0, w, h);
		return rv;
	}
}
