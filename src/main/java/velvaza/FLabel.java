/*
 * A JLabel whose position, size and font size are fractions of the monitor held by fframe. These
 * are turned into pixels on each change, and again when a paint-event listener sees the monitor
 * size change. setFont stores a font's size as a fraction, so later rescaling keeps it in
 * proportion. While the label is non-opaque, each paint resets the bounds to a height that fits
 * the font, and every paint applies fontColor as the foreground.
 */
package velvaza;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;

import javax.swing.JLabel;

public class FLabel extends JLabel {

	float x = 0;
	float y = 0;
	float width = 0.02f;
	float height = 0.01f;

	// font
	String fontName = "Arial";
	int fontStyle = Font.PLAIN;
	float fontSize = 0.01f;
	Color fontColor = Color.DARK_GRAY;

	//
	// Page position and size 
	//
	FFrame fframe;
	float monitorOldWidth = 0;
	float monitorOldHeight = 0;

	public FLabel( FFrame fframe ) {
		this.fframe = fframe;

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

	private void updateFont() {
		Font font = new Font( fontName, fontStyle, fframe.monitor.convertFloatToRealHeight( fontSize ) );
		super.setFont( font );

		repaint();
	}

	public void setText( String s ) {
		super.setText( s );
	}

	//
	// Font
	//
	public void setFont( Font font ) {
		super.setFont( font );

		// fframe is still null if this runs before the constructor body assigns it; in that case
		// only the Swing font is set.
		if ( fframe == null )
			return;

		fontName = font.getName();
		fontStyle = font.getStyle();
		fontSize = fframe.monitor.convertRealToFloatHeight( font.getSize() );
	}

	public void setFontSize( float size ) {
		fontSize = size;
		updateFont();
	}

	public void setFontName( String fontName ) {
		this.fontName = fontName;
		updateFont();
	}

	public void setFontStyle( int fontStyle ) {
		this.fontStyle = fontStyle;
		updateFont();
	}

	/**
	 * Requests no repaint; the colour is applied at the start of the next paint.
	 */
	public void setFontColor( Color color ) {
		this.fontColor = color;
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

	public void setLocation( float x, float y ) {
		this.x = x;
		this.y = y;

		updateBounds();
	}

	public void setSize( float width, float height ) {
		this.width = width;
		this.height = height;

		updateBounds();
	}

	private void updateBounds() {
		// The int arguments select Component.setBounds, not the float overload above.
		setBounds( fframe.monitor.convertFloatToRealWidth( x ), fframe.monitor.convertFloatToRealHeight( y ),
				fframe.monitor.convertFloatToRealWidth( width ), fframe.monitor.convertFloatToRealHeight( height ) );
	}

	@Override
	protected void paintComponent( Graphics g ) {
		if ( !isOpaque() ) {
			Graphics2D g2 = (Graphics2D)g.create();
			g2.setFont( getFont() );

			int textHeight = g2.getFontMetrics().getHeight();
			int textDescent = g2.getFontMetrics().getDescent();

			// Height becomes line height plus descent, e.g. 16 + 4 = 20 px, so the stored float
			// height matters only until the first non-opaque paint.
			setBounds( fframe.monitor.convertFloatToRealWidth( x ), fframe.monitor.convertFloatToRealHeight( y ),
					fframe.monitor.convertFloatToRealWidth( width ), textHeight + textDescent );

			g2.dispose();
		}

		super.setForeground( fontColor );

		super.paintComponent( g );
	}    
}
