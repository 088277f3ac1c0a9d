/*
 * Represents a node of a directed graph and tracks the edges touching it in three sets: outgoing,
 * incoming, and all. Graph calls addIncident and removeIncident to keep these sets matched with
 * its own edge set, and findEdge searches them for the edge that connects to a given neighbour.
 */
package com.xj.anylogic.engine.graph;

import com.xj.anylogic.engine.AnyLogicCustomSerialization;

import java.io.Serializable;
import java.util.LinkedHashSet;
import java.util.Set;

public class Vertex extends AbstractGraphNode<IGraphNodeInfo> implements Serializable {
    private static final long serialVersionUID = 1L;

    @AnyLogicCustomSerialization
    private transient Graph graph;

    // Edges that start at this vertex
    @AnyLogicCustomSerialization
    private transient Set<Edge> internalEdges;

    // Edges that end at this vertex
    @AnyLogicCustomSerialization
    private transient Set<Edge> externalEdges;

    /**
     * Union of internalEdges and externalEdges; a loop edge appears once, in internalEdges only.
     */
    @AnyLogicCustomSerialization
    private transient Set<Edge> incidents;

    protected Vertex(Graph graph) {
        if (graph == null) throw new IllegalArgumentException("Argument 'graph' is null");
        this.graph = graph;
        internalEdges = new LinkedHashSet<>();
        externalEdges = new LinkedHashSet<>();
        incidents = new LinkedHashSet<>();
    }

    public Graph getGraph() {
        return graph;
    }

    public Set<Edge> getInternalEdges() {
        return internalEdges;
    }

    public Set<Edge> getExternalEdges() {
        return externalEdges;
    }

    public Set<Edge> getIncidents() {
        return incidents;
    }

    public void addIncident(Edge edge) {
        if (edge == null) throw new IllegalArgumentException("Argument 'edge' is null");
        // The source check comes first, so an edge whose source and target are both this vertex is
        // filed as outgoing; an edge not touching this vertex is rejected.
        if (edge.getSource() == this) {
            internalEdges.add(edge);
        } else if (edge.getTarget() == this) {
            externalEdges.add(edge);
        } else {
            throw new IllegalArgumentException("Incorrect 'edge' state");
        }
        incidents.add(edge);
    }

    public void removeIncident(Edge edge) {
        if (edge == null) throw new IllegalArgumentException("Argument 'edge' is null");
        if (edge.getSource() == this) {
            internalEdges.remove(edge);
        } else if (edge.getTarget() == this) {
            externalEdges.remove(edge);
        } else {
            throw new IllegalArgumentException("Incorrect 'edge' state");
        }
        incidents.remove(edge);
    }

    public Edge findEdge(Vertex target, boolean out) {
        if (target == null) throw new IllegalArgumentException("Argument 'target' is null");
        // With out true only edges starting here are searched; otherwise all incidents, so an edge
        // in either direction matches. The first match in insertion order is returned, or null.
        Set<Edge> incidents = out ? internalEdges : this.incidents;
        Edge result = null;
        for (Edge edge : incidents) {
            if (edge.getOpposite(this) == target) {
                result = edge;
                break;
            }
        }
        return result;
    }

    @Override
    public void dispose() {
        super.dispose();
        // Clears this vertex's sets without touching the edges, which keep their own references to
        // it.
        graph = null;
        internalEdges.clear();
        externalEdges.clear();
        incidents.clear();
    }
}
