package com.dravivik.util.render;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.Timer;

/** A label whose icon turns about the label's centre while it runs. */
public class RotatingIconLabel extends JLabel {

	private static final long serialVersionUID = -2870416452950327395L;

	/** Current angle in radians */
	private double theta = 0.0;

	/** Turn per step in radians */
	private double thetaIncrement = Math.PI / 8;

	private Timer timer;

	public RotatingIconLabel() {
		super();
		timer = new Timer(100, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				theta += thetaIncrement;
				repaint();
			}
		});
		timer.setRepeats(true);
	}

	/** Sets the milliseconds between steps. */
	public void setDelay(int delay) {
		timer.setDelay(delay);
	}

	/** Sets the turn per step in radians. */
	public void setThetaIncrement(double thetaIncrement) {
		this.thetaIncrement = thetaIncrement;
	}

	/** Starts turning. */
	public void start() {
		timer.start();
	}

	/** Stops turning and shows the icon upright again. */
	public void stop() {
		timer.stop();
		theta = 0.0;
		repaint();
	}

	protected void paintComponent(Graphics g) {
		Graphics2D g2d = (Graphics2D) g.create();
		g2d.rotate(theta, getWidth() / 2.0, getHeight() / 2.0);
		super.paintComponent(g2d);
		g2d.dispose();
	}
}
