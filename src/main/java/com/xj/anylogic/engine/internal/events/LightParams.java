package com.xj.anylogic.engine.internal.events;

import com.xj.anylogic.engine.internal.presentation.Element3DHolder;
import com.xj.anylogic.engine.presentation.Texture;

import java.awt.Color;
import java.awt.Paint;

/**
 * A paint for a shape part: MATERIAL is the base (line) colour, DIRECTIONAL the fill colour.
 */
public class LightParams extends SceneEvent {

    public enum LightType {
        DIRECTIONAL, MATERIAL
    }

    public final LightType type;
    /** A Color or a Texture, or null. */
    public final Paint paint;

    public LightParams(Element3DHolder element, LightType type, Paint paint) {
        super(element);
        this.type = type;
        this.paint = paint;
    }

    /** True if the paint gives a visible result. */
    public final boolean hasLight() {
        if (paint instanceof Texture) {
            Texture texture = (Texture) paint;
            return texture.getTexture2D() != null || texture.getDiffuseColor() != null
                    || texture.getAmbientColor() != null || texture.getSpecularColor() != null;
        }
        return paint instanceof Color && ((Color) paint).getAlpha() > 0;
    }

    @Override
    public void apply(PresentationComponent component) {
        component.handleLightParams(this);
    }
}
