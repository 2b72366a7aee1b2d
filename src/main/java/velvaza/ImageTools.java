/*
 * Static helpers for colour strings, image scaling, snapping positions to a raster, RGB/CMYK
 * conversion through a supplied ColorSpace, and a curved value mapping. They hold no state and do
 * not call each other.
 */
package velvaza;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;

public class ImageTools {

	public static String encodeColorToString(Color color) {
		// Alpha is dropped; for example, Color(255, 128, 0) gives "#ff8000".
		return String.format("#%02x%02x%02x", color.getRed(), color.getGreen(), color.getBlue());
	}

	public static BufferedImage getScaledInstance(BufferedImage img, int targetWidth, int targetHeight,
			boolean higherQuality) {
		int type = (img.getTransparency() == Transparency.OPAQUE) ? BufferedImage.TYPE_INT_RGB
				: BufferedImage.TYPE_INT_ARGB;

		BufferedImage ret = img;
		int w, h;
		if (higherQuality) {
			w = img.getWidth();
			h = img.getHeight();
		} else {
			w = targetWidth;
			h = targetHeight;
		}

		// The loop runs at least once. With higherQuality, each pass halves toward the target
		// rounded up to even; for example, 1000x600 to 301x150 goes to 500x300 and then 302x150.
		// Without higherQuality, one pass draws straight at the target.
		do {
			if (targetWidth % 2 != 0)
				targetWidth++;
			if (targetHeight % 2 != 0)
				targetHeight++;

			if (higherQuality && w > targetWidth) {
				w /= 2;
				if (w < targetWidth) {
					w = targetWidth;
				}
			} else {
				w = targetWidth;
			}

			if (higherQuality && h > targetHeight) {
				h /= 2;
				if (h < targetHeight) {
					h = targetHeight;
				}
			} else {
				h = targetHeight;
			}

			BufferedImage tmp = new BufferedImage(w, h, type);
			Graphics2D g2 = tmp.createGraphics();
			if (higherQuality) {
				g2.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION,
						RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
				g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
			}
			g2.drawImage(ret, 0, 0, w, h, null);
			g2.dispose();
			ret = tmp;
		} while (w != targetWidth || h != targetHeight);

		return ret;
	}

	public static int getRasterPos(long pos, float raster) {
		// The result truncates toward zero. For example, pos 107 with raster 25 gives 4 steps, so
		// the result is 100.
		return (int) ((int) ((pos) / raster) * raster);
	}

	public static String getColorHexString(Color c) {
		// This gives the same form as encodeColorToString, read from the packed RGB value.
		return String.format("#%06x", (c.getRGB() & 0xFFFFFF));
	}

	public static float[] rgbToCmyk(int rgb, ColorSpace cmykColorspace) {
		float[] fromRGB = new float[4];
		try {
			// 0xAARRGGBB Conversion
			float[] c = new float[3];
			c[0] = 1.0f / 255.0f * (rgb >> 16 & 255); // red
			c[1] = 1.0f / 255.0f * (rgb >> 8 & 255); // green
			c[2] = 1.0f / 255.0f * (rgb >> 0 & 255); // blue
			fromRGB = cmykColorspace.fromRGB(c);

		} catch (Exception e) {
			// On failure, the method returns the four zeros the array was created with.
			e.printStackTrace();
		}
		return fromRGB;
	}

	public static int cmykToRgb(float[] cmyk, ColorSpace rgbColorspace) {
		int rgb = 0x00000000;
		try {
			float[] fRGB = rgbColorspace.toRGB(cmyk);
			// Each channel is scaled by 255, truncated and packed as 0xRRGGBB with a zero alpha
			// byte; for example, 0.5 gives 127.
			rgb = ((int) (fRGB[0] * 255) << 16) | ((int) (fRGB[1] * 255) << 8) | ((int) (fRGB[2] * 255));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rgb;
	}
	
	public static float convertToLogarith(float biegung, float max, float value) {
		float result = 0.0f;
		
		// The value is multiplied by biegung raised to 1 - value/max. This gives 0 at 0 and max at
		// max; for example, biegung 0.5, max 100 and value 50 give about 35.4. Negative values
		// mirror the curve.
		if(value>=0) {
			float temp = (1.0f/max)*value;	
			result = ((float) ((temp*max)*Math.pow(biegung, (1.0f-temp))));
		} else {
			float temp = (1.0f/max)*((value*-1.0f));	
			result = ((float) ((temp*max)*Math.pow(biegung, (1.0f-temp))*-1.0f));
		}
		
		return result;
	}
}
