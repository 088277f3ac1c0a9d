package com.xj.anylogic.engine.internal.support;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;

/**
 * An empty JComponent which can be placed over other components. It paints its
 * whole area in a translucent gray and, while shown, listens to mouse events
 * itself so they do not reach the components below.
 */
public class TranslucentOverlay extends JComponent implements MouseListener
{
	private static final long serialVersionUID = -2446397746886236271L;

	private Color overlayColor = new Color(128, 128, 128, 64);

	public TranslucentOverlay()
	{
		setVisible(false);
	}

	@Override
	public final void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		paintOverlay(g);
	}

	protected void paintOverlay(Graphics g)
	{
		Color oldColor = g.getColor();
		g.setColor(overlayColor);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(oldColor);
	}

	public void mouseClicked(MouseEvent e)
	{
	}

	public void mousePressed(MouseEvent e)
	{
	}

	public void mouseReleased(MouseEvent e)
	{
	}

	public void mouseEntered(MouseEvent e)
	{
	}

	public void mouseExited(MouseEvent e)
	{
	}

	public final void showOverlay()
	{
		addMouseListener(this);
		setVisible(true);
	}

	public final void hideOverlay()
	{
		removeMouseListener(this);
		setVisible(false);
	}

	public boolean isOverlayVisible()
	{
		return isVisible();
	}
}
