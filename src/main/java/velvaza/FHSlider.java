/*
 * Draws a horizontal slider line with triangular arrow markers, each labelled above the line with
 * its integer value. Position and size are kept as fractions of the monitor held by fframe, and
 * updateBounds turns them into pixels. The pixel bounds include one extra font line of height for
 * the value labels. A paint-event listener redoes this when the monitor size changes. Each paint
 * works out the line geometry and records every arrow's pixel position. A mouse press hit-tests
 * those positions, and a drag maps the pointer back to a value, clamps it and reports it to the
 * ChangedValueListener.
 */
package velvaza;

import java.awt.AWTEvent;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComponent;

//Slide for velvaza only.
public class FHSlider extends JComponent implements MouseListener, MouseMotionListener {

	/**
	 * Receives the dragged arrow's index, counted in the order addArrow was called, and its new
	 * clamped value.
	 */
	public interface ChangedValueListener {
		void valueChanged(int id, float value);
	}

	ChangedValueListener changedValueListener;

	/**
	 * Fractions of the monitor width or height, turned into pixels only by updateBounds.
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

	Color lineColor = Color.white;

	/**
	 * Half the arrow's base width, as a fraction of monitor width; the same pixel size is also the
	 * triangle's height and part of the line's inset from each edge.
	 */
	float arrowHalfSize = 0.0045f;

	/**
	 * Line geometry in pixels, rewritten on each paint and read by arrowDrag; because lineLength
	 * starts at 1, a drag before the first paint still divides by a nonzero length.
	 */
	int lineLength = 1;
	int startX = 0;
	int endX = 0;
	int lineY = 0;

	// -1 while no arrow is grabbed
	int grabbedArrowIndex = -1;

	/**
	 * Offset from the pointer to the grabbed arrow's x, so the value does not jump to the cursor
	 * position when a drag starts.
	 */
	int grabDiffXPos = 0;

	class Arrow {
		/**
		 * Pixel centre of the arrow's base, stored by paintComponent; it stays 0,0 until the first
		 * paint.
		 */
		int x, y;
		/**
		 * range maps the full line length to values from 0 to range; minValue and maxValue only
		 * limit dragging.
		 */
		float range;
		float value;
		float minValue;
		float maxValue;
		Color textColor;
		Color arrowColor;
		Color borderArrowColor;

		public Arrow( int range, int minValue, int maxValue, int initValue, Color arrowColor, Color borderArrowColor, Color textColor ) {
			this.range = range;
			this.minValue = minValue;
			this.maxValue = maxValue;
			this.value = initValue;
			this.arrowColor = arrowColor;
			this.borderArrowColor = borderArrowColor;
			this.textColor = textColor;
		}

		public void setGrabLocation( int x, int y ) {
			this.x = x;
			this.y = y;
		}
	}

	Vector<Arrow> arrows = new Vector<Arrow>();

	//
	// Construction
	//
	public FHSlider( FFrame fframe, ChangedValueListener changedValueListener ) {
		this.fframe = fframe;
		this.changedValueListener = changedValueListener;

		setBackground( new Color( 0, true ) );
		setBorder( BorderFactory.createEmptyBorder( 4, 8, 4, 8 ) );

		addMouseListener( this );
		addMouseMotionListener( this );
		this.setCursor( Cursor.getDefaultCursor() );

		// Runs on every paint event in the application. Both stored sizes start at 0, so the first
		// event with a nonzero monitor size sizes the component and builds its font.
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

	public void addArrow( int range, int minValue, int maxValue, int initValue, Color arrowColor, Color borderArrowColor, Color textColor ) {
		arrows.add( new Arrow( range, minValue, maxValue, initValue, arrowColor, borderArrowColor, textColor ) );
	}

	/**
	 * Out-of-range indices are ignored; the value is stored without clamping and is not reported
	 * to the listener.
	 */
	public void setValue( int arrowIndex, float value ) {
		if ( arrowIndex < 0 || arrowIndex > arrows.size() - 1 )
			return;
		arrows.elementAt( arrowIndex ).value = value;
		repaint();
	}

	public void setLineColor( Color c ) {
		lineColor = c;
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
		// Keeps the pixel size as a fraction of monitor height, e.g. 14 px on a 1080 px screen
		// gives about 0.013, so updateFont can rescale it later.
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

	private void updateFont() {
		// After the pixel size is rebuilt, the bounds are recomputed because their height includes
		// the font's line height.
		Font font = new Font( fontName, fontStyle, fframe.monitor.convertFloatToRealHeight( fontSize ) );

		super.setFont( font );

		updateBounds();

		repaint();
	}

	public void setRadius( float radius ) {
		this.radius = radius;
	}

	//
	// Page position and size 
	//
	FFrame fframe;
	float monitorOldWidth = 0;
	float monitorOldHeight = 0;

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
		// Adds one font line height to leave room for the value labels, e.g. 0.01 × 1080 truncates
		// to 10, plus a 16 px line gives 26 px.
		int h = fframe.monitor.convertFloatToRealHeight( height );
		if ( getFont() != null ) {
			FontMetrics metrics = getFontMetrics( getFont() );
			h += metrics.getHeight();
		}

		// The int arguments select Component.setBounds, not the float overload.
		setBounds( fframe.monitor.convertFloatToRealWidth( x ), fframe.monitor.convertFloatToRealHeight( y ),
				fframe.monitor.convertFloatToRealWidth( width ), h );
	}

	private void checkArrowGrab( int x, int y ) {
		// Only one arrow can be held, so a second press during a grab changes nothing.
		if ( grabbedArrowIndex != -1 )
			return;

		int realArrowHalfSize = fframe.monitor.convertFloatToRealWidth( arrowHalfSize );
		for ( int i = 0; i < arrows.size(); i++ ) {

			// The hit box is within the half-size either side of the base centre, and vertically
			// from the tip down to half the half-size below the base, with exclusive bounds. When
			// boxes overlap, the first arrow in list order wins.
			if (	x > arrows.elementAt( i ).x - realArrowHalfSize && x < arrows.elementAt( i ).x + realArrowHalfSize
				&&	y > arrows.elementAt( i ).y - realArrowHalfSize && y < arrows.elementAt( i ).y + realArrowHalfSize / 2 ) {
				grabbedArrowIndex = i;
				grabDiffXPos = arrows.elementAt( i ).x - x;
				break;
			}
		}
	}

	private void arrowDrag( int x, int y ) {
		if ( grabbedArrowIndex == -1 )
			return;

		Arrow grabbedArrow = arrows.elementAt( grabbedArrowIndex );

		// Pointer x plus the grab offset, measured from startX, is scaled by range / lineLength
		// and truncated, e.g. range 100, lineLength 200 and 50 px give 25. The clamps then run in
		// the order 0, minValue, range, maxValue, so maxValue wins any conflict.
		float value = (int)( grabbedArrow.range / lineLength * ( x + grabDiffXPos - startX ) );
		if ( value < 0 )
			value = 0;
		if ( value < grabbedArrow.minValue )
			value = grabbedArrow.minValue;
		if ( value > grabbedArrow.range )
			value = grabbedArrow.range;
		if ( value > grabbedArrow.maxValue )
			value = grabbedArrow.maxValue;

		grabbedArrow.value = value;

		// Called on every drag event, even when the clamped value has not changed.
		changedValueListener.valueChanged( grabbedArrowIndex, arrows.elementAt( grabbedArrowIndex ).value );

		repaint();
	}

	private void arrowReleased() {
		grabbedArrowIndex = -1;
	}

	@Override
	protected void paintComponent( Graphics g ) {
		// Drawing runs only while the component is not opaque, and its background is a fully
		// transparent colour; super.paintComponent runs afterwards in both cases.
		if ( !isOpaque() ) {
			Graphics2D g2 = (Graphics2D)g.create();

			g2.setRenderingHint( RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY );
			g2.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
			g2.setRenderingHint( RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR );

			// The stroke is a thousandth of the monitor height but at least 1 px; e.g. 0.001 ×
			// 1080 truncates to 1.
			float strokeSize = fframe.monitor.convertFloatToRealHeight( 0.001f );
			if ( strokeSize < 1 )
				strokeSize = 1;
			g2.setStroke( new BasicStroke( strokeSize ) );
			g2.setFont( getFont() );
			FontMetrics metrics = g2.getFontMetrics();

			int textHeight = g2.getFontMetrics().getHeight();
			int realArrowHalfSize = fframe.monitor.convertFloatToRealWidth( arrowHalfSize );

			// The line is inset by the arrow half-size plus 1 px on each side, so arrows at 0 and
			// at range stay inside. E.g. width 200 and half-size 8 give startX 9, lineLength 182
			// and endX 191.
			lineLength = getWidth() - realArrowHalfSize * 2 - 2;
			startX = realArrowHalfSize + 1;
			endX = startX + lineLength;

			// Labels have their baseline at textHeight, and the line sits a third of a line below
			// that, e.g. 16 + 5 = 21 px.
			lineY = textHeight + textHeight / 3;

			// draw line
			g2.setColor( lineColor );
			g2.drawLine( startX, lineY, endX, lineY );

			// draw arrows
			for ( int i = 0; i < arrows.size(); i++ ) {
				Arrow arrow = arrows.elementAt( i );

				// Inverse of the mapping in arrowDrag, e.g. 182 / 100 × 25 = 45.5 truncates to 45
				// px past startX.
				int xPos = startX + (int)( lineLength / arrow.range * arrow.value );
				int yPos = lineY + realArrowHalfSize + 1;

				// Stored so that checkArrowGrab hit-tests against where the arrow was last drawn.
				arrow.setGrabLocation( xPos, yPos );

				g2.setColor( arrow.arrowColor );
				// The base is at yPos and the tip points up to 1 px below the line.
				g2.fillPolygon( new int[]{ xPos - realArrowHalfSize, xPos + realArrowHalfSize, xPos }, 
						new int[]{ yPos, yPos, yPos - realArrowHalfSize }, 3 ); 

				g2.setColor( arrow.borderArrowColor );
				g2.drawPolygon( new int[]{ xPos - realArrowHalfSize, xPos + realArrowHalfSize, xPos }, 
						new int[]{ yPos, yPos, yPos - realArrowHalfSize }, 3 );

				// Each label is centred over its arrow and shows the value truncated to an int.
				int strWidth = metrics.stringWidth( "" + (int)arrow.value );
				g2.setColor( arrow.textColor );
				g2.drawString( "" + (int)arrow.value, xPos - strWidth / 2, textHeight );
			}

			g2.dispose();
		}

		super.paintComponent( g );
	}


	//
	// Mouse events
	//
	@Override
	public void mouseClicked( MouseEvent e ) {
	}

	@Override
	public void mousePressed( MouseEvent e ) {
		checkArrowGrab( e.getX(), e.getY() );
	}

	@Override
	public void mouseReleased( MouseEvent e ) {
		arrowReleased();
	}

	@Override
	public void mouseEntered( MouseEvent e ) {
	}

	@Override
	public void mouseExited( MouseEvent e ) {
	}

	@Override
	public void mouseDragged( MouseEvent e ) {
		arrowDrag( e.getX(), e.getY() );
	}

	@Override
	public void mouseMoved( MouseEvent e ) {
	}
}
