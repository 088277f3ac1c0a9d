/*
 * Closes the help dialog when its Close button is pressed, by disposing the dialog it was given;
 * it keeps no other state.
 */
package com.xj.anylogic.engine.internal.presentation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

final class HelpDialogCloser implements ActionListener {

    private HelpLinkListener owner;
    private final JDialog    dialog;

    HelpDialogCloser(HelpLinkListener owner, JDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        this.dialog.dispose();
    }

}
