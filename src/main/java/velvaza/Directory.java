/*
 * Shows the contents of one directory as rows of a DirectoryTable held in a layered pane, with an
 * icon, name, size, modification date and, when enabled, POSIX permissions for each entry.
 * Navigation goes through loadDirectory, which builds the rows, updates the chooser's selection,
 * title and history, stores the path in user Preferences and records the usable space of the
 * containing volume. Pixel sizes and fonts are computed in updateUI from fractions converted by
 * fframe.monitor, and they are reapplied to the table whenever the monitor size changes. Filling
 * the table after layout and showing the wait cursor are done by short-lived background threads.
 */
package velvaza;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.nio.file.FileStore;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFilePermissions;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.prefs.Preferences;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JLayeredPane;
import javax.swing.SwingUtilities;

public class Directory extends JLayeredPane {

	public boolean activeDirectory = false;
	public boolean showFilePermissions = true;
	String volumeName = "-1";
	String oldVolumeName = "";

	public DirectoryTable directoryTable;

	/**
	 * Column headers for the table model. The first, blank column holds the file icon, and this
	 * array's length sets the width of every data row built by loadDirectoryFiles.
	 */
	public String[] columnNames = new String[] { "", " Name", " Size",
			" Date Modified", " Permissions" };
	public String directoryPath = "/Volumes";
	public String directoryPathOld = directoryPath;

	Preferences prefs = Preferences.userNodeForPackage(Directory.class);

	String PREF_NAME_directory_path = "directory_path";
	String PREF_NAME_show_file_permissions = "file_permissions";

	String mouseClickCheckLastClickedCellName = "";

	BufferedImage appIconImage = null;
	BufferedImage dirImage = null;
	BufferedImage fileImage = null;
	BufferedImage appImage = null;
	public BufferedImage backImage = null;
	BufferedImage backOffImage = null;
	public BufferedImage forwardImage = null;
	public BufferedImage forwardOffImage = null;

	public int width = 1;

	boolean showHiddenFiles = false;

	Directory directory;

	// Directory
	public int directoryIconRowWidth;
	public Font directoryTableHeaderFont;
	public int directoryTableHeaderRowHeight;
	public int directoryTableRowHeight;
	public int directoryNameRowMinWidth;
	public int directoryModifiedRowWidth;
	public int directorySizeRowWidth;
	public int directoryPermissionsRowWidth;
	public int directoryLastRowWidth;
	public Font directoryTableFont;
	public int directoryIconWidth;

	// Drives
	public float drivesPanelImageMultip = 0.65f;

	public int drivesPanelCellWidth;
	public int drivesPanelCellHeight;
	public Font drivesPanelCategoryFontBold;
	public Font drivesPanelFont;
	public Font drivesPanelFontBold;

	float monitorOldWidth = 0;
	float monitorOldHeight = 0;

	/**
	 * window frame
	 */
	FFrame fframe;

	/**
	 * array with favorites paths
	 */
	String[] favorites;

	/**
	 * file chooser parent
	 */
	VelvaZa fileChooser;

	/*
	 * construct
	 */
	public Directory(final FFrame fframe, final String[] favorites,
			final VelvaZa fileChooser) {

		directory = this;
		this.fframe = fframe;
		this.favorites = favorites;
		this.fileChooser = fileChooser;

		// load preferences

		PREF_NAME_show_file_permissions = "PREF_NAME_show_file_permissions_0";
		// Both preference keys are replaced by their suffixed names before being read, and the
		// same names are used when they are written back in showPermissions and loadDirectory.
		showFilePermissions = prefs.getBoolean(
				PREF_NAME_show_file_permissions, showFilePermissions);

		showFilePermissions = false;

		PREF_NAME_directory_path = "directory_path_0";
		directoryPath = prefs.get(PREF_NAME_directory_path, directoryPath);

		// add gui update listener

		Toolkit.getDefaultToolkit().addAWTEventListener(
				new AWTEventListener() {
					public void eventDispatched(AWTEvent event) {
						if (fframe.monitor.width != monitorOldWidth
								|| fframe.monitor.height != monitorOldHeight) {

							monitorOldWidth = fframe.monitor.width;
							monitorOldHeight = fframe.monitor.height;

							updateUI();
							directoryTable.getTableHeader().setPreferredSize(
									new Dimension(getWidth(),
											directoryTableHeaderRowHeight));
							directoryTable
									.setRowHeight(directoryTableRowHeight);
							directoryTable.getTableHeader().setFont(
									directoryTableHeaderFont);
							directoryTable.setDirectoryDesign();
						}
					}
				}, AWTEvent.PAINT_EVENT_MASK);

		// updateUI only sets fields of this pane, so it can run before directoryTable exists.
		updateUI();

		// A stored path that no longer exists falls back to /Volumes.
		if (!new File(directoryPath).exists())
			directoryPath = "/Volumes";

		// Each image is read in its own try block, so a missing resource leaves only that field
		// null and the rest still load.
		try {

			InputStream in = Directory.class
					.getResourceAsStream("/ffileshooser_pack/dir.png");
			dirImage = ImageIO.read(in);
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			InputStream in = Directory.class
					.getResourceAsStream("/ffileshooser_pack/file.png");
			fileImage = ImageIO.read(in);
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			InputStream in = Directory.class
					.getResourceAsStream("/ffileshooser_pack/back.png");
			backImage = ImageIO.read(in);
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			InputStream in = Directory.class
					.getResourceAsStream("/ffileshooser_pack/back_off.png");
			backOffImage = ImageIO.read(in);
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			InputStream in = Directory.class
					.getResourceAsStream("/ffileshooser_pack/forward.png");
			forwardImage = ImageIO.read(in);
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			InputStream in = Directory.class
					.getResourceAsStream("/ffileshooser_pack/forward_off.png");
			forwardOffImage = ImageIO.read(in);
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			InputStream in = Directory.class
					.getResourceAsStream("/ffileshooser_pack/app.png");
			appImage = ImageIO.read(in);
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		directoryTable = new DirectoryTable(this);

		updateUI();
		updateViews();

		this.addComponentListener(new ComponentListener() {

			public void componentHidden(ComponentEvent arg0) {

			}

			public void componentMoved(ComponentEvent e) {
			}

			// On resize the table and scroll pane take the new size, the empty filler rows are
			// recomputed for the new height, and the sort on the last sorted header column is
			// applied again.
			public void componentResized(ComponentEvent e) {

				updateViews();
				revalidate();

				directoryTable.fillTableWithEmptyRows();
				directoryTable.sortColumn(
						directoryTable.oldSelectedHeaderColumn, false);
			}

			public void componentShown(ComponentEvent arg0) {
			}
		});

		// Queued on the event thread after the constructor returns. showPermissions sets
		// columnNames before showDirectory loads the first rows, so the row width and the header
		// count agree.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				showPermissions(showFilePermissions);
				directoryTable.setDirectoryDesign();

				directoryTable.invalidate();

				showDirectory();

			}
		});

	}

	/**
	 * Converts fractional sizes through fframe.monitor into pixel values and fonts, taking font
	 * names, types and size fractions from fileChooser. It runs from the constructor and again
	 * from the paint listener when the monitor size changes.
	 */
	@Override
	public void updateUI() {

		directoryIconRowWidth = fframe.monitor
				.convertFloatToRealWidth(0.01171875f);

		directoryTableHeaderFont = new Font(
				fileChooser.directoryTableHeaderFontName,
				fileChooser.directoryTableHeaderFontType,
				fframe.monitor
						.convertFloatToRealHeight(fileChooser.directoryTableHeaderFontSize));
		directoryTableHeaderRowHeight = fframe.monitor
				.convertFloatToRealHeight(0.017361112f);
		directoryTableFont = new Font(fileChooser.directoryTableFontName,
				fileChooser.directoryTableFontType,
				fframe.monitor
						.convertFloatToRealHeight(fileChooser.directoryTableFontSize));
		directoryTableRowHeight = fframe.monitor
				.convertFloatToRealHeight(0.017361112f);
		directoryNameRowMinWidth = fframe.monitor
				.convertFloatToRealWidth(0.0546875f);
		directoryModifiedRowWidth = fframe.monitor
				.convertFloatToRealWidth(0.05859375f);
		directorySizeRowWidth = fframe.monitor
				.convertFloatToRealWidth(0.04296875f);
		directoryPermissionsRowWidth = fframe.monitor
				.convertFloatToRealWidth(0.05078125f);
		directoryLastRowWidth = fframe.monitor
				.convertFloatToRealWidth(0.0078125f);
		directoryIconWidth = fframe.monitor
				.convertFloatToRealWidth(0.00625f);

		drivesPanelCellWidth = fframe.monitor
				.convertFloatToRealWidth(0.046875f);
		drivesPanelCellHeight = fframe.monitor
				.convertFloatToRealHeight(0.018055556f);
		drivesPanelCategoryFontBold = new Font(
				fileChooser.drivesPanelCategoryFontBoldName,
				fileChooser.drivesPanelCategoryFontBoldType,
				fframe.monitor
						.convertFloatToRealHeight(fileChooser.drivesPanelCategoryFontBoldSize));
		drivesPanelFont = new Font(fileChooser.drivesPanelFontName,
				fileChooser.drivesPanelFontType, fframe.monitor
						.convertFloatToRealHeight(fileChooser.drivesPanelFontSize));
		drivesPanelFontBold = new Font(fileChooser.drivesPanelFontBoldName,
				fileChooser.drivesPanelFontBoldType,
				fframe.monitor
						.convertFloatToRealHeight(fileChooser.drivesPanelFontBoldSize));

	}

	// bounds

	private void updateViews() {

		directoryTable.setBounds(0, 0, getWidth(), getHeight());
		directoryTable.getScrollPane().setBounds(0, 0, getWidth(), getHeight());
	}

	public void clearSelection() {
		directoryTable.clearSelection();
	}

	/**
	 * Hides the table and detaches its scroll pane. showDirectory adds it back when it is no
	 * longer a child.
	 */
	public void switchAllToolsOff() {
		directoryTable.setVisible(false);
		directoryTable.getScrollPane().setVisible(false);
		remove(directoryTable.getScrollPane());
	}

	/**
	 * Persists the flag and sets the header array, which only affects rows built by the next
	 * loadDirectory. The showFilePermissions field, which decides whether loadDirectoryFiles fills
	 * column 4, is left as it is.
	 */
	public void showPermissions(boolean show) {

		if (show) {
			PREF_NAME_show_file_permissions = "PREF_NAME_show_file_permissions_0";
			prefs.putBoolean(PREF_NAME_show_file_permissions, show);
			columnNames = new String[] { "", " Name", " Size",
					" Date Modified", " Permissions" };
		} else {
			PREF_NAME_show_file_permissions = "PREF_NAME_show_file_permissions_0";
			prefs.putBoolean(PREF_NAME_show_file_permissions, show);
			columnNames = new String[] { "", " Name", " Size", " Date Modified" };
		}

	}

	/*
	 * show directory
	 */
	public void showDirectory() {

		// getComponentZOrder returns -1 when the scroll pane is not a child, so it is added only
		// once even if this method runs repeatedly.
		if (getComponentZOrder(directoryTable.getScrollPane()) == -1)
			add(directoryTable.getScrollPane());
		directoryTable.setVisible(true);
		directoryTable.getScrollPane().setVisible(true);
		moveToFront(directoryTable.getScrollPane());

		reloadDir();
	}

	/**
	 * reload directory
	 */
	public void reloadDir() {

		// Queued on the event thread. The selected row indices are read before the reload and the
		// same indices are selected again afterwards, so if entries were added or removed, the
		// selection follows position, not name.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {

				int[] rows = directoryTable.getSelectedRows();

				loadDirectory(directoryPath, false);

				if (rows.length >= 0) {
					for (int i = 0; i < rows.length; i++) {
						// Each remembered row is toggled on in the name column and passed on as
						// the chooser's selected file, so the last index in the array ends up as
						// the selection.
						directoryTable.changeSelection(rows[i], 1, true, false);
						clickedDirectoryColumn((String) directoryTable
								.getValueAt(rows[i], 1));
					}
				}

				directoryTable.invalidate();
			}
		});
	}

	/**
	 * clicked on a directory name
	 * 
	 * @param name
	 *            of name in a column
	 */
	public void clickedDirectoryColumn(String name) {
		setSelectedFile(name);
	}

	/**
	 * we double clicked a file name in directory
	 * 
	 * @param name
	 *            of file
	 */
	public void doubleClickedDirectoryColumn(String name) {

		// Joining and then collapsing double slashes handles the root: with directoryPath "/" and
		// name "docs", "//docs/" becomes "/docs/".
		String newPath = directoryPath + "/" + name + "/";
		newPath = newPath.replace("//", "/");

		// Any path in which "/Volumes" occurs at index 2 or later, such as
		// "/Volumes/Disk/Volumes/" where it starts at index 13, is replaced by /Volumes itself.
		if (newPath.indexOf("/Volumes", 2) > 0)
			newPath = "/Volumes";

		// Entries that are not directories, and names ending in .app or .eyetv in any letter case,
		// are treated as files: they become the selection and the chooser handles the double
		// click.
		if (!new File(newPath).isDirectory()
				|| name.toLowerCase().endsWith(".app")
				|| name.toLowerCase().endsWith(".eyetv")) {
			setSelectedFile(name);
			fileChooser.doubleClickedFile();
		} else {

			// directory was selected. update left fframe selection

			fileChooser.leftFrame.highlightListItemFromPath(newPath);

			// loadDirectory runs on this thread, so the wait cursor appears only if the load
			// blocks past the delay in animateWaitCursor. Clearing waitMode afterwards ends the
			// cursor loop.
			animateWaitCursor();

			loadDirectory(newPath, true);

			waitMode = false;
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}

		activateDirectory();
	}

	private void setSelectedFile(String name) {

		String newPath = "";

		// An absolute path to an existing directory is used as given. Anything else is taken
		// relative to directoryPath, e.g. "a.txt" under "/Users" gives "/Users/a.txt/", with a
		// trailing slash.
		if (new File(name).isAbsolute() && new File(name).isDirectory()) {
			newPath = name;
		} else {
			newPath = directoryPath + "/" + name + "/";
			newPath = newPath.replace("//", "/");
		}

		fileChooser.setSelectedFile(new File(newPath));
	}

	public boolean waitMode = false;

	/**
	 * animate wait cursor Thread class
	 */
	public void animateWaitCursor() {

		// Cursor shows as waiting only if loading lasts longer than 500 ms, then is rechecked
		// every 25 ms. Set here, before the thread starts, so a load that ends first clears it.
		waitMode = true;
		Thread waitThread = new Thread(new Runnable() {
			public void run() {

				try {

					Thread.sleep(500);

					while (waitMode) {
						// The 32-step for loop only nests the 25 ms recheck. The while loop
						// repeats it until waitMode is cleared, and the cursor is set again on
						// every step.
						for (int i = 0; i < 32; i++) {
							if (waitMode) {

								setCursor(Cursor
										.getPredefinedCursor(Cursor.WAIT_CURSOR));

								try {
									Thread.sleep(25);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							} else {
								break;
							}
						}
					}

					setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		waitThread.start();
	}

	long availableDiskSpace = 0;

	public boolean directoryLoading = false;

	/**
	 * method to load new directory
	 * 
	 * @param path
	 *            of directory
	 * @param addToMemory
	 *            add to history toggle (back,forward)
	 */
	public void loadDirectory(String path, boolean addToMemory) {

		// Cleared by the filler thread, after the fast path with a laid-out table, or here on
		// failure.
		directoryLoading = true;

		try {

			// The chooser's selection and title change before the table is refilled, so they are
			// already updated even if listing fails below.
			setSelectedFile(path);

			fileChooser.topFrameUpdateDirectoryName(path);

			if (addToMemory)
				fileChooser.addToHistory(new File(path));

			directoryTable.tableModel.setDataVector(
					loadDirectoryFiles(path), columnNames);
			directoryTable.invalidate();

			// The path is stored only after the rows were built, so a listing that throws leaves
			// directoryPath and the saved preference unchanged.
			directoryPath = path;

			PREF_NAME_directory_path = "directory_path_0";
			prefs.put(PREF_NAME_directory_path, directoryPath);

			// get volume name

			String volume = "/";

			// Finds the mounted volume holding the path by prefix match with a trailing slash.
			// "/Volumes/Data/docs" gives "/Volumes/Data", while "/Volumes/Data" itself and paths
			// outside /Volumes keep "/".
			if (directoryPath.compareTo("/") != 0) {

				File volumesRoot = new File("/Volumes");
				File[] volumes = volumesRoot.listFiles();

				for (int i = 0; i < volumes.length; i++) {

					if (directoryPath.startsWith(volumes[i].getAbsolutePath()
							+ "/")) {
						volume = volumes[i].getAbsolutePath();
						break;
					}
				}
			}

			// Usable space is queried only when the volume changes. oldVolumeName starts empty, so
			// the first load always queries it.
			if (volume.compareTo(oldVolumeName) != 0) {

				oldVolumeName = volume;

				try {

					FileStore store = Files.getFileStore(Paths.get(oldVolumeName));
					availableDiskSpace = store.getUsableSpace();

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			if (directoryPathOld.compareTo(directoryPath) != 0) {
				directoryPathOld = directoryPath;
			}

			// directory name

			String name;

			name = new File(directoryPath).getName();

			if (name.compareTo("") == 0)
				name = "/";

			final ImageIcon imageIcon = new ImageIcon();

			try {

				{

					Icon image = fc.getUI().getFileView(fc)
							.getIcon(new File(directoryPath));
					BufferedImage bi = new BufferedImage(image.getIconWidth(),
							image.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
					Graphics g = bi.getGraphics();
					image.paintIcon(null, g, 0, 0);
					imageIcon.setImage(bi);
					g.dispose();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			// Fast path when the table is already laid out: it has a height, its viewport has a
			// height, and it is shorter than this pane, so filler rows can be computed right away.
			if (directoryTable.getHeight() > 0
					&& directoryTable.getScrollPane().getViewport().getHeight() > 0
					&& directoryTable.getHeight() < directory.getHeight()) {
				directoryTable.fillTableWithEmptyRows();
				directoryLoading = false;
			} else {

				Thread loadThread = new Thread(new Runnable() {
					public void run() {
						try {

							int count = 0;
							// Polls every 50 ms while this pane or the viewport has no height, or
							// while the table is still shorter than the pane. After 41 sleeps,
							// about 2 seconds, it stops waiting and fills the table anyway.
							while (true) {

								if (directory.getHeight() == 0
										|| directoryTable.getScrollPane()
												.getViewport().getHeight() == 0
										|| directoryTable.getHeight() < directory
												.getHeight()) {

									Thread.sleep(50);

									count++;

									if (count > 40)
										break;

								} else {
									break;
								}
							}

							// The table is changed on the event thread, which paints it.
							SwingUtilities.invokeAndWait(new Runnable() {
								public void run() {
									directoryTable.fillTableWithEmptyRows();

									directoryTable.setDirectoryDesign();
								}
							});

						} catch (Exception e) {
							e.printStackTrace();
						}

						directoryLoading = false;
					}
				});

				loadThread.start();

			}

			updateViews();

		} catch (Exception e) {
			e.printStackTrace();

			directoryLoading = false;
		}

		// Applied on every call, whether the load succeeded, failed or is still being finished by
		// the filler thread.
		directoryTable.setDirectoryDesign();
	}

	public void activateDirectory() {

		activeDirectory = true;
		// The header colour marks the active pane: green-tinted while active, light grey after
		// deactivateDirectory.
		directoryTable.getTableHeader().setBackground(
				new Color(0xB8EEBE));
	}

	public void deactivateDirectory() {

		activeDirectory = false;
		directoryTable.getTableHeader().setBackground(
				new Color(0xF0F0F0));
	}

	public void selectRow(String fileName) {

		directoryTable.selectRow(fileName);

	}

	private SimpleDateFormat dateFormat = new SimpleDateFormat(
			"dd.MM.yyyy HH:mm");

	/**
	 * Used only to obtain the platform file view, whose icons are painted into images for the
	 * table.
	 */
	final JFileChooser fc = new JFileChooser();

	/**
	 * extract files from path to table data
	 * 
	 * @param path
	 *            of directory
	 * @return filenames matrices
	 */
	private Object[][] loadDirectoryFiles(String path) {

		// Rows keep the order returned by Functions.getDir. The array holds one row per file and
		// one cell per header.
		File[] fileList = Functions.getDir(path, showHiddenFiles);
		Object[][] data = new Object[fileList.length][columnNames.length];

		for (int i = 0; i < fileList.length; i++) {

			ImageIcon imageIcon = new ImageIcon();

			if (fileList[i].getAbsolutePath().length() > 0) {

				try {
					// The system icon is painted into an ARGB image of its own size. If that
					// fails, bundled images are used instead: dirImage for directories not ending
					// in .app, appImage for names ending in .app, and fileImage for other plain
					// files.
					Icon image = fc.getUI().getFileView(fc)
							.getIcon(new File(fileList[i].getAbsolutePath()));
					BufferedImage bi = new BufferedImage(image.getIconWidth(),
							image.getIconHeight(), BufferedImage.TYPE_INT_ARGB);

					Graphics g = bi.getGraphics();
					image.paintIcon(null, g, 0, 0);
					g.dispose();

					imageIcon.setImage(bi);

				} catch (Exception e) {

					e.printStackTrace();

					if (fileList[i].isDirectory()
							&& !fileList[i].getName().endsWith(".app")) {
						imageIcon.setImage(dirImage);
					} else if (fileList[i].isFile()
							|| fileList[i].getName().endsWith(".app")) {
						if (fileList[i].getName().endsWith(".app")) {
							imageIcon.setImage(appImage);
						} else if (fileList[i].isFile()) {
							imageIcon.setImage(fileImage);
						}
					}
				}

			}

			data[i][0] = imageIcon;
			data[i][1] = fileList[i].getName();
			data[i][2] = " "
					+ Functions.convertLengthToMemory(fileList[i].length());
			data[i][3] = " "
					+ dateFormat.format(new Date(fileList[i].lastModified()));

			try {

				if (showFilePermissions) {

					// Builds a type flag followed by the POSIX string, e.g. " drwxr-xr-x" for a
					// directory. Where POSIX attributes cannot be read, the exception is caught
					// and the cell stays null.
					data[i][4] = " "
							+ (fileList[i].isDirectory() ? 'd' : '-')
							+ PosixFilePermissions.toString(Files
									.getPosixFilePermissions(Paths
											.get(fileList[i]
													.getAbsolutePath())));

				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The overrides run in order, so an entry whose length() is 0 shows " Zero bytes" even
			// when it is a directory, and ".." ends with an empty size and date.
			if (fileList[i].isDirectory())
				data[i][2] = " --";

			if (fileList[i].length() == 0)
				data[i][2] = " Zero bytes";

			if (fileList[i].getName().equals("..")) {
				data[i][2] = "";
				data[i][3] = "";
				// Column 4 exists only while permissions are shown.
				if (showFilePermissions)
					data[i][4] = "";
			}
		}
		return data;
	}

}
