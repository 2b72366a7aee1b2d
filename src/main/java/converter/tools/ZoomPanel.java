/*
 * Magnifies a round region of the panel's own painted content. moveShape centres a circle on the
 * mouse point, and paint draws the panel normally and then draws it again, clipped to that circle
 * and scaled by ZOOM about the circle's centre. The mouse wheel steps ZOOM. ZOOM is static, so
 * every ZoomPanel shares one zoom factor.
 */
package converter.tools;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;

import javax.swing.JPanel;

public class ZoomPanel extends JPanel implements MouseWheelListener {

	private static final int DIMENSION = 300;

	private static double ZOOM = 8.0;

	public Shape s;

	public ZoomPanel() {
		setLayout(new GridLayout());
		addMouseWheelListener(this);
	}

	public void paint(Graphics g) {

		super.paint(g);
		if (s == null)
			return;

		Graphics2D g2 = (Graphics2D) g.create();

		g2.setClip(s);
		Rectangle bounds = s.getBounds();
		g2.clearRect(bounds.x, bounds.y, bounds.width, bounds.height);

		// Built on the caller's transform, so the panel's offset and the device scale are kept.
		AffineTransform transform = g2.getTransform();
		double centerX = bounds.getCenterX();
		double centerY = bounds.getCenterY();
		// Scaling about the centre maps a point p to centre + ZOOM * (p - centre). With ZOOM 8 and
		// centre (150, 150), the point (151, 150) lands at (158, 150), so the small area around
		// the centre fills the whole lens.
		transform.translate(centerX, centerY);
		transform.scale(ZOOM, ZOOM);
		transform.translate(-centerX, -centerY);
		g2.setTransform(transform);

		super.paint(g2);

		// Back to the caller's transform so the lens outline is drawn at screen size, not scaled.
		g2.setTransform(((Graphics2D) g).getTransform());
		g2.setClip(g.getClip());
		g2.draw(s);
		g2.dispose();
	}

	public void moveShape(MouseEvent e) {

		Point p = e.getPoint();
		int hd = DIMENSION / 2;
		// The circle's bounding square is centred on the mouse, so a point (400, 200) gives a
		// square from (250, 50) to (550, 350).
		s = new Ellipse2D.Double(p.x - hd, p.y - hd, DIMENSION, DIMENSION);
		repaint();

	}

	public void mouseWheelMoved(MouseWheelEvent e) {

		if (s != null) {
			// Negative rotation zooms in. The guards keep ZOOM between 2 and 16 in steps of 1, and
			// wheel events before the first moveShape change nothing.
			if (e.getWheelRotation() < 0) {
				if (ZOOM < 16)
					ZOOM++;
			} else if (e.getWheelRotation() > 0) {
				if (ZOOM > 2)
					ZOOM--;
			}
			repaint();
		}
	}

}
