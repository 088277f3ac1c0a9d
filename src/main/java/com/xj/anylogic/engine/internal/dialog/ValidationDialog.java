/*
 * Modal settings dialog that stacks one or more SettingsPanel items above a hidden error message
 * row and an OK/Cancel button pair. Callers construct it and then call layoutItems, which stores
 * the items, builds the content panel once and binds Enter and Escape to the two button actions;
 * every later method iterates the items array, so it must be set before the dialog is shown. When
 * the window opens, and whenever refreshErrors is called, the first item reporting an error gets a
 * red border, its text is shown and OK is disabled. ConfirmAction saves the items and the property
 * store, while Cancel, Escape and the close box reset the items.
 */
package com.xj.anylogic.engine.internal.dialog;

import com.xj.anylogic.engine.internal.support.Messages;
import com.xj.anylogic.engine.internal.support.PackedString;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.Border;

final class ValidationDialog extends JDialog
{
    private static final long serialVersionUID = 2993390127271680226L;

    /**
     * Panels in display order; package-visible because ConfirmAction iterates it to save each one.
     * It stays null until layoutItems runs.
     */
    SettingsPanel<?>[] items;
    /**
     * Built once by getContentPanel and reused on later calls.
     */
    private JPanel contentPanel;
    /**
     * One pixel wide like the red error border below, so refreshErrors can swap the two on an item
     * without changing its size or shifting the other rows.
     */
    private final Border emptyBorder = BorderFactory.createEmptyBorder(1, 1, 1, 1);
    private final Border errorBorder = BorderFactory.createLineBorder(Color.RED, 1);
    /**
     * Created on first use with the error icon and kept hidden until refreshErrors finds an error.
     */
    private JLabel messageLabel;
    private Icon errorIcon;
    /**
     * Created on first use by their getters, so the key bindings, the button row and the actions
     * all share the same two instances.
     */
    private JButton okButton, cancelButton;

    /**
     * Passing true makes the dialog modal, so showing it blocks input to the owner until it is
     * disposed. Nothing is laid out here; layoutItems must run before the dialog is shown.
     */
    ValidationDialog(final Frame owner, final String title)
    {
        super(owner, title, true);
    }

    /**
     * Must run before the dialog is shown, since refreshErrors, commitAndClose and ConfirmAction
     * all iterate items and would throw NullPointerException while it is null. An explicit null
     * array makes getContentPanel throw IllegalStateException. A second call replaces items but
     * keeps the panel built for the first set.
     */
    final void layoutItems(final SettingsPanel<?>... items)
    {
        this.items = items;

        // The panel is built here rather than in the constructor because its rows come from items,
        // which are only known at this point.
        setContentPane(getContentPanel());
        // The close box must not dispose the dialog by itself; processWindowEvent sends
        // WINDOW_CLOSING through commitAndClose so the items are reset first.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

        // Allow closing dialog with Escape key press.

        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), getCancelButton().getText());

        // The input map and the action map are joined by the button text, so the Cancel and OK
        // texts must differ: with equal texts the OK entry below would replace this one and both
        // keys would run ConfirmAction.
        getRootPane().getActionMap().put(getCancelButton().getText(), getCancelButton().getAction());
        
        // Allow default button activation with Enter key press.

        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
                KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), getOkButton().getText());
        
        // The binding targets the action, not the button, so Enter reaches ConfirmAction even
        // while OK is disabled; ConfirmAction checks the button state for that reason.
        getRootPane().getActionMap().put(getOkButton().getText(), getOkButton().getAction());
        pack();
        // Adds 30 pixels to the packed height. The message label is hidden during pack, and
        // GridBagLayout skips invisible components, so it takes no space then; until it appears,
        // the filler row absorbs the extra height.
        setSize(getWidth(), getHeight() + 30);
    }

    /**
     * super runs first, so registered WindowListeners receive the event before the dialog reacts
     * to it.
     */
    @Override
    protected final void processWindowEvent(final WindowEvent e)
    {
        super.processWindowEvent(e);

        // WINDOW_OPENED fires only the first time the window is shown, so this sets the borders,
        // the message and the OK state from the items' initial errors. Later changes take effect
        // only when refreshErrors is called again.
        if (e.getID() == WindowEvent.WINDOW_OPENED)
        {
            refreshErrors(); // Refresh error information on open.
        }
        else if (e.getID() == WindowEvent.WINDOW_CLOSING)
        {
            // Because the default close operation does nothing, this is the only handling of the
            // close box: it resets the items and disposes the dialog, or leaves it open while
            // Cancel is disabled.
            commitAndClose();
        }
    }

    /**
     * Builds a single-column GridBagLayout once and caches it, giving each row the next gridy.
     * With two items the rows are title 0, panel 1, title 2, panel 3, filler 4, message 5 and
     * buttons 6. With one item the title rows are dropped, so the panel, filler, message and
     * buttons take rows 0 to 3.
     */
    private JPanel getContentPanel()
    {
        if (contentPanel == null)
        {
            // Reached only when layoutItems was given a null array, since it sets items just
            // before calling this method.
            if (items == null)
                throw new IllegalStateException(new PackedString(new long[]{-595463532575035160L, -6618180336225577940L,
                        -7893295708349197371L}).toString());

            contentPanel = new JPanel(new GridBagLayout());
            contentPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

            // weightx 1 with fill BOTH stretches every row to the dialog width. weighty stays 0 so
            // rows keep their preferred heights and only the filler row below grows.
            GridBagConstraints c = new GridBagConstraints();
            c.weightx = 1.0d;
            c.weighty = 0.0d;
            c.anchor = GridBagConstraints.CENTER;
            c.fill = GridBagConstraints.BOTH;
            c.gridx = 0;
            c.gridy = 0;
            // Title rows leave 6 pixels above their panel, and each panel leaves 12 pixels before
            // the next title or the filler.
            Insets itemLabelInsets = new Insets(0, 0, 6, 0);
            Insets innerPanelInsets = new Insets(0, 0, 12, 0);

            // Items are added in array order, which is also the order refreshErrors uses to pick
            // the one error it shows.
            for (final SettingsPanel<?> item : items)
            {
                if (items.length > 1) // Item title label and separator.
                {
                    c.insets = itemLabelInsets;
                    // Cloned so that later changes to the insets and gridy of c do not alter
                    // constraints already given to the layout.
                    contentPanel.add(createItemRow(item), c.clone());
                    c.gridy++;
                }

                c.insets = innerPanelInsets;
                // Replaces any border the panel had. refreshErrors keeps switching it between the
                // empty and the error border, so a border the item set itself does not survive.
                item.getComponent().setBorder(emptyBorder);
                contentPanel.add(item.getComponent(), c.clone());
                c.gridy++;
            }

            // The filler panel holds the only nonzero weighty, so it takes all spare height, for
            // example the 30 pixels added in layoutItems. This keeps the items at the top and the
            // message and buttons at the bottom.
            c.weighty = 1.0d;
            c.insets = new Insets(0, 0, 0, 0);
            contentPanel.add(new JPanel(), c.clone());
            c.gridy++;
            c.weighty = 0.0d;

            // Message row.

            c.insets = new Insets(4, 0, 8, 0);
            // Added while hidden; the row gets height only once refreshErrors makes the label
            // visible.
            contentPanel.add(getMessageLabel(), c.clone());
            c.gridy++;

            // Buttons.

            JPanel buttonsPanel = new JPanel(new BorderLayout()); // Used to anchor to right/east.
            // A 1x2 GridLayout gives OK and Cancel equal widths with an 8-pixel gap. Placing it at
            // EAST of the BorderLayout keeps the pair at its preferred width on the right edge.
            JPanel insetsPanel = new JPanel(new GridLayout(1, 2, 8, 8));
            insetsPanel.add(getOkButton());
            insetsPanel.add(getCancelButton());
            buttonsPanel.add(insetsPanel, BorderLayout.EAST);
            c.insets = new Insets(4, 0, 0, 0);
            contentPanel.add(buttonsPanel, c);
        }

        return contentPanel;
    }

    /**
     * Shared by the layout and refreshErrors. The icon is set once, and afterwards only the text
     * and the visibility change.
     */
    private JLabel getMessageLabel()
    {
        if (messageLabel == null)
        {
            messageLabel = new JLabel(getErrorIcon());
            // Leading alignment with the text trailing places the icon first and the message after
            // it in reading order.
            messageLabel.setHorizontalAlignment(SwingConstants.LEADING);
            messageLabel.setHorizontalTextPosition(SwingConstants.TRAILING);
            messageLabel.setVisible(false);
        }
        
        return messageLabel;
    }

    /**
     * Builds the icon from the embedded bytes on first use and returns the cached instance on
     * later calls.
     */
    private Icon getErrorIcon()
    {
        if (errorIcon == null)
        {
            // Entries not assigned below keep Java's default value of zero, so the whole array,
            // unassigned gaps included, is handed to ImageIcon.
            byte[] errorIconData = new byte[353];
                errorIconData[0] = 71;
                errorIconData[1] = 73;
                errorIconData[2] = 70;
                errorIconData[3] = 56;
                errorIconData[4] = 57;
                errorIconData[5] = 97;
                errorIconData[6] = 16;
                errorIconData[7] = 0;
                errorIconData[8] = 16;
                errorIconData[9] = 0;
                errorIconData[10] = -43;
                errorIconData[11] = 0;
                errorIconData[12] = 0;
                errorIconData[13] = -11;
                errorIconData[14] = 111;
                errorIconData[15] = 114;
                errorIconData[16] = -11;
                errorIconData[17] = -121;
                errorIconData[18] = -120;
                errorIconData[19] = -11;
                errorIconData[20] = 110;
                errorIconData[21] = 114;
                errorIconData[22] = -12;
                errorIconData[23] = 110;
                errorIconData[24] = 115;
                errorIconData[25] = -21;
                errorIconData[26] = 109;
                errorIconData[27] = 113;
                errorIconData[28] = -11;
                errorIconData[29] = 122;
                errorIconData[30] = 127;
                errorIconData[31] = -35;
                errorIconData[32] = 74;
                errorIconData[33] = 84;
                errorIconData[34] = -34;
                errorIconData[35] = 75;
                errorIconData[36] = 83;
                errorIconData[37] = -33;
                errorIconData[38] = 79;
                errorIconData[39] = 87;
                errorIconData[40] = -15;
                errorIconData[41] = 89;
                errorIconData[42] = 99;
                errorIconData[43] = -14;
                errorIconData[44] = 97;
                errorIconData[45] = 104;
                errorIconData[46] = -50;
                errorIconData[47] = 40;
                errorIconData[48] = 55;
                errorIconData[49] = -50;
                errorIconData[50] = 41;
                errorIconData[51] = 56;
                errorIconData[52] = -47;
                errorIconData[53] = 56;
                errorIconData[54] = 69;
                errorIconData[55] = -35;
                errorIconData[56] = 64;
                errorIconData[57] = 77;
                errorIconData[58] = -14;
                errorIconData[59] = 75;
                errorIconData[60] = 90;
                errorIconData[61] = -21;
                errorIconData[62] = 85;
                errorIconData[63] = 96;
                errorIconData[64] = -12;
                errorIconData[65] = 96;
                errorIconData[66] = 109;
                errorIconData[67] = -36;
                errorIconData[68] = 105;
                errorIconData[69] = 114;
                errorIconData[70] = -56;
                errorIconData[71] = 22;
                errorIconData[72] = 40;
                errorIconData[73] = -56;
                errorIconData[74] = 25;
                errorIconData[75] = 42;
                errorIconData[76] = -50;
                errorIconData[77] = 37;
                errorIconData[78] = 53;
                errorIconData[79] = -15;
                errorIconData[80] = 63;
                errorIconData[81] = 82;
                errorIconData[82] = -15;
                errorIconData[83] = 63;
                errorIconData[84] = 83;
                errorIconData[85] = -26;
                errorIconData[86] = -85;
                errorIconData[87] = -75;
                errorIconData[88] = -54;
                errorIconData[89] = 93;
                errorIconData[90] = 73;
                errorIconData[91] = -50;
                errorIconData[92] = 110;
                errorIconData[93] = 94;
                errorIconData[94] = -9;
                errorIconData[95] = -94;
                errorIconData[96] = -102;
                errorIconData[97] = -55;
                errorIconData[98] = 71;
                errorIconData[99] = 62;
                errorIconData[100] = -32;
                errorIconData[101] = 97;
                errorIconData[102] = 91;
                errorIconData[103] = -9;
                errorIconData[104] = -119;
                errorIconData[105] = -123;
                errorIconData[106] = -11;
                errorIconData[107] = 121;
                errorIconData[108] = 121;
                errorIconData[109] = -10;
                errorIconData[110] = -126;
                errorIconData[111] = -128;
                errorIconData[112] = -19;
                errorIconData[113] = -126;
                errorIconData[114] = -128;
                errorIconData[115] = -1;
                errorIconData[116] = -65;
                errorIconData[117] = -65;
                errorIconData[118] = -29;
                errorIconData[119] = -60;
                errorIconData[120] = -60;
                errorIconData[121] = -1;
                errorIconData[122] = -1;
                errorIconData[123] = -1;
                errorIconData[124] = -1;
                errorIconData[125] = -1;
                errorIconData[126] = -1;
                errorIconData[205] = 33;
                errorIconData[206] = -7;
                errorIconData[207] = 4;
                errorIconData[208] = 1;
                errorIconData[211] = 37;
                errorIconData[213] = 44;
                errorIconData[218] = 16;
                errorIconData[220] = 16;
                errorIconData[223] = 6;
                errorIconData[224] = 126;
                errorIconData[225] = -64;
                errorIconData[226] = -110;
                errorIconData[227] = 112;
                errorIconData[228] = 72;
                errorIconData[229] = 44;
                errorIconData[230] = 26;
                errorIconData[231] = 73;
                errorIconData[232] = -56;
                errorIconData[233] = 36;
                errorIconData[234] = -55;
                errorIconData[235] = 40;
                errorIconData[236] = 36;
                errorIconData[237] = -115;
                errorIconData[238] = 52;
                errorIconData[239] = 25;
                errorIconData[240] = 78;
                errorIconData[241] = 70;
                errorIconData[242] = 51;
                errorIconData[243] = 90;
                errorIconData[244] = 22;
                errorIconData[245] = -99;
                errorIconData[246] = -100;
                errorIconData[247] = 78;
                errorIconData[248] = 104;
                errorIconData[249] = 19;
                errorIconData[250] = -22;
                errorIconData[251] = 112;
                errorIconData[252] = -86;
                errorIconData[253] = 68;
                errorIconData[254] = -84;
                errorIconData[255] = -121;
                errorIconData[256] = 4;
                errorIconData[257] = 42;
                errorIconData[258] = -109;
                errorIconData[259] = 60;
                errorIconData[260] = 95;
                errorIconData[261] = 107;
                errorIconData[262] = -119;
                errorIconData[263] = 36;
                errorIconData[264] = 65;
                errorIconData[265] = 124;
                errorIconData[266] = 68;
                errorIconData[267] = -92;
                errorIconData[268] = 15;
                errorIconData[269] = 73;
                errorIconData[270] = -12;
                errorIconData[271] = 65;
                errorIconData[272] = 72;
                errorIconData[273] = -44;
                errorIconData[274] = -92;
                errorIconData[275] = 6;
                errorIconData[276] = 65;
                errorIconData[278] = 64;
                errorIconData[279] = -118;
                errorIconData[280] = 6;
                errorIconData[281] = 2;
                errorIconData[282] = 4;
                errorIconData[283] = 13;
                errorIconData[284] = 120;
                errorIconData[285] = 19;
                errorIconData[286] = 17;
                errorIconData[287] = 22;
                errorIconData[288] = 23;
                errorIconData[289] = 72;
                errorIconData[290] = 23;
                errorIconData[291] = -118;
                errorIconData[292] = 17;
                errorIconData[293] = 19;
                errorIconData[294] = 120;
                errorIconData[295] = 13;
                errorIconData[296] = 16;
                errorIconData[297] = 15;
                errorIconData[298] = 112;
                errorIconData[299] = 36;
                errorIconData[300] = 15;
                errorIconData[301] = -108;
                errorIconData[302] = 16;
                errorIconData[303] = -125;
                errorIconData[304] = 67;
                errorIconData[305] = 108;
                errorIconData[306] = 14;
                errorIconData[307] = 112;
                errorIconData[308] = 9;
                errorIconData[309] = -101;
                errorIconData[310] = 9;
                errorIconData[311] = 14;
                errorIconData[312] = 119;
                errorIconData[313] = -104;
                errorIconData[314] = 24;
                errorIconData[315] = 21;
                errorIconData[316] = 36;
                errorIconData[317] = 10;
                errorIconData[318] = -91;
                errorIconData[319] = 112;
                errorIconData[320] = 5;
                errorIconData[321] = 12;
                errorIconData[322] = 24;
                errorIconData[323] = 106;
                errorIconData[324] = 107;
                errorIconData[325] = 24;
                errorIconData[326] = 11;
                errorIconData[327] = 7;
                errorIconData[328] = 4;
                errorIconData[329] = 1;
                errorIconData[330] = 4;
                errorIconData[331] = 6;
                errorIconData[332] = -87;
                errorIconData[333] = -85;
                errorIconData[334] = 77;
                errorIconData[335] = 24;
                errorIconData[336] = 18;
                errorIconData[337] = 13;
                errorIconData[338] = 20;
                errorIconData[339] = 13;
                errorIconData[340] = 18;
                errorIconData[341] = -86;
                errorIconData[342] = 76;
                errorIconData[343] = 107;
                errorIconData[344] = 74;
                errorIconData[345] = 72;
                errorIconData[346] = -66;
                errorIconData[347] = -62;
                errorIconData[348] = -61;
                errorIconData[349] = -62;
                errorIconData[350] = 65;
                errorIconData[352] = 59;
            // The ImageIcon constructor waits for the image to load from the bytes before
            // returning, so this runs only once per dialog.
            errorIcon = new ImageIcon(errorIconData);
        }

        return errorIcon;
    }

    /**
     * Builds a title row: the item title at its natural width (weightx 0), followed by a separator
     * that takes the remaining width (weightx 1), 4 pixels to the right of the label.
     */
    private static Component createItemRow(final SettingsPanel<?> item)
    {
        JPanel row = new JPanel(new GridBagLayout());
        GridBagConstraints labelConstraints = new GridBagConstraints();
        labelConstraints.anchor = GridBagConstraints.CENTER;
        labelConstraints.fill = GridBagConstraints.BOTH;
        labelConstraints.weightx = 0.0d;
        labelConstraints.weighty = 1.0d;
        row.add(new JLabel(item.getTitle()), labelConstraints.clone());
        labelConstraints.insets = new Insets(0, 4, 0, 0);
        labelConstraints.weightx = 1.0d;
        // HORIZONTAL fill with the CENTER anchor stretches the separator across the row and places
        // it at the vertical middle of the label height.
        labelConstraints.fill = GridBagConstraints.HORIZONTAL;
        row.add(new JSeparator(), labelConstraints);
        return row;
    }

    /**
     * Package-visible so ConfirmAction can read its enabled state. refreshErrors disables it while
     * any item reports an error.
     */
    final JButton getOkButton()
    {
        if (okButton == null)
        {
            // The action supplies the button text, which layoutItems also uses as the key of the
            // Enter binding.
            okButton = new JButton(new ConfirmAction(this, Messages.approveText));
        }

        return okButton;
    }

    /**
     * Its text is the key of the Escape binding, and commitAndClose checks its enabled state
     * before doing anything.
     */
    private JButton getCancelButton()
    {
        if (cancelButton == null)
        {
            cancelButton = new JButton(new CancelAction(this, Messages.cancelText));
        }

        return cancelButton;
    }

    /**
     * Scans the items in order and keeps only the first non-null error. That item gets the red
     * border and its text is shown; every other item gets the empty border, even later items that
     * also report errors. For items A with no error, B with "x" and C with "y", B turns red, the
     * label shows "x", C stays plain and OK is disabled. With an empty array or no errors, the
     * label is hidden and OK is enabled.
     */
    public final void refreshErrors()
    {
        String activeError = null;

        for (final SettingsPanel<?> item : items)
        {
            final String error = item.getError();

            if (error != null && activeError == null)
            {
                activeError = error;
                item.getComponent().setBorder(errorBorder);
            }
            else
            {
                item.getComponent().setBorder(emptyBorder);
            }
        }

        // With no error the text becomes null and the label is hidden, so an earlier message never
        // stays on screen.
        getMessageLabel().setText(activeError);
        getMessageLabel().setVisible(activeError != null);
        // Disabling OK also blocks Enter, because ConfirmAction checks this state before saving.
        getOkButton().setEnabled(activeError == null);
    }

    /**
     * Discards edits by calling reset on each item and then disposes the dialog; nothing is saved.
     * It does nothing while the Cancel button is disabled, and that holds for the Cancel button,
     * Escape and the close box alike.
     */
    final void commitAndClose()
    {
        if (!getCancelButton().isEnabled()) return;

        for (final SettingsPanel<?> item : items)
        {
            item.reset();
        }

        // Disposing a modal dialog lets the code that showed it continue.
        dispose();
    }

    /**
     * Returns true at the first item whose isModified is true. It returns false when no item is
     * modified or the array is empty, and throws NullPointerException before layoutItems has run.
     */
    public final boolean hasPendingChanges()
    {
        for (final SettingsPanel<?> item : items)
        {
            if (item.isModified()) return true;
        }

        return false;
    }

    private static byte[] getIconData()
    {
        byte[] iconData = new byte[353];

        iconData[0] = 71;
        iconData[1] = 73;
        iconData[2] = 70;
        iconData[3] = 56;
        iconData[4] = 57;
        iconData[5] = 97;
        iconData[6] = 16;
        iconData[7] = 0;
        iconData[8] = 16;
        iconData[9] = 0;
        iconData[10] = -43;
        iconData[11] = 0;
        iconData[12] = 0;
        iconData[13] = -11;
        iconData[14] = 111;
        iconData[15] = 114;
        iconData[16] = -11;
        iconData[17] = -121;
        iconData[18] = -120;
        iconData[19] = -11;
        iconData[20] = 110;
        iconData[21] = 114;
        iconData[22] = -12;
        iconData[23] = 110;
        iconData[24] = 115;
        iconData[25] = -21;
        iconData[26] = 109;
        iconData[27] = 113;
        iconData[28] = -11;
        iconData[29] = 122;
        iconData[30] = 127;
        iconData[31] = -35;
        iconData[32] = 74;
        iconData[33] = 84;
        iconData[34] = -34;
        iconData[35] = 75;
        iconData[36] = 83;
        iconData[37] = -33;
        iconData[38] = 79;
        iconData[39] = 87;
        iconData[40] = -15;
        iconData[41] = 89;
        iconData[42] = 99;
        iconData[43] = -14;
        iconData[44] = 97;
        iconData[45] = 104;
        iconData[46] = -50;
        iconData[47] = 40;
        iconData[48] = 55;
        iconData[49] = -50;
        iconData[50] = 41;
        iconData[51] = 56;
        iconData[52] = -47;
        iconData[53] = 56;
        iconData[54] = 69;
        iconData[55] = -35;
        iconData[56] = 64;
        iconData[57] = 77;
        iconData[58] = -14;
        iconData[59] = 75;
        iconData[60] = 90;
        iconData[61] = -21;
        iconData[62] = 85;
        iconData[63] = 96;
        iconData[64] = -12;
        iconData[65] = 96;
        iconData[66] = 109;
        iconData[67] = -36;
        iconData[68] = 105;
        iconData[69] = 114;
        iconData[70] = -56;
        iconData[71] = 22;
        iconData[72] = 40;
        iconData[73] = -56;
        iconData[74] = 25;
        iconData[75] = 42;
        iconData[76] = -50;
        iconData[77] = 37;
        iconData[78] = 53;
        iconData[79] = -15;
        iconData[80] = 63;
        iconData[81] = 82;
        iconData[82] = -15;
        iconData[83] = 63;
        iconData[84] = 83;
        iconData[85] = -26;
        iconData[86] = -85;
        iconData[87] = -75;
        iconData[88] = -54;
        iconData[89] = 93;
        iconData[90] = 73;
        iconData[91] = -50;
        iconData[92] = 110;
        iconData[93] = 94;
        iconData[94] = -9;
        iconData[95] = -94;
        iconData[96] = -102;
        iconData[97] = -55;
        iconData[98] = 71;
        iconData[99] = 62;
        iconData[100] = -32;
        iconData[101] = 97;
        iconData[102] = 91;
        iconData[103] = -9;
        iconData[104] = -119;
        iconData[105] = -123;
        iconData[106] = -11;
        iconData[107] = 121;
        iconData[108] = 121;
        iconData[109] = -10;
        iconData[110] = -126;
        iconData[111] = -128;
        iconData[112] = -19;
        iconData[113] = -126;
        iconData[114] = -128;
        iconData[115] = -1;
        iconData[116] = -65;
        iconData[117] = -65;
        iconData[118] = -29;
        iconData[119] = -60;
        iconData[120] = -60;
        iconData[121] = -1;
        iconData[122] = -1;
        iconData[123] = -1;
        iconData[124] = -1;
        iconData[125] = -1;
        iconData[126] = -1;
        iconData[205] = 33;
        iconData[206] = -7;
        iconData[207] = 4;
        iconData[208] = 1;
        iconData[211] = 37;
        iconData[213] = 44;
        iconData[218] = 16;
        iconData[220] = 16;
        iconData[223] = 6;
        iconData[224] = 126;
        iconData[225] = -64;
        iconData[226] = -110;
        iconData[227] = 112;
        iconData[228] = 72;
        iconData[229] = 44;
        iconData[230] = 26;
        iconData[231] = 73;
        iconData[232] = -56;
        iconData[233] = 36;
        iconData[234] = -55;
        iconData[235] = 40;
        iconData[236] = 36;
        iconData[237] = -115;
        iconData[238] = 52;
        iconData[239] = 25;
        iconData[240] = 78;
        iconData[241] = 70;
        iconData[242] = 51;
        iconData[243] = 90;
        iconData[244] = 22;
        iconData[245] = -99;
        iconData[246] = -100;
        iconData[247] = 78;
        iconData[248] = 104;
        iconData[249] = 19;
        iconData[250] = -22;
        iconData[251] = 112;
        iconData[252] = -86;
        iconData[253] = 68;
        iconData[254] = -84;
        iconData[255] = -121;
        iconData[256] = 4;
        iconData[257] = 42;
        iconData[258] = -109;
        iconData[259] = 60;
        iconData[260] = 95;
        iconData[261] = 107;
        iconData[262] = -119;
        iconData[263] = 36;
        iconData[264] = 65;
        iconData[265] = 124;
        iconData[266] = 68;
        iconData[267] = -92;
        iconData[268] = 15;
        iconData[269] = 73;
        iconData[270] = -12;
        iconData[271] = 65;
        iconData[272] = 72;
        iconData[273] = -44;
        iconData[274] = -92;
        iconData[275] = 6;
        iconData[276] = 65;
        iconData[278] = 64;
        iconData[279] = -118;
        iconData[280] = 6;
        iconData[281] = 2;
        iconData[282] = 4;
        iconData[283] = 13;
        iconData[284] = 120;
        iconData[285] = 19;
        iconData[286] = 17;
        iconData[287] = 22;
        iconData[288] = 23;
        iconData[289] = 72;
        iconData[290] = 23;
        iconData[291] = -118;
        iconData[292] = 17;
        iconData[293] = 19;
        iconData[294] = 120;
        iconData[295] = 13;
        iconData[296] = 16;
        iconData[297] = 15;
        iconData[298] = 112;
        iconData[299] = 36;
        iconData[300] = 15;
        iconData[301] = -108;
        iconData[302] = 16;
        iconData[303] = -125;
        iconData[304] = 67;
        iconData[305] = 108;
        iconData[306] = 14;
        iconData[307] = 112;
        iconData[308] = 9;
        iconData[309] = -101;
        iconData[310] = 9;
        iconData[311] = 14;
        iconData[312] = 119;
        iconData[313] = -104;
        iconData[314] = 24;
        iconData[315] = 21;
        iconData[316] = 36;
        iconData[317] = 10;
        iconData[318] = -91;
        iconData[319] = 112;
        iconData[320] = 5;
        iconData[321] = 12;
        iconData[322] = 24;
        iconData[323] = 106;
        iconData[324] = 107;
        iconData[325] = 24;
        iconData[326] = 11;
        iconData[327] = 7;
        iconData[328] = 4;
        iconData[329] = 1;
        iconData[330] = 4;
        iconData[331] = 6;
        iconData[332] = -87;
        iconData[333] = -85;
        iconData[334] = 77;
        iconData[335] = 24;
        iconData[336] = 18;
        iconData[337] = 13;
        iconData[338] = 20;
        iconData[339] = 13;
        iconData[340] = 18;
        iconData[341] = -86;
        iconData[342] = 76;
        iconData[343] = 107;
        iconData[344] = 74;
        iconData[345] = 72;
        iconData[346] = -66;
        iconData[347] = -62;
        iconData[348] = -61;
        iconData[349] = -62;
        iconData[350] = 65;
        iconData[352] = 59;

        return iconData;
    }
}
