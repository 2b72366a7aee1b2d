/*
 * Checks the frame's widgets one by one against a single FFrame built on the event thread, whose
 * listener ignores monitor, resize and move notices. Layout tests compare setBounds fractions with
 * the pixel rectangles the frame's FMonitor gives for them. Paint tests render into BufferedImages
 * without showing anything. The slider and popup tests feed mouse events and nested event-thread
 * tasks directly, and ImageTools is checked with fixed worked numbers.
 */
package velvaza;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.color.ColorSpace;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.text.JTextComponent;

import org.junit.BeforeClass;
import org.junit.Test;

public class WidgetsTest {

	static FFrame frame;

	@BeforeClass
	public static void frame() throws Exception {
		SwingUtilities.invokeAndWait(() -> frame = new FFrame(new FFrameListener() {
			@Override
			public void monitorResolutionChanged() {
			}

			@Override
			public void frameResized() {
			}

			@Override
			public void frameMoved() {
			}
		}));
	}

	/**
	 * Converts fractions with the same FMonitor the widgets hang from, so the expected rectangles
	 * hold on any screen size.
	 */
	static Rectangle real(float x, float y, float width, float height) {
		FMonitor m = frame.monitor;
		return new Rectangle(m.convertFloatToRealWidth(x), m.convertFloatToRealHeight(y), m.convertFloatToRealWidth(width), m.convertFloatToRealHeight(height));
	}

	@Test
	public void widgetsAreLaidOutInFractionsOfTheMonitor() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			FLabel label = new FLabel(frame);
			label.setBounds(0.1f, 0.2f, 0.3f, 0.05f);
			assertEquals(real(0.1f, 0.2f, 0.3f, 0.05f), label.getBounds());

			FImage image = new FImage(frame);
			image.setImage(new BufferedImage(8, 8, BufferedImage.TYPE_INT_ARGB));
			image.setBounds(0.2f, 0.1f, 0.05f, 0.04f);
			assertEquals(real(0.2f, 0.1f, 0.05f, 0.04f), image.getBounds());

			FButton button = new FButton(frame);
			button.setFont(new Font("Dialog", Font.PLAIN, 12));
			button.setBounds(0.3f, 0.01f, 0.03f, 0.02f);
			assertEquals(real(0.3f, 0.01f, 0.03f, 0.02f), button.getBounds());

			// A text field takes its height from its font.
			FTextField field = new FTextField(frame);
			field.setFont(new Font("Dialog", Font.PLAIN, 20));
			field.setBounds(0.1f, 0.1f, 0.2f, 0.001f);
			Rectangle r = real(0.1f, 0.1f, 0.2f, 0.001f);
			assertEquals(r.width, field.getWidth());
			// A height of 0.001 of the monitor is only a few pixels, so more than 20 shows that
			// the 20-point font decided it.
			assertTrue(field.getHeight() > 20);

			// Each text area shows its own text; a text pane keeps a pixel height it is given.
			FTextArea first = new FTextArea(frame), second = new FTextArea(frame);
			first.setText("one");
			second.setText("two");
			assertEquals("one", ((JTextArea) first.getViewport().getView()).getText());
			FTextPane pane = new FTextPane(frame);
			pane.setBounds(0.1f, 0.1f, 0.2f, 0.01f);
			// A pixel height set after setBounds must stick, within one pixel.
			pane.setSize(pane.getWidth(), 90);
			assertEquals(90, pane.getHeight(), 1);
		});
	}

	@Test
	public void textFieldsRepaintTheirRoundedBoxOverTheOldText() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			// As the chooser places its "File:" field.
			FTextField field = new FTextField(frame);
			field.setFont(new Font("Dialog", Font.PLAIN, 20));
			field.setBounds(0.105f, 0.017f, 0.13f, 0.024f);
			assertRepaintsOverOldText(field);

			FTextPane pane = new FTextPane(frame);
			pane.setFont(new Font("Dialog", Font.PLAIN, 20));
			pane.setBounds(0.105f, 0.017f, 0.13f, 0.05f);
			assertRepaintsOverOldText(pane);
		});
	}

	/**
	 * Paints the old text, then the new text over it: inside the box's antialiased edge only the
	 * new text is left.
	 */
	static void assertRepaintsOverOldText(JTextComponent text) {
		// The second paint goes into the image still holding the long text, and the fresh image
		// gets only the short text; the 4-pixel margin skips the antialiased edge.
		int w = text.getWidth(), h = text.getHeight();
		BufferedImage shown = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		BufferedImage fresh = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		text.setText("WWWWWWWWWWWW");
		paint(text, shown);
		text.setText("r");
		paint(text, shown);
		paint(text, fresh);
		assertArrayEquals(fresh.getRGB(4, 4, w - 8, h - 8, null, 0, w - 8), shown.getRGB(4, 4, w - 8, h - 8, null, 0, w - 8));
		// The corner pixel stays fully transparent, so the rounded box leaves its corners
		// unpainted.
		assertEquals(0, fresh.getRGB(0, 0));
		// Near the right edge, halfway down and past the "r", the box is filled with the look and
		// feel's text field background, which is what covers the old text.
		assertEquals(UIManager.getColor("TextField.background").getRGB(), fresh.getRGB(w - 8, h / 2));
	}

	static void paint(JComponent c, BufferedImage image) {
		// Paints straight into the image without showing the component, and disposes the graphics
		// each time.
		Graphics g = image.getGraphics();
		c.paint(g);
		g.dispose();
	}

	@Test
	public void sliderReportsDraggedArrowWithClampedValue() throws Exception {
		List<float[]> heard = new ArrayList<>();
		FHSlider[] slider = new FHSlider[1];
		SwingUtilities.invokeAndWait(() -> {
			// The listener records each report as an (id, value) pair; id 1 is the second arrow
			// added.
			slider[0] = new FHSlider(frame, (id, value) -> heard.add(new float[] { id, value }));
			slider[0].addArrow(100, 0, 100, 20, Color.RED, Color.BLACK, Color.BLACK);
			slider[0].addArrow(100, 10, 80, 50, Color.BLUE, Color.BLACK, Color.BLACK);
			slider[0].setBounds(0.1f, 0.1f, 0.3f, 0.02f);
			Graphics g = new BufferedImage(slider[0].getWidth(), slider[0].getHeight(), BufferedImage.TYPE_INT_ARGB).getGraphics();
			// The slider is painted once before any mouse event, and the press then targets the
			// second arrow's stored position, one pixel above its y.
			slider[0].paint(g);
			g.dispose();

			FHSlider.Arrow arrow = slider[0].arrows.elementAt(1);
			mouse(slider[0], MouseEvent.MOUSE_PRESSED, arrow.x, arrow.y - 1);
			// Dragging far past the right end and then far past the left reports 80, then 10, the
			// two limits in the second addArrow call; the release adds no third report.
			mouse(slider[0], MouseEvent.MOUSE_DRAGGED, slider[0].getWidth() * 2, arrow.y);
			mouse(slider[0], MouseEvent.MOUSE_DRAGGED, -slider[0].getWidth(), arrow.y);
			mouse(slider[0], MouseEvent.MOUSE_RELEASED, 0, arrow.y);
		});
		assertEquals(2, heard.size());
		assertArrayEquals(new float[] { 1, 80 }, heard.get(0), 0f);
		assertArrayEquals(new float[] { 1, 10 }, heard.get(1), 0f);
	}

	static void mouse(FHSlider s, int id, int x, int y) {
		// Every event carries BUTTON1_DOWN_MASK, so drags count as left-button drags.
		s.dispatchEvent(new MouseEvent(s, id, 0, MouseEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
	}

	@Test
	public void popupShowBlocksUntilDisposed() throws Exception {
		boolean[] returned = new boolean[1];
		SwingUtilities.invokeAndWait(() -> {
			// show() runs inside an event-thread task; the task queued just before can run only if
			// show() keeps dispatching while blocked, and its dispose is what lets show() return.
			FPopupFrame popup = new FPopupFrame(frame);
			popup.setBounds(0.1f, 0.1f, 0.1f, 0.1f);
			boolean[] disposed = new boolean[1];
			SwingUtilities.invokeLater(() -> {
				disposed[0] = true;
				popup.dispose();
			});
			popup.show();
			assertTrue(disposed[0]);
			returned[0] = true;
		});
		assertTrue(returned[0]);
	}

	@Test
	public void imageToolsRules() {
		assertEquals(15, ImageTools.getRasterPos(17, 5));
		// Alpha is dropped and each channel is two lower-case hex digits, so 10, 11, 12 become
		// #0a0b0c.
		assertEquals("#0a0b0c", ImageTools.getColorHexString(new Color(10, 11, 12, 40)));
		assertEquals("#0a0b0c", ImageTools.encodeColorToString(new Color(10, 11, 12)));

		ColorSpace rgb = ColorSpace.getInstance(ColorSpace.CS_sRGB);
		// The CMYK round trip through sRGB gives back the same colour; a null space gives four
		// zeros, and a one-element array gives 0.
		assertEquals(0x336699, ImageTools.cmykToRgb(ImageTools.rgbToCmyk(0x336699, rgb), rgb));
		assertArrayEquals(new float[4], ImageTools.rgbToCmyk(0x336699, null), 0f);
		assertEquals(0, ImageTools.cmykToRgb(new float[] { 1 }, null));

		// With 2 and 10, an input of 5 maps to 5√2, about 7.07, -5 to its negative, and 10 to
		// itself.
		assertEquals(5 * Math.sqrt(2), ImageTools.convertToLogarith(2, 10, 5), 0.001);
		assertEquals(-5 * Math.sqrt(2), ImageTools.convertToLogarith(2, 10, -5), 0.001);
		assertEquals(10, ImageTools.convertToLogarith(2, 10, 10), 0.001);

		// Asking for 249 by 125 from 1000 by 500 with the flag true yields 250 by 126.
		BufferedImage scaled = ImageTools.getScaledInstance(new BufferedImage(1000, 500, BufferedImage.TYPE_INT_RGB), 249, 125, true);
		assertEquals(250, scaled.getWidth());
		assertEquals(126, scaled.getHeight());
	}
}
