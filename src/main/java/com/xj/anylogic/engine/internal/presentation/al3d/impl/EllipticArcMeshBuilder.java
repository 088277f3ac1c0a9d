/*
 * Builds the mesh of an elliptic arc wall and its top, optionally sloped by a pitch, in the
 * vertex, normal and texture arrays it inherits from RingNode. renderEllipticArc sends sweeps past
 * a full turn, and unpitched full turns, to RingNode's own builder; otherwise it fills the arrays
 * through fillArcGeometry and then flags the changed scene objects. fillArcGeometry resets the
 * counters, sizes the buffers, and walks the ellipse one segment step at a time. At each step it
 * calls addSideQuads for wall vertices and addTopQuads for top vertices, and each helper adds a
 * closing quad at the first and last step. Strip and fan counts are written only after the walk,
 * and textures are applied last.
 */
package com.xj.anylogic.engine.internal.presentation.al3d.impl;

import com.xj.anylogic.engine.Utilities;
import com.xj.anylogic.engine.internal.events.ArcEvent;
import com.xj.anylogic.engine.internal.events.RingParams;
import com.xj.anylogic.engine.internal.support.EngineHelpers;
import com.xj.anylogic.engine.presentation.Texture;

import javax.vecmath.Vector3f;

import org.j3d.aviatrix3d.SceneGraphObject;

/**
 * Its only working entry point is renderEllipticArc, which reuses RingNode's arrays, counters and
 * per-step helpers.
 */
final class EllipticArcMeshBuilder extends RingNode {

	private static final double TWO_PI = 6.283185307179586;

	@Override
	final void buildGeometry(RingParams params, TextureLoader texLoader) {
		// Arcs are built only through renderEllipticArc, which still reaches RingNode's version
		// through super when needed.
		throw new UnsupportedOperationException();
	}

	final void renderEllipticArc(ArcEvent elArcParams, TextureLoader texLoader) {
		// sweeps beyond a full turn and closed rings without pitch are built by RingNode
		if (elArcParams.sweepAngle > TWO_PI || elArcParams.pitch == 0.0 && elArcParams.sweepAngle == TWO_PI) {
			super.buildGeometry(elArcParams, texLoader);
		} else {
			fillArcGeometry(elArcParams, texLoader);

			if (innerStrips != null) {
				notifyGeometryChanged(innerStrips);
				notifyDataChanged((SceneGraphObject) innerStrips);
			}

			if (outerStrips != null) {
				notifyGeometryChanged(outerStrips);
				notifyDataChanged((SceneGraphObject) outerStrips);

				notifyGeometryChanged(fanArray);
				notifyDataChanged((SceneGraphObject) fanArray);
			}
		}
	}

	private void fillArcGeometry(ArcEvent elArcParams, final TextureLoader texLoader) {
		// Counters are cleared before the early return, so an arc with no paint leaves every count
		// at zero instead of the previous arc's values.
		innerVertexCount = 0;
		innerStripLength = 0;
		outerVertexCount = 0;
		outerStripCount = 0;
		fanVertexCount = 0;
		fanCount = 0;

		final boolean drawSide = EngineHelpers.isNonNullPaint(elArcParams.sideTexture);
		boolean drawTop = EngineHelpers.isNonNullPaint(elArcParams.topTexture);
		if (!(drawSide || drawTop)) {
			return;
		}

		final float height = (float) elArcParams.height;
		final float pitch = (float) elArcParams.pitch;
		final int segments = elArcParams.segments;
		final double innerRadius = elArcParams.innerRadius;
		final double a = elArcParams.semiMajor;
		final double b = elArcParams.semiMinor;
		final double a2 = a * a;
		final double b2 = b * b;

		// mirror the arc's start and end angles
		final double startAngle = (TWO_PI - elArcParams.startAngle - elArcParams.sweepAngle) % TWO_PI;
		// Example: startAngle 0 and sweep π/2 give a mirrored start of 3π/2 and end of 0. Java's %
		// keeps the sign of a negative operand, so a start plus sweep past 2π gives a negative
		// mirrored start, which the step arithmetic accepts.
		final double endAngle = (TWO_PI - elArcParams.startAngle) % TWO_PI;

		// Only when both semi-axes exceed innerRadius does the wall get an inner edge offset from
		// the ellipse; otherwise its inner points sit at the origin.
		final boolean fullEllipse = a > innerRadius && b > innerRadius;

		// no top for a pitched arc or for a side wall without an inner edge
		if (drawSide && !fullEllipse || pitch != 0.0) {
			drawTop = false;
		}

		final double sideScale;
		// sideScale is the x used when an inner point is clipped onto y = 0:
		// sqrt((b²−r²)(a²−b²))/b when the product is positive, else a − r. Example: a = 5, b = 4,
		// r = 1 gives sqrt(15·9)/4 ≈ 2.90.
		final double val1 = (b2 - innerRadius * innerRadius) * (a2 - b2);
		if (val1 > 0.0) {
			sideScale = Math.sqrt(val1) / b;
		} else {
			sideScale = a - innerRadius;
		}

		final double topScale;
		// Same for clipping onto x = 0 with the axes swapped; for a = 5, b = 4 the product is
		// negative, so topScale falls back to b − r = 3.
		final double val2 = (a2 - innerRadius * innerRadius) * (b2 - a2);
		if (val2 > 0.0) {
			topScale = Math.sqrt(val2) / a;
		} else {
			topScale = b - innerRadius;
		}

		double prevInnerX = 0.0, prevInnerY = 0.0; // previous point of the inner edge
		double prevOuterX = 0.0, prevOuterY = 0.0; // previous point of the outer edge

		float sideTexLen = 0.0f; // length travelled along the inner edge
		float topTexLen = 0.0f; // length travelled along the outer edge

		// Angles become fractional positions in units of one segment. Example: segments 8, start
		// 3π/2 and end 0 give startStep 6 and endStep 0, which the wrap below turns into 8.
		double startStep = startAngle / TWO_PI * segments;
		double endStep = endAngle / TWO_PI * segments;

		if (endStep <= startStep) {
			endStep += segments;
		}
		// Whole steps inside the range, plus one vertex for each fractional end. Example: 5.5 to
		// 7.2 gives stepRange 7 − 6 + 1 = 2 and totalSteps 4 (5.5, 6, 7, 7.2), while 6 to 8 gives
		// 3. The loop emits exactly totalSteps points.
		final int stepRange = (int) (Math.floor(endStep) - Math.ceil(startStep) + 1);
		final int totalSteps = stepRange + (startStep == Math.ceil(startStep)
				? 0 : 1) + (endStep == Math.floor(endStep) ? 0 : 1);

		// Buffers are requested from the paints, not from drawTop, so the top buffers are sized
		// even when the top was turned off above. The wall needs two vertices per step for each of
		// up to four strips, plus 8 for the two caps.
		if (EngineHelpers.isNonNullPaint(elArcParams.sideTexture)) {
			final int vertices = (totalSteps << 3) + 8;
			allocateInnerBuffers(vertices, 6, elArcParams.sideTexture instanceof Texture);
		}

		if (EngineHelpers.isNonNullPaint(elArcParams.topTexture)) {
			// The top needs one strip of two vertices per step plus 8 for the caps, and two fans
			// of totalSteps + 1 vertices.
			final int vertices = (totalSteps << 1) + 8;
			allocateBuffers(vertices, 3, (totalSteps + 1) << 1, 2, elArcParams.topTexture instanceof Texture);
		}

		if (drawTop) {
			// centre vertices of the top and bottom fans
			fanVertices[0] = 0.0f;
			fanVertices[1] = 0.0f;
			fanVertices[2] = height;

			fanNormals[0] = 0.0f;
			fanNormals[1] = 0.0f;
			fanNormals[2] = 1.0f;

			fanVertexCount++;

			// The bottom fan's centre is vertex totalSteps + 1, after the top centre and its
			// totalSteps rim vertices; it sits at height 0 and faces −z.
			fanVertices[3 * (totalSteps + 1) + 2] = 0.0f;
			fanVertices[3 * (totalSteps + 1) + 1] = 0.0f;
			fanVertices[3 * (totalSteps + 1)] = 0.0f;

			fanNormals[3 * (totalSteps + 1) + 1] = 0.0f;
			fanNormals[3 * (totalSteps + 1)] = 0.0f;
			fanNormals[3 * (totalSteps + 1) + 2] = -1.0f;

			fanVertexCount++;

			// texture coordinates of the fan centres
			if (fanTexCoords != null) {
				// The first set has two floats per vertex and the second three, hence the 2× and
				// 3× offsets of the bottom centre.
				fanTexCoords[0][1 + 2 * (totalSteps + 1)] = 0.0f;
				fanTexCoords[0][2 * (totalSteps + 1)] = 0.0f;
				fanTexCoords[0][1] = 0.0f;
				fanTexCoords[0][0] = 0.0f;
				fanTexCoords[1][0] = 1.0f;
				fanTexCoords[1][3 * (totalSteps + 1)] = -1.0f;
				fanTexCoords[1][3 * (totalSteps + 1) + 2] = 0.0f;
				fanTexCoords[1][3 * (totalSteps + 1) + 1] = 0.0f;
				fanTexCoords[1][2] = 0.0f;
				fanTexCoords[1][1] = 0.0f;
			}
		}

		int stepIndex = 0;
		// A fresh vector is used when the arc is pitched because the loop overwrites its
		// components each step; unpitched arcs only read AXIS_Z.
		Vector3f normal = pitch != 0.0 ? new Vector3f(0.0f, 0.0f, 1.0f) : AXIS_Z;
		// Height falls linearly from pitch at startStep to 0 at endStep. Example: pitch 2 over
		// steps 6 to 8 gives heights 2, 1, 0.
		final double angleStep = -pitch / (endStep - startStep);
		double prevEllipseX = 0.0, prevEllipseY = 0.0;
		float prevStepHeight = 0.0f;

		if (pitch != 0.0) {
			// A virtual point one step before the start gives the first step a slope for its
			// normal; it lies pitch/(endStep − startStep) above pitch.
			final double prevStep = startStep - 1.0;
			final double prevEllipseAngle = prevStep * TWO_PI / segments;
			prevEllipseX = a * Math.cos(prevEllipseAngle);
			prevEllipseY = b * Math.sin(prevEllipseAngle);
			prevStepHeight = (float) ((prevStep - startStep) * angleStep + pitch);
		}

		// step through the angles with increments of one to cover all elliptical vertices
		double step = startStep;
		while (true) {
			final double ellipseAngle = step * TWO_PI / segments;
			final float stepHeight = (float) ((step - startStep) * angleStep + pitch);
			final double cosAngle = Math.cos(ellipseAngle);
			final double sinAngle = Math.sin(ellipseAngle);
			final double ellipseX = a * cosAngle;
			final double ellipseY = b * sinAngle;

			if (pitch != 0.0) {
				// tilt the normal along the slope from the previous point
				final double dx = ellipseX - prevEllipseX;
				final double dy = ellipseY - prevEllipseY;
				final double dz = stepHeight - prevStepHeight;
				final double chordLength = Utilities.getLength(dx, dy);
				// The normal lies in the vertical plane through the chord. Its horizontal part
				// runs along the chord scaled by −dz and its vertical part is the chord length, so
				// its length is hypot(dz, chord), and dividing yields a unit vector perpendicular
				// to the slope.
				final double normalX = dx / chordLength * -dz;
				final double normalY = dy / chordLength * -dz;
				final double normalZ = chordLength;
				final double normalLength = Utilities.getLength(dz, normalZ);
				normal.x = (float) (normalX / normalLength);
				normal.y = (float) (normalY / normalLength);
				normal.z = (float) (normalZ / normalLength);
			}

			// (b²x, a²y) points along the ellipse's outward normal at (a cos t, b sin t). Once
			// normalised, the outer point is pushed out by innerRadius along it, and with an inner
			// edge the inner point is pulled in by the same amount.
			double sWidth = b2 * ellipseX;
			double sLength = a2 * ellipseY;

			final double gradientLength = Utilities.getLength(sWidth, sLength);
			sWidth /= gradientLength;
			sLength /= gradientLength;
			final double lenGradient = sWidth * innerRadius;
			final double widthGradient = sLength * innerRadius;

			// The first point passes 0 and the last 1, so the helpers add the start and end caps;
			// every other step passes −1 and gets no cap.
			int direction = -1;
			if (step == startStep) {
				direction = 0;
			} else {
				if (step == endStep) {
					direction = 1;
				}
			}

			float sideX, sideY; // point of the inner edge
			if (drawSide) {
				if (fullEllipse) {
					sideX = (float) (ellipseX - lenGradient);
					sideY = (float) (ellipseY - widthGradient);

					// clip at y = 0 line
					if ((ellipseY > 0) != (sideY > 0)) {
						// The offset carried the inner point across the axis, so it is pinned onto
						// y = 0 at ±sideScale, taking the sign of ellipseX.
						sideY = 0;
						sideX = (float) (sideScale * Math.signum(ellipseX));
					}

					// clip at x = 0 line
					if (ellipseX > 0 != sideX > 0) {
						sideX = 0;
						sideY = (float) (topScale * Math.signum(ellipseY));
					}

					if (innerTexCoords != null) {
						sideTexLen += Utilities.getLength(sideX - prevInnerX, sideY - prevInnerY);
					}
				} else {
					// Without an inner edge the wall runs from the origin out to the outer edge.
					sideX = 0;
					sideY = 0;
				}

				// point of the outer edge
				final float topX = (float) (ellipseX + lenGradient);
				final float topY = (float) (ellipseY + widthGradient);

				if (innerTexCoords != null) {
					topTexLen += Utilities.getLength(topX - prevOuterX, topY - prevOuterY);
				}

				addSideQuads(
					sideX,
					sideY,
					topX,
					topY,
					stepHeight,
					stepHeight + height,
					normal,
					(float) sWidth,
					(float) sLength,
					fullEllipse,
					stepIndex,
					totalSteps,
					sideTexLen,
					topTexLen,
					direction
				);

				prevOuterX = topX;
				prevOuterY = topY;
			} else {
				// With no wall the top follows the ellipse itself, with no offset.
				sideX = (float) ellipseX;
				sideY = (float) ellipseY;

				if (outerTexCoords != null) {
					sideTexLen += Utilities.getLength(sideX - prevInnerX, sideY - prevInnerY);
				}
			}

			if (drawTop) {
				addTopQuads(
					sideX,
					sideY,
					height,
					(float) sWidth,
					(float) sLength,
					stepIndex,
					totalSteps,
					sideTexLen,
					direction
				);
			}

			// This point becomes the start of the next texture-length increment.
			prevInnerX = sideX;
			prevInnerY = sideY;

			// Breaking after the point is emitted, not in the loop condition, makes sure endStep
			// itself is drawn.
			if (step == endStep) {
				break;
			}

			// The first move goes to the next whole step, or one further if the start was already
			// whole. Later moves add one, and the last is clamped to endStep, so each fractional
			// end is visited once. Example: 5.5 → 6 → 7 → 7.2.
			if (step == startStep) {
				step = Math.ceil(step);
				if (step == startStep) {
					step += 1;
				}
			} else {
				step += 1;
			}

			if (step > endStep) {
				step = endStep;
			}

			prevEllipseX = ellipseX;
			prevEllipseY = ellipseY;
			prevStepHeight = stepHeight;

			stepIndex++;
		}

		if (drawSide) {
			// Three wall strips (four with an inner edge) of two vertices per step, then two
			// four-vertex caps; innerStripLength ends up 5 or 6.
			innerStripCounts[0] = innerStripCounts[1] = innerStripCounts[2] = totalSteps << 1;

			int stripIndex = 3;
			if (fullEllipse) {
				innerStripCounts[stripIndex++] = innerStripCounts[2];
			}

			innerStripCounts[stripIndex++] = 4;
			innerStripCounts[stripIndex++] = 4;
			innerStripLength = stripIndex;
		}

		if (drawTop) {
			// One top strip of two vertices per step, two four-vertex cap strips, and two fans of
			// totalSteps + 1 vertices, centre included.
			outerStripCounts[0] = totalSteps << 1;
			outerStripCounts[1] = outerStripCounts[2] = 4;

			outerStripCount = 3;
			fanCounts[0] = (fanCounts[1] = totalSteps + 1);
			fanCount = 2;
		}

		// The ArcEvent goes to RingNode's texturing as a RingParams, after every count is set.
		applyTextures((RingParams) elArcParams, texLoader);
	}

	/**
	 * Adds the side wall vertices of one step and, at either end of the arc, the quad closing the wall.
	 */
	private void addSideQuads(
			float innerX, float innerY, float outerX, float outerY, float bottomZ, float topZ,
			Vector3f normal, float nx, float ny, boolean fullEllipse, int stepIndex, int totalSteps,
			float sideTexLen, float topTexLen, int capIndex) {
		super.addSegmentQuads(innerX, innerY, outerX, outerY, bottomZ, topZ, normal, nx, ny, fullEllipse,
				stepIndex, totalSteps, sideTexLen, topTexLen);
		if (capIndex < 0) {
			return;
		}

		final int stripCount = fullEllipse ? 4 : 3;
		// Cap vertices follow all strip vertices at three floats each: stripCount strips × 2
		// vertices × totalSteps, then 12 floats per cap. Example: totalSteps 3 with an inner edge
		// puts the start cap at float 72 and the end cap at 84.
		int offset = totalSteps * stripCount * 6 + capIndex * 12;
		if (capIndex == 0) {
			// Start cap corners: inner-bottom, outer-bottom, inner-top, outer-top, all with normal
			// (ny, −nx, 0), the unit gradient turned a quarter turn in the plane.
			innerVertices[offset] = innerX;
			innerNormals[offset++] = ny;
			innerVertices[offset] = innerY;
			innerNormals[offset++] = -nx;
			innerVertices[offset] = bottomZ;
			innerNormals[offset++] = 0.0f;
			innerVertices[offset] = outerX;
			innerNormals[offset++] = ny;
			innerVertices[offset] = outerY;
			innerNormals[offset++] = -nx;
			innerVertices[offset] = bottomZ;
			innerNormals[offset++] = 0.0f;
			innerVertices[offset] = innerX;
			innerNormals[offset++] = ny;
			innerVertices[offset] = innerY;
			innerNormals[offset++] = -nx;
			innerVertices[offset] = topZ;
			innerNormals[offset++] = 0.0f;
			innerVertices[offset] = outerX;
			innerNormals[offset++] = ny;
			innerVertices[offset] = outerY;
			innerNormals[offset++] = -nx;
			innerVertices[offset] = topZ;
			innerNormals[offset] = 0.0f;
			innerVertexCount += 4;

			if (innerTexCoords != null) {
				float[] texCoords = innerTexCoords[0];
				// With two floats per vertex this offset is two thirds of the vertex offset; u
				// runs across the cap from 0 to its width and v is the height.
				int texOffset = (totalSteps * stripCount << 2) + (capIndex << 3);
				float width = (float) Utilities.getLength(outerX - innerX, outerY - innerY);
				texCoords[texOffset++] = 0.0f;
				texCoords[texOffset++] = bottomZ;
				texCoords[texOffset++] = width;
				texCoords[texOffset++] = bottomZ;
				texCoords[texOffset++] = 0.0f;
				texCoords[texOffset++] = topZ;
				texCoords[texOffset++] = width;
				texCoords[texOffset] = topZ;
			}
		} else {
			// End cap: the same corners with inner and outer swapped and the normal negated, so it
			// faces the opposite way from the start cap.
			innerVertices[offset] = outerX;
			innerNormals[offset++] = -ny;
			innerVertices[offset] = outerY;
			innerNormals[offset++] = nx;
			innerVertices[offset] = bottomZ;
			innerNormals[offset++] = 0.0f;
			innerVertices[offset] = innerX;
			innerNormals[offset++] = -ny;
			innerVertices[offset] = innerY;
			innerNormals[offset++] = nx;
			innerVertices[offset] = bottomZ;
			innerNormals[offset++] = 0.0f;
			innerVertices[offset] = outerX;
			innerNormals[offset++] = -ny;
			innerVertices[offset] = outerY;
			innerNormals[offset++] = nx;
			innerVertices[offset] = topZ;
			innerNormals[offset++] = 0.0f;
			innerVertices[offset] = innerX;
			innerNormals[offset++] = -ny;
			innerVertices[offset] = innerY;
			innerNormals[offset++] = nx;
			innerVertices[offset] = topZ;
			innerNormals[offset] = 0.0f;
			innerVertexCount += 4;

			if (innerTexCoords != null) {
				float[] texCoords = innerTexCoords[0];
				int texOffset = (totalSteps * stripCount << 2) + (capIndex << 3);
				float width = (float) Utilities.getLength(outerX - innerX, outerY - innerY);
				// u runs from −width to 0 to follow the swapped corner order.
				texCoords[texOffset++] = -width;
				texCoords[texOffset++] = bottomZ;
				texCoords[texOffset++] = 0.0f;
				texCoords[texOffset++] = bottomZ;
				texCoords[texOffset++] = -width;
				texCoords[texOffset++] = topZ;
				texCoords[texOffset++] = 0.0f;
				texCoords[texOffset] = topZ;
			}
		}

		if (innerTexCoords != null) {
			// The second set puts (0, 0, 1) at each of the four cap vertices, at the same offsets
			// as the vertices.
			float[] texCoords = innerTexCoords[1];
			int texOffset = totalSteps * stripCount * 6 + capIndex * 12;
			texCoords[texOffset++] = 0.0f;
			texCoords[texOffset++] = 0.0f;
			texCoords[texOffset++] = 1.0f;
			texCoords[texOffset++] = 0.0f;
			texCoords[texOffset++] = 0.0f;
			texCoords[texOffset++] = 1.0f;
			texCoords[texOffset++] = 0.0f;
			texCoords[texOffset++] = 0.0f;
			texCoords[texOffset++] = 1.0f;
			texCoords[texOffset++] = 0.0f;
			texCoords[texOffset++] = 0.0f;
			texCoords[texOffset] = 1.0f;
		}
	}

	/**
	 * Adds the top vertices of one step and, at either end of the arc, the quad closing the top.
	 */
	private void addTopQuads(
			float x, float y, float height, float nx, float ny, int stepIndex, int totalSteps,
			float texLen, int capIndex) {
		super.addFanSegment(x, y, height, nx, ny, stepIndex, totalSteps, texLen);
		if (capIndex < 0) {
			return;
		}

		// The cap is a radial wall from the centre axis to this step's point, closing the slice at
		// that end. It follows the single top strip of two vertices per step; example: totalSteps
		// 4 puts the caps at floats 24 and 36.
		int offset = totalSteps * 6 + capIndex * 12;
		if (capIndex == 0) {
			outerVertices[offset] = 0.0f;
			outerNormals[offset++] = ny;
			outerVertices[offset] = 0.0f;
			outerNormals[offset++] = -nx;
			outerVertices[offset] = 0.0f;
			outerNormals[offset++] = 0.0f;
			outerVertices[offset] = x;
			outerNormals[offset++] = ny;
			outerVertices[offset] = y;
			outerNormals[offset++] = -nx;
			outerVertices[offset] = 0.0f;
			outerNormals[offset++] = 0.0f;
			outerVertices[offset] = 0.0f;
			outerNormals[offset++] = ny;
			outerVertices[offset] = 0.0f;
			outerNormals[offset++] = -nx;
			outerVertices[offset] = height;
			outerNormals[offset++] = 0.0f;
			outerVertices[offset] = x;
			outerNormals[offset++] = ny;
			outerVertices[offset] = y;
			outerNormals[offset++] = -nx;
			outerVertices[offset] = height;
			outerNormals[offset] = 0.0f;
			outerVertexCount += 4;

			if (outerTexCoords != null) {
				float[] texCoords = outerTexCoords[0];
				int texOffset = (totalSteps << 2) + (capIndex << 3);
				// u is the point's distance from the centre, so the texture spans the cap from
				// axis to rim, and v is 0 or height.
				float radius = (float) Utilities.getLength(x, y);
				texCoords[texOffset++] = 0.0f;
				texCoords[texOffset++] = 0.0f;
				texCoords[texOffset++] = radius;
				texCoords[texOffset++] = 0.0f;
				texCoords[texOffset++] = 0.0f;
				texCoords[texOffset++] = height;
				texCoords[texOffset++] = radius;
				texCoords[texOffset] = height;
			}
		} else {
			// Axis and rim corners are swapped and the normal negated, so this cap faces away from
			// the start cap; u runs from −radius to 0.
			outerVertices[offset] = x;
			outerNormals[offset++] = -ny;
			outerVertices[offset] = y;
			outerNormals[offset++] = nx;
			outerVertices[offset] = 0.0f;
			outerNormals[offset++] = 0.0f;
			outerVertices[offset] = 0.0f;
			outerNormals[offset++] = -ny;
			outerVertices[offset] = 0.0f;
			outerNormals[offset++] = nx;
			outerVertices[offset] = 0.0f;
			outerNormals[offset++] = 0.0f;
			outerVertices[offset] = x;
			outerNormals[offset++] = -ny;
			outerVertices[offset] = y;
			outerNormals[offset++] = nx;
			outerVertices[offset] = height;
			outerNormals[offset++] = 0.0f;
			outerVertices[offset] = 0.0f;
			outerNormals[offset++] = -ny;
			outerVertices[offset] = 0.0f;
			outerNormals[offset++] = nx;
			outerVertices[offset] = height;
			outerNormals[offset] = 0.0f;
			outerVertexCount += 4;

			if (outerTexCoords != null) {
				float[] texCoords = outerTexCoords[0];
				int texOffset = (totalSteps << 2) + (capIndex << 3);
				float radius = (float) Utilities.getLength(x, y);
				texCoords[texOffset++] = -radius;
				texCoords[texOffset++] = 0.0f;
				texCoords[texOffset++] = 0.0f;
				texCoords[texOffset++] = 0.0f;
				texCoords[texOffset++] = -radius;
				texCoords[texOffset++] = height;
				texCoords[texOffset++] = 0.0f;
				texCoords[texOffset] = height;
			}
		}

		if (outerTexCoords != null) {
			// As on the wall caps, each of the four vertices gets (0, 0, 1) in the second set.
			float[] texCoords = outerTexCoords[1];
			int texOffset = totalSteps * 6 + capIndex * 12;
			texCoords[texOffset++] = 0.0f;
			texCoords[texOffset++] = 0.0f;
			texCoords[texOffset++] = 1.0f;
			texCoords[texOffset++] = 0.0f;
			texCoords[texOffset++] = 0.0f;
			texCoords[texOffset++] = 1.0f;
			texCoords[texOffset++] = 0.0f;
			texCoords[texOffset++] = 0.0f;
			texCoords[texOffset++] = 1.0f;
			texCoords[texOffset++] = 0.0f;
			texCoords[texOffset++] = 0.0f;
			texCoords[texOffset] = 1.0f;
		}
	}
}
