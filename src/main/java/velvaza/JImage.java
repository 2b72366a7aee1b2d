/*
 * Swing label that paints its image itself, centered and scaled to a set width and height, with
 * adjustable opacity. Setting an icon keeps the source image and also builds a copy with a small
 * 4-by-4 marker stamped into its bottom-left corner. Paint draws either the plain image or that
 * marked copy, chosen by the drawLink flag. The icon and alpha setters repaint at once, while size
 * and flag changes show on the next repaint.
 */
package velvaza;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class JImage extends JLabel {
	Image image;
	ImageObserver imageObserver;

	BufferedImage imageLinked;
	
	/**
	 * Opacity for the SRC_OVER composite in paint; AlphaComposite rejects values outside 0 to 1.
	 */
	float alpha = 1f;
	/**
	 * Painted size, independent of the icon's own size; defaults to one pixel.
	 */
	int iWidth = 1;
	int iHeight = 1;
	
	public JImage(){
	}
	
	JImage(ImageIcon image){
		setImageIcon(image);
	}

	public void setIcon(ImageIcon image){
		setImageIcon(image);
	}
	
	public void setImageIcon(ImageIcon image){
		this.image = image.getImage();
		imageObserver = image.getImageObserver();
		// The copy below needs the image already loaded and at least 4 pixels each way.
		int w = this.image.getWidth(imageObserver);
		int h = this.image.getHeight(imageObserver);
		imageLinked = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2 = imageLinked.createGraphics();
		g2.drawImage(this.image, 0, 0, imageObserver);
		g2.dispose();
		// stamp the link arrow into the bottom-left corner
		int x = 0;
		// Top row of the marker; for a 32-pixel-high image y is 28, so rows 28 to 31 are
		// overwritten using the table's first four rows and columns.
		int y = h - 4;
		for (int iy=0; iy<4; iy++)
			for (int ix=0; ix<4; ix++)
				imageLinked.setRGB(x+ix, y+iy, new Color(linkArrowPixelMatrixColors4x5[iy][ix]).getRGB());

		repaint();
	}
	
	public void setAlpha(float alpha){
		this.alpha = alpha;
		repaint();
	}
	
	boolean drawLink = false;
	public void drawLink(boolean drawLink){
		this.drawLink = drawLink;
	}
	
	public void setImageWidth(int width){
		this.iWidth = width;
	}
	
	public void setImageHeight(int height){
		this.iHeight = height;
	}
	
	public int getImageWidth(){
		return iWidth;
	}
	
	public int getImageHeight(){
		return iHeight;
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
		// A copy of the Graphics keeps the composite and hints from leaking into later painting;
		// it is disposed at the end.
		Graphics2D g2 = (Graphics2D)g.create();

		AlphaComposite newComposite = AlphaComposite.getInstance(
		        AlphaComposite.SRC_OVER, alpha);
		
		g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		
		g2.setComposite( newComposite );
		
		int x = 0;
		int y = 0;
		int width = iWidth;
		int height = iHeight;
					
		if (image!=null) {
			// Centers the image, e.g. a 100-wide component with iWidth 40 gives x = 30.
			x = (getWidth()-width)/2;
			y = (getHeight()-height)/2;
			if (!drawLink) g2.drawImage(image, x, y, width, height, imageObserver);
		}
		g2.setColor(Color.RED);
		// The marked copy uses the same place and size, so the marker scales with the image.
		if (drawLink) g2.drawImage(imageLinked, x, y, width, height, null);
		

		g2.dispose();
	}
}
