/*
 * Handles the popup's run/pause button by storing the popup's inputs into the shared settings,
 * clearing the stop flag and refreshing the toolbar's state.
 */
package com.xj.anylogic.engine.presentation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RunPauseListener implements ActionListener {
    private RunControlPopupMenu owner;

    RunPauseListener(RunControlPopupMenu owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        this.owner.saveSettings();
        this.owner.settings.setStopEnabled(false);
        this.owner.toolBar.refreshState(true);
    }
}
