/*
 * Draws a collection marker with its name and a brief text of the collection value, at the stored
 * position and label offset.
 */
package com.xj.anylogic.engine.internal.descriptor;

import com.xj.anylogic.engine.Utilities;
import com.xj.anylogic.engine.internal.presentation.GraphicsUtils;
import com.xj.anylogic.engine.presentation.Panel;

import java.awt.Graphics2D;

public final class CollectionDescriptor extends Descriptor {

    private static final long serialVersionUID = 1328491769333279830L;

    private CollectionDescriptor(String name, String description, boolean isPublic, double x, double y, double labelX, double labelY, int drawingAttributes) {

        super(typeCollection, name, description, isPublic, x, y, labelX, labelY, drawingAttributes);

    }

    @Override
    public final void draw(Object object, Panel panel, Graphics2D g2d) {

        // The stored drawing attributes are not passed on here, and the value text is built even
        // when the name is null.
        GraphicsUtils.drawCollection(panel, g2d, x, y, labelX, labelY, name, Utilities.briefInfoOn(object));

    }

}
