package com.xj.anylogic.engine.internal.events;

import com.xj.anylogic.engine.internal.presentation.Element3DHolder;
import java.awt.Paint;

/**
 * Fill of a pallet rack; the rest is read from the rack itself.
 */
public class PalletRackData extends SceneEvent {
    public final Paint fill;

    public PalletRackData(Element3DHolder element, Paint fill) {
        super(element);
        this.fill = fill;
    }

    @Override
    public void apply(PresentationComponent component) {
        component.handlePalletRack(this);
    }
}
