package com.xj.anylogic.engine.presentation;

import java.awt.Component;

import javax.swing.JComboBox;

/**
 * A combo box belonging to a window: when its popup opens, the number of rows shown is limited so
 * that the popup fits into the height of the owner.
 */
class OwnedComboBox extends JComboBox<Object> {

	private static final long serialVersionUID = -2748153092613524705L;

	private final Component owner;

	OwnedComboBox(Component owner) {
		this.owner = owner;
	}

	@Override
	public void firePopupMenuWillBecomeVisible() {
		int rowHeight = getPreferredSize().height;
		if (owner != null && rowHeight > 0) {
			setMaximumRowCount(Math.max(8, owner.getHeight() / rowHeight - 2));
		}
		super.firePopupMenuWillBecomeVisible();
	}
}
