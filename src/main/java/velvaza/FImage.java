/*
 * Shows a BufferedImage scaled to a box whose position and size are fractions of the monitor held
 * by fframe. Each setter stores the fractions and calls updateImage, which sets pixel bounds,
 * rescales the image and repaints. A paint-event listener does the same when the monitor size
 * changes, and paintComponent only draws the last scaled copy.
 */
package velvaza;

import java.awt.AWTEvent;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

public class FImage extends JComponent {

	float x = 0;
	float y = 0;
	float width = 0.02f;
	float height = 0.02f;

	private BufferedImage image;
	private BufferedImage imageResized;

	//
	// Page position and size 
	//
	FFrame fframe;
	float monitorOldWidth = 0;
	float monitorOldHeight = 0;

	public FImage( FFrame fframe ) {
		this.fframe = fframe;

		// Both stored sizes start at 0, so the first paint event with a nonzero monitor size
		// triggers the first layout and scaling.
		Toolkit.getDefaultToolkit().addAWTEventListener( new AWTEventListener() {
			// on screen resolution changed.
			@Override
			public void eventDispatched( AWTEvent event ) {
				if ( fframe.monitor.width != monitorOldWidth || fframe.monitor.height != monitorOldHeight ) {
					monitorOldWidth = fframe.monitor.width;
					monitorOldHeight = fframe.monitor.height;

					updateImage();
				}
			}
		}, AWTEvent.PAINT_EVENT_MASK );
	}

	private void updateImage() {
		updateBounds();
		resizeImage();
		repaint();
	}

	public void setImage( BufferedImage image ) {
		this.image = image;
		updateImage();
	}

	public void setBounds( float x, float y, float width, float height ) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;

		updateImage();
	}

	public void setLocation( float x, float y ) {
		this.x = x;
		this.y = y;

		updateImage();
	}

	public void setSize( float width, float height ) {
		this.width = width;
		this.height = height;

		updateImage();
	}

	private void updateBounds() {
		setBounds( fframe.monitor.convertFloatToRealWidth( x ), fframe.monitor.convertFloatToRealHeight( y ),
				fframe.monitor.convertFloatToRealWidth( width ), fframe.monitor.convertFloatToRealHeight( height ) );
	}

	@Override
	protected void paintComponent( Graphics g ) {
		super.paintComponent( g );

		Graphics2D g2d = (Graphics2D)g.create();

		g2d.setRenderingHint( RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY );
		g2d.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
		g2d.setRenderingHint( RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR );

		// The copy is drawn at the origin without further scaling; it is rebuilt whenever image is
		// set, because setImage goes through updateImage.
		if ( image != null )
			g2d.drawImage( imageResized, null, 0, 0 );

		// Disposes the copy; Swing's Graphics and its hints stay as they were.
		g2d.dispose();
	}

	private void resizeImage() {
		if ( image != null ) {
			// Uses the same truncated pixel conversion as updateBounds, so the copy matches the
			// component size; with no image set, the previous copy is kept.
			imageResized = ImageTools.getScaledInstance( image, fframe.monitor.convertFloatToRealWidth( width ), fframe.monitor.convertFloatToRealHeight( height ), true );
		}
	}
}
