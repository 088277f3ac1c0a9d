/*
 * Turns screen pixels into view rays from the camera's yaw and pitch, and can intersect such a ray
 * with the ground plane z = 0. The field of view is π/4, fitted to the smaller side of the
 * viewport.
 */
package com.xj.anylogic.engine.internal.presentation.al3d.impl;

import javax.vecmath.Matrix3f;
import javax.vecmath.Vector3f;

final class CameraRays
{

    private static final Vector3f AXIS_Z = new Vector3f(0, 0, 1);

    private static final Vector3f ZERO = new Vector3f(0, 0, 0);

    private static float DEFAULT_ANGLE = (float) Math.PI / 4;

    /**
     * Ray-plane hit test. It returns null when the ray is parallel to the plane (zero denominator)
     * or the distance is negative. The hit point is the origin minus dist times the ray. With
     * origin (0,0,10), ray (0,1,1) gives dist 10 and point (0,-10,0), while ray (0,1,-1) gives
     * dist -10 and null.
     */
    private static Vector3f intersectRayPlane(Vector3f rayOrigin, Vector3f rayVector, Vector3f pointOnPlane,
                                              Vector3f planeNormal)
    {
        float denominator = planeNormal.dot(rayVector);
        if (denominator == 0)
            return null;

        Vector3f temp = new Vector3f(rayOrigin);
        temp.sub(pointOnPlane);

        float dist = temp.dot(AXIS_Z) / denominator;

        if (dist < 0)
            return null;

        Vector3f intersection = new Vector3f(rayVector);
        intersection.scale(-dist);
        intersection.add(rayOrigin);

        return intersection;
    }



    /**
     * Pixel (5,5) of a 10x10 viewport is its centre, so this projects the view centre onto the
     * ground.
     */
    static Vector3f projectPointDefault(Vector3f pov, float yaw, float pitch)
    {
        return projectPointOnPlane(10, 10, 5, 5, pov, yaw, pitch);
    }

    static Vector3f projectPoint(int viewPortWidth, int viewPortHeight, int x, int y, float yaw, float pitch)
    {



        int smaller = viewPortWidth > viewPortHeight ? viewPortHeight : viewPortWidth;

        double alpha = DEFAULT_ANGLE / 2.0; // exactly half of view corner angle


        // yNorm is the distance at which the smaller side spans the full angle. For a 10x10 view
        // it is about 12.07, so the centre pixel gives the ray (0, -12.07, 0) before rotation.
        double yNorm = smaller / (2 * Math.tan(alpha));
        Vector3f pixelPointRay = new Vector3f((-x + viewPortWidth / 2f), (float) -yNorm, y - (viewPortHeight / 2f));
        rotateByView(pixelPointRay, yaw, pitch);
        pixelPointRay.normalize();
        return pixelPointRay;
    }

    static Vector3f projectPointOnPlane(
            int viewPortWidth, int viewPortHeight, int screenX, int screenY, Vector3f pov, float yawAngle, float pitchAngle)
    {



        int smaller = viewPortWidth > viewPortHeight ? viewPortHeight : viewPortWidth;

        double alpha = DEFAULT_ANGLE / 2.0; // exactly half of view corner angle


        float xc = viewPortWidth / 2f, yc = viewPortHeight / 2f;


        double yNorm = smaller / (2 * Math.tan(alpha));
        Vector3f pixelPointRay = new Vector3f((-screenX + xc), (float) -yNorm, screenY - yc);
        rotateByView(pixelPointRay, yawAngle, pitchAngle);

        Vector3f intersection = intersectRayPlane(pov, pixelPointRay, ZERO, AXIS_Z);
        return intersection;
    }

    /**
     * The matrix is Rz(-yaw)·Rx(-pitch): the vector turns by -pitch about X, then by -yaw about Z.
     */
    static void rotateByView(Vector3f vector3f, float yawAngle, float pitchAngle)
    {
        Matrix3f viewMatrix3f = new Matrix3f();
        viewMatrix3f.setIdentity();
        Matrix3f rotations = new Matrix3f();
        rotations.rotZ(-yawAngle);
        viewMatrix3f.mul(rotations);
        rotations.rotX(-pitchAngle);
        viewMatrix3f.mul(rotations);
        viewMatrix3f.transform(vector3f);
    }
}
