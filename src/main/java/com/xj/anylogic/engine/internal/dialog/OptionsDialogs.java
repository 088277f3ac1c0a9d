/*
 * Builds an options dialog owned by the session's window, fills it with locale, modifier-key and
 * thread-count panels, places and sizes it, then shows it. Once setVisible returns, the dialog's
 * pending-change flag decides whether an information notice follows.
 */
package com.xj.anylogic.engine.internal.dialog;

import com.xj.anylogic.engine.internal.support.Messages;
import com.xj.anylogic.engine.internal.presentation.WindowUtils;
import com.xj.anylogic.engine.presentation.Presentation;

import java.awt.Container;

import javax.swing.JOptionPane;

public final class OptionsDialogs {

	public static void showDialog(Presentation session) {
        Container host = session.getContainer();
        String dialogTitle = Messages.OPTIONS_DIALOG_TITLE;
        // getFrameForComponent walks up from the host to its Frame and falls back to the shared
        // root frame when there is none.
        final ValidationDialog dialog = new ValidationDialog(JOptionPane.getFrameForComponent(host), dialogTitle);
        LocaleSettingsPanel localePanel = new LocaleSettingsPanel(dialog);
        ModifierKeysPanel modifierPanel = new ModifierKeysPanel(dialog);
        ThreadCountPanel threadPanel = new ThreadCountPanel(dialog);
        // Each panel was handed this dialog in its constructor, so the panels are built before
        // layout.
        dialog.layoutItems(localePanel, modifierPanel, threadPanel);
        dialog.setLocationRelativeTo(host);
        // This runs after centering, so fitting acts on the placed dialog.
        WindowUtils.fitToScreenWithMargins(dialog, null);
        dialog.setVisible(true);
        // The notice is shown only when the dialog reports pending changes once setVisible
        // returns; otherwise the method ends without a message.
        if (!dialog.hasPendingChanges()) return;
        // Message type 1 is JOptionPane.INFORMATION_MESSAGE.
        JOptionPane.showMessageDialog(host, Messages.OPTIONS_CHANGED_MESSAGE, dialogTitle, 1);
    }

}
