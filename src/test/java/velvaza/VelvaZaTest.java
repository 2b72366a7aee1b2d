/*
 * Drives the chooser end to end from JUnit. Each test builds a Chooser helper that constructs a
 * VelvaZa on the event thread, queues its blocking show() with invokeLater, and polls from the
 * test thread until the frame shows. Clicks reach the table, header, buttons and left list as
 * dispatched MouseEvents. Reads and actions go through onEdt so the test sees state after Swing
 * has run the work they queue. The folder built in folder() is shared by every test, and a test
 * may add entries to it.
 */
package velvaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The chooser as a caller uses it: show() runs on the event thread and blocks there, and the
 * test clicks rows, headers and buttons with the events Swing gives them. /Volumes is the
 * stand-in of stubs/volumes.sh.
 */
public class VelvaZaTest {

	/**
	 * Temporary folder for all tests: a 2048-byte file, a 1,000,000-byte file, an empty file, a
	 * dot file and a subfolder holding one file.
	 */
	static File dir;

	@BeforeClass
	public static void folder() throws Exception {
		// The sizes give a fixed size order, small.txt below big.bin, and empty.txt shows as an
		// empty file rather than a sized one.
		dir = Files.createTempDirectory("chooser").toFile();
		Files.write(new File(dir, "small.txt").toPath(), new byte[2048]);
		Files.write(new File(dir, "big.bin").toPath(), new byte[1000000]);
		Files.write(new File(dir, "empty.txt").toPath(), new byte[0]);
		Files.writeString(new File(dir, ".hidden").toPath(), "x");
		new File(dir, "sub").mkdir();
		Files.writeString(new File(dir, "sub/inner.txt").toPath(), "x");
	}

	/**
	 * Runs r on the event thread and waits, then waits for one empty task, so anything r posted
	 * with invokeLater has run before the caller goes on. It must be called off the event thread,
	 * because invokeAndWait throws there.
	 */
	static void onEdt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
		SwingUtilities.invokeAndWait(() -> {
		});
	}

	/** A chooser that shows itself; its show() result lands in result (-1 until it returns). */
	static class Chooser {
		VelvaZa v;
		/**
		 * The tests call onEdt while show() is still blocked, so they rely on show() keeping
		 * events dispatched while it waits; await polls this value instead of joining anything.
		 */
		AtomicInteger result = new AtomicInteger(-1);

		Chooser(Class<?> caller, int type, boolean oldStyle, File folder) throws Exception {
			onEdt(() -> {
				v = new VelvaZa(caller, "Test", type, oldStyle);
				// Bounds are fractions of the monitor, as WidgetsTest checks for the single
				// widgets.
				v.setBounds(0.05f, 0.05f, 0.5f, 0.6f);
			});
			SwingUtilities.invokeLater(() -> result.set(v.show()));
			// Polls from the test thread for up to 10 seconds; show() runs later on the event
			// thread, so this loop does not hold it up.
			long end = System.currentTimeMillis() + 10000;
			while (!v.fframe.isShowing() && System.currentTimeMillis() < end)
				Thread.sleep(20);
			// Half a second after opening, the chooser reselects the caller's last file.
			Thread.sleep(700);
			// Flushes what the reselection queued before the folder is changed below.
			onEdt(() -> {
			});
			// A null folder keeps the folder the chooser reopened on its own, which
			// nextChooserReopensLastFolderAndFile relies on.
			if (folder != null)
				onEdt(() -> v.setCurrentDirectory(folder));
		}

		DirectoryTable table() {
			return v.directoryFrame.directoryTable;
		}

		/**
		 * Searches column 1, the name, in view order, so the index follows the current sort;
		 * filler rows have null names and never match, and a missing name gives -1.
		 */
		int row(String name) {
			for (int i = 0; i < table().getRowCount(); i++)
				if (name.equals(table().getValueAt(i, 1)))
					return i;
			return -1;
		}

		/**
		 * Collects names in view order on the event thread, skipping null-named filler rows, into
		 * a list the test thread then reads.
		 */
		List<String> names() throws Exception {
			List<String> names = new ArrayList<>();
			onEdt(() -> {
				for (int i = 0; i < table().getRowCount(); i++)
					if (table().getValueAt(i, 1) != null)
						names.add((String) table().getValueAt(i, 1));
			});
			return names;
		}

		/**
		 * Sends times releases at one fixed point in the name cell within a single event-thread
		 * task, each with click count 1, so a double click has to be recognised by the chooser
		 * from repeated releases. The cell rectangle is taken once, so after a folder opens, later
		 * releases land on whatever row is now there.
		 */
		void click(String name, int times) throws Exception {
			onEdt(() -> {
				Rectangle cell = table().getCellRect(row(name), 1, true);
				for (int i = 0; i < times; i++)
					release(table(), cell.x + 5, cell.y + 3);
			});
		}

		/**
		 * Waits up to 10 seconds for show() to return; -1 means it did not, and the equality
		 * checks that follow then fail.
		 */
		int await() throws Exception {
			long end = System.currentTimeMillis() + 10000;
			while (result.get() == -1 && System.currentTimeMillis() < end)
				Thread.sleep(20);
			return result.get();
		}

		String path() {
			return v.directoryFrame.directoryPath;
		}

		/**
		 * Only the first sort key counts, and column 2 is Size; sorted by another column or not at
		 * all gives UNSORTED.
		 */
		SortOrder sizeOrder() {
			List<? extends RowSorter.SortKey> keys = table().getRowSorter().getSortKeys();
			return keys.isEmpty() || keys.get(0).getColumn() != 2 ? SortOrder.UNSORTED : keys.get(0).getSortOrder();
		}

		/** Clicks the Size header until the table is sorted by size in that order. */
		void sortBySize(SortOrder order) throws Exception {
			Rectangle size = table().getTableHeader().getHeaderRect(2);
			// At most two header presses: from unsorted the first press gives one order and the
			// second its reverse, so either order is reached within two if the header toggles that
			// way; the assert catches any other outcome.
			for (int i = 0; i < 2 && sizeOrder() != order; i++)
				press(table().getTableHeader(), size.x + 5, size.y + 5);
			assertEquals(order, sizeOrder());
		}
	}

	/**
	 * Dispatches synchronously, so callers must already be on the event thread, unlike press,
	 * which wraps itself in onEdt.
	 */
	static void release(Component c, int x, int y) {
		c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, x, y, 1, false, MouseEvent.BUTTON1));
	}

	static void press(Component c, int x, int y) throws Exception {
		onEdt(() -> c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, x, y, 1, false, MouseEvent.BUTTON1)));
	}

	/**
	 * Depth-first search for the first match; with non-null text only a JButton with exactly that
	 * label matches, so a text search needs JButton or a supertype as type.
	 */
	@SuppressWarnings("unchecked")
	static <T extends Component> T find(Container c, Class<T> type, String text) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child) && (text == null || (child instanceof JButton && text.equals(((JButton) child).getText()))))
				return (T) child;
			if (child instanceof Container) {
				T found = find((Container) child, type, text);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	@Test
	public void loadModeReturnsClickedFileAndCancelReturnsZero() throws Exception {
		Chooser c = new Chooser(LoadCaller.class, VelvaZa.TYPE_LOAD, false, dir);
		c.click("small.txt", 1);
		// A single click fills the load field but does not close the chooser.
		assertEquals("small.txt", c.v.textfieldLoad.getText());
		press(c.v.buttonLoad, 5, 5);
		assertEquals(1, c.await());
		assertEquals(new File(dir, "small.txt"), c.v.getSelectedFile().getAbsoluteFile());

		c = new Chooser(LoadCaller.class, VelvaZa.TYPE_LOAD, false, dir);
		press(c.v.buttonCancel, 5, 5);
		assertEquals(0, c.await());

		c = new Chooser(LoadCaller.class, VelvaZa.TYPE_LOAD, false, dir);
		// A double click on a file returns 1 without the Load button.
		c.click("big.bin", 2);
		assertEquals(1, c.await());
		assertEquals(new File(dir, "big.bin"), c.v.getSelectedFile().getAbsoluteFile());

		// A third quick click is a single click again, on the row now under it.
		File a = new File(dir, "three/a");
		a.mkdirs();
		Files.writeString(new File(a, "b.txt").toPath(), "x");
		// In dir/three the only entry is folder a. The first two releases open it, and the third
		// lands on the same spot, now b.txt, the only entry in a, so it is selected.
		c = new Chooser(LoadCaller.class, VelvaZa.TYPE_LOAD, false, a.getParentFile());
		c.click("a", 3);
		assertEquals(a.getPath(), new File(c.path()).getPath());
		assertEquals("b.txt", c.v.textfieldLoad.getText());
		press(c.v.buttonCancel, 5, 5);
		assertEquals(0, c.await());
	}

	@Test
	public void saveModeTypedNameAndNewFolder() throws Exception {
		Chooser c = new Chooser(SaveCaller.class, VelvaZa.TYPE_SAVE, false, dir);
		// A name of only spaces creates nothing and leaves the folder unchanged.
		newFolder(c, "   ");
		assertEquals(dir.getPath(), c.path());
		c.sortBySize(SortOrder.ASCENDING);
		// Creating a folder also enters it.
		newFolder(c, "made");
		assertTrue(new File(dir, "made").isDirectory());
		assertEquals(new File(dir, "made").getPath(), new File(c.path()).getPath());
		// The new folder opens in the order the user set.
		assertEquals(SortOrder.ASCENDING, c.sizeOrder());

		onEdt(() -> c.v.textfieldSave.setText("picture.prg"));
		// In save mode the same Load button confirms the typed name, resolved against the current
		// folder.
		press(c.v.buttonLoad, 5, 5);
		assertEquals(1, c.await());
		assertEquals(new File(dir, "made/picture.prg"), c.v.getSelectedFile());
	}

	/**
	 * Presses New Folder from a later event-thread task, because the dialog it opens blocks that
	 * task. It then polls up to 10 seconds for a showing dialog titled New Folder, types name and
	 * presses Create. If no dialog appears, shown is null and the next call throws.
	 */
	static void newFolder(Chooser c, String name) throws Exception {
		SwingUtilities.invokeLater(() -> c.v.buttonNewFolder.dispatchEvent(
				new MouseEvent(c.v.buttonNewFolder, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1)));
		JDialog dialog = null;
		long end = System.currentTimeMillis() + 10000;
		while (dialog == null && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && "New Folder".equals(((JDialog) w).getTitle()))
					dialog = (JDialog) w;
		}
		JDialog shown = dialog;
		onEdt(() -> {
			find(shown.getContentPane(), JTextField.class, null).setText(name);
			find(shown.getContentPane(), JButton.class, "Create").doClick();
		});
		// A second flush lets the chooser finish reloading after the dialog closes.
		onEdt(() -> {
		});
	}

	@Test
	public void browsingFoldersBackAndLeftPanel() throws Exception {
		Chooser c = new Chooser(BrowseCaller.class, VelvaZa.TYPE_LOAD, false, dir);
		// Dot files are left out of the listing.
		assertFalse(c.names().contains(".hidden"));
		c.click("sub", 2);
		assertEquals(new File(dir, "sub").getPath(), new File(c.path()).getPath());
		assertEquals("sub", c.v.topDirLabel.getText());
		assertTrue(c.names().contains("inner.txt"));

		press(c.v.backButton, 5, 5);
		assertEquals(dir.getPath(), new File(c.path()).getPath());

		// A folder that loads before the wait cursor's thread runs leaves no wait cursor behind.
		Directory d = c.v.directoryFrame;
		onEdt(() -> {
			d.animateWaitCursor();
			// Clearing waitMode right after starting the animation acts like a folder load that
			// finished first; the sleep lets the cursor thread run before the check.
			d.waitMode = false;
		});
		Thread.sleep(700);
		assertFalse(d.waitMode);

		// Devices lists /Volumes, Favorites the home folder; a click opens the entry.
		LeftPanel left = c.v.leftFrame;
		List<File> entries = new ArrayList<>();
		for (int i = 0; i < left.jList.getModel().getSize(); i++)
			entries.add((File) left.jList.getModel().getElementAt(i));
		assertTrue(entries.contains(new File("/Volumes/Macintosh HD")));
		File home = new File(System.getProperty("user.home"));
		int favorite = entries.indexOf(home);
		// A File named Favorites heads its section and must come before the home entry.
		assertTrue(entries.indexOf(new File("Favorites")) < favorite);
		onEdt(() -> {
			// The entry is picked by index; the release is what makes the list open it.
			left.jList.setSelectedIndex(favorite);
			release(left.jList, 5, 5);
		});
		assertEquals(home.getPath(), new File(c.path()).getPath());

		// From a device, Back goes to its parent; nothing lies ahead, so Forward stays there.
		onEdt(() -> {
			left.jList.setSelectedIndex(entries.indexOf(new File("/Volumes/Macintosh HD")));
			release(left.jList, 5, 5);
		});
		press(c.v.backButton, 5, 5);
		assertEquals("/Volumes", c.path());
		press(c.v.forwardButton, 5, 5);
		assertEquals("/Volumes", c.path());

		press(c.v.buttonCancel, 5, 5);
		assertEquals(0, c.await());
	}

	@Test
	public void sortingBySizeTogglesAndIsRemembered() throws Exception {
		Chooser c = new Chooser(SortCaller.class, VelvaZa.TYPE_LOAD, false, dir);
		c.sortBySize(SortOrder.ASCENDING);
		List<String> names = c.names();
		// Ascending by size puts the 2048-byte file before the 1,000,000-byte one.
		assertTrue(names.indexOf("small.txt") < names.indexOf("big.bin"));
		press(c.v.buttonCancel, 5, 5);
		c.await();

		// The next chooser sorts ascending again, and a click reverses it.
		c = new Chooser(SortCaller.class, VelvaZa.TYPE_LOAD, false, dir);
		assertEquals(SortOrder.ASCENDING, c.sizeOrder());
		Rectangle size = c.table().getTableHeader().getHeaderRect(2);
		press(c.table().getTableHeader(), size.x + 5, size.y + 5);
		names = c.names();
		assertTrue(names.indexOf("big.bin") < names.indexOf("small.txt"));
		press(c.v.buttonCancel, 5, 5);
		c.await();

		c = new Chooser(SortCaller.class, VelvaZa.TYPE_LOAD, false, dir);
		assertEquals(SortOrder.DESCENDING, c.sizeOrder());
		names = c.names();
		assertTrue(names.indexOf("big.bin") < names.indexOf("small.txt"));
		press(c.v.buttonCancel, 5, 5);
		c.await();
	}

	@Test
	public void sizeDescendingListsFilesThenFoldersThenBlankRows() throws Exception {
		Chooser c = new Chooser(SortCaller.class, VelvaZa.TYPE_LOAD, false, dir);
		c.sortBySize(SortOrder.DESCENDING);
		// 0: a file with a size, 1: a folder or an empty file, 2: a blank filler row
		List<Integer> kinds = new ArrayList<>();
		onEdt(() -> {
			for (int i = 0; i < c.table().getRowCount(); i++) {
				Object size = c.table().getValueAt(i, 2);
				// Filler rows have a null name; " --" and " Zero bytes" are the size texts of
				// folders and empty files, leading space included.
				kinds.add(c.table().getValueAt(i, 1) == null ? 2 : size.equals(" --") || size.equals(" Zero bytes") ? 1 : 0);
			}
		});
		// big.bin is the largest file, so descending puts it first.
		assertEquals(0, c.row("big.bin"));
		assertTrue(kinds.contains(1) && kinds.contains(2));
		// Kinds that never decrease mean sized files come first, then folders and empty files,
		// then filler rows.
		for (int i = 1; i < kinds.size(); i++)
			assertTrue(kinds.get(i - 1) <= kinds.get(i));
		press(c.v.buttonCancel, 5, 5);
		c.await();
	}

	@Test
	public void nextChooserReopensLastFolderAndFile() throws Exception {
		Chooser c = new Chooser(RememberCaller.class, VelvaZa.TYPE_LOAD, false, dir);
		// Opening sub and picking inner.txt is what the next chooser for the same caller has to
		// restore.
		c.click("sub", 2);
		c.click("inner.txt", 1);
		press(c.v.buttonLoad, 5, 5);
		assertEquals(1, c.await());

		c = new Chooser(RememberCaller.class, VelvaZa.TYPE_LOAD, false, null);
		assertEquals(new File(dir, "sub").getPath(), new File(c.path()).getPath());
		assertEquals("inner.txt", c.v.textfieldLoad.getText());
		press(c.v.buttonLoad, 5, 5);
		assertEquals(1, c.await());
		assertEquals(new File(dir, "sub/inner.txt"), c.v.getSelectedFile().getAbsoluteFile());
	}

	@Test
	public void oldStyleUsesCommodoreFonts() throws Exception {
		// With the last argument true, the table and button fonts switch to the named font; the
		// row check shows the listing still loads.
		Chooser c = new Chooser(OldStyleCaller.class, VelvaZa.TYPE_LOAD, true, dir);
		assertEquals("Commodore 64", c.v.directoryFrame.directoryTableFont.getName());
		assertEquals("Commodore 64", c.v.buttonLoad.getFont().getName());
		assertNotEquals(-1, c.row("small.txt"));
		press(c.v.buttonCancel, 5, 5);
		assertEquals(0, c.await());
	}

	/**
	 * Each test passes its own empty caller class. The sort and remember tests show that choosers
	 * with the same caller reopen with its previous folder, file and size order.
	 */
	static class LoadCaller {
	}

	static class SaveCaller {
	}

	static class BrowseCaller {
	}

	static class SortCaller {
	}

	static class RememberCaller {
	}

	static class OldStyleCaller {
	}
}
