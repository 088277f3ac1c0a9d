/*
 * Scene event holding a light's ambient, diffuse and specular colours and two flags. Because apply
 * is not final, subclasses that do not override it also reach the component through
 * handleDirection.
 */
package com.xj.anylogic.engine.internal.events;

import com.xj.anylogic.engine.internal.presentation.Element3DHolder;
import java.awt.Color;

/**
 * Colours and flags of a light; the subclasses add what each kind of light needs.
 */
public class Direction extends SceneEvent {
    public final Color ambient, diffuse, specular;
    public final boolean globalOnly, materialEnabled;

    public Direction(Element3DHolder element, Color ambient, Color diffuse, Color specular, boolean globalOnly, boolean materialEnabled) {
        super(element);
        this.ambient = ambient;
        this.diffuse = diffuse;
        this.specular = specular;
        this.globalOnly = globalOnly;
        this.materialEnabled = materialEnabled;
    }

    @Override
    public void apply(PresentationComponent component) {
        component.handleDirection(this);
    }
}
