/*
 * Moves keyboard focus into the help dialog's text pane once the dialog first opens, so the page
 * can be scrolled by keyboard at once.
 */
package com.xj.anylogic.engine.internal.presentation;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JTextPane;

final class HelpDialogFocusListener extends WindowAdapter {

    private HelpLinkListener owner;
    private final JTextPane  pane;
    private final JDialog    dialog;

    HelpDialogFocusListener(HelpLinkListener owner, JTextPane pane, JDialog dialog) {
        this.pane = pane;
        this.dialog = dialog;
    }

    @Override
    public final void windowOpened(WindowEvent e) {
        this.pane.requestFocus();
        // The listener detaches itself after the first open event, so it acts only once per
        // dialog.
        this.dialog.removeWindowListener(this);
    }

}
