/*
 * A transparent component that fills its single grid cell with one child. It draws a lowered
 * etched border with a half-transparent white highlight and a half-transparent black shadow.
 */
package com.dravivik.util.status;

import java.awt.Color;
import java.awt.GridLayout;

import javax.swing.JComponent;
import javax.swing.border.EtchedBorder;

public class StatusPanel extends JComponent {
	private static final long serialVersionUID = -8854241070692472871L;

	/**
	 * Creates a new instance of StatusPanel
	 */
	public StatusPanel() {
		initStatusPanel();
	}
	
	protected void initStatusPanel() {
		GridLayout layout = new GridLayout(1,1);
		setLayout(layout);
		setOpaque(false);

		EtchedBorder border = new EtchedBorder(
				EtchedBorder.LOWERED,
				new Color(1.0f, 1.0f, 1.0f, 0.5f),
				new Color(0, 0, 0, 0.5f));
		setBorder(border);
	}
}
