/*
 * Root of a top-level presentation: childrenGroup holds the content node, a group for nodes driven
 * by a Rotation3DController, the background and the ground shadow. While the scene graph is live,
 * adds and removes of rotation-controlled nodes are queued in two sets under the object's lock and
 * applied in the bounds callback; otherwise they go in at once. setTopLevelPresentation swaps the
 * content group's child for a grouped 3D element's node, or remembers the presentation until
 * applyPendingTopLevelPresentation retries it. releaseAppearances walks the content subtree and
 * drops extra textures from its appearances.
 */
package com.xj.anylogic.engine.internal.presentation.al3d.impl;

import com.xj.anylogic.engine.internal.drawing.Rotation3DController;
import com.xj.anylogic.engine.internal.support.PackedString;
import com.xj.anylogic.engine.presentation.ShapeTopLevelPresentationGroup;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.j3d.aviatrix3d.Appearance;
import org.j3d.aviatrix3d.Group;
import org.j3d.aviatrix3d.Node;
import org.j3d.aviatrix3d.NodeUpdateListener;
import org.j3d.aviatrix3d.Shape3D;
import org.j3d.aviatrix3d.SharedGroup;
import org.j3d.aviatrix3d.SharedNode;

final class TopLevelGroupNode extends NodeGroup
{
    private final Group dynamicGroup;

    private final org.j3d.aviatrix3d.Group childrenGroup;
    /**
     * A node is in at most one of these sets, so the latest add or remove queued for it wins.
     */
    private final Collection<Node> pendingAdded = new HashSet<Node>();
    private final Collection<Node> pendingRemoved = new HashSet<Node>();

    private final GroundShadow groundShadow;

    /**
     * Presentation whose element was not yet a GroupedElement3D, kept for a retry; null when none
     * waits.
     */
    private ShapeTopLevelPresentationGroup topLevelGroup;

    private final BackgroundHolder backgroundHolder;

    TopLevelGroupNode(boolean castsShadows)
    {
        this.dynamicGroup = new Group();
        dynamicGroup.setUserData(new PackedString(new long[]{-1585572941337133857L, 2032446887512025341L, -2943426211875733342L}).toString());

        this.backgroundHolder = new BackgroundHolder();
        this.groundShadow = new GroundShadow(castsShadows);
        childrenGroup = new org.j3d.aviatrix3d.Group();
        childrenGroup.setUserData(this);
        // Child order: content node, dynamic group, background, ground shadow.
        childrenGroup.addChild(createNode());
        childrenGroup.addChild(dynamicGroup);
        childrenGroup.addChild(backgroundHolder.getBackground());
        childrenGroup.addChild(groundShadow.getNode());
    }

    final GroundShadow getGroundShadow()
    {
        return groundShadow;
    }

    final BackgroundHolder getBackgroundHolder()
    {
        return backgroundHolder;
    }

    @Override
    final void addNode(Node node)
    {
        if (node.getUserData() instanceof Rotation3DController)
        {
            // boundsChanged(this) makes the scene call updateNodeBoundsChanges, where the queue is
            // applied.
            if (dynamicGroup.isLive())
            {
                //merges whatever should be updated
                synchronized (this)
                {
                    pendingRemoved.remove(node);
                    pendingAdded.add(node);
                }
                dynamicGroup.boundsChanged(this);
            }
            else
            {
                // Queued changes are flushed first, so they take effect before this direct add and
                // keep their order.
                updateNodeBoundsChanges(dynamicGroup);
                dynamicGroup.addChild(node);
            }
        }
        else
        {
            super.addNode(node);
        }
    }

    final void setTopLevelPresentation(final Node node, ShapeTopLevelPresentationGroup newTopLevel)
    {
        // A non-null presentation whose element is not grouped is only remembered and the scene is
        // left alone; null or a grouped element clears that memory and goes on.
        if (newTopLevel == null || newTopLevel.get3DElement_xjal() instanceof GroupedElement3D)
        {
            this.topLevelGroup = null;
        }
        else
        {
            this.topLevelGroup = newTopLevel;
            return;
        }
        // A fresh node from the grouped element, or null when the presentation is null.
        final Node replacement = newTopLevel != null ? ((GroupedElement3D) newTopLevel.get3DElement_xjal()).createNode() : null;
        // A live group is changed from a one-off bounds callback; otherwise at once.
        if (group.isLive())
        {
            //update separately
            group.boundsChanged(new NodeUpdateListener()
            {
                @Override
                public void updateNodeBoundsChanges(Object nodeObj)
                {
                    replaceChildShape(node, replacement);
                }

                @Override
                public void updateNodeDataChanges(Object nodeObj)
                {

                }
            });
        }
        else
        {
            replaceChildShape(node, replacement);
        }
    }

    private void replaceChildShape(Node node, Node replacement)
    {
        // Children are cleared when there is a replacement, when no node is given, or when the
        // given node is the only child. Example: a null replacement with a node that is one of two
        // children leaves the group unchanged.
        if (replacement != null || node == null
            || (group.numChildren() == 1 && group.getChild(0) == node))
        {
            group.removeAllChildren();
        }
        if (replacement != null)
        {
            group.addChild(replacement);
        }
    }

    final void applyPendingTopLevelPresentation(ShapeTopLevelPresentationGroup topLevelPresentation)
    {
        if (topLevelPresentation == null)
        {
            throw new IllegalArgumentException();
        }
        // Only the waiting presentation is retried; the null node makes replaceChildShape clear
        // the group before adding the new node, and an element that is still not grouped is just
        // remembered again.
        if (topLevelPresentation == topLevelGroup)
        {
            this.setTopLevelPresentation(null, topLevelPresentation);
        }
    }

    @Override
    final void removeNode(Node node)
    {
        if (node.getUserData() instanceof Rotation3DController)
        {
            if (dynamicGroup.isLive())
            {
                //merges whatever should be updated
                synchronized (this)
                {
                    // Taking the node out of pendingAdded keeps a queued add from undoing this
                    // removal.
                    pendingAdded.remove(node);
                    pendingRemoved.add(node);
                }
                dynamicGroup.boundsChanged(this);
            }
            else
            {
                updateNodeBoundsChanges(dynamicGroup);
                dynamicGroup.removeChild(node);
            }
        }
        else
        {
            super.removeNode(node);
        }
    }

    @Override
    public final void updateNodeBoundsChanges(Object nodeObj)
    {
        // Base handling runs for every node; the queue applies only to the dynamic group.
        super.updateNodeBoundsChanges(nodeObj);
        if (nodeObj != dynamicGroup)
        {
            return;
        }
        Node[] toAdd = null;
        Node[] toRemove = null;
        // The queue is copied and emptied under the lock, then applied outside it so new changes
        // can be queued meanwhile; an array stays null when its set was empty.
        synchronized (this)
        {
            if (!pendingAdded.isEmpty())
            {
                toAdd = pendingAdded.toArray(new Node[pendingAdded.size()]);
                pendingAdded.clear();
            }
            if (!pendingRemoved.isEmpty())
            {
                toRemove = pendingRemoved.toArray(new Node[pendingRemoved.size()]);
                pendingRemoved.clear();
            }
        }
        applyChanges(dynamicGroup, toAdd, toRemove);
    }

    final Group getChildrenGroup()
    {
        return childrenGroup;
    }


    /**
     * Switches the ground shadow off, then drops extra textures from every PaintAppearance under the
     * content node.
     */
    final void releaseAppearances()
    {
        groundShadow.switchOff();
        // The set keeps shared subgraphs from being walked more than once.
        Node bodyChild = createNode();
        Set<Node> visited = new HashSet<Node>();
        visitNodes(bodyChild, visited);
    }

    private void visitNodes(Node node, Set<Node> sgs)
    {
        // Subtrees whose node user data is a TransformedNode are skipped entirely.
        if (node.getUserData() instanceof TransformedNode)
        {
            return;
        }

        if (node instanceof Group)
        {
            // A SharedGroup reached again through another parent is not walked twice.
            if (node instanceof SharedGroup && !sgs.add(node))
            {
                return;
            }
            Group gr = (Group) node;
            Node[] childNodes = gr.getAllChildren();
            int childCount = gr.numChildren();
            // Only the first numChildren entries of the child array are visited.
            for (int i = 0; i < childCount; i++)
            {
                visitNodes(childNodes[i], sgs);
            }
        }
        else if (node instanceof SharedNode)
        {
            Node ch;
            // A SharedNode is followed only once, and only when it has a child.
            if (sgs.add(node) && (ch = ((SharedNode) node).getChild()) != null)
            {
                visitNodes(ch, sgs);
            }
        }
        else if (node instanceof Shape3D)
        {
            Shape3D sp = (Shape3D) node;
            Appearance ap = sp.getAppearance();
            if (ap == null)
            {
                return;
            }
            // Only appearances whose user data is a PaintAppearance are changed; shapes without an
            // appearance are skipped.
            Object ud = ap.getUserData();
            if (ud instanceof PaintAppearance)
            {
                ((PaintAppearance)ud).dropExtraTextures();
            }
        }
    }

}
