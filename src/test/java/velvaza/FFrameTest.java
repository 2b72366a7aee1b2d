/*
 * Checks that after a pixel resize the frame's fractional width and height are already current
 * when its listener hears frameResized.
 */
package velvaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class FFrameTest {

	@Test
	public void sizeFollowsResizeBeforeListenerHearsIt() throws Exception {
		CountDownLatch resized = new CountDownLatch(1);
		float[] heard = new float[2];
		FFrame[] frame = new FFrame[1];
		SwingUtilities.invokeAndWait(() -> {
			frame[0] = new FFrame(new FFrameListener() {
				@Override
				public void monitorResolutionChanged() {
				}

				@Override
				public void frameResized() {
					// Only the resize to 300 pixels counts; resize events from setBounds and from
					// showing the frame are ignored.
					if (frame[0].getWidth() == 300) {
						heard[0] = frame[0].width;
						heard[1] = frame[0].height;
						resized.countDown();
					}
				}

				@Override
				public void frameMoved() {
				}
			});
			// still allowed: the constructor left the frame undisplayable
			frame[0].setUndecorated(true);
			frame[0].setBounds(0.1f, 0.1f, 0.25f, 0.5f);
			frame[0].setVisible(true);
		});
		// The pixel width must equal the monitor's conversion of 0.25.
		assertEquals(frame[0].monitor.convertFloatToRealWidth(0.25f), frame[0].getWidth());
		// a resize in pixels, as the window manager makes one
		SwingUtilities.invokeAndWait(() -> frame[0].setSize(300, 200));
		try {
			assertTrue(resized.await(5, TimeUnit.SECONDS));
			FMonitor monitor = frame[0].monitor;
			// The values heard in the callback must match a fresh conversion of 300x200.
			assertEquals(monitor.convertRealToFloatWidth(300), heard[0], 0.0001f);
			assertEquals(monitor.convertRealToFloatHeight(200), heard[1], 0.0001f);
		} finally {
			SwingUtilities.invokeAndWait(() -> frame[0].dispose());
		}
	}
}
