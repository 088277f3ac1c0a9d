/*
 * Mutable, serializable holder for one pedestrian shortest-path query and its result: the start
 * and end paths, offsets, nodes, coordinates and directions, the total distance, and scratch
 * values for the source and target points used while the path is computed. reset clears the
 * endpoint, distance and scratch fields so one instance can serve several queries, while the
 * network field is kept. A distance of exactly zero is reported as plain movement.
 */
package com.xj.anylogic.engine.markup;

import com.xj.anylogic.engine.Point;

import java.io.Serializable;

public class ShortestPathData implements Serializable {

    private static final long serialVersionUID = 3232565619184163949L;

    public Path           fromPath;          // ped movement starts from this path...
    public double         fromOffset;        // ...at this offset...
    public Node           fromNode;          // ...and associated to this node
    /**
     * Start coordinates, cleared to 0 by reset.
     */
    public double         fromX, fromY, fromZ;

    public SimpleDirection fromDirection;

    public Path           toPath;
    public double         toOffset;
    public Node           toNode;
    public double         toX, toY, toZ;

    public SimpleDirection toDirectionReverse;

    /**
     * Cleared to null by reset along with the other target fields.
     */
    public Path           toHubIncomingPath;

    /**
     * Total path length; 0 makes isPlainMovement return true.
     */
    public double distance;

    /**
     * Temporary variables: used while calculate shortest path
     */

    public Point  source;
    /**
     * Rotations of the source point are reset to NaN rather than 0, so an unset angle stays apart
     * from a real zero heading.
     */
    public double sourceRotation, sourceVerticalRotation, sourceSegmentDistance;
    public double toSourceNx, toSourceNy, toSourceNz;
    public double sourceAutoRotation;
    /**
     * Starts as NaN, matching its value after reset; sourceAutoRotation starts at 0 until the
     * first reset.
     */
    public double sourceAutoVerticalRotation = Double.NaN;

    public Point  target;
    public double targetRotation, targetVerticalRotation, targetSegmentDistance;
    public double fromTargetNx, fromTargetNy, fromTargetNz;
    public double targetAutoRotation;
    public double targetAutoVerticalRotation = Double.NaN;

    /**
     * Not touched by reset, so it survives reuse of the instance.
     */
    public Network network;

    public void reset() {
        fromPath=null; fromOffset=0; fromNode=null; fromX=fromY=fromZ=0;
        fromDirection = null;
        toPath=null; toOffset=0; toNode=null; toX=toY=toZ=0;
        toDirectionReverse = null;
        toHubIncomingPath = null;

        distance=0;

        // Angles go to NaN while distances and the normal components go to 0.
        source=null; sourceVerticalRotation=sourceRotation=Double.NaN; sourceSegmentDistance=0;
        toSourceNx=toSourceNy=toSourceNz=0;
        sourceAutoRotation = sourceAutoVerticalRotation = Double.NaN;
        target=null; targetVerticalRotation=targetRotation=Double.NaN; targetSegmentDistance=0;
        fromTargetNx=fromTargetNy=fromTargetNz=0;
        targetAutoRotation = targetAutoVerticalRotation = Double.NaN;
    }

    public Network getNetwork() {
        return network;
    }
    
    /**
     * True only when distance is exactly 0, which includes any freshly reset instance.
     */
    public boolean isPlainMovement(){
    	if (this.distance==0){
    		return true;
    	}
    	return false;
    }
}
