/*
 * Shows a sidebar list of mounted volumes and favorite paths, split into a Devices section and a
 * Favorites section, and uses it to drive the directory view. The constructor builds the list
 * model from the entries under /Volumes and the directory's favorites, then styles the list and
 * its scrollbar. Each section header is stored as a File that does not exist. A left-button
 * release loads the chosen entry through the Directory, and highlightListItemFromPath selects the
 * entry that contains a given path. updateVolumeDevices brings the Devices section in line with
 * /Volumes, and the header lookups and the renderer all spot a header by the same test.
 */
package velvaza;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.util.Vector;
import java.util.prefs.Preferences;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.DropMode;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.basic.BasicScrollBarUI;

public class LeftPanel extends JPanel {
	/**
	 * Shared chooser, used by the renderer only through its UI's file view to fetch system icons
	 * for entries.
	 */
	static final JFileChooser fc = new JFileChooser();
	static Preferences prefs = Preferences.userNodeForPackage(LeftPanel.class);
	static String PREF_NAME_drives_list = "drives_panel_driveslist";
	/**
	 * Holds every row as a File: the two headers, the volumes and the favorites. Row order alone
	 * decides which section an entry belongs to.
	 */
	private DefaultListModel fileList = new DefaultListModel();
	private DrivesAndLinksCellRenderer renderer;
	JScrollPane shortCutsJListScrollPane;
	JList jList;
	private EmptyBorder devicesMargin;
	private EmptyBorder emptyMargin;
	private EmptyBorder favoritesMargin;
	BufferedImage emptyImage=null;
	BufferedImage scrollbarImage=null;
	BufferedImage dirImage=null;
	BufferedImage fileImage=null;
	BufferedImage appImage=null;
	JButton emptyButton;
	ImageIcon emptyImageIcon;
	ImageIcon dirImageIcon;
	ImageIcon appImageIcon;
	ImageIcon fileImageIcon;
	Color backGroundColor = new Color(0xEEF1ED);
	Color backGroundColorSelected = new Color(0xD2DBD7);
	/**
	 * Row restored when a click lands below the last row. Each accepted click and each successful
	 * highlightListItemFromPath call update it.
	 */
	int lastSelectedIndex = 0;
	Directory directory;

	public LeftPanel(Directory directory){
		this.directory=directory;
		setLayout(new BorderLayout());

		try{InputStream in = LeftPanel.class.getResourceAsStream("/ffileshooser_pack/empty.png");emptyImage = ImageIO.read( in );in.close();}catch(Exception e){e.printStackTrace();}
		try{InputStream in = LeftPanel.class.getResourceAsStream("/ffileshooser_pack/scrollbar.png");scrollbarImage = ImageIO.read( in );in.close();}catch(Exception e){e.printStackTrace();}
		try{InputStream in = LeftPanel.class.getResourceAsStream("/ffileshooser_pack/dir.png");dirImage = ImageIO.read( in );in.close();}catch(Exception e){e.printStackTrace();}
		try{InputStream in = LeftPanel.class.getResourceAsStream("/ffileshooser_pack/file.png");fileImage = ImageIO.read( in );in.close();}catch(Exception e){e.printStackTrace();}
		try{InputStream in = LeftPanel.class.getResourceAsStream("/ffileshooser_pack/app.png");appImage = ImageIO.read( in );in.close();}catch(Exception e){e.printStackTrace();}

		emptyImageIcon = new ImageIcon(emptyImage);

		dirImageIcon = new ImageIcon(dirImage);

		appImageIcon = new ImageIcon(appImage);

		fileImageIcon = new ImageIcon(fileImage);

		Border emptyBorder = BorderFactory.createEmptyBorder(0, 0, 0, 0);
		emptyButton = new JButton();
		emptyButton.setBorder(emptyBorder);
		jList = new JList();

		// The negative top inset pulls the header text upward. Favorites uses a smaller pull than
		// Devices.
		devicesMargin = new EmptyBorder(-directory.fframe.monitor.convertFloatToRealHeight(0.0030f), directory.fframe.monitor.convertFloatToRealWidth(0.0015f), 0, 0);
		emptyMargin = new EmptyBorder(0, 0, 0, 0);
		favoritesMargin = new EmptyBorder(-directory.fframe.monitor.convertFloatToRealHeight(0.0010f), directory.fframe.monitor.convertFloatToRealWidth(0.0015f), 0, 0);

		renderer = new DrivesAndLinksCellRenderer();

		// Builds one semicolon-joined string and splits it later. With a visible volume Data and a
		// hidden .x, the string becomes "Devices;/Volumes/Data;Favorites;" plus one "path;" per
		// favorite.
		String devicesList = "Devices;";
		File[] tempDrivesfiles = new File("/Volumes").listFiles();
		for(int i = 0; i < tempDrivesfiles.length; i++ ){
			if(!tempDrivesfiles[i].getName().startsWith(".")){
				devicesList+=tempDrivesfiles[i]+";";
			}
		}

		devicesList+="Favorites;";
		for(int i = 0; i < directory.favorites.length; i++ ){
			devicesList+=directory.favorites[i]+";";
		}

		// String.split drops trailing empty strings, so the final ";" adds no empty entry.
		String[] devicesListSplit = devicesList.split(";");

		for(int i = 0; i <  devicesListSplit.length; i++){
			// "Devices" and "Favorites" become relative Files resolved against the working
			// directory. Their absolute paths contain the section name and normally do not exist,
			// which is what marks them as headers.
			fileList.addElement(new File(devicesListSplit[i]));
		}
		jList.setModel(fileList);
		jList.setDragEnabled(false);
		jList.setCellRenderer(renderer);
		jList.setDropMode(DropMode.INSERT);
		jList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		jList.setBackground(backGroundColor);
		// The fixed cell height lets mouseReleased work out where the rows end as height times
		// visible rows.
		jList.setFixedCellWidth(directory.drivesPanelCellWidth);
		jList.setFixedCellHeight(directory.drivesPanelCellHeight);

		jList.addMouseListener(new MouseListener(){

			@Override
			public void mouseClicked(MouseEvent e) {

			}

			@Override
			public void mousePressed(MouseEvent e) {
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				if(e.getButton()!=MouseEvent.BUTTON1){
					return;
				}
				// A click below the last entry restores the previous selection
				if(jList.getMousePosition()!=null){
					// With a cell height of 20 and last visible index 4, rows end at y=100, so a
					// release at y=130 restores lastSelectedIndex and loads nothing.
					if(jList.getMousePosition().y>(directory.drivesPanelCellHeight*(jList.getLastVisibleIndex()+1))){
						jList.setSelectedIndex(lastSelectedIndex);
						return;
					}
				}
				// The index is saved before the header checks below, so clicking a header also
				// makes that header the row to restore.
				lastSelectedIndex = jList.getSelectedIndex();
				File selectedItem = (File) jList.getSelectedValue();
				if(!selectedItem.exists()){
					if(selectedItem.getAbsolutePath().contains("Devices")){
						return;
					}
				}
				if(!selectedItem.exists()){
					if(selectedItem.getAbsolutePath().contains("Favorites")){
						return;
					}
				}
				// File("/").getName() is empty, so a root entry never triggers a load.
				if(selectedItem.getName().compareTo("")==0){
					return;
				}
				// The wait cursor is shown, the load runs on this thread, and only afterwards is
				// waitMode cleared and the default cursor restored.
				directory.animateWaitCursor();
				// The replace acts only on the literal "/", so this just appends a slash, e.g.
				// /Volumes/Data becomes /Volumes/Data/.
				directory.loadDirectory((selectedItem.getAbsolutePath()+"/".replace("//", "/")), true);
				directory.waitMode = false;
				directory.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}

			@Override
			public void mouseEntered(MouseEvent e) {
			}

			@Override
			public void mouseExited(MouseEvent e) {
			}
		});

		jList.addMouseMotionListener(new MouseMotionListener(){

			@Override
			public void mouseDragged(MouseEvent e) {

			}

			@Override
			public void mouseMoved(MouseEvent e) {

			}
		});

		shortCutsJListScrollPane = new JScrollPane(jList);

		shortCutsJListScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

		shortCutsJListScrollPane.getVerticalScrollBar().setBackground(Color.RED);
		shortCutsJListScrollPane.getVerticalScrollBar().setOpaque(true);
		// Keeps the vertical scrollbar 8 pixels wide.
		shortCutsJListScrollPane.getVerticalScrollBar().setPreferredSize(new Dimension(8,1000));
		shortCutsJListScrollPane.setBackground(backGroundColor);
		shortCutsJListScrollPane.setBorder(BorderFactory.createEmptyBorder(0,0,2,3));
		shortCutsJListScrollPane.getHorizontalScrollBar().setBackground(Color.RED);
		// Both arrow buttons return the same borderless emptyButton instance. Highlight painting
		// is suppressed, the thumb is drawn as a stretched image and the track is filled with the
		// panel colour.
		shortCutsJListScrollPane.getVerticalScrollBar().setUI(new BasicScrollBarUI(){
			@Override
			protected JButton createDecreaseButton(int position) {
				return emptyButton;
			}

			@Override
			protected JButton createIncreaseButton(int position) {
				return emptyButton;
			}

			@Override
			protected void paintDecreaseHighlight(Graphics g){

			}

			@Override

			protected void paintIncreaseHighlight(Graphics g){

			}

			@Override
			protected void paintThumb(Graphics g, JComponent c, Rectangle thumbBounds){
				g.translate(thumbBounds.x, thumbBounds.y);
				g.drawRect(0,0,thumbBounds.width-2, thumbBounds.height-1);
				// Stretches the image to fill the thumb. For example, an 8x40 image in an 8x120
				// thumb scales by 1.0 horizontally and 3.0 vertically.
				AffineTransform transform=AffineTransform.getScaleInstance((double)thumbBounds.width/scrollbarImage.getWidth(null),(double)thumbBounds.height/scrollbarImage.getHeight(null));
				((Graphics2D) g).drawImage(scrollbarImage,transform,null);
				// Undoes the translation so later painting with the same Graphics uses the
				// original origin.
				g.translate(-thumbBounds.x, -thumbBounds.y);
			}

			@Override
			protected void paintTrack(Graphics g, JComponent c, Rectangle trackBounds){
				g.setColor(backGroundColor);
				g.fillRect(0,0,c.getWidth(),c.getHeight());
			}
		});

		add(shortCutsJListScrollPane);
		setBackground(backGroundColor);

		// Runs once the model is filled. Because the model was just built from /Volumes, it
		// normally finds nothing to add or remove here.
		updateVolumeDevices();
	}
	/**
	 * Walks from the path up through its parents and selects the first row whose absolute path
	 * equals the current one. For example, /Volumes/Data/docs/a is checked, then
	 * /Volumes/Data/docs, then /Volumes/Data, which matches the volume row. The loop needs a
	 * parent, so "/" itself is never compared. Null returns at once, and exactly "/Volumes/"
	 * clears the selection.
	 */
	public void highlightListItemFromPath( String directoryPath ){
		if(directoryPath == null){
			return;
		}
		if(directoryPath.compareTo("/Volumes/")==0){
			jList.clearSelection();
			return;
		}
		try{
			File fileTemp = new File(directoryPath);
			while(fileTemp.getParent() != null){
				for(int i = 0; i < fileList.size(); i++){
					if(((File) fileList.get(i)).getAbsolutePath().compareTo(fileTemp.getAbsolutePath())==0){
						jList.setSelectedIndex(i);
						lastSelectedIndex = i;
						invalidate();
						return;
					}
				}
				fileTemp=fileTemp.getParentFile();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	int oldVolumesCount = 0;
	/**
	 * Compares /Volumes with the Devices section by absolute path. Visible volumes not yet listed
	 * are inserted at the end of the section, and listed entries no longer present are removed.
	 * Any exception is printed and leaves the model as far as it got.
	 */
	public void updateVolumeDevices(){
		try{
			File[] realDrivesfilesTemp = new File("/Volumes").listFiles();
			Vector<File> realDrivesfiles = new Vector<File>();
			for(int i = 0; i < realDrivesfilesTemp.length; i++){
				realDrivesfiles.add(realDrivesfilesTemp[i]);
			}
			// This list includes the Devices header row itself.
			Vector<File> prefDeviceFiles = getDevicesFromList();
			int devicesStartIndex = getDevicesStartIndex();
			
			Vector<File> filesToAdd = new Vector<File>();
			for(int i = 0; i < realDrivesfiles.size(); i++){
				if(realDrivesfiles.elementAt(i).getName().toLowerCase().startsWith("."))
				{
					continue;
				}
				boolean gefunden = false;
				for(int ii = 0; ii < prefDeviceFiles.size(); ii++){
					if(prefDeviceFiles.elementAt(ii).getAbsolutePath().compareTo(realDrivesfiles.elementAt(i).getAbsolutePath())==0){
						gefunden = true;
						break;
					}
				}
				if(!gefunden){
					filesToAdd.add(realDrivesfiles.elementAt(i));
				}

			}
			Vector<File> filesToRemove = new Vector<File>();
			for(int i = 0; i < prefDeviceFiles.size(); i++){
				if(prefDeviceFiles.elementAt(i).getName().toLowerCase().startsWith("."))
				{
					continue;
				}
				// Skips the header, whose name is "Devices", so it is never removed as a missing
				// volume. Any entry whose lowercased name starts with "devices" is skipped the
				// same way.
				if(prefDeviceFiles.elementAt(i).getName().toLowerCase().startsWith("devices"))
				{
					continue;
				}
				boolean gefunden = false;
				for(int ii = 0; ii < realDrivesfiles.size(); ii++){
					if(realDrivesfiles.elementAt(ii).getAbsolutePath().compareTo(prefDeviceFiles.elementAt(i).getAbsolutePath())==0){
						gefunden = true;
						break;
					}
				}
				if(!gefunden){
					filesToRemove.add(prefDeviceFiles.elementAt(i));
				}

			}
			// The header index plus the section size points just past the last device row. With
			// the header at 0 and two volumes, the section has 3 entries and insertion starts at
			// index 3.
			int addIndex=devicesStartIndex+prefDeviceFiles.size();
			for(int i = 0; i < filesToAdd.size(); i++){
				fileList.add(addIndex+i, filesToAdd.elementAt(i));
			}

			for(int i = 0; i < filesToRemove.size(); i++){
				// removeElement removes the first row equal to the File, using File.equals.
				fileList.removeElement(filesToRemove.elementAt(i));
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Returns rows from the Devices header up to the Favorites header, exclusive. If Favorites
	 * comes first or is absent, it returns rows up to the end instead, and the header is always
	 * included.
	 */
	private Vector<File> getDevicesFromList(){
		Vector<File> deviceFiles = new Vector<File>();
		int devicesStartIndex = getDevicesStartIndex();
		int favoritesStartIndex = getFavoritesStartIndex();
		if(devicesStartIndex < favoritesStartIndex){
			for(int i=devicesStartIndex; i < favoritesStartIndex; i++){
				deviceFiles.add((File) fileList.get(i));
			}
			return deviceFiles;
		}
		for(int i=devicesStartIndex; i < fileList.size(); i++){
			deviceFiles.add((File) fileList.get(i));
		}
		return deviceFiles;
	}
	/**
	 * Mirror of getDevicesFromList for the Favorites section, header included.
	 */
	private Vector<File> getFavoritesFromList(){
		Vector<File> favoritesFiles = new Vector<File>();
		int devicesStartIndex = getDevicesStartIndex();
		int favoritesStartIndex = getFavoritesStartIndex();
		if(favoritesStartIndex < devicesStartIndex){
			for(int i=favoritesStartIndex; i < devicesStartIndex; i++){
				favoritesFiles.add((File) fileList.get(i));
			}
			return favoritesFiles;
		}
		for(int i=favoritesStartIndex; i < fileList.size(); i++){
			favoritesFiles.add((File) fileList.get(i));
		}
		return favoritesFiles;
	}
	// Section headers are stored as non-existent files named after the section
	private int getDevicesStartIndex(){
		for(int i = 0; i < fileList.size(); i++){
			if(!((File) fileList.get(i)).exists()){
				if(((File) fileList.get(i)).getAbsolutePath().contains("Devices")){
					return i;
				}
			}
		}
		return -1;
	}
	/**
	 * Same test as getDevicesStartIndex. An existing file whose path contains "Favorites" is never
	 * taken as the header.
	 */
	private int getFavoritesStartIndex(){
		for(int i = 0; i < fileList.size(); i++){
			if(!((File) fileList.get(i)).exists()){
				if(((File) fileList.get(i)).getAbsolutePath().contains("Favorites")){
					return i;
				}
			}
		}
		return -1;
	}
	/**
	 * One JImageLabel is reused for every row and fully reconfigured on each call, so every branch
	 * must set the properties it relies on.
	 */
	class DrivesAndLinksCellRenderer extends DefaultListCellRenderer {
		private static final long serialVersionUID = -7799441088157759804L;
		DrivesAndLinksCellRenderer(){
			super();
			// Runs after the field initializers, so these assignments are not overwritten by the
			// field declarations below.
			backgroundSelectionColor = backGroundColorSelected;
			backgroundNonSelectionColor = backGroundColor;
		}
		private JImageLabel jImage = new JImageLabel();
		private Color textSelectionColor = new Color(0x222222);
		private Color textNonSelectionColor = new Color(0x222222);
		private Color backgroundSelectionColor;
		private Color backgroundNonSelectionColor;

		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean expanded){
			jImage.setOpaque(true);
			// Reset on every call because the Favorites header branch enlarges the preferred size.
			jImage.setPreferredSize(new Dimension(directory.drivesPanelCellWidth,directory.drivesPanelCellHeight));

			try{
				if(!((File) value).exists()){
					if(((File) value).getAbsolutePath().contains("Devices")){
						jImage.setBackground(backgroundNonSelectionColor);
						jImage.setIcon(emptyImageIcon);
						jImage.setImageHeight(1);
						jImage.setImageWidth(1);
						jImage.setText("Devices");
						jImage.setFont(directory.drivesPanelCategoryFontBold);
						jImage.setForeground(new Color(0x555555));
						jImage.setBorder(devicesMargin);	
						return jImage;
					}	
				}

				if(value == null){
					jImage.setBackground(backgroundNonSelectionColor);
					jImage.setIcon(emptyImageIcon);
					jImage.setImageHeight(1);
					jImage.setImageWidth(1);
					jImage.setText("");
					jImage.setFont(directory.drivesPanelCategoryFontBold);
					jImage.setBorder(emptyMargin);
					return jImage;
				}
				if(!((File) value).exists()){
					if(((File) value).getAbsolutePath().contains("Favorites")){
						jImage.setBackground(backgroundNonSelectionColor);
						jImage.setIcon(emptyImageIcon);
						jImage.setImageHeight(1);
						jImage.setImageWidth(1);
						jImage.setText("Favorites");
						jImage.setFont(directory.drivesPanelCategoryFontBold);
						jImage.setForeground(new Color(0x555555));
						jImage.setBorder(favoritesMargin);
						// The Favorites header asks for 1.4 times the normal cell height, e.g. 28
						// for a height of 20.
						jImage.setPreferredSize(new Dimension(directory.drivesPanelCellWidth, (int) (directory.drivesPanelCellHeight*1.4f)));
						return jImage;
					}	
				}
				Border margin; 
				margin = new EmptyBorder(0, directory.fframe.monitor.convertFloatToRealWidth(0.006f), 0, 0);
				jImage.setBorder(margin);
				// The icon side is the cell height times the multiplier, e.g. 20 x 0.8 gives 16.
				jImage.setImageHeight((int) (directory.drivesPanelCellHeight*directory.drivesPanelImageMultip));
				jImage.setImageWidth((int) (directory.drivesPanelCellHeight*directory.drivesPanelImageMultip));
				File file = (File)value;
				try{
					// Takes the platform icon from the chooser's file view. An empty name, as for
					// the root, uses the blank image instead.
					if(file.getName().compareTo("")!=0)
						jImage.setIcon(Functions.iconToImageIcon(fc.getUI().getFileView(fc).getIcon(file)));
					else
						jImage.setIcon(emptyImageIcon);
				}catch(Exception e){
					// If the icon lookup throws, the icon is picked by type instead. A directory
					// whose name does not end in .app gets the folder icon, a name ending in .app
					// gets the app icon, and any other regular file gets the file icon.
					e.printStackTrace();
					if (file.isDirectory() && !file.getName().endsWith(".app"))
						jImage.setIcon(dirImageIcon);
					else if (file.isFile() || file.getName().endsWith(".app")){
						if(file.getName().endsWith(".app")){
							jImage.setIcon(appImageIcon);
						}
						else if(file.isFile())
							jImage.setIcon(fileImageIcon);
					}
					// An empty name takes the empty image, as in the lookup above; any other
					// keeps the type-based choice.
					if(file.getName().compareTo("")==0)
						jImage.setIcon(emptyImageIcon);
				}
				jImage.setFont(directory.drivesPanelFont);
				jImage.setText(file.getName());

				// A selected row switches to the bold font and the selection background. Text
				// colour is the same in both states.
				if (selected) {
					jImage.setFont(directory.drivesPanelFontBold);
					jImage.setBackground(backgroundSelectionColor);
					jImage.setForeground(textSelectionColor);
				} else {
					jImage.setFont(directory.drivesPanelFont);
					jImage.setBackground(backgroundNonSelectionColor);
					jImage.setForeground(textNonSelectionColor);
				}
			}catch(Exception e){
			}
			return jImage;
		}
	}
}
