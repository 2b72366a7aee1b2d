/*
 * Shows a file chooser for loading or saving. The constructor builds a frame of layered panes: a
 * top bar with back and forward arrows and the current folder name, a left drives panel, a
 * directory table, and a bottom bar whose widgets depend on the type. show() then makes the frame
 * visible and pumps the event queue itself until the frame is disposed. Layout uses fractional
 * float coordinates that rW, rH, fW and fH convert to and from pixels, and updateBounds recomputes
 * them on resize or monitor change. The last folder and file are kept in per-class Preferences,
 * which sortAndSelect uses to reopen and reselect them, while a history vector with a pointer
 * drives back() and forward().
 */
package velvaza;

import java.awt.AWTEvent;
import java.awt.ActiveEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.MenuComponent;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;
import java.util.prefs.Preferences;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SortOrder;
import javax.swing.SwingUtilities;

public class VelvaZa {

	/**
	 * Converts a fractional layout width to whole pixels through the frame's monitor; rH does the
	 * same for heights, while fW and fH map pixel counts back to fractions, so fW(rW(x)) gives x
	 * snapped to a whole pixel because the middle value is an int.
	 */
	private int rW(float value) { return fframe.monitor.convertFloatToRealWidth(value); }
	private int rH(float value) { return fframe.monitor.convertFloatToRealHeight(value); }
	private float fW(int value) { return fframe.monitor.convertRealToFloatWidth(value); }
	private float fH(int value) { return fframe.monitor.convertRealToFloatHeight(value); }
	
	//font
	public String directoryTableHeaderFontName = "Dialog";
	/**
	 * Name, style and size for each font role, with size as a fraction of the layout unit; the
	 * constructor overwrites every one of these according to oldStyle.
	 */
	public int directoryTableHeaderFontType = Font.PLAIN;
	public float directoryTableHeaderFontSize = 0.01f;
	public String directoryTableFontName = "Dialog";
	public int directoryTableFontType = Font.PLAIN;
	public float directoryTableFontSize = 0.01f;
	public String drivesPanelCategoryFontBoldName = "Dialog";
	public int drivesPanelCategoryFontBoldType = Font.BOLD;
	public float drivesPanelCategoryFontBoldSize = 0.01f;
	public String drivesPanelFontName = "Dialog";
	public int drivesPanelFontType = Font.PLAIN;
	public float drivesPanelFontSize = 0.01f;
	public String drivesPanelFontBoldName = "Dialog";
	public int drivesPanelFontBoldType = Font.BOLD;
	public float drivesPanelFontBoldSize = 0.01f;
	
	//-----------------------------------------------------------
	//fileChooser setup
	final static String PREF_NAME_load_filepath="load_path3";
	/**
	 * Load and save each keep their own folder path and file name keys, so the two chooser types
	 * remember separate locations.
	 */
	final static String PREF_NAME_load_selected_file="load_file3";
	final static String PREF_NAME_save_filepath="save_path3";
	final static String PREF_NAME_save_selected_file="save_file3";
	
	/**
	 * Node named after the caller's class, so each calling class has its own remembered paths.
	 */
	Preferences prefs;
	/**
	 * Same object as this; the anonymous frame listener reaches the private resize methods through
	 * it.
	 */
	VelvaZa velvaZa;
	
	public FFrame fframe;
	//main scene
	JLayeredPane layeredPane;
	Directory directoryFrame;
	public LeftPanel leftFrame;
	
	//sub frames
	JLayeredPane topFrame;
	JLayeredPane bottomFrame;

	/**
	 * Geometry of the panes in fractional units, refilled by every updateBounds call before being
	 * converted to pixels.
	 */
	float topFrameX;
	float topFrameY;
	float topFrameWidth;
	float topFrameHeight;
	
	float bottomFrameX;
	float bottomFrameY;
	float bottomFrameWidth;
	float bottomFrameHeight;
	
	float diskFrameX;
	float diskFrameY;
	float diskFrameWidth;
	float diskFrameHeight;
	
	float directoryFrameX;
	float directoryFrameY;
	float directoryFrameWidth;
	float directoryFrameHeight;

	//header
	public static final int TYPE_LOAD=0;
	public static final int TYPE_SAVE=1;
	/**
	 * Chooses the bottom bar widgets, which preference keys are read and written, and how
	 * getSelectedFile builds its answer.
	 */
	private int type=TYPE_LOAD;
	
	/**
	 * Enabled and dimmed arrow images that the buttons swap between as history moves; if the first
	 * resource fails to load, all four stay null.
	 */
	BufferedImage back;
	BufferedImage backOff;
	BufferedImage forward;
	BufferedImage forwardOff;
	
	FButton forwardButton;
	FButton backButton;
	
	//buttons
	//only created for SAVE
	FButton buttonNewFolder;

	/**
	 * Confirm button for both types; in save mode it carries the text Save.
	 */
	FButton buttonLoad;
	FButton buttonCancel;
	
	//texts
	//text field
	FLabel labelLoad;
	FLabel labelSave;
	/**
	 * Only the field matching the type is created; the other stays null.
	 */
	FTextField textfieldLoad;
	FTextField textfieldSave;
	
	//current directory name
	FImage topDirImage;
	FLabel topDirLabel;
	
	//fonts for all labels of one text size
	Font font;
	Font fontLight;
	Font fontTextField;
	
	/**
	 * Used only to fetch the platform icon of the current folder.
	 */
	final JFileChooser fc = new JFileChooser();
	
	/**
	 * Last file passed to setSelectedFile; show() clears it before each showing.
	 */
	File selectedFile=null;

	
	//0 -> cancel, 1 -> load/save
	int event=0;
	
	//macOS like history management  
	Vector<File> history=new Vector<File>();
	/**
	 * Index into history while browsing back; -1 means the view is at the newest entry with
	 * nothing ahead.
	 */
	int historyPointer=-1;
	
	/**
	 * Selects the fixed-pixel font set instead of the fractional Dialog set.
	 */
	boolean oldStyle=false;
	
	public VelvaZa(@SuppressWarnings("rawtypes") Class myClass,String title,int type,boolean oldStyle) {
		velvaZa=this;
		this.type=type;
		this.oldStyle=oldStyle;
		
		// Paths of the favourite folders, in the order of their folder names, handed to the
		// Directory pane.
		String favorites[]=getFavoritesNames().
                values().toArray(new String[0]);
		// Must be set before sortAndSelect runs at the end of the constructor, since that reads
		// the stored path.
		prefs = Preferences.userRoot().node(myClass.getName());
		
		// Resolution changes and resizes both end in updateBounds; moves need no relayout.
		fframe = new FFrame(new FFrameListener() {
			@Override
			public void monitorResolutionChanged() {
				velvaZa.monitorResolutionChanged();
			}

			@Override
			public void frameResized() {
				velvaZa.frameResized();
			}

			@Override
			public void frameMoved() {
			}
			
		});
		fframe.addWindowListener(new WindowAdapter() {
				@Override
				public void windowClosing(WindowEvent e1) {

				}
		});
		fframe.setTitle(title);
		fframe.setUndecorated(false);
		// Null layout: every child is placed by the absolute bounds computed in updateBounds.
		fframe.setLayout(null);
		fframe.setBackground(new Color(0xef,0xef,0xef));
		
		fframe.setFocusable(true);
		fframe.setResizable(true);
		fframe.setAlwaysOnTop(true);
		
		// In old style the table and panel sizes come from fixed pixel counts converted by fH, so
		// they keep one pixel size on any monitor; the other branch uses fixed fractions that
		// scale with the monitor.
		if(oldStyle) {
			// Font objects need pixel sizes, so rH turns the fraction into an integer size at
			// construction time.
			font = new Font("Commodore 64", Font.PLAIN, this.rH(0.007f));
			fontLight = new Font("Commodore 64", Font.PLAIN, this.rH(0.007f));
			fontTextField = new Font("Commodore 64", Font.PLAIN, this.rH(0.008f));
			
			directoryTableHeaderFontName = "Commodore 64";
			directoryTableHeaderFontType = Font.PLAIN;
			directoryTableHeaderFontSize = fH(9);
			directoryTableFontName = "Commodore 64";
			directoryTableFontType = Font.PLAIN;
			directoryTableFontSize = fH(10);
			drivesPanelCategoryFontBoldName = "Commodore 64";
			drivesPanelCategoryFontBoldType = Font.BOLD;
			drivesPanelCategoryFontBoldSize = fH(8);
			drivesPanelFontName = "Commodore 64";
			drivesPanelFontType = Font.PLAIN;
			drivesPanelFontSize = fH(10);
			drivesPanelFontBoldName = "Commodore 64";
			drivesPanelFontBoldType = Font.BOLD;
			drivesPanelFontBoldSize = fH(10);
		}else {
			font = new Font("Dialog", Font.PLAIN, this.rH(0.01f));
			fontLight = new Font("Dialog", Font.PLAIN, this.rH(0.01f));
			fontTextField = new Font("Dialog", Font.PLAIN, this.rH(0.011f));
			
			directoryTableHeaderFontName = "Dialog";
			directoryTableHeaderFontType = Font.BOLD;
			directoryTableHeaderFontSize = 0.00833333333f;
			directoryTableFontName = "Dialog";
			directoryTableFontType = Font.PLAIN;
			directoryTableFontSize = 0.0104166666667f;
			drivesPanelCategoryFontBoldName = "Dialog";
			drivesPanelCategoryFontBoldType = Font.BOLD;
			drivesPanelCategoryFontBoldSize = 0.00833333333f;
			drivesPanelFontName = "Dialog";
			drivesPanelFontType = Font.PLAIN;
			drivesPanelFontSize = 0.009722223f;
			drivesPanelFontBoldName = "Dialog";
			drivesPanelFontBoldType = Font.BOLD;
			drivesPanelFontBoldSize = 0.009722223f;
		}
		// All four images load in one try block, so a missing resource leaves that image and every
		// later one null and only prints the trace.
		try {
		    InputStream in = VelvaZa.class.getResourceAsStream("/ffileshooser_pack/back.png"); 
			back=ImageIO.read(in);
			in.close();

		    in = VelvaZa.class.getResourceAsStream("/ffileshooser_pack/back_off.png"); 
			backOff=ImageIO.read(in);
			in.close();
			
		    in = VelvaZa.class.getResourceAsStream("/ffileshooser_pack/forward.png"); 
			forward=ImageIO.read(in);
			in.close();
			
		    in = VelvaZa.class.getResourceAsStream("/ffileshooser_pack/forward_off.png"); 
			forwardOff=ImageIO.read(in);
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		topFrame=new JLayeredPane();
		bottomFrame=new JLayeredPane();
		// The directory pane is built before the left panel, which takes it as its source.
		directoryFrame = new Directory(fframe,favorites,this);
		leftFrame=new LeftPanel(directoryFrame);
		
		topFrame.setBackground(new Color(0xef,0xef,0xef));
		bottomFrame.setBackground(new Color(0xef,0xef,0xef));
		directoryFrame.setBackground(new Color(0xef,0xef,0xef));
		leftFrame.setBackground(new Color(0xef,0xef,0xef));
		
		// Border thickness is a height fraction converted to pixels.
		directoryFrame.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY,fframe.monitor.convertFloatToRealHeight(0.001f)));
		leftFrame.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY,fframe.monitor.convertFloatToRealHeight(0.001f)));
		
		// This pane becomes the content pane in show(); the sub panes get their real bounds later
		// in updateBounds.
		layeredPane = new JLayeredPane();
		layeredPane.add(topFrame);
		layeredPane.add(bottomFrame);
		layeredPane.add(leftFrame);
		layeredPane.add(directoryFrame);
		
		topDirImage=new FImage(fframe);
		topDirImage.setImage(back);
		// Initial bounds only; updateBounds recentres the image and label over the directory pane.
		topDirImage.setBounds(0.1f,0.013f,0.012f,0.018f);
		topFrame.add(topDirImage);
		
		topDirLabel=new FLabel(fframe);
		topDirLabel.setFont(fontLight);
		topDirLabel.setText("Applications");
		topDirLabel.setBounds(0.13f,0.013f,0.1f,0.018f);
		topFrame.add(topDirLabel);
		
		backButton=new FButton(fframe);
		// Both arrows start dimmed; updateBackForwardButtons at the end of the constructor sets
		// their real state.
		backButton.setImage(backOff);
		backButton.setBorderColor(new Color(197,197,197,255));
		// Navigation fires on mouse press, not on click.
		backButton.addMouseListener(new MouseListener(){
			@Override
			public void mouseClicked(MouseEvent e) {}
			@Override
			public void mousePressed(MouseEvent e) {
				back();
			}
			@Override
			public void mouseReleased(MouseEvent e) {}
			@Override
			public void mouseEntered(MouseEvent e) {}
			@Override
			public void mouseExited(MouseEvent e) {}	
		});
		// Arrow buttons sit directly in the layered pane over the top bar.
		layeredPane.add(backButton);
		
		forwardButton=new FButton(fframe);
		forwardButton.setImage(forwardOff);
		forwardButton.setBorderColor(new Color(197,197,197,255));
		forwardButton.addMouseListener(new MouseListener(){
			@Override
			public void mouseClicked(MouseEvent e) {}
			@Override
			public void mousePressed(MouseEvent e) {
				forward();
			}
			@Override
			public void mouseReleased(MouseEvent e) {}
			@Override
			public void mouseEntered(MouseEvent e) {}
			@Override
			public void mouseExited(MouseEvent e) {}	
		});
		layeredPane.add(forwardButton);
		
		// Load mode: the name field is read-only and filled only by setSelectedFile, with black
		// disabled text so it stays legible.
		if(type==VelvaZa.TYPE_LOAD) {
			labelLoad = new FLabel(fframe);
			labelLoad.setText("File:");
			labelLoad.setFont(fontTextField);
			labelLoad.setFontColor(Color.DARK_GRAY);
			labelLoad.setBounds(0.09f,0.0162f,0.03f,0.024f);
			labelLoad.setEnabled(true);
			bottomFrame.add(labelLoad);
			
			textfieldLoad = new FTextField(fframe);
			textfieldLoad.setText("");
			textfieldLoad.setFont(fontTextField);
			textfieldLoad.setForeground(Color.BLACK);
			textfieldLoad.setDisabledTextColor(Color.BLACK);
			textfieldLoad.setBounds(0.105f,0.0162f,0.13f,0.024f);
			textfieldLoad.setEnabled(false);
			bottomFrame.add(textfieldLoad);
			
			buttonCancel = new FButton(fframe);
			buttonCancel.setText("Cancel");
			buttonCancel.setFont(fontLight);
			buttonCancel.setBounds(0.278f,0.015f,0.03f,0.02f);
			buttonCancel.setEnabled(true);
			// Cancel and confirm both dispose the frame, which ends the loop in show(); event
			// tells show which one was pressed, 0 for cancel and 1 for confirm.
			buttonCancel.addMouseListener(new MouseListener(){
				@Override
				public void mouseClicked(MouseEvent e) {}
				@Override
				public void mousePressed(MouseEvent e) {
					event=0;
					fframe.dispose();
				}
				@Override
				public void mouseReleased(MouseEvent e) {}
				@Override
				public void mouseEntered(MouseEvent e) {}
				@Override
				public void mouseExited(MouseEvent e) {}	
			});
			bottomFrame.add(buttonCancel);

			buttonLoad = new FButton(fframe);
			buttonLoad.setText("Load");
			buttonLoad.setFont(fontLight);
			buttonLoad.setBounds(0.312f,0.015f,0.03f,0.02f);
			buttonLoad.setEnabled(true);
			buttonLoad.addMouseListener(new MouseListener(){
				@Override
				public void mouseClicked(MouseEvent e) {}
				@Override
				public void mousePressed(MouseEvent e) {
					event=1;
					fframe.dispose();
				}
				@Override
				public void mouseReleased(MouseEvent e) {}
				@Override
				public void mouseEntered(MouseEvent e) {}
				@Override
				public void mouseExited(MouseEvent e) {}	
			});
			bottomFrame.add(buttonLoad);
			
		}
		
		// Save mode adds New Folder and an editable name field that getSelectedFile reads.
		if(type==VelvaZa.TYPE_SAVE) {
			buttonNewFolder = new FButton(fframe);
			buttonNewFolder.setText("New Folder");
			buttonNewFolder.setFont(fontLight);
			buttonNewFolder.setBounds(0.008f,0.015f,0.04f,0.02f);
			buttonNewFolder.setEnabled(true);
			buttonNewFolder.addMouseListener(new MouseListener(){
				@Override
				public void mouseClicked(MouseEvent e) {}
				@Override
				public void mousePressed(MouseEvent e) {
					newFolder();
				}
				@Override
				public void mouseReleased(MouseEvent e) {}
				@Override
				public void mouseEntered(MouseEvent e) {}
				@Override
				public void mouseExited(MouseEvent e) {}	
			});
			bottomFrame.add(buttonNewFolder);
			
			labelSave = new FLabel(fframe);
			labelSave.setText("File:");
			labelSave.setFont(fontTextField);
			labelSave.setFontColor(Color.DARK_GRAY);
			labelSave.setBounds(0.09f,0.017f,0.03f,0.024f);
			labelSave.setEnabled(true);
			bottomFrame.add(labelSave);
			
			textfieldSave = new FTextField(fframe);
			textfieldSave.setText("");
			textfieldSave.setFont(fontTextField);
			textfieldSave.setForeground(Color.BLACK);
			textfieldSave.setBounds(0.105f,0.017f,0.13f,0.024f);
			textfieldSave.setEnabled(true);
			bottomFrame.add(textfieldSave);
			
			buttonCancel = new FButton(fframe);
			buttonCancel.setText("Cancel");
			buttonCancel.setFont(fontLight);
			buttonCancel.setBounds(0.278f,0.015f,0.03f,0.02f);
			buttonCancel.setEnabled(true);
			buttonCancel.addMouseListener(new MouseListener(){
				@Override
				public void mouseClicked(MouseEvent e) {}
				@Override
				public void mousePressed(MouseEvent e) {
					event=0;
					fframe.dispose();
				}
				@Override
				public void mouseReleased(MouseEvent e) {}
				@Override
				public void mouseEntered(MouseEvent e) {}
				@Override
				public void mouseExited(MouseEvent e) {}	
			});
			bottomFrame.add(buttonCancel);

			buttonLoad = new FButton(fframe);
			buttonLoad.setText("Save");
			buttonLoad.setFont(fontLight);
			buttonLoad.setBounds(0.312f,0.015f,0.03f,0.02f);
			buttonLoad.setEnabled(true);
			buttonLoad.addMouseListener(new MouseListener(){
				@Override
				public void mouseClicked(MouseEvent e) {}
				@Override
				public void mousePressed(MouseEvent e) {
					event=1;
					fframe.dispose();
				}
				@Override
				public void mouseReleased(MouseEvent e) {}
				@Override
				public void mouseEntered(MouseEvent e) {}
				@Override
				public void mouseExited(MouseEvent e) {}	
			});
			bottomFrame.add(buttonLoad);
		}

		// Opens the remembered folder once the frame exists and sets the arrow images for the
		// empty history.
		sortAndSelect();
		updateBackForwardButtons();
	}	
	
	/**
	 * Reopens the stored folder, reapplies the saved sort, then after half a second selects the
	 * stored file name on the event thread; every failure is swallowed so the chooser still opens.
	 * Also rerun after a new folder is created.
	 */
	public void sortAndSelect() {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				try {
					setCurrentDirectory(new File(getPath()));
					
					// One column event sorts the saved column ascending and a second toggles it to
					// descending. The first event saves its own order, so the saved one is read
					// before it. Forgetting the last clicked column keeps the first event from
					// toggling a table that already holds this sort (New Folder).
					SortOrder savedOrder=directoryFrame.directoryTable.getSavedOrder();
					directoryFrame.directoryTable.oldSelectedHeaderColumn=0;
					directoryFrame.directoryTable.columnEvent(directoryFrame.directoryTable.getSavedCloumn());
					if(savedOrder==SortOrder.DESCENDING) {
						directoryFrame.directoryTable.columnEvent(directoryFrame.directoryTable.getSavedCloumn());
					}
				
					// The half-second wait runs on its own thread so the event thread stays free
					// to finish loading and sorting the table before the row is selected.
					Thread T = new Thread(
						new Runnable(){
							public void run(){
								try {
									Thread.sleep(500);
									SwingUtilities.invokeLater(new Runnable() {
										@Override
										public void run() {
											try {
												selectRow(getFile());
											} catch (Exception e) {
											}
										}
									});
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
					T.start();
				}catch (Exception e1) {
				}
			}
		});
	}
			
	/**
	 * Sets the header font name with plain style, leaving the size chosen by the constructor.
	 */
	public void setTableHeaderFont(String fontName) {
		directoryTableHeaderFontName=fontName;
		directoryTableHeaderFontType=Font.PLAIN;
	}
	
	public void setDirectoryTableFont(@SuppressWarnings("hiding") String fontName, @SuppressWarnings("hiding") int size) {
		directoryTableFontName=fontName;
		directoryTableFontType=Font.PLAIN;
	}
	
	public void setDrivesPanelCategoryBoldFont(@SuppressWarnings("hiding") String fontName, @SuppressWarnings("hiding") float size) {
		drivesPanelCategoryFontBoldName=fontName;
		drivesPanelCategoryFontBoldType=Font.BOLD;
	}
	
	public void setDrivesPanelFont(@SuppressWarnings("hiding") String fontName, @SuppressWarnings("hiding") float size) {
		drivesPanelFontName=fontName;
		drivesPanelFontType=Font.PLAIN;
	}
	
	public void setdrivesPanelBoldFont(@SuppressWarnings("hiding") String font, @SuppressWarnings("hiding") float size) {
		drivesPanelFontBoldName=font;
		drivesPanelFontBoldType=Font.BOLD;
	}
		
	/**
	 * Delegates to the directory pane with its second flag false, as back, forward and
	 * sortAndSelect also do.
	 */
	public void setCurrentDirectory(File file) {
		directoryFrame.loadDirectory(file.getAbsolutePath(), false);
	}
	
	public void selectRow(String fileName) {
		directoryFrame.selectRow(fileName);
	}
	
	/**
	 * Asks for a folder name in a modal dialog over the chooser frame; Enter in the field or the
	 * Create option both create the folder, and an empty or blank name creates nothing.
	 */
	private void newFolder() {
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		// Custom option labels, so the chosen value is compared by its text below.
		String options[] = { "Create", "Cancel" };
		JOptionPane optionPane = new JOptionPane();
		final JDialog dialog = optionPane.createDialog(fframe, "New Folder");
		JPanel panel=new JPanel();
		JLabel label = new JLabel("Folder name:");
		JTextField folder = new JTextField(10);
		folder.addKeyListener(new KeyListener() {

			@Override
			public void keyTyped(KeyEvent e) {}

			@Override
			public void keyPressed(KeyEvent e) {
				if(e.getKeyCode()==KeyEvent.VK_ENTER) {
					// Trimmed so a name of spaces alone counts as empty.
					String folderName=folder.getText().trim();
					if(folderName.length()>0)
						createNewFolderinSelectedDir(folderName);
					dialog.dispose();
				}
			}

			@Override
			public void keyReleased(KeyEvent e) {}
			
		});
		panel.add(label);
		panel.add(folder);
		//workaround to avoid textfield has no focus in panel
		Runnable r=new Runnable() {
		    public void run() {
		    	try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
		    	folder.requestFocus();
		    	try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
		    	folder.requestFocus();
		    	try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
		    	folder.requestFocus();
		    	try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
		    	folder.requestFocus();
		    }
		};
		new Thread(r).start();
		optionPane.setFocusable(true);
		optionPane.setMessage(panel);
		optionPane.setOptionType(JOptionPane.OK_CANCEL_OPTION);
		optionPane.setMessageType(JOptionPane.PLAIN_MESSAGE);
		optionPane.setIcon(null);
		optionPane.setOptions(options);
		optionPane.requestFocus();
		dialog.setSize(300, 130);
		// Centres a 300 by 130 box on the screen.
		dialog.setBounds(d.width/2-(300/2), d.height/2-(130/2), 300,130);
		dialog.toFront();
		dialog.setAlwaysOnTop(true);
		dialog.pack();
		// The dialog from createDialog is modal, so this blocks until it closes and the chosen
		// option is read afterwards.
		dialog.setVisible(true);
		dialog.requestFocus();
		// After Enter the key listener has already created the folder and closed the dialog
		// without an option being chosen, so the value is not Create and the folder is not made
		// twice.
		String result =(String) optionPane.getValue();
		if(result!=null && result.contains("Create")) {
			String folderName=folder.getText().trim();
			if(folderName.length()>0)
				createNewFolderinSelectedDir(folderName);
		}
		dialog.dispose();
	}
	
	/**
	 * Creates the folder under the directory pane's current path, then opens it and reruns
	 * sortAndSelect so the stored sort and selection are reapplied; mkdir reporting failure, for
	 * example when the folder exists, does not stop the navigation.
	 */
	private void createNewFolderinSelectedDir(String folderName) {
		try {
			new File(directoryFrame.directory.directoryPath+"/"+folderName).mkdir();
			setCurrentDirectory(new File(directoryFrame.directory.directoryPath+"/"+folderName));
			sortAndSelect();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Blocks recording the same folder twice in a row.
	 */
	File lastFile=null;
	/**
	 * Records a visited folder. While browsing back, entries after the pointer are dropped first,
	 * then the folder is appended and the pointer returns to -1. Example: history A,B,C,D with
	 * pointer 1 gives delCount 4-2=2, removing D then C, and adding E leaves A,B,E. Anything that
	 * is not a folder is ignored.
	 */
	public void addToHistory(File file) {
		if(file.isDirectory() && !(file.equals(lastFile))) {
			if(historyPointer!=-1) {
				int delCount=history.size()-(historyPointer+1);
				for(int i=0;i<delCount;i++) {
					// Removes from the end, so indexes up to the pointer stay valid.
					history.removeElementAt(history.size()-1);
				}
			}
			historyPointer=-1;
			history.add(file);
			lastFile=file;
			
			updateBackForwardButtons();
		}

	}
	
	/**
	 * Confirms like the Load or Save button: event becomes 1 and the frame closes, ending show().
	 */
	public void doubleClickedFile() {
		event=1;
		fframe.dispose();
	}
	
	/**
	 * A folder updates only the stored path; an existing regular file updates the stored name, its
	 * parent path and the visible name field, so selecting a folder leaves the last name shown.
	 */
	public void setSelectedFile(File file) {
		if(file.isDirectory()) {
			putPath(file.getAbsolutePath());
		}
		// Rebuilt from parent and name and tested with isFile, so a missing path or a folder skips
		// this block.
		if(new File(file.getParent()+"/"+file.getName()).isFile()) {
			putFile(file.getName());
			if(new File(file.getParent()).isDirectory()) {
				putPath(file.getParent());
			}
			if(type==VelvaZa.TYPE_LOAD) {
				textfieldLoad.setText(file.getName());
			}else {
				textfieldSave.setText(file.getName());
			}
		}
		selectedFile=file;
	}
	
	public void setSaveTextField(String name) {
		textfieldSave.setText(name);
	}
	
	public String getSaveTextField() {
		return textfieldSave.getText();
	}
	
	/**
	 * Load mode returns the last selected file or null; save mode joins the stored save folder
	 * with the trimmed text, so folder /tmp and text " a.txt " give /tmp/a.txt, a file that need
	 * not exist yet.
	 */
	public File getSelectedFile() {
		if(type==VelvaZa.TYPE_LOAD) {
			return selectedFile;
		}else {
			return new File(getPath()+"/"+textfieldSave.getText().trim());
		}
	}
	
	/**
	 * With pointer -1 it opens the parent folder unless the pane shows /Volumes or the root, and
	 * leaves history untouched. Otherwise, while the pointer is above 0, it steps down one entry,
	 * opens it and highlights it in the left panel; at 0 nothing moves.
	 */
	private void back() {
		
		//no history at all;like New Folder created a new Folder but its not in history
		if(historyPointer==-1) {
			if(directoryFrame.directoryPath.compareTo("/Volumes")!=0 && directoryFrame.directoryPath.compareTo("/")!=0) {
				String parentPath=new File(directoryFrame.directoryPath).getParent();
				directoryFrame.loadDirectory(parentPath, false);
			}
			return;
		}
			
		//if historyPointer 0 then history.size>0
		if(historyPointer>0 || historyPointer==-1) {
			if(historyPointer==-1) {
				// From the newest entry the previous one sits at size-2; clamped to 0 for a
				// one-entry history.
				historyPointer=(history.size()-2);
				if(historyPointer<0) historyPointer=0;
			}else {
				historyPointer--;
			}
			if(historyPointer>=0) {
				directoryFrame.loadDirectory(history.elementAt(historyPointer).getAbsolutePath(), false);
				leftFrame.highlightListItemFromPath(history.elementAt(historyPointer).getAbsolutePath());
			}
			
			// Set here, then overwritten by updateBackForwardButtons below.
			if(historyPointer==0) {
				backButton.setImage(backOff);
			}else {
				backButton.setImage(back);
			}
		}
		
		updateBackForwardButtons();
	}
	
	private void forward() {		
		// Forward is possible only when the pointer is below the last index. Pointer -1 means "at
		// the newest entry", so nothing lies ahead.
		if(historyPointer<(history.size()-1) && historyPointer!=-1) {
			// Example: with three entries and pointer 1 the test is 1<2, so the pointer becomes 2
			// and the newest entry opens; a further call finds 2<2 false and only refreshes the
			// images.
			historyPointer++;
			directoryFrame.loadDirectory(history.elementAt(historyPointer).getAbsolutePath(), false);
			leftFrame.highlightListItemFromPath(history.elementAt(historyPointer).getAbsolutePath());
		}
		updateBackForwardButtons();
	}
	
	/**
	 * Back is dimmed only at history start while the root folder is shown; forward is lit only
	 * while the pointer lies between 0 and size-2.
	 */
	private void updateBackForwardButtons() {
		//update buttons
		if(historyPointer==0 && directoryFrame.directoryPath.compareTo("/")==0) {
			backButton.setImage(backOff);
		}else {
			backButton.setImage(back);
		}
		if(historyPointer<(history.size()-1) && historyPointer!=-1) {
			forwardButton.setImage(forward);
		}else {
			forwardButton.setImage(forwardOff);
		}
	}
	
	/**
	 * Shows the folder's name in the top bar and, when the platform file view supplies an icon,
	 * paints it into an ARGB image of the icon's size; a missing icon throws inside the try and
	 * keeps the previous image. The label text changed, so updateBounds recentres it.
	 */
	public void topFrameUpdateDirectoryName(String path) {
		String name=new File(path).getName();
		topDirLabel.setText(name);
		try {
			Icon icon = fc.getUI().getFileView( fc ).getIcon(new File(path));
			BufferedImage image = new BufferedImage(icon.getIconWidth(),icon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
			Graphics g = image.getGraphics(); 
			// A null component is passed because the icon is only drawn into the offscreen image.
			icon.paintIcon(null, g, 0,0);
			g.dispose();
			if(image!=null) {
				topDirImage.setImage(image);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		updateBounds();
	}
	
	/**
	 * Clears the previous selection, reloads the folder, shows the frame and then blocks. On the
	 * event thread it fetches and dispatches events itself until the frame stops showing; on any
	 * other thread it yields in a loop. Returns the event value, 0 for cancel or 1 for confirm.
	 */
	public int show() {
		selectedFile=null;
	
		directoryFrame.reloadDir();
		
		fframe.setContentPane(layeredPane);
		fframe.setVisible(true);
		
		// Layout is queued on the event thread, which the loop below then serves.
		update();
		
		EventQueue queue=Toolkit.getDefaultToolkit().getSystemEventQueue();
			
		try {
			while(fframe.isShowing()) {
				if(EventQueue.isDispatchThread()) {
					// getNextEvent waits for the next event; active events run themselves, and
					// others go to their component or menu component source.
					final AWTEvent ev=queue.getNextEvent();
					if(ev instanceof ActiveEvent) {
						((ActiveEvent) ev).dispatch();
					}else if(ev.getSource() instanceof Component){
						((Component) ev.getSource()).dispatchEvent(ev);
					}else if(ev.getSource() instanceof MenuComponent) {
						((MenuComponent) ev.getSource()).dispatchEvent(ev);
					}
				}else
					Thread.yield();
			}
		}catch(InterruptedException e) {}
		
		return event;
	}
	
	/**
	 * Queues updateBounds on the event thread, discarding any exception it throws.
	 */
	private void update() {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				try {
					updateBounds();
				} catch (Exception e) {
				}
			}
		});
	}
	
	/**
	 * Stores under the load or save key according to type.
	 */
	private void putPath(@SuppressWarnings("hiding") String path) {
		if(type==VelvaZa.TYPE_LOAD) {
			prefs.put(PREF_NAME_load_filepath,path);
		}else {
			prefs.put(PREF_NAME_save_filepath,path);
		}
	}
	
	private void putFile(@SuppressWarnings("hiding") String filename) {
		if(type==VelvaZa.TYPE_LOAD) {
			prefs.put(PREF_NAME_load_selected_file,filename);
		}else {
			prefs.put(PREF_NAME_save_selected_file,filename);
		}
	}
	
	/**
	 * Falls back to /Volumes when nothing is stored yet.
	 */
	private String getPath() {
		String path="";
		if(type==VelvaZa.TYPE_LOAD) {
			path = prefs.get(PREF_NAME_load_filepath,"/Volumes");
		}else {
			path = prefs.get(PREF_NAME_save_filepath,"/Volumes");
		}	
		return path;
	}
	
	/**
	 * Empty when no file is stored, in which case the delayed selectRow receives an empty name.
	 */
	private String getFile() {
		String filename="";
		if(type==VelvaZa.TYPE_LOAD) {
			filename = prefs.get(PREF_NAME_load_selected_file,"");
		}else {
			filename = prefs.get(PREF_NAME_save_selected_file,"");
		}	
		return filename;
	}
	
	/**
	 * Refreshes the directory pane's UI, then lays out every pane again.
	 */
	private void monitorResolutionChanged() {
		directoryFrame.updateUI();
		updateBounds();
	}
		
	private void frameResized() {
		updateBounds();
	}
	
	public void setBounds(float x,float y,float width,float height) {
		fframe.setBounds(x, y, width, height);
	}
	
	public void setMinimumSize(float width,float height) {
		fframe.setMinimumSize(width,height);
	}

	/**
	 * Recomputes all pane positions in fractional units from the frame size, then converts them to
	 * pixels. The top bar is 0.038 high, the bottom bar 0.065, the left panel 0.09 wide, and the
	 * directory pane fills the rest plus 0.001. Example: a frame 0.4 wide and 0.5 high gives side
	 * panes 0.5-0.038-0.065 = 0.397 high, a directory pane 0.4-0.09+0.001 = 0.311 wide, Cancel at
	 * 0.327 and the confirm button at 0.361.
	 */
	private void updateBounds() {
		topFrameWidth=fW(rW(fframe.width));
		bottomFrameWidth=topFrameWidth;
		topFrameHeight=0.038f;
		bottomFrameHeight=0.065f;
		
		// Provisional height used only to place the bottom bar at topFrameHeight plus it; the
		// plain subtraction below replaces it.
		directoryFrameHeight=fframe.height-fW(rW(topFrameHeight+bottomFrameHeight));
		diskFrameHeight=directoryFrameHeight;
		
		topFrameX=0.0f;
		topFrameY=0.0f;
		
		bottomFrameX=0.0f;
		bottomFrameY=topFrameHeight+diskFrameHeight;
		
		diskFrameX=0.0f;
		diskFrameY=topFrameHeight;
		diskFrameWidth=0.09f;
		diskFrameHeight=fframe.height-topFrameHeight-bottomFrameHeight;

		directoryFrameX=diskFrameWidth;
		directoryFrameY=topFrameHeight;
		directoryFrameWidth = (fframe.width -diskFrameWidth)+0.001f;
		directoryFrameHeight=fframe.height-topFrameHeight-bottomFrameHeight;

		topFrame.setBounds(rW(topFrameX), rH(topFrameY), rW(topFrameWidth), rH(topFrameHeight));
		bottomFrame.setBounds(rW(bottomFrameX), rH(bottomFrameY), rW(bottomFrameWidth), rH(bottomFrameHeight));
		leftFrame.setBounds(rW(diskFrameX), rH(diskFrameY),  rW(diskFrameWidth), rH(diskFrameHeight));
		directoryFrame.setBounds(rW(directoryFrameX), rH(directoryFrameY), rW(directoryFrameWidth), rH(directoryFrameHeight));		
		// Row height comes from the directory pane's drives panel setting and is reapplied on each
		// layout.
		leftFrame.jList.setFixedCellHeight(leftFrame.directory.drivesPanelCellHeight);			

		backButton.setBounds(0.003f,0.011f,0.012f,0.018f);
		forwardButton.setBounds(0.0135f,0.011f,0.012f,0.018f);

		//top frame- cur Dir Text
		if(type==VelvaZa.TYPE_LOAD || type==VelvaZa.TYPE_SAVE) {
			float cancelLoadX=directoryFrameWidth+0.016f;
			
			buttonCancel.setBounds(cancelLoadX,0.015f,0.03f,0.02f);
			buttonLoad.setBounds(cancelLoadX+0.034f,0.015f,0.03f,0.02f);
			
			// The label width is measured in pixels and converted back to a fraction so the name
			// can be centred over the directory pane, shifted right by 0.035.
			FontMetrics fm=fframe.getFontMetrics(font);
			int width=fm.stringWidth(topDirLabel.getText());
			
			topDirLabel.setSize(fW(width), fH(fm.getHeight()));			
			float dirNameX=0.035f+(directoryFrameWidth/2)-(topDirLabel.width/2);
			topDirImage.setBounds(dirNameX,0.014f,0.008f,0.012f);
			topDirLabel.setBounds(dirNameX+0.012f,0.013f,0.1f,0.018f);
		}
	}
	
	/**
	 * Returns the favorites, the home folder, as name and path sorted by name.
	 */
	private Map<String,String> getFavoritesNames(){
	    // Keyed by folder name with the path as value; a failing property lookup leaves the map
	    // empty.
	    Map<String,String> list = new HashMap<>();

		String f="";
        try {
            f=System.getProperty("user.home");
            list.put(new File(f).getName(), f);
        }catch(Exception e) {
        	e.printStackTrace();
        }
        
        //sort map(s)
        Map<String,String> result =list.entrySet().stream()
             .sorted(Map.Entry.comparingByKey())
             .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue, (oldValue, newValue) -> oldValue, LinkedHashMap::new));       
        
        // The LinkedHashMap collector keeps the sorted key order, and on equal names the first
        // path wins.
        return result;
	}
}
