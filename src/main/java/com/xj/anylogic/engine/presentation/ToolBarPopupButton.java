package com.xj.anylogic.engine.presentation;

import javax.swing.JPopupMenu;

/* Represents the drop-down button next to the Run button
 * that opens the run control menu.
 */
final class ToolBarPopupButton extends Presentation.PopupButton {

    private static final long serialVersionUID = 173963333302341645L;

    private ToolBar toolBar;

    /* Creates the button. */
    ToolBarPopupButton(
            final ToolBar aToolBar,
            final Presentation aPresentation,
            final Presentation.ToolButton aMasterButton,
            final String aToolTip) {
        aPresentation.super(aMasterButton, aToolTip);
        this.toolBar = aToolBar;
    }

    @Override
    protected final JPopupMenu createPopupMenu() {
        // The run control menu shares the tool bar's runStatus, which refreshState reads when it
        // picks the Run icon and tip.
        return new RunControlPopupMenu(this.toolBar.presentation, this.toolBar,
                this.toolBar.runStatus);
    }
}
