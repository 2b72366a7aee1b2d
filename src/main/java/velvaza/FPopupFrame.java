/*
 * Wraps an always-on-top, non-resizable JDialog that holds a JLayeredPane, placed and sized by
 * fractions of the monitor held by fframe. show makes the dialog visible and then blocks until it
 * stops showing. When called on the event dispatch thread, it dispatches queued events itself
 * while it waits. Closing the window or calling dispose clears running and disposes the dialog,
 * which also ends run's loop if it is active.
 */
package velvaza;

import java.awt.AWTEvent;
import java.awt.ActiveEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.MenuComponent;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLayeredPane;

public class FPopupFrame implements Runnable {

	float x = 0;
	float y = 0;
	float width = 0.02f;
	float height = 0.02f;
	private Thread t;
	private boolean running = false;
	private JDialog frame;
	private JLayeredPane panel;

	//
	// Page position and size 
	//
	FFrame fframe;

	//
	// Constructor
	//
	public FPopupFrame(FFrame fframe) {
		this.fframe = fframe;

		panel = new JLayeredPane();
		panel.setOpaque( true );

		frame = new JDialog();

		frame.getContentPane().add( panel );

		frame.setAlwaysOnTop( true );
		frame.setResizable( false );

		frame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {

				// Calls the outer dispose, which clears running and disposes the dialog.
				dispose();
			}
		});
	}

	//
	// Page position and size
	//
	public void add( JComponent comp ) {
		panel.add( comp );
	}

	/**
	 * Set on both the dialog and the pane, since the opaque pane paints its own background over
	 * the dialog.
	 */
	public void setBackgroundColor( Color color ) {
		frame.setBackground( color );
		panel.setBackground( color );
	}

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
		frame.setBounds( fframe.monitor.convertFloatToRealWidth( x ), fframe.monitor.convertFloatToRealHeight( y ),
				fframe.monitor.convertFloatToRealWidth( width ), fframe.monitor.convertFloatToRealHeight( height ) );
	}

	public void pack() {
		frame.pack();
	}

	public void setTitle( String title ) {
		frame.setTitle( title );
	}

	//
	// Show and close
	//
	public void show() {
		frame.setVisible( true );

		EventQueue queue = Toolkit.getDefaultToolkit().getSystemEventQueue();

		// pump events ourselves while the dialog is showing, so this call blocks like a modal dialog
		try {
			// Each event is taken from the system queue and dispatched here. An ActiveEvent
			// dispatches itself, and other events go through their Component or MenuComponent
			// source; events with any other source are dropped.
			while (frame.isShowing()) {
				// Off the dispatch thread the loop only yields until the dialog stops showing.
				if ( EventQueue.isDispatchThread() ) {
					// getNextEvent waits for the next event; an interrupt ends the whole loop
					// silently.
					final AWTEvent ev = queue.getNextEvent();

					if ( ev instanceof ActiveEvent )
						( (ActiveEvent)ev ).dispatch();
					else if ( ev.getSource() instanceof Component )
						( (Component)ev.getSource() ).dispatchEvent( ev );
					else if ( ev.getSource() instanceof MenuComponent )
						( (MenuComponent)ev.getSource() ).dispatchEvent( ev );
				}
				else
					Thread.yield();
			}
		} catch ( InterruptedException e ) {
		}
	}

	public void dispose() {
		running = false;
		frame.dispose();
	}

	@Override
	public void run() {
		try {
			running = true;
			// Polls running every 100 ms and disposes the dialog once dispose has cleared it.
			while (running) {
				Thread.sleep( 100 );
			}
		} catch ( Exception e ) {
		}

		frame.dispose();
	}
}
