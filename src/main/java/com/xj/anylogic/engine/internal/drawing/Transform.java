/*
 * Mutable 4x4 affine matrix of doubles in row-major fields mRC, with column 3 holding the
 * translation. Each operation updates the matrix in place and applies the new step after the
 * existing transform. Call order therefore matters: translating and then scaling also scales the
 * earlier translation.
 */
package com.xj.anylogic.engine.internal.drawing;

public final class Transform {

    public double m00, m01, m02, m03;
    public double m10, m11, m12, m13;
    public double m20, m21, m22, m23;
    private double m30, m31, m32, m33;

    public Transform(boolean identity) {
        // always starts as the identity matrix
        reset(true);
    }

    /**
     * With true the 3x3 part becomes identity, and with false all twelve public entries become
     * zero; the translation column is cleared in both cases.
     */
    public final void reset(boolean identity) {
        m00 = (identity ? 1 : 0);
        m01 = m02 = m03 = 0;

        m10 = 0;
        m11 = (identity ? 1 : 0);
        m12 = m13 = 0;

        m20 = m21 = 0;
        m22 = (identity ? 1 : 0);
        m23 = 0;
    }

    /**
     * Adds directly to the translation column, which applies a translation after the current
     * transform and leaves the 3x3 part unchanged.
     */
    public final void translate(double offsetX, double offsetY, double offsetZ) {
        m03 += offsetX;
        m13 += offsetY;
        m23 += offsetZ;
    }

    /**
     * Multiplies whole rows, translation included: on a transform with m03 = 5, scale(2, 1, 1)
     * gives m03 = 10.
     */
    public final void scale(double scaleX, double scaleY, double scaleZ) {
        // A factor equal to 1 skips its row, so scale(1, 1, 1) leaves the matrix unchanged.
        if (scaleX != 1) {
            m00 *= scaleX;
            m03 *= scaleX;
            m01 *= scaleX;
            m02 *= scaleX;
        }
        if (scaleY != 1) {
            m11 *= scaleY;
            m13 *= scaleY;
            m10 *= scaleY;
            m12 *= scaleY;
        }
        if (scaleZ != 1) {
            m22 *= scaleZ;
            m23 *= scaleZ;
            m20 *= scaleZ;
            m21 *= scaleZ;
        }
    }

    public final void rotateX(double radians) {
        if (radians == 0) {
            return;
        }
        double sin = Math.sin(radians);
        double cos = Math.cos(radians);

        // Row 0 is copied first because the new row 1 needs the old row 0 values after row 0 has
        // been overwritten.
        double m00 = this.m00;
        double m01 = this.m01;
        double m02 = this.m02;
        double m03 = this.m03;
        // Mixes rows 0 and 1: starting from identity, rotateX(PI/2) sets m01 = -1 and m10 = 1,
        // which sends (1, 0, 0) to (0, 1, 0).
        this.m00 = cos * m00 - sin * this.m10;
        this.m01 = cos * m01 - sin * this.m11;
        this.m02 = cos * m02 - sin * this.m12;
        this.m03 = cos * m03 - sin * this.m13;
        this.m10 = cos * m10 + sin * m00;
        this.m11 = cos * m11 + sin * m01;
        this.m12 = cos * m12 + sin * m02;
        this.m13 = cos * m13 + sin * m03;
    }

    public final void rotateY(double radians) {
        if (radians == 0) {
            return;
        }
        double sin = Math.sin(radians);
        double cos = Math.cos(radians);

        double m10 = this.m10;
        double m11 = this.m11;
        double m12 = this.m12;
        double m13 = this.m13;
        this.m10 = cos * m10 - sin * this.m20;
        this.m11 = cos * m11 - sin * this.m21;
        this.m12 = cos * m12 - sin * this.m22;
        this.m13 = cos * m13 - sin * this.m23;
        this.m20 = cos * m20 + sin * m10;
        this.m21 = cos * m21 + sin * m11;
        this.m22 = cos * m22 + sin * m12;
        this.m23 = cos * m23 + sin * m13;
    }

    /**
     * Mixes rows 0 and 2, with the sine signs swapped relative to rotateX, and copies row 0 first.
     */
    public final void rotateZ(double radians) {
        if (radians == 0) {
            return;
        }
        double sin = Math.sin(radians);
        double cos = Math.cos(radians);

        double m00 = this.m00;
        double m01 = this.m01;
        double m02 = this.m02;
        double m03 = this.m03;
        this.m00 = cos * m00 + sin * this.m20;
        this.m01 = cos * m01 + sin * this.m21;
        this.m02 = cos * m02 + sin * this.m22;
        this.m03 = cos * m03 + sin * this.m23;
        this.m20 = cos * m20 - sin * m00;
        this.m21 = cos * m21 - sin * m01;
        this.m22 = cos * m22 - sin * m02;
        this.m23 = cos * m23 - sin * m03;
    }
}
