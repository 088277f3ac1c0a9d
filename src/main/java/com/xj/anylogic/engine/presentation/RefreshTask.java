/*
 * On the event dispatch thread, refreshes the edited panel's presentation and returns the panel to
 * its text view.
 */
package com.xj.anylogic.engine.presentation;

final class RefreshTask implements Runnable {
	private ValueWriter owner;
	
	RefreshTask(ValueWriter owner) {
		this.owner = owner;
	}
	
	@Override
	public final void run() {
		owner.owner.presentable.getPresentation().refresh();
		owner.owner.showView(ParameterPanel.VIEW_TEXT);
	}
}
