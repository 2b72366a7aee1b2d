/*
 * Swing label that paints an image and its own text, keeping the text in its own field instead of
 * JLabel's. The image sits at the left border inset, vertically centered and scaled to a set width
 * and height, and the text follows 6 pixels to its right. Opacity comes from a SRC_OVER composite.
 * When drawLink is on, a small marker is drawn pixel by pixel over the image's top-left area. The
 * text, size and flag setters only store values, while the alpha and icon setters repaint.
 */
package velvaza;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.image.ImageObserver;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.border.Border;

public class JImageLabel extends JLabel {
	Image image;
	ImageObserver imageObserver;

	float alpha = 1f;
	String text = "";
	int iWidth = 1;
	int iHeight = 1;
	
	public JImageLabel(){
	}
	
	JImageLabel(ImageIcon image){
		setImageIcon(image);
	}

	public void setIcon(ImageIcon image){
		setImageIcon(image);
	}
	
	public void setImageIcon(ImageIcon image){
		this.image = image.getImage();
		imageObserver = image.getImageObserver();
		repaint();
	}
	
	public void setImageWidth(int width){
		this.iWidth = width;
	}
	
	public void setImageHeight(int height){
		this.iHeight = height;
	}
	
	@Override
	public void setText(String text){
		// Not passed to JLabel, so super.paint draws no label text and only drawString below shows
		// it; no repaint is requested.
		this.text = text;
	}
	
	public void setAlpha(float alpha){
		this.alpha = alpha;
		repaint();
	}
	
	boolean drawLink = false;
	public void drawLink(boolean drawLink){
		this.drawLink = drawLink;
		
	}
	
	int[][] linkArrowPixelMatrixColors4x5 = {
			{14935011,6711145,2171428,2171428},

			{11514032,6711145,4013377,2171428},

			{16777215,5526614,11250860,6711145},

			{14935011,2171428,16777215,14474460},

			{13553358,16777215,11382189,10921638}
};
	
	@Override
	public void paint(Graphics g) {
		super.paint(g);
		// The passed Graphics is used directly, so the composite, hint, color and font set here
		// stay on it after paint returns.
		Graphics2D g2 = (Graphics2D)g;

		AlphaComposite newComposite = AlphaComposite.getInstance(
		        AlphaComposite.SRC_OVER, alpha);
		
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		
		g2.setComposite( newComposite );
		
		int x = 0;
		int y = 0;
		int width = iWidth;
		int height = iHeight;
		
		Border b = getBorder();
		Insets inset = null;
		// Zero insets are used when the border is null, which throws here, or when its insets
		// cannot be read.
		try {
			inset = b.getBorderInsets(this);
		} catch (Exception e) {
			inset = new Insets(0, 0, 0, 0);
		}
					
		if (image!=null) {
			x = inset.left;
			// Vertical centering, e.g. a 30-high component with iHeight 16 and top inset 0 gives y
			// = 15 - 8 = 7.
			y = inset.top + getHeight()/2- height/2;
			g2.drawImage(image, x, y, width, height, imageObserver);
		}
		g2.setColor(Color.RED);
		
		if (drawLink) {
			x = inset.left+1;
			y = inset.top + getHeight()/2- height/2;
			// draw the link arrow pixel by pixel
			for (int iy=0; iy<4; iy++)
				for (int ix=0; ix<4; ix++) {
					g2.setColor(new Color(linkArrowPixelMatrixColors4x5[iy][ix]));
					// A zero-length line fills one pixel; the loop uses the table's first four
					// rows and columns.
					g2.drawLine(x+ix, y+iy, x+ix, y+iy);
				}
		}
		
		FontMetrics fm = g2.getFontMetrics();
		g2.setColor(getForeground());
		g2.setFont(getFont());
		// Uses y from the image or marker, or 0 if neither was drawn, plus the top inset and the
		// font ascent as the baseline.
		g2.drawString(text, inset.left + width + 6 , y + inset.top + fm.getAscent());
	}
}
