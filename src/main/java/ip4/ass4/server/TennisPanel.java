/*
 * Paints a 600 by 400 playing-field panel as a solid blue rectangle whenever it is opaque.
 */
package ip4.ass4.server;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * Sjävla spelplanen.
 *
 */
public class TennisPanel extends JPanel {

	/**
	 * Konstruktor
	 */
	public TennisPanel() {
		super();
		initialize();
	}

	protected void paintComponent(Graphics g) {
		// When the panel is not opaque, nothing is drawn, so whatever lies behind it shows
		// through.
		if (isOpaque()) {
			g.setColor(Color.BLUE);
			g.fillRect(0, 0, getWidth(), getHeight());
		}
	}


	/**
	 * This method initializes this
	 */
	private void initialize() {
		this.setPreferredSize(new java.awt.Dimension(600, 400));
		this.setBackground(Color.black);
		this.setSize(600, 400);
	}
}
