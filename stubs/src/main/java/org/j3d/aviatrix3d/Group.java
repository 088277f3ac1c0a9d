package org.j3d.aviatrix3d;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the 3D renderer library (Aviatrix3D), which no registry serves.
 * It renders nothing; it only keeps what the project code reads back.
 */
public class Group extends Node {
    private final List<Node> children = new ArrayList<>();

    public void addChild(Node child) { children.add(child); }

    public void removeChild(Node child) { children.remove(child); }

    public void removeAllChildren() { children.clear(); }

    public int numChildren() { return children.size(); }

    public Node getChild(int index) { return children.get(index); }

    public Node[] getAllChildren() { return children.toArray(new Node[0]); }
}
