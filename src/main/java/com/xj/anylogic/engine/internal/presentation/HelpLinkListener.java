/*
 * Handles clicks on links in a help text pane. One link, matched by its description, opens a modal
 * help dialog that shows a localized HTML page from the engine's resources; every other link is
 * opened as a web site through the presentation. The dialog's own pane gets a new HelpLinkListener
 * bound to the dialog, so links inside help pages are handled the same way. HelpDialogCloser and
 * HelpDialogFocusListener close the dialog and focus its pane. In applet mode the window holding
 * the link is disposed before either action.
 */
package com.xj.anylogic.engine.internal.presentation;

import com.xj.anylogic.engine.Engine;
import com.xj.anylogic.engine.internal.support.LocaleSupport;
import com.xj.anylogic.engine.internal.support.Messages;
import com.xj.anylogic.engine.internal.support.PackedString;
import com.xj.anylogic.engine.presentation.Presentation;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Window;
import java.io.IOException;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Engine help component link listener.
 */
final class HelpLinkListener implements HyperlinkListener {

    /**
     * Supplies the run mode, the web-site opener and the container used as parent for error
     * messages.
     */
    private final Presentation presentation;
    /**
     * Owner and position anchor for the help dialog, and the window disposed in applet mode.
     */
    private final Window       window;

    HelpLinkListener(Presentation presentation, Window window) {
        this.presentation = presentation;
        this.window = window;
    }

    @Override
    public final void hyperlinkUpdate(final HyperlinkEvent event) {
        // Only a click (ACTIVATED) acts; hover ENTERED and EXITED events are ignored.
        if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            // In applet mode the current window is disposed before the dialog or web site is
            // opened.
            if (this.presentation.getMode() == Presentation.MODE_APPLET) {
                this.window.dispose();
            }
            // The description is compared with a packed string constant; a match opens the help
            // dialog, any other link goes to the else branch as a web address.
            if (new PackedString(new long[]{-7581395978448543528L, 1816132143551607935L, 3160618194438082L})
                    .toString().equals(event.getDescription())) {

                // Application-modal, so the setVisible call at the end blocks until the dialog is
                // closed.
                JDialog dialog = new JDialog(
                        this.window, Messages.helpDialogTitle, Dialog.ModalityType.APPLICATION_MODAL);

                JTextPane pane;

                (pane = new JTextPane()).setBackground(Color.WHITE);
                pane.setEditable(false);

                try {
                    String baseName;
                    String[] names;

                    // The candidate resource names are tried in the order returned, and the first
                    // one found by Engine.class.getResource is loaded; if none is found the pane
                    // stays empty.
                    names = LocaleSupport.getLocalizedNames(
                            baseName = new PackedString(new long[]{3796915423175828882L, -7184186915897506329L}).toString(),
                            new PackedString(new long[]{-1729114305120710673L, 6575576233004611555L}).toString());
                    for (String name : names) {
                        URL url;

                        if (null != (url = Engine.class.getResource(name))) {
                            pane.setPage(url);
                            break;
                        }
                    }
                } catch (IOException e) {
                    // A failed page load is printed and the dialog still opens, with an empty
                    // pane.
                    e.printStackTrace();
                }

                // Bound to the dialog as its window, so in applet mode a click inside the help
                // page disposes the dialog and not the outer window.
                pane.addHyperlinkListener(new HelpLinkListener(this.presentation, dialog));

                JPanel panel;

                panel = new JPanel(new BorderLayout());
                panel.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
                // The empty centre panel takes the spare width, pushing the Close button to the
                // east edge.
                panel.add(new JPanel(), BorderLayout.CENTER);

                JButton button;

                (button = new JButton(Messages.closeButtonText)).addActionListener(new HelpDialogCloser(this, dialog));
                panel.add(button, BorderLayout.EAST);

                JPanel contentPanel;

                (contentPanel = new JPanel(new BorderLayout(8, 8))).add(new JLabel(Messages.helpDialogHeader),
                        BorderLayout.NORTH);
                // No horizontal scrollbar, so the HTML wraps to the pane width and only scrolls
                // vertically.
                contentPanel.add(new JScrollPane(pane, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                        JScrollPane.HORIZONTAL_SCROLLBAR_NEVER), BorderLayout.CENTER);
                contentPanel.add(panel, BorderLayout.SOUTH);
                contentPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

                dialog.setContentPane(contentPanel);
                // Fixed 600 by 400 pixels, centred over the owner window.
                dialog.setSize(600, 400);
                dialog.setLocationRelativeTo(this.window);

                // Added before setVisible so the listener is registered when the windowOpened
                // event fires.
                dialog.addWindowListener(new HelpDialogFocusListener(this, pane, dialog));
                dialog.setVisible(true);
            } else {
                try {
                    // Any exception here, including one from a link with no parsable URL, is shown
                    // in an error dialog over the presentation container.
                    this.presentation.openWebSite(event.getURL().toExternalForm());
                } catch (Exception e) {
                    JOptionPane.showMessageDialog(this.presentation.getContainer(), e.getMessage(),
                            Messages.openWebSiteErrorTitle, JOptionPane.ERROR_MESSAGE);
                }
            }
        }
    }

    /**
     * Shows the modal help dialog.
     */
    private void showHelpDialog() {
        // Builds the same dialog as the matching branch of hyperlinkUpdate; a change to the layout
        // or resource lookup needs to be made in both places.
        JDialog dialog = new JDialog(
                this.window, Messages.helpDialogTitle, Dialog.ModalityType.APPLICATION_MODAL);

        JTextPane pane;

        (pane = new JTextPane()).setBackground(Color.WHITE);
        pane.setEditable(false);

        try {
            String baseName;
            String[] names;

            names = LocaleSupport.getLocalizedNames(
                    baseName = new PackedString(new long[]{3796915423175828882L, -7184186915897506329L}).toString(),
                    new PackedString(new long[]{-1729114305120710673L, 6575576233004611555L}).toString());
            for (String name : names) {
                URL url;

                if (null != (url = Engine.class.getResource(name))) {
                    pane.setPage(url);
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        pane.addHyperlinkListener(new HelpLinkListener(this.presentation, dialog));

        JPanel panel;

        panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
        panel.add(new JPanel(), BorderLayout.CENTER);

        JButton button;

        (button = new JButton(Messages.closeButtonText)).addActionListener(new HelpDialogCloser(this, dialog));
        panel.add(button, BorderLayout.EAST);

        JPanel contentPanel;

        (contentPanel = new JPanel(new BorderLayout(8, 8))).add(new JLabel(Messages.helpDialogHeader),
                BorderLayout.NORTH);
        contentPanel.add(new JScrollPane(pane, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER), BorderLayout.CENTER);
        contentPanel.add(panel, BorderLayout.SOUTH);
        contentPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        dialog.setContentPane(contentPanel);
        dialog.setSize(600, 400);
        dialog.setLocationRelativeTo(this.window);

        dialog.addWindowListener(new HelpDialogFocusListener(this, pane, dialog));
        dialog.setVisible(true);
    }

}
