/*
 * Builds a two-sided square ground plane just below z = 0 whose look comes from a shader fed four
 * uniforms: shadow color, light color, a fade value and a maximum distance. applyLightState and
 * setMaxDistance update the uniform arrays and the plane's visibility. The plane is visible only
 * while it is switched on and either color has a nonzero alpha. Each change is applied directly
 * when the node is not live, or deferred through dataChanged to updateNodeDataChanges when it is.
 * Without a shader the plane is switched off permanently, so those paths never reach the unset
 * shader arguments.
 */
package com.xj.anylogic.engine.internal.presentation.al3d.impl;

import com.xj.anylogic.engine.internal.events.ShadowParams;

import java.util.Arrays;

import org.j3d.aviatrix3d.Appearance;
import org.j3d.aviatrix3d.GLSLangShader;
import org.j3d.aviatrix3d.Node;
import org.j3d.aviatrix3d.NodeUpdateListener;
import org.j3d.aviatrix3d.ShaderArguments;
import org.j3d.aviatrix3d.Shape3D;
import org.j3d.aviatrix3d.TriangleStripArray;

/**
 * A large two-sided plane just below ground level whose appearance is drawn by a shader
 */
public final class GroundShadow implements NodeUpdateListener {

    /**
     * The uniform names are unpacked from packed constants once, when the class loads.
     */
    private static final String shadowColorUniform;
    private static final String lightColorUniform;
    private static final String opacityUniform;
    private static final String maxDistanceUniform;

    static {
        shadowColorUniform = new com.xj.anylogic.engine.internal.support.PackedString(new long[]{-7145549045513315453L,
                5675236009296705734L, -6358262336059985484L}).toString();
        lightColorUniform = new com.xj.anylogic.engine.internal.support.PackedString(new long[]{-1067979399041186882L,
                -8964046387337551970L, 246533024965486339L}).toString();
        opacityUniform = new com.xj.anylogic.engine.internal.support.PackedString(new long[]{-4506273752936119041L,
                -2995534530662469788L}).toString();
        maxDistanceUniform = new com.xj.anylogic.engine.internal.support.PackedString(new long[]{2730251564905438041L,
                8334449019718105147L, 8086576457875359656L}).toString();
    }

    /**
     * Single-element arrays are used because setUniform takes float arrays; pushUniforms passes
     * these same arrays, so a write to them reaches the shader on the next push.
     */
    private final float[] maxDistance = {
            200
    };

    private final float[] shadowRgba = {
            0,
            0,
            0,
            0
    };
    private final float[] lightRgba = {
            0,
            0,
            0,
            0
    };
    /**
     * Feeds the opacity uniform; applyLightState copies params.fadeStart into it.
     */
    private final float[] fadeStart = {
            100
    };

    private ShaderArguments shaderArgs;
    private final Shape3D shape;
    private boolean switchedOn = true;

    private final TriangleStripArray geometry = new TriangleStripArray();

    /**
     * The plane spans ±5000 in x and y at z = -0.05.
     */
    private static final float extent = 5000;
    private static final float groundZ = -50 / 1000f;
    /**
     * Eight vertices. The first four form the upward strip; the last four repeat the same corners
     * with the middle two swapped, so the second strip winds the other way.
     */
    private static final float[] quadVertices = {
            -extent,
            extent,
            groundZ, -extent,
            -extent,
            groundZ,
            extent,
            extent,
            groundZ,
            extent,
            -extent,
            groundZ,
            -extent,
            extent,
            groundZ,
            extent,
            extent,
            groundZ, -extent,
            -extent,
            groundZ,
            extent,
            -extent,
            groundZ
    };

    /**
     * Normals match the two strips: +z for the first four vertices and -z for the last four.
     */
    private static final float[] quadNormals = {
            0, 0, 1,
            0, 0, 1,
            0, 0, 1,
            0, 0, 1,
            0, 0, -1,
            0, 0, -1,
            0, 0, -1,
            0, 0, -1
    };

    private static final int[] stripCounts = {4, 4};

    final Appearance appearance;

    GroundShadow(boolean shader) {

        shape = new Shape3D();

        geometry.setVertices(3, quadVertices, 8);
        geometry.setStripCount(stripCounts, stripCounts.length);
        geometry.setNormals(quadNormals);

        shape.setGeometry(geometry);

        appearance = new Appearance();

        // Without a shader, the plane is switched off at once; with one, the uniforms are
        // set while building it.
        if (shader) {
            buildShader();
        } else {
            switchOff();
        }

        // The plane always starts hidden, overriding any visibility that switchOff set above.
        appearance.setVisible(false);
        shape.setAppearance(appearance);
    }

    private static final String shaderSource;

    static {
        shaderSource = new com.xj.anylogic.engine.internal.support.PackedString(new long[]{8053683577727732388L,
                -912622864711894904L, -2740647682567937540L}).toString();
    }

    /**
     * Compiles one program from the packed source, read once with each readShaderSource flag
     * value, then attaches new shader arguments filled with the current uniform values.
     */
    private void buildShader() {

        GLSLangShader baseShader;
        (baseShader = new GLSLangShader()).setShaderProgram(ShaderManager.compileAndLink(
                ShaderManager.readShaderSource(shaderSource, true),
                ShaderManager.readShaderSource(shaderSource, false),
                null));

        shaderArgs = new ShaderArguments();
        pushUniforms();

        baseShader.setShaderArguments(shaderArgs);

        // A live appearance receives the shader through ShaderApplier's callback; otherwise the
        // shader is set directly.
        if (appearance.isLive()) {
            appearance.dataChanged(new ShaderApplier(this, baseShader));

        } else {
            appearance.setShader(baseShader);
        }
    }

    final void switchOff() {

        // Switching off runs once; later calls do nothing.
        if (!switchedOn) {
            return;
        }
        switchedOn = false;

        if (appearance.isLive()) {
            appearance.dataChanged(this);

        } else {
            appearance.setVisible(shouldBeVisible());
        }
    }

    public final void setMaxDistance(int value) {

        // Values below 200 are raised to 200, and an unchanged value returns early. For example,
        // 150 becomes 200, which equals the initial value, so nothing is pushed.
        float max = Math.max(200, value);
        if (max == maxDistance[0]) {
            return;
        }
        maxDistance[0] = max;

        // Uniforms are pushed only while the plane is visible; a hidden plane keeps the new value
        // in the array until a later push.
        if (shouldBeVisible()) {

            if (shaderArgs.isLive()) {
                shaderArgs.dataChanged(this);

            } else {
                pushUniforms();
            }
        }
    }

    private void pushUniforms() {

        shaderArgs.setUniform(opacityUniform, 1, fadeStart, 1);
        shaderArgs.setUniform(lightColorUniform, 4, lightRgba, 1);
        shaderArgs.setUniform(shadowColorUniform, 4, shadowRgba, 1);
        shaderArgs.setUniform(maxDistanceUniform, 1, maxDistance, 1);
    }

    final Node getNode() {
        return shape;
    }

    public final void updateNodeBoundsChanges(Object o) {
    }

    public final void updateNodeDataChanges(Object o) {

        // The callback source identifies the request: the shader arguments get the uniforms
        // rewritten, and the appearance gets its visibility recomputed.
        if (o == shaderArgs) {
            pushUniforms();

        } else if (o == appearance) {
            appearance.setVisible(shouldBeVisible());
        }
    }

    final void applyLightState(ShadowParams params) {

        // Visibility is compared before and after the update, so the appearance is touched only
        // when visibility actually flips.
        boolean wasVisible = shouldBeVisible();

        if (params.lightColor != null) {
            params.lightColor.getRGBComponents(lightRgba);

            if (params.shadowColor != null) {
                params.shadowColor.getRGBComponents(shadowRgba);

            } else {
                Arrays.fill(shadowRgba, 0);
            }

            // The light uniform carries light minus shadow per channel, alpha included; for
            // example, light alpha 1 and shadow alpha 0.25 leave 0.75.
            for (int cx = 0; cx < 4; ++cx) {
                lightRgba[cx] -= shadowRgba[cx];
            }
        } else {
            // With no light color both colors are cleared, which makes shouldBeVisible false.
            Arrays.fill(lightRgba, 0);
            Arrays.fill(shadowRgba, 0);
        }

        fadeStart[0] = params.fadeStart;
        boolean visible = shouldBeVisible();

        if (visible != wasVisible) {

            if (appearance.isLive()) {
                appearance.dataChanged(this);

            } else {
                appearance.setVisible(visible);
            }
        }

        if (visible) {

            if (shaderArgs.isLive()) {
                shaderArgs.dataChanged(this);

            } else {
                pushUniforms();
            }
        }
    }

    /**
     * Uses the stored alphas, so the light alpha is the value left after the subtraction in
     * applyLightState.
     */
    private boolean shouldBeVisible() {

        if (switchedOn &&
                (lightRgba[3] != 0 || shadowRgba[3] != 0)) {
            return true;
        }
        return false;
    }
}
