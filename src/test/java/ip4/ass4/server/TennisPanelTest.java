/*
 * Paints a 600 by 400 panel into an image to check its background.
 */
package ip4.ass4.server;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class TennisPanelTest {

	private static BufferedImage paint(boolean opaque) {
		TennisPanel panel = new TennisPanel();
		panel.setOpaque(opaque);
		BufferedImage image = new BufferedImage(600, 400, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		panel.paint(g);
		g.dispose();
		return image;
	}

	@Test
	public void opaquePanelIsAllBlueAndTransparentPanelPaintsNothing() {
		BufferedImage opaque = paint(true);
		BufferedImage clear = paint(false);
		for (int x = 0; x < 600; x++) {
			for (int y = 0; y < 400; y++) {
				assertEquals(Color.BLUE.getRGB(), opaque.getRGB(x, y));
				// 0 is a fully transparent pixel, the untouched content of a new ARGB image.
				assertEquals(0, clear.getRGB(x, y));
			}
		}
	}
}
