/*
 * Single-line text field laid out in the float units of fframe.monitor, whose height follows its
 * font. Each bounds update rebuilds the font and sets the height from that font's line height plus
 * descent, so any height handed to the setters is replaced. paintComponent draws a rounded box and
 * lets the superclass paint the text over it. A toolkit-wide paint listener reruns the layout when
 * the monitor size changes.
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
import javax.swing.JTextField;
import javax.swing.UIManager;

public class FTextField extends JTextField {
	float x = 0.0f;
	float y = 0.0f;
	float width = 0.02f;
	float height = 0.01f;
	String fontName = "Arial";
	int fontStyle = Font.PLAIN;
	float fontSize = 0.01f;
	float radius = 0.005f;
	Color borderColor = Color.GRAY;
	
	float monitorOldWidth =0.0f;
	float monitorOldHeight =0.0f;
	
	int borderSpaceWidth = 2;
	int borderSpaceheight = 2;
	FFrame fframe;

	public FTextField(FFrame fframe) {
		super();
		this.fframe=fframe;
		// Not opaque, so paintComponent draws the rounded box itself and the parent is painted
		// under it first, clearing the old text.
		setBackground(new Color(0, true));
		setOpaque(false);
		// This empty border insets the text from the painted rounded outline.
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
		// fframe is null while the superclass constructor sets the initial font, so at that point
		// the font is only applied, not recorded.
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
		// The height is derived here. For example, a line height of 16 and a descent of 4 give 20
		// pixels, which are converted back to float.
		height=fframe.monitor.convertRealToFloatHeight(textHeight+textDescent);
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

	/**
	 * This call does not take a height, because updateFont sets it.
	 */
	public void setBounds(float x, float y, float width, float height) {
		this.x=x;
		this.y=y;
		this.width=width;		
		updateBounds();
	}

	@Override
	public void setBounds(int x, int y, int width, int height) {
		super.setBounds(x,y,width,height);
		this.x=fframe.monitor.convertRealToFloatWidth(x);
		this.y=fframe.monitor.convertRealToFloatHeight(y);
		this.width=fframe.monitor.convertRealToFloatWidth(width);		
		updateBounds();
	}

	public void setLocation(float x, float y) {
		this.x=x;
		this.y=y;
		updateBounds();
	}

	public void setSize(float width, float height) {
		this.width=width;		
		// updateFont overwrites this value inside updateBounds.
		this.height=height;
		
		updateBounds();
	}

    private void updateBounds() {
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
            // The inset of the box from the component edge is recomputed on each paint from the
            // current monitor size.
            borderSpaceWidth = fframe.monitor.convertFloatToRealWidth(0.25f/320f);
            borderSpaceheight = fframe.monitor.convertFloatToRealHeight(0.25f/180f);
            // A single radius serves as both arc width and arc height.
            int r = fframe.monitor.convertFloatToRealHeight(radius);
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            // The box is filled with the look and feel's text-field background and then outlined
            // in borderColor. super.paintComponent afterwards draws the text over it.
            g2.setColor(UIManager.getColor("TextField.background"));
            g2.fillRoundRect(borderSpaceWidth, borderSpaceheight, w-borderSpaceWidth*2, h-borderSpaceheight*2, r, r);
            g2.setColor(borderColor);
            g2.drawRoundRect(borderSpaceWidth, borderSpaceheight, w-borderSpaceWidth*2, h-borderSpaceheight*2, r, r);
            g2.dispose();
        }
        super.paintComponent(g);
    }
}
