/*
 * Lays out and paints a button whose position, size, font size and corner radius are kept as
 * fractions of the frame's monitor and turned into pixels through fframe.monitor. setBounds and
 * setFont store those fractions, and updateBounds and updateFont turn them back into pixels. A
 * toolkit-wide paint-event listener compares the monitor size with the last one seen and, on a
 * change, reapplies both, so the button follows resolution changes. Painting draws the rounded
 * background, then the optional image, then the text on top.
 */
package velvaza;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.image.BufferedImage;

import javax.swing.JButton;

/**
 * Button with a rounded border, laid out in fractions of the monitor. An image, when set, is drawn
 * centred under the text.
 */
@SuppressWarnings("serial")
public class FButton extends JButton {

	/**
	 * Fractions of the monitor, converted to pixels by updateBounds.
	 */
	float x = 0;
	float y = 0;
	float width = 0.02f;
	float height = 0.01f;

	// font
	String fontName = "Arial";
	int fontStyle = Font.PLAIN;
	float fontSize = 0.01f;

	float radius = 0.005f;
	Color borderColor = Color.GRAY;

	BufferedImage image;

	//
	// Page position and size 
	//
	FFrame fframe;
	/**
	 * These start at 0, so the first paint event seen with a nonzero monitor size applies the
	 * fractional bounds and font.
	 */
	float monitorOldWidth = 0;
	float monitorOldHeight = 0;

	public FButton( FFrame fframe ) {
		this.fframe = fframe;

		setContentAreaFilled( false );
		setBorderPainted( false );
		setFocusPainted( false );
		setMargin( new Insets( 0, 0, 0, 0 ) );

		// The listener hears paint events of every component in the application, not only this
		// button's.
		Toolkit.getDefaultToolkit().addAWTEventListener( new AWTEventListener() {
			// on screen resolution changed.
			@Override
			public void eventDispatched( AWTEvent event ) {
				if ( fframe.monitor.width != monitorOldWidth || fframe.monitor.height != monitorOldHeight ) {
					monitorOldWidth = fframe.monitor.width;
					monitorOldHeight = fframe.monitor.height;

					updateBounds();
					updateFont();
				}
			}
		}, AWTEvent.PAINT_EVENT_MASK );
	}

	public void setImage( BufferedImage image ) {
		this.image = image;
		repaint();
	}

	public void setBorderColor( Color c ) {
		borderColor = c;
		repaint();
	}

	//
	// Font
	//
	private void updateFont() {
		super.setFont( new Font( fontName, fontStyle, fframe.monitor.convertFloatToRealHeight( fontSize ) ) );
		repaint();
	}

	public void setFont( Font font ) {
		super.setFont( font );

		// JButton construction calls setFont before fframe is set.
		if ( fframe == null )
			return;

		fontName = font.getName();
		fontStyle = font.getStyle();
		// Keeps the size as a monitor fraction so updateFont can rebuild the font at the new pixel
		// height.
		fontSize = fframe.monitor.convertRealToFloatHeight( font.getSize() );
	}

	//
	// Size and position
	//
	public void setBounds( float x, float y, float width, float height ) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;

		updateBounds();
	}

	private void updateBounds() {
		setBounds( fframe.monitor.convertFloatToRealWidth( x ), fframe.monitor.convertFloatToRealHeight( y ),
				fframe.monitor.convertFloatToRealWidth( width ), fframe.monitor.convertFloatToRealHeight( height ) );
	}

	@Override
	protected void paintComponent( Graphics g ) {
		Graphics2D g2 = (Graphics2D)g.create();
		g2.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
		g2.setRenderingHint( RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR );

		int w = getWidth();
		int h = getHeight();
		int r = fframe.monitor.convertFloatToRealHeight( radius );

		// Content area filling is off, so the background comes only from here, light grey while
		// pressed.
		g2.setColor( getModel().isPressed() ? new Color( 0xdd, 0xdd, 0xdd ) : Color.WHITE );
		g2.fillRoundRect( 0, 0, w - 1, h - 1, r, r );
		g2.setColor( borderColor );
		g2.drawRoundRect( 0, 0, w - 1, h - 1, r, r );

		// The image keeps its aspect ratio and fits into two thirds of the button's height.
		if ( image != null ) {
			int imageHeight = h * 2 / 3;
			// The width keeps the aspect ratio, and Math.max avoids division by zero; e.g. h 30
			// and a 64×32 image give 20 high and 40 wide.
			int imageWidth = image.getWidth() * imageHeight / Math.max( 1, image.getHeight() );
			g2.drawImage( image, ( w - imageWidth ) / 2, ( h - imageHeight ) / 2, imageWidth, imageHeight, null );
		}
		g2.dispose();

		// Called last so the text is drawn over the background and the image.
		super.paintComponent( g );
	}
}
