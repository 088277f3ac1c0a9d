package com.xj.anylogic.engine.presentation;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AgentLinkedHashSet;
import com.xj.anylogic.engine.AgentList;
import com.xj.anylogic.engine.AnyLogicCustomProposalPriority;
import com.xj.anylogic.engine.AnyLogicCustomSerialization;
import com.xj.anylogic.engine.AnyLogicInternalAPI;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.internal.presentation.ShapePresentation;
import com.xj.anylogic.engine.internal.support.Messages;
import com.xj.anylogic.engine.internal.support.OwnerRestorable;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Serves as a container for shape replications.
 * <p>
 * Individual replications can be accessed via the get(i) method:
 * <code>myCircle.get(i).setX(10)</code>
 */
public abstract class ReplicatedShape<T extends Shape> implements OwnerRestorable, ElementOf3DScene, Serializable, Cloneable {

	/**
	 * The number of replications.
	 *
	 * @return size of the replication array
	 */
	public int size() {
		return shapes.size();
	}

	public int indexOf(T shape) {
		return shapes.indexOf(shape);
	}

	public T get(int i) {
		return shapes.get(i);
	}

	/**
	 * Defines the number of replications during the shape creation
	 */
	public abstract int getReplication();

	public abstract Class<T> getShapeClass();

	/**
	 * Creates the shape for the replication with the k-index.
	 *
	 * @param k replication number
	 * @return created shape
	 */
	@AnyLogicInternalCodegenAPI
	public abstract T createShapeWithStaticProperties_xjal(int k);

	/**
	 * Call to re-apply dynamic shape properties when re-creating the shape.
	 */
	@AnyLogicInternalCodegenAPI
	public void setShapeDynamicProperties_xjal(T shape, int k) {
	}

	void setGroup(ShapeGroup group) {
		this.group = group;
		for (Shape shape : shapes) {
			shape.setGroup(group);
		}
	}

	public ShapeGroup getGroup() {
		return group;
	}

	@AnyLogicInternalCodegenAPI
	public boolean onClickAt(double x, double y, boolean onlyDetectClickable) {
		// Reset on every call so the flag reflects only the replications tested now. Testing stops
		// at the first hit.
		needsRedraw = false;
		if(shapes.isEmpty()) {
			return false;
		}

		// Replicated agents of a linked-hash-set population are tested in forward order,
		// all other replications from the last one to the first one.
		final Agent embedded;
		final AgentList list;
		if (!(shapes.get(0) instanceof ShapeEmbeddedObjectPresentation)
			|| ((embedded = (((ShapeEmbeddedObjectPresentation)shapes.get(0)).getEmbeddedObject())) == null)
			|| !((list = embedded.getPopulation()) instanceof AgentLinkedHashSet)) {
			// draw paints replications in forward order, so testing backwards finds the topmost
			// one first.
			for (int i = shapes.size() - 1; i >= 0; i--) {
				final T sub = shapes.get(i);
				final boolean result = sub.onClickAt(x, y, onlyDetectClickable);
				needsRedraw |= sub.needsRedraw;

				if (result) {
					return true;
				}
			}
		}
		else {
			for (T sub : shapes) {
				final boolean result = sub.onClickAt(x, y, onlyDetectClickable);
				needsRedraw |= sub.needsRedraw;

				if (result) {
					return true;
				}
			}
		}
		return false;
	}

	public boolean contains(double x, double y) {
		for (int i = shapes.size() - 1; i >= 0; i--) {
			final T sub = shapes.get(i);
			if (sub.contains(x, y)) {
				return true;
			}
		}
		return false;
	}

	@AnyLogicCustomProposalPriority(-2)
	public final void updateDynamicProperties(boolean onlyDetectClickable) {
		// createShapes runs first so that dynamic properties go to exactly getReplication()
		// shapes. A count of zero leaves nothing to update.
		final int nRep = createShapes();
		if (nRep == 0) {
			return;
		}

		for (int i = 0; i < nRep; ++i) {
			final T shape = shapes.get(i);
			setShapeDynamicProperties_xjal(shape, i);
		}

		final T s0 = shapes.get(0);
		// Nested content is updated as follows: only index 0 for a ShapeGroup, every replication
		// for embedded presentations and phantoms, and nothing for plain shapes.
		final int nClip =
			(s0 instanceof ShapeGroup) ? 1
			: ((s0 instanceof ShapeEmbeddedObjectPresentation) || (s0 instanceof Shape3DPhantom)) ? shapes.size()
			: 0;

		for (int i = 0; i < nClip; ++i) {
			final T shape = shapes.get(i);
			shape.updateDynamicProperties(onlyDetectClickable);
		}
	}

	public void draw(Panel panel, Graphics2D g, AffineTransform xform, boolean onlyDetectClickable) {
		for (T sub : shapes) {
			sub.draw(panel, g, xform, onlyDetectClickable);
		}
	}

	@Override
	@AnyLogicInternalAPI
	public void update3D(Panel panel, boolean onlyDetectClickable) {
		if (shapes.isEmpty()) {
			return;
		}

		final T s0 = shapes.get(0);
			// 3D updates are pushed only when the replications are 3D shape presentations, and the first
		// one decides for all.
		if (!(s0 instanceof ShapePresentation)) {
			return;
		}

		for (T sub : shapes) {
			sub.update3D(panel, onlyDetectClickable);
		}
	}

	@Override
	@AnyLogicInternalAPI
	public void refreshNonPublic3D() {
		final Iterator<T> it = this.shapes.iterator();
		if (!it.hasNext()) {
			return;
		}

		final T first = it.next();
		// The clickability of the first replication decides whether any of them is refreshed.
		if (first.clickable) {
			return;
		}

		first.refreshNonPublic3D();

		while (it.hasNext()) {
			final T s = it.next();
			s.refreshNonPublic3D();
		}
	}

	/**
	 * Ensures that all the replicated shapes have been created, if necessary.
	 * @return number of replicated shapes
	 */
	public int createShapes() {
		final int nRep = getReplication();

		// Surplus replications are dropped from the end and detached from the group, so shapes at
		// lower indices keep their identity and their index k.
		while (shapes.size() > nRep) {
			final Shape shape = shapes.remove(shapes.size() - 1);
			shape.setGroup((ShapeGroup)null);
		}
		shapes.ensureCapacity(nRep);

		// Each newly created ShapeGroup gets the first group as rootGroup. If index 0 is itself
		// new, it becomes its own root.
		ShapeGroup template = null;
		if (!shapes.isEmpty() && (shapes.get(0) instanceof ShapeGroup)) {
			template = (ShapeGroup)shapes.get(0);
		}

		// Add more shapes (if needed).
		while (shapes.size() < nRep) {
			// The index passed is the position the new shape will take, so k always matches
			// get(k).
			final T shape = createShapeWithStaticProperties_xjal(shapes.size());
			if (shape instanceof ShapeGroup) {
				final ShapeGroup group = (ShapeGroup)shape;
				if (null == template) {
					template = group;
				}
				group.rootGroup = template;
			}

			shapes.add(shape);
			// A new shape receives this container's current group, which may still be null.
			shape.setGroup(this.group);
		}

		return nRep;
	}

	// Internal use

	@SuppressWarnings("rawtypes")
	@Override
	@Deprecated
	@AnyLogicInternalCodegenAPI
	public void restoreOwner(Object owner) {
		// Owners other than ShapeGroup are ignored. A ShapeGroup is passed on to every
		// replication.
		if (owner instanceof ShapeGroup) {
			group = (ShapeGroup)owner;
			for (T sub : shapes) {
				sub.setGroup(group);
			}
		}
	}

	@SuppressWarnings("rawtypes")
	final ReplicatedShape<T> cloneWithGroup(ShapeGroup clonedGroup) {
		final ReplicatedShape clonedMe;

		try {
			clonedMe = (ReplicatedShape)super.clone();
		} catch (CloneNotSupportedException e) {
			final String message = String.format(Messages.CLONE_FAILED_FORMAT, getClass().getName());
			throw new RuntimeException(message, e);
		}

		clonedMe.group = clonedGroup;
		// The clone gets its own list, with each replication cloned into the cloned group, so the
		// two containers never share a list.
		clonedMe.shapes = new ArrayList<T>(shapes.size());

		for(Shape shape : shapes) {
			clonedMe.shapes.add(shape.cloneWithGroup(clonedMe.group));
		}

		return (ReplicatedShape<T>)clonedMe;
	}

	@Override
	public final ReplicatedShape<T> clone() {
		return cloneWithGroup(null);
	}

	// Fields

	private ArrayList<T> shapes = new ArrayList<T>();
	@AnyLogicCustomSerialization private transient ShapeGroup group;

	boolean needsRedraw;

	private static final long serialVersionUID = -647106139538557935L;
}
