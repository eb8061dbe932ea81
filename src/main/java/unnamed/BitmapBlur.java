/*
 * Blurs a bitmap by running a horizontal box blur twice, so the first pass blurs rows and the
 * second blurs the original columns. Pixels travel as packed ARGB ints between two buffers of size
 * w*h that swap roles. Each boxBlur and copyPixels call writes its result transposed, with width
 * and height swapped on the next call. The result ends in the first array, which becomes the new
 * bitmap.
 */
package unnamed;

import android.graphics.Bitmap;

/** Fast blur filter which can be used to create bitmap blurred. */
public final class BitmapBlur {
	private static final int RADIUS = 5;
	private static final int BLUR_ITERATIONS = 0;

	/** Blur a bitmap image.
	 * @param bitmap the bitmap source to blur
	 * @param config the output bitmap configuration
	 * @return the bitmap blurred */
	public static Bitmap blur(Bitmap bitmap, final Bitmap.Config config) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] in = BitmapUtils.getPixels(bitmap);
		int[] out = new int[w * h];

		// Because the test is <=, the loop runs BLUR_ITERATIONS + 1 times, so with the current
		// value it blurs once.
		for (int i = 0; i <= BLUR_ITERATIONS; i++) {
			boxBlur(in, out, w, h);
			// Width and height are swapped here because out now holds the transposed image, with h
			// pixels per row.
			boxBlur(out, in, h, w);
		}

		// Each pass writes its output transposed, so two passes restore the orientation
		copyPixels(in, out, w, h);
		copyPixels(out, in, h, w);

		return Bitmap.createBitmap(in, w, h, config);
	}

	/**
	 * Blurs each row with a sliding window of kernelSize pixels and writes row y into column y of
	 * out, at index x * height + y.
	 */
	private static void boxBlur(int[] in, int[] out, int width, int height) {
		final int kernelSize = 2 * RADIUS + 1;

		final int lastIndex = width - 1;
		// Lookup table that divides a channel sum by kernelSize. Sums reach at most 11 * 255 =
		// 2805, which fits in the 2816 entries, and rd[2805] = 255.
		final int[] rd = new int[(kernelSize) * 256];

		for (int i = 0; i < rd.length; i++) {
			rd[i] = i / (kernelSize);
		}

		int inIndex = 0;

		for (int y = 0; y < height; y++) {
			int outIndex = y;
			int ta = 0, tr = 0, tg = 0, tb = 0;

			// Edge pixels are repeated through clamp, so for x = 0 pixel 0 counts six times in the
			// first window.
			for (int i = -RADIUS; i <= RADIUS; i++) {
				int rgb = in[inIndex + clamp(i, 0, lastIndex)];
				// The & 0xff after >> 24 drops the sign extension of pixels whose top bit is set.
				ta += (rgb >> 24) & 0xff;
				tr += (rgb >> 16) & 0xff;
				tg += (rgb >> 8) & 0xff;
				tb += rgb & 0xff;
			}

			for (int x = 0; x < width; x++) {
				out[outIndex] = (rd[ta] << 24) | (rd[tr] << 16) | (rd[tg] << 8) | rd[tb];
				// After pixel x is written the window slides: pixel x + RADIUS + 1 enters and
				// pixel x - RADIUS leaves. Both are clamped the same way as the first window, so
				// the sums stay consistent; at x = 0, index 6 enters and the clamped index 0
				// leaves.
				int i1 = x + RADIUS + 1;
				if (i1 > lastIndex) i1 = lastIndex;

				int i2 = x - RADIUS;
				if (i2 < 0) i2 = 0;

				int rgb1 = in[inIndex + i1];
				int rgb2 = in[inIndex + i2];

				ta += ((rgb1 >> 24) & 0xff) - ((rgb2 >> 24) & 0xff);
				// The masked channels are subtracted before shifting, which gives the exact signed
				// difference, since it is a multiple of 65536 and >> keeps the sign.
				tr += ((rgb1 & 0xff0000) - (rgb2 & 0xff0000)) >> 16;
				tg += ((rgb1 & 0xff00) - (rgb2 & 0xff00)) >> 8;
				tb += (rgb1 & 0xff) - (rgb2 & 0xff);

				outIndex += height;
			}

			inIndex += width;
		}
	}

	private static int clamp(int x, int a, int b) {
		return x < a ? a : (x > b ? b : x);
	}

	/**
	 * Copies a width x height image into out transposed, with the first and last pixel of each row
	 * copied unchanged.
	 */
	private static void copyPixels(int[] in, int[] out, int width, int height) {
		int inIndex = 0;

		for (int y = 0; y < height; y++) {
			int offset = y;
			out[offset] = in[inIndex];
			offset += height;

			for (int x = 1; x < width - 1; x++) {
				int rgb1 = in[inIndex + x - 1];
				int rgb2 = in[inIndex + x];
				int rgb3 = in[inIndex + x + 1];

				int b1 = rgb1 & 0xff;
				int b2 = rgb2 & 0xff;
				int b3 = rgb3 & 0xff;
				int a1 = (rgb1 >> 24) & 0xff;
				int a2 = (rgb2 >> 24) & 0xff;
				int a3 = (rgb3 >> 24) & 0xff;
				int r1 = (rgb1 >> 16) & 0xff;
				int r2 = (rgb2 >> 16) & 0xff;
				int r3 = (rgb3 >> 16) & 0xff;
				int g1 = (rgb1 >> 8) & 0xff;
				int g2 = (rgb2 >> 8) & 0xff;
				int g3 = (rgb3 >> 8) & 0xff;

				// Neighbours are weighted with zero, so each pixel keeps its own value
				int a = (int) (1.0f * ((a1 + a3) * 0.0f + a2));
				int r = (int) (1.0f * ((r1 + r3) * 0.0f + r2));
				int g = (int) (1.0f * ((g1 + g3) * 0.0f + g2));
				int b = (int) (1.0f * ((b1 + b3) * 0.0f + b2));

				out[offset] = (a << 24) | (r << 16) | (g << 8) | b;
				offset += height;
			}

			out[offset] = in[inIndex + width - 1];
			inIndex += width;
		}
	}

}
