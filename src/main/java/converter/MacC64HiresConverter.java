/*
 * Builds a fixed-size Swing window that shows a dropped picture on the left and its converted
 * hires version on the right, with controls that tune the conversion held in one shared
 * HiresImage. A drop starts loadFile on its own thread, which decodes the file and then queues, in
 * order, a reset, the source and destination updates, and showUI on the event thread. Each slider,
 * palette box, dithering choice or checkbox pushes its value into hiresImage and queues
 * updateDestImage, which redraws through the painting labels. Save runs convert, which patches a
 * bundled program template with the converted bytes on a background thread and writes it next to
 * the source file with PNG, raw and text companions. srcFileName and srcParentDir link loading to
 * saving, and showLeftInterlacedImage links the flicker thread to painting.
 */
package converter;

import converter.tools.ColorPicker;
import converter.tools.ZoomPanel;

import velvaza.FFrame;
import velvaza.FFrameListener;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A layered pane laid out with absolute bounds: every child gets setBounds in pixels, so the
 * coordinates in the constructor and the hit tests in the mouse handlers must move together if the
 * layout changes.
 */
@SuppressWarnings("serial")
public class MacC64HiresConverter extends JLayeredPane {

	/**
	 * Window size in pixels, also used as a base for placing controls; for example the palette row
	 * sits at height - 80 = 620.
	 */
	static int width = 1390;
	static int height = 700;
	/**
	 * Shared with the mouse handlers on the image label, which call moveShape on it and clear its
	 * field s when the pointer leaves the result area.
	 */
	static ZoomPanel zoomPanel;
	private static FFrame frame;
	private JLabel dropLabel;
	private JLabel originalLabel, resultLabel;
	private JLabel brightnessLabel, contrastLabel;
	private JLabel paletteRLabel, paletteGLabel, paletteBLabel, paletteLabel;
	private JLabel pleaseWaitLabel;
	private JLabel images, interlacedImages;
	private JButton resetButton, saveButton;
	private JSlider brightnessSlider, contrastSlider, paletteSlider, paletteRSlider, paletteGSlider, paletteBSlider;
	private JCheckBox showColorErrors;
	private JComboBox ditheringBox;
	private JCheckBox showInterlacedImageSelection, animateInterlacedImageSelection;

	Font font, font2, fontBig, consoleFont, gridFont;

	/**
	 * Entry point: builds the frame, puts the converter pane inside a ZoomPanel, and makes that
	 * panel the content pane so the zoom tool draws over the whole UI.
	 */
	public static void main(String[] args) {
		frame = new FFrame(new FFrameListener() {
			@Override
			public void monitorResolutionChanged() {
			}

			@Override
			public void frameResized() {
			}

			@Override
			public void frameMoved() {
			}
		});
		// Closing the window ends the whole JVM, including any background save or flicker thread
		// still running.
		frame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				System.exit(0);
			}
		});

		frame.setTitle("C64Hires Converter");
		frame.setResizable(false);
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		frame.setSize(width, height);
		// Centres the window on the primary screen; on a 1920x1080 screen this gives x = 960 - 695
		// = 265 and y = 540 - 350 = 190.
		frame.setBounds((d.width / 2) - (width / 2), (d.height / 2) - (height / 2), width, height);
		frame.setUndecorated(false);

		zoomPanel = new ZoomPanel();

		JComponent newContentPane = new MacC64HiresConverter();
		zoomPanel.add(newContentPane);
		newContentPane.setOpaque(true); // content panes must be opaque

		frame.setContentPane(zoomPanel);
		frame.setForeground(Color.WHITE);
		frame.setVisible(true);
		frame.setLayout(null);
		frame.setBackground(new Color(238, 238, 238));
	}

	/**
	 * Filled by loadFile only when a file decodes to an image; convert builds every output path
	 * from these two, so they must be set before Save can write anything useful.
	 */
	String srcFileName = "";
	String srcParentDir = "";

	/**
	 * Not read or written by any method here.
	 */
	boolean mouseReleased = true;
	/**
	 * Holds the source image, conversion settings, palette and all destination images; every UI
	 * control reads or writes it, so it is created first in the constructor.
	 */
	HiresImage hiresImage = null;

	ColorPicker colorPicker;

	/**
	 * Toggled every 15 ms by the flicker thread and read by the interlaced label's paint method to
	 * pick the left or right frame.
	 */
	boolean showInterlacedImage = false;
	boolean showLeftInterlacedImage = true;
	/**
	 * Not read anywhere here; the flicker state comes from the Flicker checkbox itself.
	 */
	boolean animateInterlacedImage = false;

	/**
	 * Creates and positions every control, wires each one to hiresImage and updateDestImage, then
	 * hides all but the drop hint until a picture is loaded.
	 */
	public MacC64HiresConverter() {
		hiresImage = new HiresImage();

		font = new Font("Arial", Font.PLAIN, 18);
		font2 = new Font("Arial", Font.PLAIN, 14);
		fontBig = new Font("Arial", Font.PLAIN, 38);

		gridFont = new Font("Arial", Font.PLAIN, 12);

		originalLabel = new JLabel("Original Image");
		originalLabel.setBounds(32, 26, 240, 30);
		originalLabel.setFont(font);
		originalLabel.setForeground(Color.BLACK);
		add(originalLabel);

		resultLabel = new JLabel("Result");
		resultLabel.setBounds(725, 26, 240, 30);
		resultLabel.setFont(font);
		resultLabel.setForeground(Color.BLACK);
		add(resultLabel);

		resetButton = new JButton("Reset");
		// The reset runs on press rather than click, queued so it happens after the current mouse
		// event finishes.
		resetButton.addMouseListener(new MouseListener() {

			@Override
			public void mouseClicked(MouseEvent e) {
			}

			@Override
			public void mousePressed(MouseEvent e) {
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						resetAll();
					}
				});
			}

			@Override
			public void mouseReleased(MouseEvent e) {
			}

			@Override
			public void mouseEntered(MouseEvent e) {
			}

			@Override
			public void mouseExited(MouseEvent e) {
			}
		});
		resetButton.setBounds(30, 510, 110, 33);
		resetButton.setFont(font);
		resetButton.setForeground(Color.BLACK);
		add(resetButton);

		brightnessLabel = new JLabel("Brightness:");
		brightnessLabel.setBounds(185, 510, 240, 30);
		brightnessLabel.setFont(font);
		brightnessLabel.setForeground(Color.BLACK);
		add(brightnessLabel);

		// Range 0 to 1024 with 512 as the middle, scaled in the listener to the brightness value
		// hiresImage expects.
		brightnessSlider = new JSlider(JSlider.HORIZONTAL, 0, 1024, 512);
		brightnessSlider.setToolTipText("Slide To Change Brightness");
		brightnessSlider.setMajorTickSpacing(512);
		brightnessSlider.setPaintTicks(true);
		brightnessSlider.setPaintTrack(true);
		brightnessSlider.setAutoscrolls(true);
		brightnessSlider.setBounds(270, 505, 150, 50);
		brightnessSlider.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				// 0.24902344 is about 255/1024, so the slider maps to roughly 0 to 255: the
				// default 512 gives about 127.5 and the maximum 1024 gives 255.
				hiresImage.setBrightness(0.24902344f * brightnessSlider.getValue());
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						updateDestImage();
					}
				});
			}
		});
		add(brightnessSlider);

		contrastLabel = new JLabel("Contrast:");
		contrastLabel.setBounds(455, 510, 240, 30);
		contrastLabel.setFont(font);
		contrastLabel.setForeground(Color.BLACK);
		add(contrastLabel);

		contrastSlider = new JSlider(JSlider.HORIZONTAL, 0, 1024, 512);
		contrastSlider.setToolTipText("Slide To Change Contrast");
		contrastSlider.setMajorTickSpacing(512);
		contrastSlider.setPaintTicks(true);
		contrastSlider.setPaintTrack(true);
		contrastSlider.setAutoscrolls(true);
		contrastSlider.setBounds(520, 505, 150, 50);
		contrastSlider.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				// 0.001953125 is exactly 1/512, so contrast runs from 0 to 2.0: the default 512
				// gives 1.0 and 256 gives 0.5.
				hiresImage.setContrast(0.001953125f * contrastSlider.getValue());
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						updateDestImage();
					}
				});
			}
		});
		add(contrastSlider);

		paletteRLabel = new JLabel("R:");
		paletteRLabel.setBounds(735, 510, 240, 30);
		paletteRLabel.setFont(font);
		paletteRLabel.setForeground(Color.BLACK);
		add(paletteRLabel);

		// Red, green and blue sliders pass their raw value from 0 to 200 straight to hiresImage,
		// with 100 as the starting point.
		paletteRSlider = new JSlider(JSlider.HORIZONTAL, 0, 200, 100);
		paletteRSlider.setToolTipText("Slide To Change Red");
		paletteRSlider.setMajorTickSpacing(100);
		paletteRSlider.setPaintTicks(true);
		paletteRSlider.setPaintTrack(true);
		paletteRSlider.setAutoscrolls(true);
		paletteRSlider.setBounds(760, 505, 150, 50);
		paletteRSlider.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				hiresImage.setRed(paletteRSlider.getValue());
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						updateDestImage();
					}
				});
			}
		});
		add(paletteRSlider);

		paletteGLabel = new JLabel("G:");
		paletteGLabel.setBounds(965, 510, 240, 30);
		paletteGLabel.setFont(font);
		paletteGLabel.setForeground(Color.BLACK);
		add(paletteGLabel);

		paletteGSlider = new JSlider(JSlider.HORIZONTAL, 0, 200, 100);
		paletteGSlider.setToolTipText("Slide To Change Green");
		paletteGSlider.setMajorTickSpacing(100);
		paletteGSlider.setPaintTicks(true);
		paletteGSlider.setPaintTrack(true);
		paletteGSlider.setAutoscrolls(true);
		paletteGSlider.setBounds(980, 505, 150, 50);
		paletteGSlider.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				hiresImage.setGreen(paletteGSlider.getValue());
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						updateDestImage();
					}
				});
			}
		});
		add(paletteGSlider);

		paletteBLabel = new JLabel("B:");
		paletteBLabel.setBounds(1165, 510, 240, 30);
		paletteBLabel.setFont(font);
		paletteBLabel.setForeground(Color.BLACK);
		add(paletteBLabel);

		paletteBSlider = new JSlider(JSlider.HORIZONTAL, 0, 200, 100);
		paletteBSlider.setToolTipText("Slide To Change Blue");
		paletteBSlider.setMajorTickSpacing(100);
		paletteBSlider.setPaintTicks(true);
		paletteBSlider.setPaintTrack(true);
		paletteBSlider.setAutoscrolls(true);
		paletteBSlider.setBounds(1180, 505, 150, 50);
		paletteBSlider.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				hiresImage.setBlue(paletteBSlider.getValue());
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						updateDestImage();
					}
				});
			}
		});
		add(paletteBSlider);

		paletteLabel = new JLabel("Palette:");
		paletteLabel.setBounds(185, height - 130, 240, 30);
		paletteLabel.setFont(font);
		paletteLabel.setForeground(Color.BLACK);
		add(paletteLabel);

		// Same 0 to 200 range as the channel sliders; the value goes to setPaletteValue unchanged.
		paletteSlider = new JSlider(JSlider.HORIZONTAL, 0, 200, 100);
		paletteSlider.setToolTipText("Slide To Fade Colors");
		paletteSlider.setMajorTickSpacing(100);
		paletteSlider.setPaintTicks(true);
		paletteSlider.setPaintTrack(true);
		paletteSlider.setAutoscrolls(true);
		paletteSlider.setBounds(270, height - 135, 400, 50);
		paletteSlider.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				hiresImage.setPaletteValue(paletteSlider.getValue());
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						updateDestImage();
					}
				});
			}
		});
		add(paletteSlider);

		showColorErrors = new JCheckBox("Show fixed Color Blocks");
		showColorErrors.setFont(font);
		showColorErrors.setSelected(false);
		showColorErrors.setBounds(724, 574, 235, 35);
		// A change listener on a checkbox fires on every button-model change, such as press, arm
		// and rollover, not just on selection, so each of these queues a recompute and repaint.
		showColorErrors.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						updateDestImage();
						repaint();
					}
				});
			}
		});
		add(showColorErrors);

		showInterlacedImageSelection = new JCheckBox("Use Interlaced");
		showInterlacedImageSelection.setFont(font);
		showInterlacedImageSelection.setSelected(false);
		showInterlacedImageSelection.setBounds(1210, 25, 200, 35);
		showInterlacedImageSelection.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						// Flicker only makes sense in interlaced mode, so it is shown only then;
						// unchecking interlaced also clears Flicker, which ends the flicker loop
						// because the loop tests both boxes.
						if (showInterlacedImageSelection.isSelected()) {
							animateInterlacedImageSelection.setVisible(true);
						} else {
							animateInterlacedImageSelection.setVisible(false);
							animateInterlacedImageSelection.setSelected(false);
						}

						// The interlace flag changes which images updateDestImages builds, so the
						// result is recomputed before repainting.
						updateDestImage();
						repaint();
					}
				});
			}
		});
		// Stays hidden until showUI runs after the first load.
		showInterlacedImageSelection.setVisible(false);
		add(showInterlacedImageSelection);

		animateInterlacedImageSelection = new JCheckBox("Flicker");
		animateInterlacedImageSelection.setFont(font);
		animateInterlacedImageSelection.setSelected(false);
		animateInterlacedImageSelection.setBounds(1080, 25, 235, 35);
		// An item listener, so only a check or an uncheck starts the loop, not a hover.
		animateInterlacedImageSelection.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						updateDestImage();
						repaint();

						// Runs on both check and uncheck; on uncheck the new thread finds the loop
						// condition false straight away and only hides the interlaced overlay.
						startInterlaceLoop();
					}
				});
			}
		});
		animateInterlacedImageSelection.setVisible(false);
		add(animateInterlacedImageSelection);

		// The selected index, 0 to 4, is passed to setDitheringNr, so the order of these labels is
		// the index order HiresImage receives.
		String[] ditherings = { "No Dithering", "2x2 Dithering", "3x3 Dithering", "4x4 Dithering", "8x8 Dithering" };
		ditheringBox = new JComboBox();
		ditheringBox.setFont(font);
		ditheringBox.setModel(new DefaultComboBoxModel<String>(ditherings));
		ditheringBox.setBounds(727, 620, 175, 35);
		ditheringBox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				// A combo box sends a DESELECTED event for the old item and a SELECTED event for
				// the new one; filtering on SELECTED runs the update once per change.
				if (e.getStateChange() == ItemEvent.SELECTED) {
					hiresImage.setDitheringNr(ditheringBox.getSelectedIndex());
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							updateDestImage();
						}
					});
				}
			}
		});
		add(ditheringBox);

		// Creates the 16 palette boxes before the wait label and image labels are added.
		addPaletteBoxes();

		pleaseWaitLabel = new JLabel("", JLabel.CENTER);
		// The negative x shifts the centred label slightly left so it sits under the Reset and
		// Save buttons.
		pleaseWaitLabel.setBounds(-10, height - 131, 200, 30);
		pleaseWaitLabel.setFont(font);
		pleaseWaitLabel.setForeground(Color.RED);
		pleaseWaitLabel.setVisible(false);
		add(pleaseWaitLabel);

		saveButton = new JButton("Save");
		saveButton.addMouseListener(new MouseListener() {

			@Override
			public void mouseClicked(MouseEvent e) {
			}

			@Override
			public void mousePressed(MouseEvent e) {
				// Save reacts on press; convert itself returns at once and does the writing on a
				// background thread.
				convert();
			}

			@Override
			public void mouseReleased(MouseEvent e) {
			}

			@Override
			public void mouseEntered(MouseEvent e) {
			}

			@Override
			public void mouseExited(MouseEvent e) {
			}
		});
		saveButton.setBounds(30, height - 80, 110, 33);
		saveButton.setFont(font);
		saveButton.setForeground(Color.BLACK);
		add(saveButton);

		// Overlay used only while flickering: it paints one interlaced frame over the result area,
		// chosen by showLeftInterlacedImage, at the same 640x400 place as the normal result.
		interlacedImages = new JLabel() {
			@Override
			public void paintComponent(Graphics gr) {
				super.paintComponent(gr);

				// Nothing is drawn until both interlaced frames exist, so showing the overlay
				// before a conversion leaves the area blank.
				if (hiresImage.getDestImageInterlacedLeft() != null && hiresImage.getDestImageInterlacedRight() != null) {
					if (showLeftInterlacedImage) {
						gr.drawImage(hiresImage.getDestImageInterlacedLeft(), 720, 80, 640, 400, null);
					} else {
						gr.drawImage(hiresImage.getDestImageInterlacedRight(), 720, 80, 640, 400, null);
					}
				}

				gr.dispose();
			}
		};
		interlacedImages.setBounds(0, 0, width, height);
		add(interlacedImages);

		// Main painting label: draws the source scaled to 640x400 at (30, 80) and the result at
		// (720, 80), plus the optional colour-block grid over the result.
		images = new JLabel() {
			@Override
			public void paintComponent(Graphics gr) {
				super.paintComponent(gr);

				if (hiresImage.getSrcImage() != null) {
					gr.drawImage(hiresImage.getSrcImage(), 30, 80, 640, 400, null);
				}

				if (hiresImage.getDestImage() != null) {

					if (!showInterlacedImageSelection.isSelected()) {
						gr.drawImage(hiresImage.getDestImage(), 720, 80, 640, 400, null);
					} else {
						// In interlaced mode the combined interlaced image replaces the single
						// result.
						gr.drawImage(hiresImage.getDestImageInterlaced(), 720, 80, 640, 400, null);
					}

					// With the checkbox on, the not-reduced image is drawn over the result, so
					// cells with too many colours show what the conversion could not keep.
					if (showColorErrors.isSelected()) {

						if (!showInterlacedImageSelection.isSelected()) {
							gr.drawImage(hiresImage.getDestImageNotReduced(), 720, 80, 640, 400, null);
						} else {
							gr.drawImage(hiresImage.getDestImageInterlacedNotReduced(), 720, 80, 640, 400, null);
						}

						gr.setFont(gridFont);

						// The grid is 640/16 = 40 cells wide and 400/16 = 25 rows high, 1000 cells
						// in row-major order, so hiresImage.blocks needs at least 1000 entries.
						// For example the cell at x = 32, y = 16 is block 1 * 40 + 2 = 42.
						int block = 0;
						for (int y = 0; y < 400; y += 16) {
							gr.setColor(new Color(120, 120, 120));
							gr.drawLine(720, 80 + y, 720 + 640, 80 + y);

							for (int x = 0; x < 640; x += 16) {
								gr.setColor(new Color(120, 120, 120));
								gr.drawLine(720 + x, 80, 720 + x, 480);

								// Only cells whose block uses more than 4 colours get a number;
								// the count is drawn twice in dark grey, one pixel up-left and one
								// pixel down-right, then in white on top so it stays readable over
								// any colour.
								if (hiresImage.blocks[block].colorsUsedCount > 4) {
									gr.setColor(new Color(20, 20, 20));
									gr.drawString(hiresImage.blocks[block].colorsUsedCount + "", 720 + x - 1 + gridFont.getSize() / 2, 80 + y - 1 + gridFont.getSize());
									gr.setColor(new Color(20, 20, 20));
									gr.drawString(hiresImage.blocks[block].colorsUsedCount + "", 720 + x + 1 + gridFont.getSize() / 2, 80 + y + 1 + gridFont.getSize());

									gr.setColor(new Color(255, 255, 255));
									gr.drawString(hiresImage.blocks[block].colorsUsedCount + "", 720 + x + gridFont.getSize() / 2, 80 + y + gridFont.getSize());
								}

								block++;
							}
						}

						// Second pass over the same 1000 cells, in the same order, so the white
						// frames are drawn after all grid lines and are not covered by them.
						block = 0;
						for (int y = 0; y < 400; y += 16) {
							for (int x = 0; x < 640; x += 16) {

								if (hiresImage.blocks[block].colorsUsedCount > 4) {
									gr.setColor(new Color(255, 255, 255, 250));
									gr.drawRect(720 + x, 80 + y, 16, 16);
								}

								block++;
							}
						}
					}
				}

				gr.dispose();
			}
		};
		images.setBounds(0, 0, width, height);
		images.addMouseListener(new MouseListener() {

			@Override
			public void mouseClicked(MouseEvent e) {
			}

			@Override
			public void mousePressed(MouseEvent e) {
				// The bounds are exclusive, so only presses strictly inside the 640x400 result
				// area move the zoom shape; anywhere else clears it.
				if (e.getX() > 720 && e.getX() < 720 + 640 && e.getY() > 80 && e.getY() < 480) {
					zoomPanel.moveShape(e);
				} else {
					if (zoomPanel.s != null) {
						zoomPanel.s = null;
						zoomPanel.repaint();
					}
				}
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				// Releasing the button anywhere removes the zoom shape.
				if (zoomPanel.s != null) {
					zoomPanel.s = null;
					zoomPanel.repaint();
				}
			}

			@Override
			public void mouseEntered(MouseEvent e) {
			}

			@Override
			public void mouseExited(MouseEvent e) {
			}
		});
		images.addMouseMotionListener(new MouseMotionListener() {

			@Override
			public void mouseMoved(MouseEvent e) {
			}

			@Override
			public void mouseDragged(MouseEvent e) {
				// Same rule as on press, so dragging out of the result area drops the zoom shape
				// instead of moving it.
				if (e.getX() > 720 && e.getX() < 720 + 640 && e.getY() > 80 && e.getY() < 480) {
					zoomPanel.moveShape(e);
				} else {
					if (zoomPanel.s != null) {
						zoomPanel.s = null;
						zoomPanel.repaint();
					}
				}
			}
		});
		add(images);

		// Full-window hint shown until the first load hides it.
		dropLabel = new JLabel("DROP AN IMAGE HERE", JLabel.CENTER);
		dropLabel.setBounds(0, 0, width, height);
		dropLabel.setFont(fontBig);
		dropLabel.setForeground(Color.GRAY);
		dropLabel.setVisible(true);
		add(dropLabel);

		JLabel designLabel = new JLabel("Design by Alex Doe", JLabel.CENTER);
		designLabel.setFont(font2);
		designLabel.setForeground(Color.BLACK);
		designLabel.setBounds(width - 215, height - 105, 200, 100);
		add(designLabel);

		// Full-window label that receives file drops; the DropTarget ties it to its own drop
		// method.
		DropJLabel dropScreen = new DropJLabel();
		dropScreen.setBounds(0, 0, width, height);
		dropScreen.setFocusable(true);
		add(dropScreen);
		new DropTarget(dropScreen, dropScreen);

		// first init
		hiresImage.setPaletteValue(paletteSlider.getValue());

		// The constructor starts with only the drop hint and the credit label visible.
		hideUI();
	}

	/**
	 * One box per palette entry, 16 in all, matching the 16 rows of the RGB tables in hiresImage.
	 */
	JLabel[] paletteBoxes = new JLabel[16];
	/**
	 * Index of the palette box drawn with a red frame, or -1 for none; resetAll sets it back to
	 * -1.
	 */
	int selectedColor = -1;

	/**
	 * Adds a row of 16 clickable 30x30 colour boxes starting at x = 184, so box 15 starts at 184 +
	 * 450 = 634.
	 */
	private void addPaletteBoxes() {
		for (int i = 0; i < 16; i++) {
			final int nr = i;

			final Stroke stroke = new BasicStroke(3f);
			final JLabel box = new JLabel() {
				@Override
				public void paintComponent(Graphics gr) {
					super.paintComponent(gr);

					Graphics2D gr2D = (Graphics2D) gr;

					// Each repaint reads the current destination palette, so the box follows
					// palette and slider changes without being rebuilt.
					gr2D.setColor(new Color(hiresImage.getDestColorsRGB()[nr][0], hiresImage.getDestColorsRGB()[nr][1], hiresImage.getDestColorsRGB()[nr][2]));
					gr2D.fillRect(0, 0, getWidth(), getHeight());

					// The 3-pixel red frame is inset by 2 pixels so it stays inside the 30x30 box.
					if (selectedColor == nr) {
						gr2D.setStroke(stroke);
						gr2D.setColor(new Color(255, 0, 0));
						gr2D.drawRect(2, 2, getWidth() - 4, getHeight() - 4);
					}
				}
			};
			box.setBounds(184 + i * 30, height - 80, 30, 30);
			box.setOpaque(true);
			box.setBackground(new Color(hiresImage.getDestColorsRGB()[i][0], hiresImage.getDestColorsRGB()[i][1], hiresImage.getDestColorsRGB()[i][2]));
			box.addMouseListener(new MouseListener() {
				// Copies the loop index into the listener through an instance initialiser so each
				// box edits its own palette entry.
				final int colorNr;
				{
					colorNr = nr;
				}

				@Override
				public void mouseClicked(MouseEvent e) {
				}

				@Override
				public void mousePressed(MouseEvent e) {
					selectedColor = colorNr;
					repaint();

					// Only one picker exists at a time; an open one is disposed before a new one
					// is created for the pressed box.
					if (colorPicker != null) {
						colorPicker.dispose();
						colorPicker = null;
					}
					colorPicker = new ColorPicker(frame, new ColorPicker.ClickListener() {
						@Override
						public void okClicked() {
							// OK writes the chosen colour into the source palette, not the
							// destination palette the box shows; updatePalette then rebuilds the
							// destination colours and updateDestImage reconverts the picture.
							hiresImage.getSrcColorsRGB()[colorNr][0] = colorPicker.getForegroundColor().getRed();
							hiresImage.getSrcColorsRGB()[colorNr][1] = colorPicker.getForegroundColor().getGreen();
							hiresImage.getSrcColorsRGB()[colorNr][2] = colorPicker.getForegroundColor().getBlue();

							SwingUtilities.invokeLater(new Runnable() {
								@Override
								public void run() {
									hiresImage.updatePalette();

									updateDestImage();
								}
							});
						}
					}, new Color(hiresImage.getSrcColorsRGB()[colorNr][0], hiresImage.getSrcColorsRGB()[colorNr][1], hiresImage.getSrcColorsRGB()[colorNr][2]));
				}

				@Override
				public void mouseReleased(MouseEvent e) {
				}

				@Override
				public void mouseEntered(MouseEvent e) {
				}

				@Override
				public void mouseExited(MouseEvent e) {
				}
			});
			add(box);

			paletteBoxes[i] = box;
		}
	}

	/**
	 * Shows the controls hidden by hideUI; the interlaced overlay and the Flicker box are left
	 * alone, because their visibility follows the interlace and flicker checkboxes.
	 */
	private void showUI() {
		originalLabel.setVisible(true);
		resultLabel.setVisible(true);
		brightnessLabel.setVisible(true);
		contrastLabel.setVisible(true);
		paletteRLabel.setVisible(true);
		paletteGLabel.setVisible(true);
		paletteBLabel.setVisible(true);
		paletteLabel.setVisible(true);
		pleaseWaitLabel.setVisible(true);
		images.setVisible(true);
		resetButton.setVisible(true);
		saveButton.setVisible(true);
		brightnessSlider.setVisible(true);
		contrastSlider.setVisible(true);
		paletteSlider.setVisible(true);
		paletteRSlider.setVisible(true);
		paletteGSlider.setVisible(true);
		paletteBSlider.setVisible(true);
		showColorErrors.setVisible(true);
		ditheringBox.setVisible(true);
		showInterlacedImageSelection.setVisible(true);

		for (int i = 0; i < 16; i++) {
			paletteBoxes[i].setVisible(true);
		}
	}

	/**
	 * Hides every control and image label, used once at construction so the window shows only the
	 * drop hint before a load.
	 */
	private void hideUI() {
		originalLabel.setVisible(false);
		resultLabel.setVisible(false);
		brightnessLabel.setVisible(false);
		contrastLabel.setVisible(false);
		paletteRLabel.setVisible(false);
		paletteGLabel.setVisible(false);
		paletteBLabel.setVisible(false);
		paletteLabel.setVisible(false);
		pleaseWaitLabel.setVisible(false);
		images.setVisible(false);
		resetButton.setVisible(false);
		saveButton.setVisible(false);
		brightnessSlider.setVisible(false);
		contrastSlider.setVisible(false);
		paletteSlider.setVisible(false);
		paletteRSlider.setVisible(false);
		paletteGSlider.setVisible(false);
		paletteBSlider.setVisible(false);
		showColorErrors.setVisible(false);
		ditheringBox.setVisible(false);
		showInterlacedImageSelection.setVisible(false);
		interlacedImages.setVisible(false);

		for (int i = 0; i < 16; i++) {
			paletteBoxes[i].setVisible(false);
		}
	}

	/**
	 * Runs on the event thread from the queued task in loadFile; a null image, from a file that
	 * did not decode, returns at once and leaves the current source in place.
	 */
	public void updateSrcImage(BufferedImage image) {
		if (image == null) {
			return;
		}

		showLoadingState(true);
		pleaseWaitLabel.setForeground(Color.DARK_GRAY);
		pleaseWaitLabel.setText("Updating...");

		try {
			// createSrcImage replaces the source held in hiresImage; the result is rebuilt
			// afterwards by updateDestImage in the same queued task.
			hiresImage.createSrcImage(image);
			images.repaint();
		} catch (Exception e) {
			e.printStackTrace();

			pleaseWaitLabel.setForeground(Color.RED);
			pleaseWaitLabel.setText("Error!");

			try {
				// This runs in loadFile's queued task, on the event thread, so the UI freezes for
				// 2 seconds on error.
				Thread.sleep(2000);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
		}

		// Hides the wait label on success and, after the 2-second pause, on error.
		showLoadingState(false);
	}

	/**
	 * This returns early until a source image exists, so slider changes before a load do nothing.
	 */
	public void updateDestImage() {
		// The passed flag picks whether interlaced images are built too, so this must run again
		// whenever the interlace checkbox changes.
		if (hiresImage.getSrcImage() == null) {
			return;
		}

		try {
			pleaseWaitLabel.setForeground(Color.DARK_GRAY);
			pleaseWaitLabel.setText("Updating...");
			hiresImage.updateDestImages(showInterlacedImageSelection.isSelected());
			images.repaint();
		} catch (Exception e) {
			e.printStackTrace();

			pleaseWaitLabel.setForeground(Color.RED);
			pleaseWaitLabel.setText("Error!");

			try {
				// Like updateSrcImage, this sleeps on the event thread, so the window does not
				// respond for 2 seconds after an error.
				Thread.sleep(2000);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
		}

		showLoadingState(false);
	}

	/**
	 * Writes a runnable program and companion files for the current result, next to the source
	 * file; returns at once if nothing is loaded.
	 */
	public void convert() {
		if (hiresImage.getSrcImage() == null) {
			return;
		}

		// The Save button is disabled until the final queued task re-enables it, which blocks a
		// second save while files are being written.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				saveButton.setEnabled(false);
				pleaseWaitLabel.setVisible(true);
				pleaseWaitLabel.setForeground(Color.DARK_GRAY);
				pleaseWaitLabel.setText("Saving...");
			}
		});

		Thread T = new Thread(new Runnable() {
			public void run() {
				try {
					// Waits 500 ms before converting; the whole save runs on this thread, so the
					// UI stays responsive.
					Thread.sleep(500);

					// In plain mode the raw layout is bitmap at 0, screen at 8192 and colour at
					// 9216, matching the 0000, 2000 and 2400 offsets in the plain info text;
					// interlaced mode uses the layout described below.
					byte[] rawData = hiresImage.convertToRawData(showInterlacedImageSelection.isSelected());
					if (rawData == null) {
						return;
					}

					// The extension is stripped from a local copy of srcFileName, so the field
					// stays whole and a second save writes the same names. For example, "a.b.png"
					// becomes "a.b". A leading dot (position 0) is kept, so ".png" stays whole.
					String srcFileName = MacC64HiresConverter.this.srcFileName;
					int lastPeriodPos = srcFileName.lastIndexOf('.');
					if (lastPeriodPos > 0) {
						srcFileName = srcFileName.substring(0, lastPeriodPos);
					}

					if (showInterlacedImageSelection.isSelected()) {
						// The template is read whole into memory through a 64 KB buffer, then
						// patched in place; every write below uses a fixed offset in this
						// template.
						InputStream in = getClass().getResourceAsStream("/hires_interlaced.prg");
						ByteArrayOutputStream os = new ByteArrayOutputStream();
						byte[] buffer = new byte[0xFFFF];
						for (int len = in.read(buffer); len != -1; len = in.read(buffer)) {
							os.write(buffer, 0, len);
						}
						in.close();
						byte[] prgData = os.toByteArray();

						// left bitmap data
						for (int i = 0; i < 8000; i++) {
							// Interlaced rawData puts the left bitmap at 0-7999, the right
							// bitmap at 8192, and the two screen blocks at 16384 and 17408. This
							// layout matches the interlaced info text written further down. The
							// 8000 bitmap bytes start at offset 0x1801 in the template .prg, so
							// the template must be at least that long plus 8000. A shorter
							// resource throws ArrayIndexOutOfBoundsException, which the outer
							// catch reports as "Error!".
							prgData[0x1801 + i] = rawData[i];
						}

						// right bitmap data
						for (int i = 0; i < 8000; i++) {
							// The right bitmap is copied from 8192 in rawData to a second fixed
							// area of the template, 0x4000 bytes after the left one.
							prgData[0x5801 + i] = rawData[8192 + i];
						}

						// first screen data
						for (int i = 0; i < 1000; i++) {
							prgData[0x4801 + i] = rawData[16384 + i];
						}

						// second screen data
						for (int i = 0; i < 1000; i++) {
							prgData[0x4C01 + i] = rawData[17408 + i];
						}

						// save background color
						prgData[0x083F] = 0x0;
						// Two fixed template bytes carry the background: the first is set to 0 and
						// the second to the palette index hiresImage reports.
						prgData[0x0844] = (byte) hiresImage.getBackgroundColorPaletteIndex();

						// Output name example: a source "cat.png" in "/pics" gives
						// "/pics/cat_converted_interlaced.prg"; an existing file of that name is
						// deleted first, then replaced.
						File prgFile = new File(srcParentDir + "/" + srcFileName + "_converted_interlaced.prg");
						System.out.println(prgFile.getAbsolutePath());
						if (prgFile.exists()) {
							prgFile.delete();
						}

						DataOutputStream prgOut = new DataOutputStream(new FileOutputStream(prgFile));

						prgOut.write(prgData);
						prgOut.close();
					} else {
						try {
							// Plain mode uses a different template, with the bitmap at the same
							// offset as the interlaced one but the screen and colour data at their
							// own offsets.
							InputStream in = getClass().getResourceAsStream("/hires.prg");
							ByteArrayOutputStream os = new ByteArrayOutputStream();
							byte[] buffer = new byte[0xFFFF];
							for (int len = in.read(buffer); len != -1; len = in.read(buffer)) {
								os.write(buffer, 0, len);
							}
							in.close();
							byte[] prgData = os.toByteArray();

							for (int i = 0; i < 8000; i++) {
								prgData[0x1801 + i] = rawData[i];
							}

							for (int i = 0; i < 1000; i++) {
								// The 1000 screen bytes come from 8192 in rawData and the 1000
								// colour bytes from 9216.
								prgData[0x3741 + i] = rawData[8192 + i];
							}

							for (int i = 0; i < 1000; i++) {
								prgData[0x3B29 + i] = rawData[9216 + i];
							}

							// save background color
							prgData[0x0835] = 0x0;
							prgData[0x083A] = (byte) hiresImage.getBackgroundColorPaletteIndex();

							File prgFile = new File(srcParentDir + "/" + srcFileName + "_converted.prg");
							System.out.println(prgFile.getAbsolutePath());
							if (prgFile.exists()) {
								prgFile.delete();
							}

							DataOutputStream prgOut = new DataOutputStream(new FileOutputStream(prgFile));

							prgOut.write(prgData);
							prgOut.close();
						} catch (Exception e) {
							e.printStackTrace();
							// The outer catch shows "Error!", as for the interlaced program.
							throw e;
						}
					}

					// Plain mode writes one PNG of the result; interlaced mode writes three, the
					// combined image and the left and right frames.
					if (!showInterlacedImageSelection.isSelected()) {
						File f = new File(srcParentDir + "/" + srcFileName + "_converted.png");
						if (f.exists()) {
							f.delete();
						}
						ImageIO.write(hiresImage.getDestImage(), "png", f);
					} else {
						File f = new File(srcParentDir + "/" + srcFileName + "_converted_interlaced.png");
						if (f.exists()) {
							f.delete();
						}
						ImageIO.write(hiresImage.getDestImageInterlaced(), "png", f);

						f = new File(srcParentDir + "/" + srcFileName + "_converted_interlaced_left.png");
						if (f.exists()) {
							f.delete();
						}
						ImageIO.write(hiresImage.getDestImageInterlacedLeft(), "png", f);

						f = new File(srcParentDir + "/" + srcFileName + "_converted_interlaced_right.png");
						if (f.exists()) {
							f.delete();
						}
						ImageIO.write(hiresImage.getDestImageInterlacedRight(), "png", f);
					}

					if (!showInterlacedImageSelection.isSelected()) {
						// The raw file is rawData as returned by convertToRawData, unchanged; only
						// the file name depends on the mode.
						File rawFile = new File(srcParentDir + "/" + srcFileName + "_converted.raw");
						if (rawFile.exists()) {
							rawFile.delete();
						}
						DataOutputStream rawOut = new DataOutputStream(new FileOutputStream(rawFile));

						rawOut.write(rawData);
						rawOut.close();
					} else {
						File rawFileInterlaced = new File(srcParentDir + "/" + srcFileName + "_converted_interlaced.raw");
						if (rawFileInterlaced.exists()) {
							rawFileInterlaced.delete();
						}
						DataOutputStream rawOut = new DataOutputStream(new FileOutputStream(rawFileInterlaced));

						rawOut.write(rawData);
						rawOut.close();
					}

					BufferedWriter writer = null;
					try {
						String ending = "_converted.txt";
						if (showInterlacedImageSelection.isSelected()) {
							ending = "_converted_interlaced.txt";
						}

						File textFile = new File(srcParentDir + "/" + srcFileName + ending);
						if (textFile.exists()) {
							textFile.delete();
						}

						writer = new BufferedWriter(new FileWriter(textFile));

						if (!showInterlacedImageSelection.isSelected()) {
							// The info text lists where each part sits in the raw file, with the
							// hex address it is meant for in brackets, and the background palette
							// index.
							writer.write("\nData File Infos:\n" + "----------------\n\n" + "Bitmap Data       (2000): 0000-1FFF\n" + "Screen Ram Data   (0400): 2000-23FF\n"
									+ "Color Ram Data    (D800): 2400-27FF\n" + "Background Color  (D021): "
									+ hiresImage.getBackgroundColorPaletteIndex() + "\n\n\n" + "Created by C64Hires Converter");
						} else {
							writer.write("\nData File Infos:\n" + "----------------\n\n" + "Left Bitmap Data  (2000): 0000-1FFF\n" + "Right Bitmap Data (6000): 2000-3FFF\n"
									+ "Screen Ram Data   (0400/4400): 4000-43FF\n" + "Color Ram Data    (D800): 4400-47FF\n" + "Background Color  (D021): "
									+ hiresImage.getBackgroundColorPaletteIndex() + "\n\n\n" + "Created by C64Hires Converter");
						}
					} catch (Exception e) {
						e.printStackTrace();
						throw e;
					} finally {
						try {
							writer.close();
						} catch (Exception e) {
						}
					}

					// After writing, the code pauses 500 ms, shows "Ready!" for 500 ms, and then
					// the final task hides the label.
					Thread.sleep(500);

					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							pleaseWaitLabel.setForeground(Color.BLACK);
							pleaseWaitLabel.setText("Ready!");
						}
					});

					Thread.sleep(500);
				} catch (Exception e) {
					e.printStackTrace();

					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							pleaseWaitLabel.setForeground(Color.RED);
							pleaseWaitLabel.setText("Error!");
						}
					});

					try {
						Thread.sleep(2000);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
				}

				// Runs after success and after a caught error, re-enabling Save and hiding the
				// wait label.
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						saveButton.setEnabled(true);
						showLoadingState(false);
					}
				});
			}
		});
		T.start();
	}

	/**
	 * Puts every control and the selected palette box back to fixed start values, then reconverts
	 * with the current interlace choice and repaints.
	 */
	private void resetAll() {
		selectedColor = -1;
		// Reset values differ from the slider construction defaults. For example, brightness 430
		// gives about 107, contrast 440 gives about 0.86, and the palette is set to 110. setValue
		// fires the change listeners, and hiresImage.reset then sets its own matching values.
		brightnessSlider.setValue(430);
		contrastSlider.setValue(440);
		paletteSlider.setValue(110);
		paletteRSlider.setValue(100);
		paletteGSlider.setValue(100);
		paletteBSlider.setValue(100);
		// Index 1 selects "2x2 Dithering"; like setValue, this fires the listener only if the
		// selection actually changes.
		ditheringBox.setSelectedIndex(1);
		hiresImage.reset();
		hiresImage.updateDestImages(showInterlacedImageSelection.isSelected());

		images.repaint();
	}

	/**
	 * The drop handler calls this on a thread of its own. Image decoding runs on that thread, and
	 * the reset and the UI changes are queued with invokeLater.
	 */
	public void loadFile(final File file) {
		// The three invokeLater tasks in this method run on the event thread in the order queued:
		// reset and hide the drop hint, then load and convert, then show the controls.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				resetAll();
				dropLabel.setVisible(false);

				showLoadingState(true);
				pleaseWaitLabel.setForeground(Color.DARK_GRAY);
				pleaseWaitLabel.setText("Loading...");
			}
		});

		try {
			// ImageIO.read returns null for a file no reader accepts, and throws only on I/O
			// failure.
			BufferedImage loadedImage = ImageIO.read(file);

			// A file that is no picture reads as null and keeps the names of the image in view.
			if (loadedImage != null) {
				srcFileName = file.getName();
				srcParentDir = file.getParent();
			}

			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					// With a null image updateSrcImage does nothing, and updateDestImage then
					// reconverts whatever source was already loaded, or returns if there is none.
					updateSrcImage(loadedImage);
					updateDestImage();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();

			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					pleaseWaitLabel.setForeground(Color.RED);
					pleaseWaitLabel.setText("Error!");
				}
			});

			try {
				Thread.sleep(2000);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
		}

		// Runs after success or failure, so the controls appear even when the first drop was not a
		// picture.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				showUI();
				showLoadingState(false);
			}
		});
	}

	/**
	 * The wait label doubles as the status line; hiding it hides "Loading...", "Saving..." and
	 * "Error!" alike.
	 */
	private void showLoadingState(boolean state) {
		pleaseWaitLabel.setVisible(state);
	}

	/**
	 * Label that receives drops for the whole window; the drag callbacks do nothing, so any drag
	 * is allowed and only the drop is handled.
	 */
	public class DropJLabel extends JLabel implements DropTargetListener {
		public DropJLabel() {
			super();
		}

		/**
		 * Not used here; the converter builds its drop label with the no-argument constructor.
		 */
		public DropJLabel(String text) {
			super();
			super.setText(text);
		}

		@Override
		public void dragEnter(DropTargetDragEvent dtde) {
		}

		@Override
		public void dragOver(DropTargetDragEvent dtde) {
		}

		@Override
		public void dropActionChanged(DropTargetDragEvent dtde) {
		}

		@Override
		public void dragExit(DropTargetEvent dte) {
		}

		@SuppressWarnings("rawtypes")
		@Override
		public void drop(DropTargetDropEvent evt) {
			try {
				// Accept copy or move drops
				evt.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
				Transferable t = evt.getTransferable();

				// Only the first file of a multi-file drop is used.
				List list = (List) t.getTransferData(DataFlavor.javaFileListFlavor);
				File f = (File) list.get(0);

				// Directories and other non-files are ignored without any message.
				if (f.isFile()) {
					// Off the event thread, so "Loading..." and "Error!" paint while it works.
					new Thread(() -> loadFile(f)).start();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Shows the interlaced overlay and starts a low-priority thread that swaps the left and right
	 * frames every 15 ms until interlace or Flicker is unchecked.
	 */
	private void startInterlaceLoop() {
		interlacedImages.setVisible(true);

		Thread T = new Thread(new Runnable() {
			public void run() {
				try {
					// Both checkboxes are read on each pass, so unchecking either one ends the
					// loop within one 15 ms step.
					while (showInterlacedImageSelection.isSelected() && animateInterlacedImageSelection.isSelected()) {
						Thread.sleep(15);

						if (showLeftInterlacedImage) {
							showLeftInterlacedImage = false;
						} else {
							showLeftInterlacedImage = true;
						}

						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								// Only the overlay label is repainted, not the whole pane, since
								// only the shown frame changes.
								interlacedImages.repaint();
							}
						});
					}

					// Hides the overlay when the loop ends, so the normal result below shows
					// again.
					interlacedImages.setVisible(false);
				} catch (Exception e) {
				}
			}
		});
		T.setPriority(Thread.MIN_PRIORITY);
		T.start();
	}
}
