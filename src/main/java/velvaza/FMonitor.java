/*
 * Tracks the pixel size of the screen showing a JFrame, along with screen insets, and converts
 * between pixels and fractions of that size. updateMonitorDatas fills width, height, the inset
 * fields and squareMul. A paint-event listener re-reads these and, when the size changes, calls
 * MonitorListener.monitorResolutionChanged; frame resize and move events are forwarded directly.
 * The convert methods read width and height, so their results depend on updateMonitorDatas having
 * succeeded.
 */
package velvaza;

import java.awt.AWTEvent;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JFrame;

public class FMonitor {

	// flag
	boolean monitorResolutionChangedFlag = false;
	/**
	 * Stays true until the first resolution change is reported, and that first report is delivered
	 * without a delay.
	 */
	boolean noWaitIfMonitorWasCreated = true;

	MonitorListener monitorListener;

	public static final int DOCK_SITE_BOTTOM = 0;

	public static final int DOCK_SITE_LEFT = 1;

	public static final int DOCK_SITE_RIGHT = 2;

	/**
	 * Tells which edge holds the dock inset; dockHeight is that inset in pixels, whichever edge it
	 * is on.
	 */
	public int dockSite = DOCK_SITE_BOTTOM;

	public int dockHeight = 0; 

	/**
	 * Width-to-height ratio of the frame's screen, e.g. 1920 / 1080 ≈ 1.78; because it is static,
	 * every instance shares it.
	 */
	static float squareMul = 1;

	public int width, height;
	public int toolBarHeight = 0; 

	public interface MonitorListener {
		void monitorResolutionChanged();// на устройстве изменилось разрешение
		void frameResized();// фрейм изменил размеры
		void frameMoved();// фрейм переместился
	}

	JFrame jFrame;

	public FMonitor( JFrame jFrame, MonitorListener monitorListener ) {
		this.jFrame = jFrame;
		this.monitorListener = monitorListener;

		// on screen resolution changed.
		Toolkit.getDefaultToolkit().addAWTEventListener( new AWTEventListener() {
			@Override
			public void eventDispatched( AWTEvent event ) {

				monitorResolutionChangedCheck();
				// After the first report, the thread dispatching the paint event sleeps one second
				// before calling the listener.
				if ( monitorResolutionChangedFlag ) {
					// wait before notifying, except for the first change after creation
					if ( noWaitIfMonitorWasCreated == false ) {
						try {
							Thread.sleep( 1000 );
						} catch ( Exception e ) {
							e.printStackTrace();
						}
					}
					else
						noWaitIfMonitorWasCreated = false;

					monitorResolutionChangedFlag = false;
					monitorListener.monitorResolutionChanged();
				}

			}
		}, AWTEvent.PAINT_EVENT_MASK );

		jFrame.addComponentListener( new ComponentAdapter() {
			@Override
			public void componentResized( ComponentEvent e ) {
				monitorListener.frameResized();
			}

			@Override
			public void componentMoved( ComponentEvent e ) {
				monitorListener.frameMoved();
			}

			@Override
			public void componentShown( ComponentEvent e ) {
			}

			@Override
			public void componentHidden( ComponentEvent e ) {
			}
		} );

		updateMonitorDatas();
	}


	//    
	// Check monitor resolution changed
	//    
	private int oldMonitorWidth;
	private int oldMonitorHeight;

	private void monitorResolutionChangedCheck() {
		// While a change is pending, the screen is not re-read. The old size starts at 0, so the
		// first check with a nonzero size sets the flag.
		if ( monitorResolutionChangedFlag )
			return;

		updateMonitorDatas();

		if ( oldMonitorWidth != width || height != oldMonitorHeight ) {
			oldMonitorWidth = width;
			oldMonitorHeight = height;
			monitorResolutionChangedFlag = true;
		}
	}

	private void updateMonitorDatas() {
		try {
			// Get size of each screen    
			GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
			GraphicsDevice[] screens = env.getScreenDevices();

			GraphicsConfiguration config = jFrame.getGraphicsConfiguration();
			GraphicsDevice myScreen = config.getDevice();

			// Insets are read from every screen, so the last screen with a nonzero inset sets
			// toolBarHeight and the dock fields; within one screen, right overrides left, which
			// overrides bottom.
			for ( GraphicsDevice screen : screens ) {
				Rectangle screenBounds = screen.getDefaultConfiguration().getBounds();
				screenBounds.x = 0;
				screenBounds.y = 0;

				Insets scnMax = Toolkit.getDefaultToolkit().getScreenInsets( screen.getDefaultConfiguration() );

				if ( scnMax.top > 0 )
					toolBarHeight = scnMax.top;
				if ( scnMax.bottom > 0 ) {
					dockHeight = scnMax.bottom;
					dockSite = DOCK_SITE_BOTTOM;
				}

				if ( scnMax.left > 0 ) {
					dockHeight = scnMax.left;
					dockSite = DOCK_SITE_LEFT;

				}

				if ( scnMax.right > 0 ) {
					dockHeight = scnMax.right;
					dockSite = DOCK_SITE_RIGHT;
				}

				// our screen
				if ( screen.equals( myScreen ) ) {
					// Only the frame's own screen sets width, height and squareMul.
					width = screenBounds.width;
					height = screenBounds.height;

					squareMul = (float)width / (float)height;
				}
			}
		} catch ( Exception ex ) {
			// The stack trace is printed, and the fields keep whatever was set before the
			// exception.
			ex.printStackTrace();
		}
	}

	//
	// Find corrected sizes
	//
	public int convertFloatToRealWidth( double v ) {
		// The result is truncated, e.g. 0.02 × 1920 = 38.4 gives 38.
		return (int)( width / 1 * v );
	}

	public int convertFloatToRealHeight( double v ) {
		return (int)( height / 1 * v );
	}

	public float convertRealToFloatWidth( int v ) {
		return ( 1f / width * v );
	}

	/**
	 * Inverse of convertFloatToRealHeight with no rounding, e.g. 14 / 1080 ≈ 0.013.
	 */
	public float convertRealToFloatHeight( int v ) {
		return ( 1f / height * v );
	}

	/**
	 * Same as convertFloatToRealWidth but keeps the fraction, e.g. 38.4.
	 */
	public float convertFloatToRealfWidth( double v ) {
		return (float)( width / 1 * v );
	}
}
