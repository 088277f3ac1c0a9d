/*
 * Turns a channel of mesh vertices and the edges crossed between them, plus a source and a target
 * point, into an MFunnelPath. stringPull2 passes through the centroid of every edge. stringPull
 * runs a funnel pass: it narrows a left and a right side from the current apex edge by edge, and
 * records a corner each time one side crosses the other. Every recorded MFunnelTarget pairs a
 * point with an edge index j and the vertex at j+1. Neither method adds the source or the target
 * to the target list.
 */
package com.xj.anylogic.engine.internal.mesh.pathfinding.funnel;

import com.xj.anylogic.engine.internal.mesh.impl.MAbstractEdge;
import com.xj.anylogic.engine.internal.mesh.impl.MAbstractMesh;
import com.xj.anylogic.engine.internal.mesh.impl.MAbstractVertex;
import com.xj.anylogic.engine.internal.mesh.impl.MPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * 网格中的路径漏斗. 用这个类来进行路径漏斗计算.
 * 
 */
public class MFunnel<G extends MAbstractMesh<G, V, E>, V extends MAbstractVertex<G, V, E>, E extends MAbstractEdge<G, V, E>> {

    /**
     * Points closer than 0.0001 count as the same point in isSamePoint.
     */
    private static final double EPSILON = 1e-4; // 0.0001

    protected MPoint source;

    protected MPoint target;

    protected MFunnelChannel<G, V, E> channel;

    public MFunnel(MFunnelChannel<G, V, E> channel, MPoint source, MPoint target) {
        this.source = source;
        this.target = target;
        this.channel = channel;
    }

    public MFunnelChannel<G, V, E> getChannel() {
        return channel;
    }

    public MPoint getSource() {
        return source;
    }

    public MPoint getTarget() {
        return target;
    }

    /**
     * @return 最简单的计算漏斗方式. 路径经过通道中每条边的中心点.
     */
    public MFunnelPath<G, V, E> stringPull2() {
        List<MFunnelTarget<G, V, E>> channelTargets = new ArrayList<MFunnelTarget<G, V, E>>();
        for (int j = 0; j < channel.edgeSize(); j++) {
            // Edge j leads into vertex j+1, so the channel needs at least edgeSize()+1 vertices;
            // three edges need four.
            V cv = channel.getVertex(j + 1); // [1..size)
            E ce = channel.getEdge(j);
            MFunnelTarget<G, V, E> target = new MFunnelTarget<G, V, E>(cv, ce, ce.getCentroid());
            channelTargets.add(target);
        }
        return new MFunnelPath<G, V, E>(channel, channelTargets, source, this.target);
    }

    /**
     * @return 计算简易版漏斗.
     */
    public MFunnelPath<G, V, E> stringPull() {
        List<MFunnelTarget<G, V, E>> channelTargets = new ArrayList<MFunnelTarget<G, V, E>>();
        // With m edges the loop runs m+1 passes, and the last pass uses the target as a zero-width
        // portal.
        int i, m = channel.edgeSize();
        MPoint left, right;
        // The funnel starts collapsed at the source: apex and both sides coincide, and the indexes
        // record which edge each side point came from.
        MPoint apex = source;
        MPoint portalLeft = source;
        MPoint portalRight = source;
        int apexIndex = 0, leftIndex = 0, rightIndex = 0;
        E e;
        for (i = 0; i < m + 1; ++i) {
            if (i == m) {
                // i+1 指向终点. 特殊处理
                left = right = target;
            } else {
                e = channel.getEdge(i);
                left = e.getLeft();
                right = e.getRight();
            }
            // The identity test skips a portal whose endpoint is the apex object itself, which
            // happens right after a corner is taken from that edge.
            if (apex != left && apex != right) {
                // Update right vertex
                final double cp1 = crossProduct(apex, portalRight, right);
                // A value of zero or below means the new right point tightens the funnel or lies
                // on its right side; otherwise it would widen the funnel and is ignored.
                if (cp1 <= 0.0) {
                    // The right side may narrow if the funnel is still collapsed at the apex or
                    // the new point stays on the inner side of the left side.
                    if (isSamePoint(apex, portalRight) || crossProduct(apex, portalLeft, right) > 0.0) {
                        // On the target pass, narrowing means the target is visible from the apex,
                        // so no more corners exist.
                        if (i == m) {
                            break; // 已到终点, 漏斗走完
                        }
                        portalRight = right;
                        rightIndex = i;
                    } else {
                        // 右边越过左边: 左边的点成为新的转折点
                        channelTargets.add(new MFunnelTarget<G, V, E>(channel.getVertex(leftIndex + 1),
                                channel.getEdge(leftIndex), portalLeft));
                        apex = portalLeft;
                        portalLeft = apex;
                        portalRight = apex;
                        apexIndex = leftIndex;
                        rightIndex = leftIndex;
                        // After the reset, the loop increment resumes at the edge after the
                        // corner; a corner on edge 2 makes the next pass use edge 3.
                        i = leftIndex; // 切回到转折点, 循环+1 就是下一个三角形.
                        continue; // 重新开始迭代
                    }
                }
                // Update left vertex
                final double cp2 = crossProduct(apex, portalLeft, left);
                // Mirror of the right-side step with the sign reversed: zero or above tightens
                // from the left.
                if (cp2 >= 0.0) {
                    if (isSamePoint(apex, portalLeft) || crossProduct(apex, portalRight, left) < 0.0) {
                        if (i == m) {
                            break; // 已到终点, 漏斗走完
                        }
                        portalLeft = left;
                        leftIndex = i;
                    } else {
                        // 左边越过右边: 右边的点成为新的转折点
                        channelTargets.add(new MFunnelTarget<G, V, E>(channel.getVertex(rightIndex + 1),
                                channel.getEdge(rightIndex), portalRight));
                        apex = portalRight;
                        portalLeft = apex;
                        portalRight = apex;
                        apexIndex = rightIndex;
                        leftIndex = rightIndex;
                        i = rightIndex; // 切回到转折点, 循环+1 就是下一个三角形.
                        continue; // 重新开始迭代
                    }
                }
            }
        }
        // The list holds only the corners; it is empty when the target can be seen in a straight
        // line from the source.
        return new MFunnelPath<G, V, E>(channel, channelTargets, source, target);
    }

    // Signed cross product of (c - a) and (b - a): its sign tells on which side
    // of the line a->b the point c lies, 0 if on the line.
    private static double crossProduct(MPoint a, MPoint b, MPoint c) {
        // With a = (0,0), b = (1,0) and c = (0,1), this gives 0*0 - 1*1 = -1.
        return ((c.getX() - a.getX()) * (b.getY() - a.getY())) - ((b.getX() - a.getX()) * (c.getY() - a.getY()));
    }

    // 线段a->b 的长度
    private static double distance(MPoint a, MPoint b) {
        double dx = b.getX() - a.getX();
        double dy = b.getY() - a.getY();
        return Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Uses Euclidean distance, so (0,0) and (0.00005,0) count as one point.
     */
    private boolean isSamePoint(MPoint a, MPoint b) {
        double dx = b.getX() - a.getX();
        double dy = b.getY() - a.getY();
        double distance = Math.sqrt(dx * dx + dy * dy);
        if (distance < EPSILON) {
            return true; // 距离小于特定值, 则视为同一个点
        }
        return false;
    }

}
