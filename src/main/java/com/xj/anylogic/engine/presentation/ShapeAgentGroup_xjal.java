/*
 * Keeps one embedded presentation per agent and uses it in place of the ordinary child list of the
 * group. When an agent is added, it is detached from its current owner shape, which is remembered
 * so that removing the agent or clearing the group can hand it back. Drawing, clicking,
 * containment, dynamic updates and 3D updates all walk the per-agent presentations in the order
 * the agents were added. The generic ways of adding, inserting, removing and indexing children
 * throw UnsupportedOperationException, so agents can only enter through add(Agent).
 */
package com.xj.anylogic.engine.presentation;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AnyLogicCustomProposalPriority;
import com.xj.anylogic.engine.AnyLogicInternalAPI;
import com.xj.anylogic.engine.internal.support.EngineHelpers;
import com.xj.anylogic.engine.internal.support.OwnerRestorable;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@AnyLogicInternalAPI
// хранит встроенные представления агентов
public class ShapeAgentGroup_xjal extends ShapeGroup implements OwnerRestorable {
  private static final long serialVersionUID = -7823786006829427094L;

  /**
   * Keyed by agent. LinkedHashMap keeps insertion order, so the first agent added is drawn first
   * and is asked first about clicks.
   */
  private final Map<Agent, ShapeEmbeddedObjectPresentation> agentPresentations;
  /**
   * Holds only agents that had an owner shape when they were added, mapped to that shape, so
   * remove and clear can give the agent back to it.
   */
  private final Map<Agent, ShapeEmbeddedObjectPresentation> displacedOwnerShapes = new LinkedHashMap<>();

  /**
   * The agent passed here becomes the group's presentable, which is why getPresentable can cast it
   * back to Agent.
   */
  public ShapeAgentGroup_xjal(Agent agent) {
    super(agent);
    setDrawMode(ShapeDrawMode.SHAPE_DRAW_2D3D);
    agentPresentations = new LinkedHashMap<>();
  }

  @Override
  public int size() {
    // Counts agents, not children of the base group.
    return agentPresentations.size();
  }

  /**
   * Returns null for an agent that was never added or was already removed.
   */
  public ShapeEmbeddedObjectPresentation get(Agent pe) {
    return agentPresentations.get(pe);
  }

  @AnyLogicInternalAPI
  public Collection<Agent> getAgents_xjal() {
    // This is the map's key view, not a copy, so later add and remove calls show through it.
    return agentPresentations.keySet();
  }

  public void add(Agent pe) {
    ShapeEmbeddedObjectPresentation ownerShape = pe.getOwnerShape();
    // An agent without an owner shape skips this branch and gets no entry in displacedOwnerShapes.
    if (ownerShape != null) {
      ShapeGroup group = ownerShape.getGroup();
      if (group instanceof ShapeAgentGroup_xjal) {
        // Throws when the agent's current owner shape already belongs to any group of this type.
        throw EngineHelpers.throwFormatted("Internal error: Agent can't be added to the space agents group " +
                "twice: %s -> %s", new Object[]{pe, getPresentable()});
      }
      // Detaching the agent from its old shape first means it is no longer shown there while this
      // group presents it.
      ownerShape.setEmbeddedObject_xjal(null);
      displacedOwnerShapes.put(pe, ownerShape);
    }
    // The new presentation also receives the previous owner shape, which is null when the agent
    // had none.
    ShapeEmbeddedObjectPresentation sep = new TargetEmbeddedPresentation(getPresentable(), pe, ownerShape);
    agentPresentations.put(pe, sep);
    sep.setGroup(this);
  }

  public boolean remove(Agent pe) {
    // An unknown agent returns false and leaves both maps unchanged.
    ShapeEmbeddedObjectPresentation sep = agentPresentations.remove(pe);
    if (sep == null) {
      return false;
    }
    sep.setEmbeddedObject_xjal(null);
    sep.setGroup((ShapeGroup) null);
    // The displaced shape gets the agent back only after this group's presentation has dropped it
    // and left the group.
    ShapeEmbeddedObjectPresentation ownerShape = displacedOwnerShapes.remove(pe);
    if (ownerShape != null) {
      ownerShape.setEmbeddedObject_xjal(pe);
    }
    return true;
  }

  @Deprecated
  private static void markRedraw() {
    throw new UnsupportedOperationException();
  }

  @Deprecated
  private static boolean resetFlags() {
    throw new UnsupportedOperationException();
  }

  @Override
  public void clear() {
    // Takes a snapshot of the values, so the map is already empty while each presentation is
    // detached.
    ShapeEmbeddedObjectPresentation[] shapes = agentPresentations.values().
            toArray(new ShapeEmbeddedObjectPresentation[agentPresentations.size()]);
    agentPresentations.clear();
    for (ShapeEmbeddedObjectPresentation p : shapes) {
      p.setEmbeddedObject_xjal(null);
      p.setGroup((ShapeGroup) null);
    }
    // Every displaced owner shape gets its agent back, and then all of them are forgotten.
    for (Map.Entry<Agent, ShapeEmbeddedObjectPresentation> e : displacedOwnerShapes.entrySet()) {
      e.getValue().setEmbeddedObject_xjal(e.getKey());
    }
    displacedOwnerShapes.clear();
  }

  @Override
  final boolean clickChildren(boolean runtime, double shapeX, double shapeY) {
    // The flag is reset and then ORed over each child that was asked. For example, with three
    // children where the second handles the click, the third is never called and the flag reflects
    // only the first two.
    needsRedraw = false;
    for (ShapeEmbeddedObjectPresentation child : agentPresentations.values()) {
      boolean handled = child.onClickAt(shapeX, shapeY, runtime);
      needsRedraw |= child.needsRedraw;
      if (handled) {
        return true;
      }
    }
    return false;
  }

  @Override
  final boolean containsPoint(double shapeX, double shapeY) {
    // Stops at the first child that contains the point. An empty group returns false.
    for (ShapeEmbeddedObjectPresentation child : agentPresentations.values()) {
      if (child.contains(shapeX, shapeY)) {
        return true;
      }
    }
    return false;
  }

  @AnyLogicCustomProposalPriority(-2)
  @Override
  public void updateDynamicProperties(boolean runtime) {
    // When the group itself is not interactable, none of its children are updated.
    if (!isInteractable(runtime)) {
      return;
    }
    for (ShapeEmbeddedObjectPresentation p : agentPresentations.values()) {
      p.updateDynamicProperties(runtime);
    }
  }

  // unsupported operations of ShapeGroup

  @Deprecated
  @Override
  public void add(Shape child) {
    // Agents can only be added through add(Agent), so plain shape children are rejected here.
    throw new UnsupportedOperationException();
  }

  @Deprecated
  @Override
  public void add(int prototypeId) {
    throw new UnsupportedOperationException();
  }

  @Deprecated
  @Override
  public void add(ReplicatedShape<?> child) {
    throw new UnsupportedOperationException();
  }

  @Deprecated
  @Override
  public void insert(int index, Shape child) {
    throw new UnsupportedOperationException();
  }

  @Deprecated
  @Override
  public void insert(int index, int prototypeId) {
    throw new UnsupportedOperationException();
  }

  @Deprecated
  @Override
  public void insert(int index, ReplicatedShape<?> child) {
    throw new UnsupportedOperationException();
  }

  @Deprecated
  @Override
  public boolean remove(Shape child) {
    throw new UnsupportedOperationException();
  }

  @Deprecated
  @Override
  public boolean remove(int prototypeId) {
    throw new UnsupportedOperationException();
  }

  @Deprecated
  @Override
  public boolean remove(ReplicatedShape<?> child) {
    throw new UnsupportedOperationException();
  }

  @Deprecated
  @Override
  public int indexOf(Object child) {
    throw new UnsupportedOperationException();
  }

  @Deprecated
  @Override
  public Object get(int index) {
    throw new UnsupportedOperationException();
  }

  @Deprecated
  @Override
  protected final Shape cloneWithGroup(ShapeGroup newGroup) {
    throw new UnsupportedOperationException();
  }

  @Deprecated
  @Override
  final void addUnknown(Object shape) {
    throw new UnsupportedOperationException();
  }

  @Deprecated
  @Override
  public void add(Light3D light) {
    throw new UnsupportedOperationException();
  }

  @Deprecated
  @Override
  public boolean remove(Light3D light) {
    throw new UnsupportedOperationException();
  }

  @Deprecated
  @Override
  public void add(Camera3D camera) {
    throw new UnsupportedOperationException();
  }

  @Deprecated
  @Override
  public boolean remove(Camera3D camera) {
    throw new UnsupportedOperationException();
  }

  @Override
  final void drawChildren(Panel parent, Graphics2D g, boolean runtime) {
    // Each child starts from the same transform. Restoring it afterwards keeps changes made by the
    // children from leaking to the caller.
    AffineTransform originalTransform = g.getTransform();
    for (ShapeEmbeddedObjectPresentation child : agentPresentations.values()) {
      child.draw(parent, g, originalTransform, runtime);
    }
    // восстанавливаем трансформ
    g.setTransform(originalTransform);
  }

  @AnyLogicInternalAPI
  @Override
  public void update3D(Panel parent, boolean runtime) {
    // Children are updated only when registration succeeds, the group is selectable and it is the
    // root group.
    if (!updateAndRegister(parent, runtime) || !isSelectable(runtime) || !isRootGroup()) {
      return;
    }
    for (ShapeEmbeddedObjectPresentation child : agentPresentations.values()) {
      child.update3D(parent, runtime);
    }
  }

  @AnyLogicInternalAPI
  @Override
  public void refreshNonPublic3D() {
    // The group's own state is refreshed first, then each child in insertion order.
    super.refreshNonPublic3D();
    for (ShapeEmbeddedObjectPresentation child : agentPresentations.values()) {
      child.refreshNonPublic3D();
    }
  }

  @Override // inherit docs
  public Agent getPresentable() {
    // The cast holds because the constructor passes an Agent as the presentable.
    return (Agent) presentable;
  }

  @Override
  @AnyLogicInternalAPI
  protected final List<Object> lacksFlags(int markerFlags) {
    // Returns an empty list whatever flags are passed.
    return Collections.emptyList();
  }

  @Deprecated
  public void initialize_xjal(Object... animationShapes) {
    throw new UnsupportedOperationException();
  }
}
