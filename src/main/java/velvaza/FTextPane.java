/*
 * Styled text pane laid out in the float units of fframe.monitor, with a rounded box painted
 * behind its text. Unlike the text field, its height stays as set: updateFont only rebuilds the
 * font from the stored name, style and float size. Each bounds setter stores floats and calls
 * updateBounds, which refreshes the font before placing the pane in pixels. A toolkit-wide paint
 * listener repeats this when the monitor's width or height changes.
 */
package velvaza;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;

import javax.swing.BorderFactory;
import javax.swing.JTextPane;
import javax.swing.UIManager;

public class FTextPane extends JTextPane {
	float x = 0.0f;
	float y = 0.0f;
	float width = 0.02f;
	float height = 0.01f;
	String fontName = "Arial";
	int fontStyle = Font.PLAIN;
	/**
	 * This font size is in float units; updateFont turns it into a pixel size with
	 * convertFloatToRealHeight.
	 */
	float fontSize = 0.01f;
	float radius = 0.005f;
	Color borderColor = Color.GRAY;
	
	/**
	 * These start at zero, so the first paint event with a monitor size different from zero lays
	 * the pane out.
	 */
	float monitorOldWidth =0.0f;
	float monitorOldHeight =0.0f;
	
	int borderSpaceWidth = 2;
	int borderSpaceheight = 2;
	FFrame fframe;

	public FTextPane(FFrame fframe) {
		super();
		this.fframe=fframe;
		// Not opaque, so the custom rounded box is drawn and the parent is painted under it first.
		setBackground(new Color(0, true));
		setOpaque(false);
		setBorder(BorderFactory.createEmptyBorder(4, 10, 4, 8));	
		
		Toolkit.getDefaultToolkit().addAWTEventListener(new AWTEventListener() {
			@Override
			public void eventDispatched(AWTEvent event) {
				if(fframe.monitor.width!=monitorOldWidth || fframe.monitor.height!=monitorOldHeight) {
					monitorOldWidth = fframe.monitor.width;
					monitorOldHeight = fframe.monitor.height;
					updateBounds();
					repaint();
				}
			}
		}, AWTEvent.PAINT_EVENT_MASK);
	}
	
	@Override
	public void setText(String text) {
		super.setText(text);
	}

	@Override
	public void setFont(Font font) {
		super.setFont(font);
		// During the superclass constructor fframe is still null, so the font is applied without
		// being recorded.
		if(fframe==null) {
			return;
		}
		
		fontName=font.getName();
		fontStyle=font.getStyle();
		fontSize=fframe.monitor.convertRealToFloatHeight(font.getSize());
		updateFont();
	}

	public void setFontSize(float size) {
		fontSize=size;		
		updateFont();
	}

	public void setFontName(String name) {
		fontName=name;		
		updateFont();
	}

	public void setFontStyle(int style) {
		fontStyle=style;		
		updateFont();
	}
	
	private void updateFont() {
		Font font = new Font(fontName, fontStyle, fframe.monitor.convertFloatToRealHeight(fontSize));

		FontMetrics metrics=getFontMetrics(font);
		int textHeight = metrics.getHeight();
		int textDescent = metrics.getDescent();
		super.setFont(font);
		repaint();
	}
	
	/**
	 * Neither this setter nor setBorderColor repaints, so the change shows on the next paint.
	 */
	public void setBorderRadius(float value) {
		radius = value;
	}

	public void setBorderColor(Color c) {
		borderColor = c;
	}

	public void setBounds(float x, float y, float width, float height) {
		this.x=x;
		this.y=y;
		this.width=width;		
		this.height=height;
		updateBounds();
	}

	/**
	 * The pixel bounds are stored as fractions, so updateBounds keeps the new height too.
	 */
	@Override
	public void setBounds(int x, int y, int width, int height) {
		super.setBounds(x,y,width,height);
		this.x=fframe.monitor.convertRealToFloatWidth(x);
		this.y=fframe.monitor.convertRealToFloatHeight(y);
		this.width=fframe.monitor.convertRealToFloatWidth(width);		
		this.height=fframe.monitor.convertRealToFloatHeight(height);
		updateBounds();
	}

	public void setLocation(float x, float y) {
		this.x=x;
		this.y=y;
		updateBounds();
	}

	public void setSize(float width, float height) {
		this.width=width;		
		this.height=height;
		
		updateBounds();
	}

    private void updateBounds() {
    	// The font is rebuilt for the current monitor size before the pixel bounds are set.
    	updateFont();
		super.setBounds(fframe.monitor.convertFloatToRealWidth(x), fframe.monitor.convertFloatToRealHeight(y), fframe.monitor.convertFloatToRealWidth(width), fframe.monitor.convertFloatToRealHeight(height));
	}

    @Override
    protected void paintComponent(Graphics g) {
        if (!isOpaque()) {
            int w = getWidth();
            int h = getHeight();
            Graphics2D g2 = (Graphics2D) g.create();
            g2.setFont(getFont());
            // The inset is recomputed from the monitor on each paint. The box spans the component
            // minus this inset on every side.
            borderSpaceWidth = fframe.monitor.convertFloatToRealWidth(0.25f/320f);
            borderSpaceheight = fframe.monitor.convertFloatToRealHeight(0.25f/180f);
            int r = fframe.monitor.convertFloatToRealHeight(radius);
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            // The rounded shape is filled with the look and feel's text-field background and then
            // outlined. Because the pane is not opaque, super.paintComponent adds the text and
            // caret without filling the background.
            g2.setColor(UIManager.getColor("TextField.background"));
            g2.fillRoundRect(borderSpaceWidth, borderSpaceheight, w-borderSpaceWidth*2, h-borderSpaceheight*2, r, r);
            g2.setColor(borderColor);
            g2.drawRoundRect(borderSpaceWidth, borderSpaceheight, w-borderSpaceWidth*2, h-borderSpaceheight*2, r, r);
            g2.dispose();
        }
        super.paintComponent(g);
    }
}
