/*
 * Shows a markup path in 3D as two shapes, a stroke and a fill. Each shape has its own
 * triangle-strip geometry and its own mesh builder, chosen by the path's drawing type. buildPath
 * fills the builders' arrays and then raises notifications. The arrays reach the live geometry
 * only inside updateNodeBoundsChanges (vertices and strip counts) and updateNodeDataChanges
 * (normals, texture coordinates and appearances), as Aviatrix3D requires for scene changes. Road,
 * railroad and conveyor paths get fixed-colour PaintAppearances, which updateChild paints. Other
 * paths use the light-driven child appearance and a texture.
 */
package com.xj.anylogic.engine.internal.presentation.al3d.impl;

import com.xj.anylogic.engine.internal.events.CurveData;
import com.xj.anylogic.engine.internal.events.LightParams;
import com.xj.anylogic.engine.markup.PathDrawingType;
import com.xj.anylogic.engine.presentation.UtilitiesColor;

import java.awt.Color;

import org.j3d.aviatrix3d.SceneGraphObject;
import org.j3d.aviatrix3d.Shape3D;
import org.j3d.aviatrix3d.TriangleStripArray;

final class PathShapeNode extends LightingElement {

    private Shape3D strokeShape;
    private TriangleStripArray strokeGeometry = new TriangleStripArray();

    private Shape3D fillShape;
    private TriangleStripArray fillGeometry = new TriangleStripArray();


    private CurveMeshBuilder strokeMesh;

    private CurveMeshBuilder fillMesh;
    private float[][] scratchPoints;
    private PaintAppearance strokeAppearance;
    private PaintAppearance fillAppearance;
    private Color strokeColor;
    private Color fillColor;

    public PathShapeNode() {
        super();

        strokeShape = new Shape3D();
        // The child appearance may not exist yet. The shape then gets its appearance later in
        // updateNodeDataChanges.
        if (child != null) {
            strokeShape.setAppearance(child.getAppearance());
        }
        strokeShape.setGeometry(strokeGeometry);
        transformGroup.addChild(strokeShape);

        fillShape = new Shape3D();
        fillShape.setGeometry(fillGeometry);
        transformGroup.addChild(fillShape);
    }

    /**
     * Must run before the geometry callbacks arrive, because those callbacks read strokeMesh and
     * fillMesh without a null check.
     */
    final void buildPath(final CurveData curveData, final TextureLoader textureLoader) {
        if (curveData.drawingType == PathDrawingType.PATH_ROAD) {
            strokeColor = UtilitiesColor.gray;
            fillColor = UtilitiesColor.white;

            strokeMesh = new FlatSurfaceMesh();
            fillMesh = new DashedRoadMesh();
        } else if (curveData.drawingType == PathDrawingType.PATH_RAILROAD) {
            strokeColor = UtilitiesColor.gray;
            fillColor = UtilitiesColor.sienna;

            strokeMesh = new SegmentRailMesh();
            fillMesh = new SampledCurveMesh();
        } else if (curveData.drawingType == PathDrawingType.PATH_CONVEYOR) {
            strokeColor = UtilitiesColor.gray;
            fillColor = UtilitiesColor.white;

            strokeMesh = new MarkupCurveMesh();
            // The conveyor fill builder's setCurve does nothing, so no fill mesh is built for
            // conveyors here.
            fillMesh = new CurveMeshBuilder(){
                @Override
                public final void setCurve(CurveData data) {
                }
            };
        } else {
            strokeColor = null;
            fillColor = null;

            strokeMesh = new CurveMeshBuilder();
            fillMesh = new CurveFillShape();
        }
        strokeMesh.setCurve(curveData);
        fillMesh.setCurve(curveData);

        // A colour pair exists only for the three named path types. Then both appearances are
        // created, and they receive their colours later in updateChild. Otherwise both stay null,
        // the builders take the path texture, and the shapes are told to pick up the child
        // appearance. So the two appearances are set or null together.
        if (strokeColor != null && fillColor != null) {
            this.strokeAppearance = new PaintAppearance();
            this.fillAppearance = new PaintAppearance();
        } else {
            this.strokeAppearance = null;
            this.fillAppearance = null;
            strokeMesh.setTexture(curveData.texture, textureLoader);
            fillMesh.setTexture(curveData.texture, textureLoader);
            onChildCreated();
        }

        // Bounds notifications copy vertices and strip counts, and data notifications copy normals
        // and texture coordinates. Both are raised for each geometry.
        notifyGeometryChanged(strokeGeometry);
        notifyDataChanged((SceneGraphObject) strokeGeometry);

        notifyGeometryChanged(fillGeometry);
        notifyDataChanged((SceneGraphObject) fillGeometry);
    }

    @Override
    final void refreshTransform() {
        if (child != null) {
            child.setVisible(enabled);
        }

        if (fillAppearance != null) {
            fillAppearance.setVisible(enabled);
        }

        if (strokeAppearance != null) {
            strokeAppearance.setVisible(enabled);
        }
    }

    @Override
    final void updateChild(final LightParams aParams, final TextureLoader aTextureLoader, final ShaderManager shaderManager) {
        // Only material parameters are handled. The child appearance is created lazily, the first
        // time a light is present. onChildCreated then makes both shapes re-pick their
        // appearances.
        if (aParams.type == LightParams.LightType.MATERIAL) {
            if (child == null && aParams.hasLight()) {
                child = new PaintAppearance();
                child.setVisible(enabled);
            }
            if (child != null) {
                child.applyFill(aParams, aTextureLoader, shaderManager);
            }

            if (strokeAppearance != null) {
                strokeAppearance.updateAppearance(strokeColor, false, aTextureLoader, shaderManager);
            }

            if (fillAppearance != null) {
                fillAppearance.updateAppearance(fillColor, false, aTextureLoader, shaderManager);
            }
            onChildCreated();
        }
    }

    private void updateMeshes(CurveData curveData, TextureLoader textureLoader) {
        strokeMesh.setTexture(curveData.texture, textureLoader);
        fillMesh.setTexture(curveData.texture, textureLoader);
    }

    @Override
    final void initLight() {
    }

    @Override
    final void onChildCreated() {
        if (strokeShape != null) {
            notifyDataChanged(strokeShape);
        }

        if (fillShape != null) {
            notifyDataChanged(fillShape);
        }
    }

    /**
     * The mesh arrays are copied into the geometry whose identity matches aMod. The strip-count
     * entries come from indices, limited to indexCount.
     */
    @Override
    public final void updateNodeBoundsChanges(final Object aMod) {
        if (aMod == null)
            return;

        if (aMod == strokeGeometry) {
            strokeGeometry.setVertices(3, strokeMesh.vertices);
            strokeGeometry.setStripCount(strokeMesh.indices, strokeMesh.indexCount);
        }

        if (aMod == fillGeometry) {
            fillGeometry.setVertices(3, fillMesh.vertices);
            fillGeometry.setStripCount(fillMesh.indices, fillMesh.indexCount);
        }

        super.updateNodeBoundsChanges(aMod);
    }

    /**
     * Each branch handles one object. For a shape, a fixed-colour appearance wins over the child
     * appearance, and with neither the shape is left unchanged.
     */
    @Override
    public final void updateNodeDataChanges(final Object aMod) {
        if (aMod == null)
            return;

        if (aMod == strokeGeometry) {
            strokeGeometry.setNormals(strokeMesh.normals);
            if (strokeAppearance == null) {
                strokeMesh.applyTexCoords(strokeGeometry);
            }
        }
        else if (aMod == fillGeometry) {
            fillGeometry.setNormals(fillMesh.normals);
            // This checks strokeAppearance because buildPath sets both appearances together, so it
            // stands for the fill as well.
            if (strokeAppearance == null) {
                fillMesh.applyTexCoords(fillGeometry);
            }
        }
        else if (aMod == strokeShape) {
            if (strokeAppearance != null) {
                strokeShape.setAppearance(strokeAppearance.getAppearance());
            }
            else if (child != null) {
                strokeShape.setAppearance(child.getAppearance());
            }
        }
        else if (aMod == fillShape) {
            if (fillAppearance != null) {
                fillShape.setAppearance(fillAppearance.getAppearance());
            }
            else if (child != null) {
                fillShape.setAppearance(child.getAppearance());
            }
        }

        super.updateNodeDataChanges(aMod);
    }
}
