/*
 * Runs the converter the way a user would, but on the event thread: start() launches main once and
 * takes the converter component out of the zoom panel, and every test then works on that shared
 * instance and the shared temp folder. The helpers find controls by tooltip or text, fake drags,
 * presses and drops, and read back the 320x200 result and the palette. Tests run in name order, so
 * a picture, slider values or a mode left by one test are still there in the next. The interlaced
 * tests switch their checkbox back off in a finally block for this reason.
 */
package converter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicSliderUI;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import converter.tools.ColorPicker;
import converter.tools.ZoomPanel;

/**
 * The converter as a user runs it: main() opens the window, a picture goes to loadFile as the drop
 * handler hands it on, and the controls are driven with the events Swing gives them.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MacC64HiresConverterTest {

	/**
	 * Static because JUnit makes a new test object for each test, but the window and the converter
	 * are created only once in start().
	 */
	static Frame frame;
	static MacC64HiresConverter converter;
	static File dir;

	/**
	 * The temp folder holds the generated pictures and also the files written by Save, which land
	 * beside the loaded picture.
	 */
	@BeforeClass
	public static void start() throws Exception {
		dir = Files.createTempDirectory("converter").toFile();
		onEdt(() -> MacC64HiresConverter.main(new String[0]));
		// The window is found among all open frames by its title, so frame stays null if the title
		// differs, and job01 then fails.
		for (Frame f : Frame.getFrames()) {
			if ("C64Hires Converter".equals(f.getTitle()))
				frame = f;
		}
		// Assumes the converter component is the zoom panel's first child.
		converter = (MacC64HiresConverter) MacC64HiresConverter.zoomPanel.getComponent(0);
	}

	/**
	 * Runs r and then waits twice for an empty task. Each empty task runs only after everything
	 * queued before it, so work queued by r, and work queued in turn by that work, is finished on
	 * return. A third level of queued work would not be waited for.
	 */
	static void onEdt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
		// loadFile and the listeners queue their work with invokeLater: let it run.
		SwingUtilities.invokeAndWait(() -> {
		});
		SwingUtilities.invokeAndWait(() -> {
		});
	}

	/**
	 * Looks only at the direct children of c, not inside nested panels, and returns the first
	 * match in component order. A missing control throws an AssertionError, so the test fails
	 * right there.
	 */
	@SuppressWarnings("unchecked")
	static <T extends Component> T find(Container c, Class<T> type, Predicate<T> p) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child) && p.test((T) child))
				return (T) child;
		}
		throw new AssertionError("no such " + type.getSimpleName());
	}

	/**
	 * Sliders have no text, so each one is told apart by its tooltip.
	 */
	static JSlider slider(String tip) {
		return find(converter, JSlider.class, s -> tip.equals(s.getToolTipText()));
	}

	/**
	 * Generic so the same lookup serves JButton and JCheckBox.
	 */
	static <T extends AbstractButton> T button(Class<T> type, String text) {
		return find(converter, type, b -> text.equals(b.getText()));
	}

	/**
	 * The value is set first, and then a MOUSE_DRAGGED with button 1 down is sent. The tests rely
	 * on the drag event, not on the change of value alone, to make the converter react.
	 */
	static void drag(JSlider slider, int value) throws Exception {
		onEdt(() -> {
			slider.setValue(value);
			slider.dispatchEvent(new MouseEvent(slider, MouseEvent.MOUSE_DRAGGED, 0, MouseEvent.BUTTON1_DOWN_MASK, 5, 5, 0, false));
		});
	}

	/**
	 * Sends a single click-count event with BUTTON1 and no modifiers, enough for listeners that
	 * react to press or release.
	 */
	static void mouse(Component c, int id, int x, int y) throws Exception {
		onEdt(() -> c.dispatchEvent(new MouseEvent(c, id, 0, 0, x, y, 1, false, MouseEvent.BUTTON1)));
	}

	/** A 640x400 picture whose colours change everywhere, so every control shows in the result. */
	static File picture(String name, int width, int height) throws Exception {
		// Red rises with x, green rises with y, and blue repeats every few pixels. At (320,200) in
		// a 640x400 picture, red is 320*255/640 = 127, green is 200*255/400 = 127 and blue is
		// (2240+600) & 0xFF = 24.
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				image.setRGB(x, y, (x * 255 / width) << 16 | (y * 255 / height) << 8 | ((x * 7 + y * 3) & 0xFF));
			}
		}
		File file = new File(dir, name);
		ImageIO.write(image, "png", file);
		return file;
	}

	/**
	 * Calls loadFile directly, skipping the drop label.
	 */
	static void load(File file) throws Exception {
		onEdt(() -> converter.loadFile(file));
	}

	/**
	 * All destination pixels, row by row, with 320 as the scan size. Tests compare these arrays to
	 * see whether a control changed the conversion.
	 */
	static int[] result() {
		BufferedImage d = converter.hiresImage.getDestImage();
		return d.getRGB(0, 0, 320, 200, null, 0, 320);
	}

	/**
	 * Packs the three components as 0xRRGGBB. Pixel reads are masked with 0xFFFFFF to drop alpha
	 * before they are compared with this.
	 */
	static int paletteColor(int i) {
		int[] c = converter.hiresImage.getDestColorsRGB()[i];
		return c[0] << 16 | c[1] << 8 | c[2];
	}

	/**
	 * The image takes the component's current size, so the component must already be laid out.
	 */
	static BufferedImage paint(Component c) throws Exception {
		BufferedImage image = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
		onEdt(() -> {
			Graphics g = image.getGraphics();
			c.paint(g);
			g.dispose();
		});
		return image;
	}

	@Test
	public void job01Start() {
		assertNotNull(frame);
		// The default window is 1390x700 and not resizable; before any picture, the drop hint
		// shows and Save is hidden.
		assertEquals(1390, frame.getWidth());
		assertEquals(700, frame.getHeight());
		assertFalse(frame.isResizable());
		assertTrue(find(converter, JLabel.class, l -> "DROP AN IMAGE HERE".equals(l.getText())).isVisible());
		assertFalse(button(JButton.class, "Save").isVisible());
	}

	/** What a file manager hands the drop label; the context has no peer, so acceptDrop does nothing. */
	static void drop(MacC64HiresConverter c, File file) throws Exception {
		// Takes the first DropJLabel child of the given converter, so the fresh converter of the
		// error test can be used as well as the shared one.
		MacC64HiresConverter.DropJLabel label = find(c, MacC64HiresConverter.DropJLabel.class, l -> true);
		DropTargetDropEvent evt = new DropTargetDropEvent(label.getDropTarget().getDropTargetContext(), new Point(), DnDConstants.ACTION_COPY,
				DnDConstants.ACTION_COPY) {
			@Override
			public Transferable getTransferable() {
				// Offers only the file-list flavour and always hands over a one-element list
				// holding the file.
				return new Transferable() {
					public DataFlavor[] getTransferDataFlavors() {
						return new DataFlavor[] { DataFlavor.javaFileListFlavor };
					}

					public boolean isDataFlavorSupported(DataFlavor flavor) {
						return DataFlavor.javaFileListFlavor.equals(flavor);
					}

					public Object getTransferData(DataFlavor flavor) {
						return List.of(file);
					}
				};
			}
		};
		// Only the drop call itself is awaited, unlike in onEdt, so callers use waitFor for the
		// results.
		SwingUtilities.invokeAndWait(() -> label.drop(evt));
	}

	/** Checks on the event thread, between the tasks queued there, until the condition holds. */
	static void waitFor(BooleanSupplier condition) throws Exception {
		// A one-element array so the lambda can write the result. The condition is read on the
		// event thread, at most every 20 ms, for up to 10 seconds, and the final assert fails once
		// time is up.
		boolean[] met = new boolean[1];
		long end = System.currentTimeMillis() + 10000;
		while (!met[0] && System.currentTimeMillis() < end) {
			SwingUtilities.invokeAndWait(() -> met[0] = condition.getAsBoolean());
			Thread.sleep(20);
		}
		assertTrue(met[0]);
	}

	@Test
	public void job02DropFitsCentresAndReducesToFourPaletteColoursPerBlock() throws Exception {
		drop(converter, picture("wide.png", 640, 200));
		waitFor(() -> button(JButton.class, "Save").isVisible());
		// One more flush, so the conversion queued after Save showed has finished too.
		onEdt(() -> {
		});

		assertFalse(find(converter, JLabel.class, l -> "DROP AN IMAGE HERE".equals(l.getText())).isVisible());
		assertTrue(button(JButton.class, "Save").isVisible());

		// 640x200 fits as 320x100, centred: black above and below.
		BufferedImage src = converter.hiresImage.getSrcImage();
		// The source is always 320x200. The fitted 320x100 picture fills rows 50 to 149, so rows
		// 10 and 190 are black and row 100 is not.
		assertEquals(320, src.getWidth());
		assertEquals(200, src.getHeight());
		assertEquals(0, src.getRGB(300, 10) & 0xFFFFFF);
		assertEquals(0, src.getRGB(300, 190) & 0xFFFFFF);
		assertNotEquals(0, src.getRGB(300, 100) & 0xFFFFFF);

		Set<Integer> palette = new HashSet<>();
		for (int i = 0; i < 16; i++)
			palette.add(paletteColor(i));

		BufferedImage dest = converter.hiresImage.getDestImage();
		// Walks the 40x25 grid of 8x8 blocks. Pixels are checked in pairs because each pair is
		// expected to be one double-wide pixel from the 16-colour palette, with at most four
		// distinct colours per block.
		for (int by = 0; by < 200; by += 8) {
			for (int bx = 0; bx < 320; bx += 8) {
				Set<Integer> block = new HashSet<>();
				for (int y = by; y < by + 8; y++) {
					for (int x = bx; x < bx + 8; x += 2) {
						int c = dest.getRGB(x, y) & 0xFFFFFF;
						assertTrue(palette.contains(c));
						assertEquals(c, dest.getRGB(x + 1, y) & 0xFFFFFF);
						block.add(c);
					}
				}
				assertTrue(block.size() <= 4);
			}
		}

		// A picture narrower than 320 is fitted too: 100x300 becomes 66x200, centred.
		load(picture("tall.png", 100, 300));
		// The fitted 66 columns start at (320-66)/2 = 127, so columns 10 and 310 are black and
		// column 160 is inside the picture.
		src = converter.hiresImage.getSrcImage();
		assertEquals(0, src.getRGB(10, 100) & 0xFFFFFF);
		assertEquals(0, src.getRGB(310, 100) & 0xFFFFFF);
		assertNotEquals(0, src.getRGB(160, 100) & 0xFFFFFF);
	}

	@Test
	public void job02DroppedNoPictureConvertsNothingAndBrokenPictureShowsError() throws Exception {
		File text = new File(dir, "notes.txt");
		Files.writeString(text.toPath(), "no picture");
		// A converter of its own, so that the failed loads leave the shared one untouched.
		MacC64HiresConverter[] fresh = new MacC64HiresConverter[1];
		onEdt(() -> fresh[0] = new MacC64HiresConverter());
		drop(fresh[0], text);
		// Even for a file that is not a picture, Save shows, but no source or destination image is
		// made.
		waitFor(() -> find(fresh[0], JButton.class, b -> "Save".equals(b.getText())).isVisible());
		assertNull(fresh[0].hiresImage.getSrcImage());
		assertNull(fresh[0].hiresImage.getDestImage());

		// The first 300 bytes of a PNG: ImageIO fails on it.
		File broken = picture("broken.png", 640, 400);
		// Truncates the PNG that was just written.
		Files.write(broken.toPath(), Arrays.copyOf(read("broken.png"), 300));
		drop(fresh[0], broken);
		// The status label is the one placed at x = -10. It must first show "Error!" and then hide
		// again.
		JLabel status = find(fresh[0], JLabel.class, l -> l.getX() == -10);
		waitFor(() -> status.isVisible() && "Error!".equals(status.getText()));
		waitFor(() -> !status.isVisible());
	}

	@Test
	public void job03BrightnessAndContrastRecompute() throws Exception {
		load(picture("b.png", 640, 400));
		int[] before = result();
		// Brightness goes to 900 and contrast to 1000, and each move must change the result.
		drag(slider("Slide To Change Brightness"), 900);
		int[] brighter = result();
		assertFalse(Arrays.equals(before, brighter));
		drag(slider("Slide To Change Contrast"), 1000);
		assertFalse(Arrays.equals(brighter, result()));

		// A click on the track, like a key, moves the knob without a drag: it recomputes too.
		int[] contrasted = result();
		// scrollByBlock moves the knob by one block step, the way a track click does.
		onEdt(() -> ((BasicSliderUI) slider("Slide To Change Contrast").getUI()).scrollByBlock(-1));
		assertFalse(Arrays.equals(contrasted, result()));
	}

	@Test
	public void job04RedAbove100PercentStaysRed() throws Exception {
		// A uniform red picture with no green or blue, so every pixel should map to the same
		// palette entry.
		BufferedImage image = new BufferedImage(64, 40, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 40; y++)
			for (int x = 0; x < 64; x++)
				image.setRGB(x, y, 150 << 16);
		File file = new File(dir, "red.png");
		ImageIO.write(image, "png", file);
		load(file);

		// 150 at 200 % is 300: clamped to 255 it stays red; spilled it would be 44, near black.
		drag(slider("Slide To Change Red"), 200);
		for (int c : result())
			assertEquals(paletteColor(2), c & 0xFFFFFF);

		// With no green or blue in the source, zeroing those channels must leave every pixel on
		// palette entry 2.
		drag(slider("Slide To Change Green"), 0);
		drag(slider("Slide To Change Blue"), 0);
		for (int c : result())
			assertEquals(paletteColor(2), c & 0xFFFFFF);
	}

	@Test
	public void job05PaletteSliderFadesPalette() throws Exception {
		load(picture("p.png", 640, 400));
		int[] before = result();
		int red = paletteColor(2);
		// At 200 the fade doubles the palette channels, and the red channel caps at 255.
		drag(slider("Slide To Fade Colors"), 200);
		// 161,77,67 at 200 % with 255 as the cap
		assertEquals(255 << 16 | 154 << 8 | 134, paletteColor(2));
		assertNotEquals(red, paletteColor(2));
		assertFalse(Arrays.equals(before, result()));
	}

	@Test
	public void job06EachDitheringGivesItsOwnResult() throws Exception {
		load(picture("d.png", 640, 400));
		@SuppressWarnings("unchecked")
		JComboBox<String> box = find(converter, JComboBox.class, b -> true);
		Set<String> results = new HashSet<>();
		for (int i = 0; i < 5; i++) {
			int index = i;
			onEdt(() -> box.setSelectedIndex(index));
			results.add(Arrays.toString(result()));
		}
		// The results of all five indices must differ, so the set of their string forms has five
		// entries.
		assertEquals(5, results.size());
	}

	@Test
	public void job07PaletteBoxPicksColour() throws Exception {
		load(picture("c.png", 640, 400));
		int[] before = result();
		// The palette colour box is the label placed at (184,620); a press opens the colour
		// picker.
		JLabel box = find(converter, JLabel.class, l -> l.getX() == 184 && l.getY() == 620);
		mouse(box, MouseEvent.MOUSE_PRESSED, 5, 5);

		// The picker does not block, so the test goes on while it is still visible.
		ColorPicker picker = converter.colorPicker;
		assertTrue(picker.isVisible());
		onEdt(() -> {
			find(picker.getContentPane(), JColorChooser.class, c -> true).setColor(new Color(0, 0, 200));
			// Content pane child 1 is the button panel, since the chooser was added first. doClick
			// runs okClicked and then disposes, which hides the picker.
			JButton ok = find((Container) picker.getContentPane().getComponent(1), JButton.class, b -> "OK".equals(b.getText()));
			ok.doClick();
		});
		assertArrayEquals(new int[] { 0, 0, 200 }, converter.hiresImage.getSrcColorsRGB()[0]);
		// 220 in blue is 200 at 110 %, the fade value that job11 expects after Reset.
		assertEquals(220, paletteColor(0));
		assertFalse(picker.isVisible());
		assertFalse(Arrays.equals(before, result()));
	}

	@Test
	public void job08FixedBlocksShowGridAndOutlines() throws Exception {
		load(picture("f.png", 640, 400));
		// Looks for the first of the 1000 blocks whose source needs more than four colours; the
		// picture must have at least one.
		int crowded = -1;
		for (int b = 0; b < 1000 && crowded < 0; b++)
			if (converter.hiresImage.blocks[b].colorsUsedCount > 4)
				crowded = b;
		assertTrue(crowded >= 0);

		JCheckBox fixed = button(JCheckBox.class, "Show fixed Color Blocks");
		onEdt(() -> fixed.setSelected(true));
		// The whole converter is painted while fixed blocks are shown, and the option is turned
		// off again so later tests see the normal view.
		BufferedImage shown = paint(converter);
		onEdt(() -> fixed.setSelected(false));

		// The grid line between the first two columns: grey, or white where it outlines a block.
		boolean grey = false;
		// The result view starts at (720,80) and draws each 8-pixel block 16 pixels wide. Column x
		// = 736 is the first grid line, checked over rows 81 to 479 (80 + 25*16 = 480). Every
		// pixel there must be grid grey or near white (each channel at least 0xF0), and at least
		// one must be grey.
		for (int y = 81; y < 480; y++) {
			int c = shown.getRGB(720 + 16, y) & 0xFFFFFF;
			grey |= c == 0x787878;
			assertTrue(c == 0x787878 || (c & 0xF0F0F0) == 0xF0F0F0);
		}
		assertTrue(grey);
		// Block b sits in column b % 40 and row b / 40. For b = 41 that is x = 736 and y = 96, and
		// x + 8 is the middle of its top edge, where a bright outline is expected.
		int x = 720 + (crowded % 40) * 16, y = 80 + (crowded / 40) * 16;
		assertTrue(((shown.getRGB(x + 8, y) >> 16) & 0xFF) >= 250);
	}

	@Test
	public void job09InterlacedAndFlicker() throws Exception {
		load(picture("i.png", 640, 400));
		JCheckBox interlaced = button(JCheckBox.class, "Use Interlaced");
		JCheckBox flicker = button(JCheckBox.class, "Flicker");
		onEdt(() -> interlaced.setSelected(true));
		try {
			// Flicker only shows once interlaced is on.
			assertTrue(flicker.isVisible());
			HiresImage h = converter.hiresImage;
			boolean fullWidth = false;
			for (int y = 0; y < 200; y++) {
				for (int x = 0; x < 320; x += 2) {
					// The left and right images use double-wide pixels, while the combined image
					// must differ within at least one pair, so it uses the full width.
					assertEquals(h.getDestImageInterlacedLeft().getRGB(x, y), h.getDestImageInterlacedLeft().getRGB(x + 1, y));
					assertEquals(h.getDestImageInterlacedRight().getRGB(x, y), h.getDestImageInterlacedRight().getRGB(x + 1, y));
					fullWidth |= h.getDestImageInterlaced().getRGB(x, y) != h.getDestImageInterlaced().getRGB(x + 1, y);
				}
			}
			assertTrue(fullWidth);

			onEdt(() -> flicker.setSelected(true));
			// Flicker must swap between the left and right image within two seconds, polled every
			// 5 ms.
			boolean first = converter.showLeftInterlacedImage;
			long end = System.currentTimeMillis() + 2000;
			while (converter.showLeftInterlacedImage == first && System.currentTimeMillis() < end)
				Thread.sleep(5);
			assertNotEquals(first, converter.showLeftInterlacedImage);

			// Hovering over Flicker starts no second loop.
			onEdt(() -> {
				// Rollover changes fire state-change events, which must not start more flicker
				// threads.
				for (int i = 0; i < 5; i++) {
					flicker.getModel().setRollover(true);
					flicker.getModel().setRollover(false);
				}
			});
			Thread.sleep(100);
			// Counts the minimum-priority threads that have a converter frame on their stack;
			// exactly one flicker loop must run.
			assertEquals(1, Thread.getAllStackTraces().entrySet().stream().filter(t -> t.getKey().getPriority() == Thread.MIN_PRIORITY
					&& Arrays.stream(t.getValue()).anyMatch(f -> f.getClassName().startsWith(MacC64HiresConverter.class.getName()))).count());
		} finally {
			// Turned off in finally so later tests start non-interlaced even if an assert failed.
			onEdt(() -> interlaced.setSelected(false));
		}
		// Turning interlaced off also clears Flicker.
		assertFalse(flicker.isSelected());
	}

	@Test
	public void job10ZoomLens() throws Exception {
		load(picture("z.png", 640, 400));
		ZoomPanel zoom = MacC64HiresConverter.zoomPanel;
		// The image label spans the whole 1390-pixel width and listens to the mouse.
		JLabel images = find(converter, JLabel.class, l -> l.getWidth() == 1390 && l.getMouseListeners().length > 0);
		mouse(images, MouseEvent.MOUSE_PRESSED, 900, 200);
		// The lens is a 300-pixel square centred on the press: 900 - 150 = 750 and 200 - 150 = 50.
		assertEquals(new Rectangle(750, 50, 300, 300), zoom.s.getBounds());

		BufferedImage at8 = paint(zoom);
		// Painted at an offset, as inside a window, the lens shows the same there.
		BufferedImage shifted = new BufferedImage(zoom.getWidth() + 40, zoom.getHeight() + 30, BufferedImage.TYPE_INT_RGB);
		onEdt(() -> {
			Graphics g = shifted.getGraphics();
			g.translate(40, 30);
			zoom.paint(g);
			g.dispose();
		});
		// The same lens must appear shifted by the translation, at (750+40, 50+30).
		assertArrayEquals(at8.getRGB(750, 50, 300, 300, null, 0, 300), shifted.getRGB(790, 80, 300, 300, null, 0, 300));
		// A wheel notch of -1 must change the lens content; after painting, one notch the other
		// way is sent.
		onEdt(() -> zoom.dispatchEvent(new MouseWheelEvent(zoom, MouseEvent.MOUSE_WHEEL, 0, 0, 900, 200, 0, false,
				MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, -1)));
		BufferedImage at9 = paint(zoom);
		onEdt(() -> zoom.dispatchEvent(new MouseWheelEvent(zoom, MouseEvent.MOUSE_WHEEL, 0, 0, 900, 200, 0, false,
				MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, 1)));
		assertFalse(Arrays.equals(at8.getRGB(750, 50, 300, 300, null, 0, 300), at9.getRGB(750, 50, 300, 300, null, 0, 300)));

		// Releasing the mouse removes the lens.
		mouse(images, MouseEvent.MOUSE_RELEASED, 900, 200);
		assertNull(zoom.s);
	}

	@Test
	public void job11ResetRestoresDefaults() throws Exception {
		load(picture("r.png", 640, 400));
		int[] loaded = result();
		drag(slider("Slide To Change Brightness"), 100);
		drag(slider("Slide To Change Contrast"), 900);
		drag(slider("Slide To Fade Colors"), 30);
		drag(slider("Slide To Change Red"), 10);
		@SuppressWarnings("unchecked")
		JComboBox<String> box = find(converter, JComboBox.class, b -> true);
		onEdt(() -> box.setSelectedIndex(4));
		assertFalse(Arrays.equals(loaded, result()));

		// Reset reacts to a press, not to an action event.
		mouse(button(JButton.class, "Reset"), MouseEvent.MOUSE_PRESSED, 5, 5);
		// The default values after Reset: brightness 430, contrast 440, fade 110, red 100 and
		// dithering index 1. The result must also match what the load produced.
		assertEquals(430, slider("Slide To Change Brightness").getValue());
		assertEquals(440, slider("Slide To Change Contrast").getValue());
		assertEquals(110, slider("Slide To Fade Colors").getValue());
		assertEquals(100, slider("Slide To Change Red").getValue());
		assertEquals(1, box.getSelectedIndex());
		assertArrayEquals(loaded, result());
	}

	/** A grey picture with a coloured stripe: the background is not palette index 0. */
	static File grey(String name) throws Exception {
		// The top 100 rows keep the gradient, and rows 100 to 399 become grey 0xC8C8C8, so the
		// background is a palette entry other than 0. The file is overwritten under the same name.
		BufferedImage image = ImageIO.read(picture(name, 640, 400));
		for (int y = 100; y < 400; y++)
			for (int x = 0; x < 640; x++)
				image.setRGB(x, y, 0xC8C8C8);
		File file = new File(dir, name);
		ImageIO.write(image, "png", file);
		return file;
	}

	/**
	 * Save disables its button at once. The helper waits up to 20 seconds until it is enabled
	 * again, flushes the queue, and then requires a "Ready!" label.
	 */
	static void save() throws Exception {
		JButton saveButton = button(JButton.class, "Save");
		mouse(saveButton, MouseEvent.MOUSE_PRESSED, 5, 5);
		assertFalse(saveButton.isEnabled());
		long end = System.currentTimeMillis() + 20000;
		while (!saveButton.isEnabled() && System.currentTimeMillis() < end)
			Thread.sleep(50);
		onEdt(() -> {
		});
		find(converter, JLabel.class, l -> "Ready!".equals(l.getText()));
	}

	static byte[] read(String name) throws Exception {
		return Files.readAllBytes(new File(dir, name).toPath());
	}

	/**
	 * Compares length bytes of raw from rawOffset with those of prg from prgOffset.
	 */
	static void assertCopied(byte[] raw, int rawOffset, byte[] prg, int prgOffset, int length) {
		assertArrayEquals(Arrays.copyOfRange(raw, rawOffset, rawOffset + length), Arrays.copyOfRange(prg, prgOffset, prgOffset + length));
	}

	/** The BASIC line is 10 SYS address, and the viewer starts there with SEI. */
	static void assertStartsViewer(byte[] prg) {
		// The first two bytes are the load address 0x0801, low byte first, and 0x9E is the BASIC
		// SYS token. The decimal digits after it, up to the zero byte, give the start address.
		assertEquals(0x01, prg[0]);
		assertEquals(0x08, prg[1]);
		assertEquals((byte) 0x9E, prg[6]);
		int end = 7;
		while (prg[end] != 0)
			end++;
		int address = Integer.parseInt(new String(prg, 7, end - 7));
		// A file offset is the address - 0x07FF, because the two address bytes come first and file
		// byte 2 is at 0x0801; address 2061 is at offset 14. 0x78 is SEI.
		assertEquals((byte) 0x78, prg[address - 0x07FF]);
	}

	@Test
	public void job12SaveWritesProgramPngRawAndText() throws Exception {
		load(grey("save.me.png"));
		int background = converter.hiresImage.getBackgroundColorPaletteIndex();
		assertNotEquals(0, background);
		save();

		byte[] raw = read("save.me_converted.raw");
		// 10240 bytes: the bitmap at 0, then 1000 bytes at 8192 and 1000 bytes at 9216.
		assertEquals(10240, raw.length);
		byte[] prg = read("save.me_converted.prg");
		assertEquals(16145, prg.length);
		assertStartsViewer(prg);
		// Offset 0x1801 is address 0x2000; 0x3741 is 0x3F40 and 0x3B29 is 0x4328.
		assertCopied(raw, 0, prg, 0x1801, 8000);
		assertCopied(raw, 8192, prg, 0x3741, 1000);
		assertCopied(raw, 9216, prg, 0x3B29, 1000);
		// The byte at offset 0x0835 must be 0 and the one at 0x083A the background palette index,
		// which the grey picture keeps away from 0.
		assertEquals(0, prg[0x0835]);
		assertEquals(background, prg[0x083A]);
		assertNotNull(ImageIO.read(new File(dir, "save.me_converted.png")));
		assertTrue(new String(read("save.me_converted.txt")).contains("Color Ram Data    (D800): 2400-27FF"));

		// A second save keeps the name whole.
		save();
		// The name "save.me" must not be cut at its first dot into "save".
		assertFalse(new File(dir, "save_converted.prg").exists());
	}

	@Test
	public void job13SaveInterlaced() throws Exception {
		load(grey("inter.png"));
		int background = converter.hiresImage.getBackgroundColorPaletteIndex();
		assertNotEquals(0, background);
		JCheckBox interlaced = button(JCheckBox.class, "Use Interlaced");
		onEdt(() -> interlaced.setSelected(true));
		try {
			save();
		} finally {
			onEdt(() -> interlaced.setSelected(false));
		}

		byte[] raw = read("inter_converted_interlaced.raw");
		// 18432 bytes: two 8192-byte bitmaps, then 1000-byte blocks at 16384 and 17408. They land
		// at addresses 0x2000, 0x6000, 0x4000 and 0x4400.
		assertEquals(18432, raw.length);
		byte[] prg = read("inter_converted_interlaced.prg");
		assertEquals(30529, prg.length);
		assertStartsViewer(prg);
		assertCopied(raw, 0, prg, 0x1801, 8000);
		assertCopied(raw, 8192, prg, 0x5801, 8000);
		assertCopied(raw, 16384, prg, 0x4801, 1000);
		assertCopied(raw, 17408, prg, 0x4C01, 1000);
		assertEquals(0, prg[0x083F]);
		assertEquals(background, prg[0x0844]);
		for (String png : new String[] { "", "_left", "_right" })
			assertNotNull(ImageIO.read(new File(dir, "inter_converted_interlaced" + png + ".png")));
		assertTrue(new String(read("inter_converted_interlaced.txt")).contains("Color Ram Data    (D800): 4400-47FF"));
	}
}
