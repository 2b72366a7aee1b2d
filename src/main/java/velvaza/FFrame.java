package velvaza;

import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JFrame;

/**
 * A window laid out in fractions of its monitor. width and height are its size as such fractions.
 */
@SuppressWarnings("serial")
public class FFrame extends JFrame {

	public FMonitor monitor;

	public float width = 0;
	public float height = 0;

	public FFrame( FFrameListener fframeListener ) {
		// Added before the monitor's own listener, so width and height are already current when
		// the listener hears frameResized().
		addComponentListener( new ComponentAdapter() {
			@Override
			public void componentResized( ComponentEvent e ) {
				width = monitor.convertRealToFloatWidth( getWidth() );
				height = monitor.convertRealToFloatHeight( getHeight() );
			}
		} );

		monitor = new FMonitor( this, fframeListener );
	}

	public void setBounds( float x, float y, float width, float height ) {
		this.width = width;
		this.height = height;

		setBounds( monitor.convertFloatToRealWidth( x ), monitor.convertFloatToRealHeight( y ),
				monitor.convertFloatToRealWidth( width ), monitor.convertFloatToRealHeight( height ) );
	}

	public void setMinimumSize( float width, float height ) {
		setMinimumSize( new Dimension( monitor.convertFloatToRealWidth( width ), monitor.convertFloatToRealHeight( height ) ) );
	}
}
