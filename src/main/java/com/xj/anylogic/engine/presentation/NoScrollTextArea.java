package com.xj.anylogic.engine.presentation;

import java.awt.Rectangle;

import javax.swing.JTextArea;

// text area that never scrolls itself
final class NoScrollTextArea extends JTextArea {
	private static final long serialVersionUID = -4147363328197366368L;
	
	@SuppressWarnings("unused")
    private ParameterPanel owner;
	
	NoScrollTextArea(ParameterPanel owner) {
		super();
	}
	
	/**
	 * Ignores scroll requests, so replacing the text on each update leaves the scroll position
	 * where the user left it.
	 */
	@Override
	public final void scrollRectToVisible(Rectangle aRect) {
		// do nothing - don't scroll
	}
}
