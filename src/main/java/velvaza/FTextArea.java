/*
 * Wraps a text area in a scroll pane whose bounds and font size are kept in the float units of
 * fframe.monitor. The setters store these floats and call updateBounds, which first rebuilds the
 * font and then sets pixel bounds with the margins cut off. A toolkit-wide paint listener reruns
 * this when the monitor size changes. A based font, when given, supplies the typeface and is only
 * restyled and resized.
 */
package velvaza;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Scrolling text area sized in fractions of the monitor. Each instance wraps a JTextArea of its
 * own.
 */
public class FTextArea extends JScrollPane {
	float x = 0.0f;
	float y = 0.0f;
	float width = 0.02f;
	float height = 0.01f;
	/**
	 * When this is set, updateFont derives the text area's font from it instead of building a font
	 * by name.
	 */
	Font basedFont = null;
	String fontName = "Arial";
	int fontStyle = Font.PLAIN;
	float fontSize = 0.01f;
	Color backgroundColor = Color.decode("#eeeeee");
	
	float monitorOldWidth =0.0f;
	float monitorOldHeight =0.0f;
	
	int borderSpaceWidth = 2;
	int borderSpaceheight = 2;
	
	/**
	 * These margins are in float units and are cut from inside the stored bounds. A change has no
	 * effect until the next bounds update.
	 */
	float marginLeft = 0f;
	float marginTop = 0f;
	float marginRight = 0f;
	float marginBottom = 0f;
	FFrame fframe;
	/**
	 * This instance's own: text, font, colour and editability set through it affect no other.
	 */
	JTextArea textArea = new JTextArea();

	public FTextArea(FFrame fframe) {
		super();
		setViewportView(textArea);
		this.fframe=fframe;
		
		setBackground(backgroundColor);
		setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));	
		textArea.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));	
		
		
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
	
	public void setText(String text) {
		textArea.setText(text);
	}
	
	public void setMargin(float left, float top, float right, float bottom) {
		marginLeft=left;
		marginTop=top;
		marginRight=right;
		marginBottom=bottom;
	}

	/**
	 * The font is applied straight away, then its name, style and pixel size (converted to float)
	 * are recorded. A null basedFont keeps the one stored before.
	 */
	public void setFont(Font basedFont, Font font) {
		textArea.setFont(font);
		if(fframe==null) {
			return;
		}
		
		fontName=font.getName();
		fontStyle=font.getStyle();
		fontSize=fframe.monitor.convertRealToFloatHeight(font.getSize());
		if(basedFont!=null) {
			this.basedFont=basedFont;
		}
		updateFont();
	}
	
	@Override
	public void setFont(Font font) {
		// The look and feel sets a font while JScrollPane is built, before textArea exists.
		if(textArea!=null)
			textArea.setFont(font);
		// fframe is still null while the scroll pane is being constructed, so nothing is recorded
		// then.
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

	public void setFontColor(Color color) {
		textArea.setForeground(color);	
	}
	
	private void updateFont() {
		Font font = new Font(fontName, fontStyle, fframe.monitor.convertFloatToRealHeight(fontSize));

		FontMetrics metrics=getFontMetrics(font);
		int textHeight = metrics.getHeight();
		int textDescent = metrics.getDescent();
		
		// Deriving keeps the based font's typeface and changes only its style and size.
		if(basedFont!=null) {
			font = basedFont.deriveFont(fontStyle, fframe.monitor.convertFloatToRealHeight(fontSize));
		}
		textArea.setFont(font);
		repaint();
	}
	
	public void setBackgroundColor(Color c) {
		backgroundColor=c;
		setBackground(backgroundColor);
		// The text area is coloured too, because the constructor set only the scroll pane's
		// background.
		textArea.setBackground(backgroundColor);
	}

	public void setBounds(float x, float y, float width, float height) {
		this.x=x;
		this.y=y;
		this.width=width;		
		this.height=height;
		updateBounds();
	}

	/**
	 * Pixel bounds, such as those from a layout manager, are stored as floats and reapplied
	 * through updateBounds. As a result, the margins are cut from the given rectangle.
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

	public void setEditable(boolean enable) {
		textArea.setEditable(enable);
	}

	private void updateBounds() {
		updateFont();
		// Margins move the origin and shrink the size. For example, x 0.1 and width 0.3 with a
		// left margin of 0.01 and a right margin of 0.02 give a rectangle starting at 0.11 that is
		// 0.27 wide, each converted to pixels.
		super.setBounds(fframe.monitor.convertFloatToRealWidth(x+marginLeft), fframe.monitor.convertFloatToRealHeight(y+marginTop), fframe.monitor.convertFloatToRealWidth(width-(marginLeft+marginRight)), fframe.monitor.convertFloatToRealHeight(height-(marginTop+marginBottom)));
	}
}
