/*
 * Draws a round toggle mark: an outlined circle, plus a filled inner circle while selected.
 * Position and size are kept in the float units of fframe.monitor and turned into pixel bounds by
 * updateBounds. The setters call updateBounds at once, and a toolkit-wide paint listener calls it
 * again when the monitor size changes.
 */
package velvaza;

import java.awt.AWTEvent;
import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.geom.Ellipse2D;

import javax.swing.JComponent;

public class FRadioButton extends JComponent {
	/**
	 * These are in monitor float units, not pixels. updateBounds may enlarge width and height so
	 * that their pixel size is even.
	 */
	float x = 0.0f;
	float y = 0.0f;
	float width = 0.02f;
	float height = 0.02f;
	boolean selected=false;

	/**
	 * This is the last monitor size the paint listener saw. Starting at zero makes the first paint
	 * event with a nonzero monitor size lay the button out.
	 */
	float monitorOldWidth =0.0f;
	float monitorOldHeight =0.0f;
	FFrame fframe;
	
	public FRadioButton(FFrame fframe) {
		this.fframe=fframe;
		
		// The default toolkit delivers paint events of every component to this listener. The size
		// check limits relayout to events after the monitor size changed.
		Toolkit.getDefaultToolkit().addAWTEventListener(new AWTEventListener() {
			@Override
			public void eventDispatched(AWTEvent event) {
				if(fframe.monitor.width!=monitorOldWidth || fframe.monitor.height!=monitorOldHeight) {
					monitorOldWidth = fframe.monitor.width;
					monitorOldHeight = fframe.monitor.height;
					updateButton();
					repaint();
				}
			}
		}, AWTEvent.PAINT_EVENT_MASK);
	}
	
	/**
	 * This does not repaint, so the new state shows on the next paint.
	 */
	public void setSelected(boolean selected) {
		this.selected=selected;
	}
	
	private void updateButton() {
		updateBounds();
		repaint();
	}
	
	public void setBounds(float x, float y, float width, float height) {
		this.x=x;
		this.y=y;
		this.width=width;		
		this.height=height;
		updateButton();
	}

	public void setLocation(float x, float y) {
		this.x=x;
		this.y=y;
		updateButton();
	}

	public void setSize(float width, float height) {
		this.width=width;		
		this.height=height;
		
		updateButton();
	}

	private void updateBounds() {
		int w = fframe.monitor.convertFloatToRealWidth(width);
		int h = fframe.monitor.convertFloatToRealHeight(height);
		// An odd pixel size is rounded up to even, and the matching float is written back. For
		// example, 15 pixels becomes 16, so getWidth()/2 in paintComponent has no remainder.
		if(w%2==1) {
			w++;
			width=fframe.monitor.convertRealToFloatWidth(w);
		}
		if(h%2==1) {
			h++;
			height=fframe.monitor.convertRealToFloatHeight(h);
		}
		
		// These int arguments resolve to the inherited Component.setBounds, not the float
		// overload.
		setBounds(
				fframe.monitor.convertFloatToRealWidth(x), 
				fframe.monitor.convertFloatToRealHeight(y), 
				fframe.monitor.convertFloatToRealWidth(width), 
				fframe.monitor.convertFloatToRealHeight(height)
				);
	}
	
	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		
		Graphics2D g2d = (Graphics2D)g.create();
		
		g2d.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
		
		g2d.setStroke(new BasicStroke(1));
		float w1=fframe.monitor.convertFloatToRealWidth(this.width);
		float h1=fframe.monitor.convertFloatToRealHeight(this.height);
		// The inner circle is 70% of the size, truncated. For a 20-pixel button, w2 is 14 and its
		// frame starts at 1+10-7 = 4 with width 12, so both circles centre on pixel 10.
		float w2=((int)(w1*0.7f));
		float h2=((int)(h1*0.7f));
		Ellipse2D ellipse1 = new Ellipse2D.Float();
		Ellipse2D ellipse2 = new Ellipse2D.Float();
		ellipse1.setFrame(1.0, 1.0, w1-2f, h1-2f);
		ellipse2.setFrame(1+getWidth()/2-w2/2f, 1+getHeight()/2-h2/2f, w2-2f, h2-2f);
		
		g2d.draw(ellipse1);
		if(selected)
			g2d.fill(ellipse2);
		
		g2d.dispose();
	}
}
