/*
 * Swing action that passes a button press or key binding to the owning dialog's commitAndClose,
 * which resets every settings item and disposes the dialog.
 */
package com.xj.anylogic.engine.internal.dialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class CancelAction extends AbstractAction
{
    private static final long serialVersionUID = -267338601086644697L;

    private ValidationDialog dialog;

    CancelAction(final ValidationDialog dialog, final String text)
    {
        super(text);
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(final ActionEvent e)
    {
        dialog.commitAndClose();
    }
}
