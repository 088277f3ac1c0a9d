/*
 * Represents a directed connection between two vertices of one graph, keeping its endpoints and
 * the set of distinct vertices it touches; Graph.addEdge creates it and registers it with both
 * endpoints, and dispose drops the edge's own references and infos.
 */
package com.xj.anylogic.engine.graph;

import com.xj.anylogic.engine.AnyLogicCustomSerialization;

import java.io.Serializable;
import java.util.LinkedHashSet;
import java.util.Set;

public class Edge extends AbstractGraphNode<IGraphNodeInfo> implements Serializable {
    private static final long serialVersionUID = 1L;

    @AnyLogicCustomSerialization
    private transient Graph graph;

    @AnyLogicCustomSerialization
    private transient Vertex source;

    @AnyLogicCustomSerialization
    private transient Vertex target;

    /**
     * Distinct endpoints of the edge; a loop whose source and target are the same vertex gives a
     * set of one.
     */
    @AnyLogicCustomSerialization
    private transient Set<Vertex> incidents;

    protected Edge(Graph graph, Vertex source, Vertex target) {
        if (graph == null) throw new IllegalArgumentException("Argument 'graph' is null");
        this.graph = graph;

        // Must exist before the setters run, since both add their endpoint to it.
        incidents = new LinkedHashSet<Vertex>();

        setSource(source);

        setTarget(target);
    }

    public Graph getGraph() {
        return graph;
    }

    public Vertex getSource() {
        return source;
    }

    private void setSource(Vertex source) {
        if (source == null) throw new IllegalArgumentException("Argument 'source' is null");

        // During construction this.source is still null, so the first call only adds.
        if (this.source != null) incidents.remove(this.source);
        incidents.add(source);

        this.source = source;
    }

    public Vertex getTarget() {
        return target;
    }

    private void setTarget(Vertex target) {
        if (target == null) throw new IllegalArgumentException("Argument 'target' is null");

        if (this.target != null) incidents.remove(this.target);
        incidents.add(target);

        this.target = target;
    }

    public Set<Vertex> getIncidents() {
        return incidents;
    }

    /**
     * Compares by identity; for a loop the source check matches first and returns that same
     * vertex, and a vertex not on the edge gives null.
     */
    public Vertex getOpposite(Vertex vertex) {
        if (vertex == source) {
            return target;
        } else if (vertex == target) {
            return source;
        } else {
            return null;
        }
    }

    @Override
    public void dispose() {
        super.dispose();
        graph = null;
        source = null;
        target = null;
        incidents.clear();
    }
}
