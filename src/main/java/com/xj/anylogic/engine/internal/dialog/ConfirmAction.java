/*
 * Swing action that saves each settings item of the owning dialog, then the shared property store,
 * and disposes the dialog.
 */
package com.xj.anylogic.engine.internal.dialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ConfirmAction extends AbstractAction
{
    private static final long serialVersionUID = -9119176181163580165L;

    private ValidationDialog dialog;

    ConfirmAction(final ValidationDialog dialog, final String text)
    {
        super(text);
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(final ActionEvent e)
    {
        // The Enter binding runs this action directly, and disabling the button leaves the action
        // enabled, so this check is what stops saving while an error is shown.
        if (!dialog.getOkButton().isEnabled()) return;

        for (final SettingsPanel<?> item : dialog.items)
        {
            item.save(false);
        }

        PropertyStore.getInstance().save();
        dialog.dispose();
    }
}
