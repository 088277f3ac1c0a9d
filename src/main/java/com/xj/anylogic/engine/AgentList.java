package com.xj.anylogic.engine;

import com.xj.anylogic.engine.internal.support.EngineHelpers;
import com.xj.anylogic.engine.internal.support.Messages;
import com.xj.anylogic.engine.internal.support.ResourceIterator;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;

/**
 * A common parent class for AnyLogic data classes holding Agents.
 */
public abstract class AgentList<E extends Agent> implements com.xj.anylogic.engine.internal.support.OwnerRestorable, Serializable, Iterable<E> {

    private static final long serialVersionUID = 7760065713819349936L;

    /**
     * Left out of default serialization. The annotation marks it for the custom reference mode.
     */
    @AnyLogicCustomSerialization
    private final transient Agent owner;

    @AnyLogicCustomSerialization
    private transient Agent environment;

    /**
     * creates new AgentList
     *
     * @param owner not null owner Agent of this List
     */
    public AgentList(Agent owner) {
        // A null owner is reported through EngineHelpers.
        if (owner == null) {
            EngineHelpers.throwFormatted(Messages.NULL_PARAMETER, new Object[]{"owner"});
        }
        this.owner = owner;
    }

    /**
     * returns the owner Agent of this collection
     *
     * @return owner Agent of this collection
     */
    public Agent getOwner() {
        return owner;
    }

    /**
     * adds agent e
     *
     * @param e agent to add
     */
    @AnyLogicInternalCodegenAPI
    public abstract void _add(E e);

    /**
     * removes the agent if it is contained in this collection.
     *
     * @param e agent to remove
     * @return removal success
     */
    @AnyLogicInternalCodegenAPI
    public abstract boolean _remove(Agent e);

    /**
     * sets environment agent to this collection.
     * reports an error if environment was already set.
     *
     * @param environment agent to set as environment
     */
    @AnyLogicInternalCodegenAPI
    public void setEnvironment(Agent environment) {
        // Setting a second environment is reported through the owner's error().
        if (this.environment != null) {
            getOwner().error(Messages.ENVIRONMENT_ALREADY_SET);
        }
        this.environment = environment;
        if (environment != null) {
            // Registers this collection with the environment's interactive extension. A null
            // environment skips the registration.
            environment.ext(AgentConstants.EXT_ENVIRONMENT_INTERACTIVE).register_xjal(this);
        }
    }

    /**
     * returns environment agent
     *
     * @return environment agent
     */
    public Agent getEnvironment() {
        return environment;
    }

    /**
     * returns the number of agents in this collection
     *
     * @return size of this collection
     */
    public abstract int size();

    /**
     * tests whether this collection contains any elements
     *
     * @return true, if this collection is empty
     */
    public abstract boolean isEmpty();

    /**
     * tests whether this collection contains passed agent object.
     *
     * @param e agent to test
     * @return true, if this collection contains the agent
     */
    public abstract boolean contains(Object e);

    abstract ResourceIterator<E> createIterator();

    /**
     * returns a random agent in this collection.
     *
     * @return a random agent in the collection
     * or null if the collection is empty
     */
    public E random() {
        // An empty collection returns null without creating an iterator.
        int size = this.size();
        if (size == 0) {
            return null;
        }

        Iterator<E> iter = iterator();
        E agent = iter.next();
        // the offset is drawn by the first agent
        for (int offset = agent.uniform_discr(0, size - 1); offset > 0; offset--) {
            agent = iter.next();
        }
        return agent;
    }

    /**
     * returns a random agent in this collection, excluding a given agent.
     *
     * @param except the agent to exclude, might not be contained
     * @return a random agent other than the specified agent
     * or null if the collection is empty or the specified agent is the single element of the collection
     */
    public E randomExcept(Agent except) {
        Agent order;
        // Redraws until the result differs from except. null is returned only when there is at
        // most one agent and the first draw hit except. If except is not contained, the first draw
        // is returned.
        if ((order = random()) == except) {
            if (size() <= 1) {
                return null;
            }
            while ((order = random()) == except) {
            }
        }
        return (E) order;
    }

    /**
     * calls onChange() of all agents in this collection
     */
    public void onChange() {
        // createIterator is used so agents may be added or removed while onChange() runs. The
        // finally block unregisters the iterator even if onChange() throws.
        ResourceIterator<E> iter = createIterator();
        try {
            while (iter.hasNext()) {
                iter.next().onChange();
            }
        } finally {
            iter.cancelScheduled();
        }
    }

    /**
     * sums over a field.
     *
     * @return double sum value
     */
    public double sum(String field, String func) {
        return Utilities.sumField(this, field, func);
    }

    /**
     * sums over double field
     *
     * @param field the field to sum over
     * @return double sum value
     */
    public double sum(String field) {
        return Utilities.sumField(this, field);
    }

    /**
     * computes double mean value of a field
     *
     * @return double Arithmetic mean value
     */
    public double average(String field, String func) {
        return Utilities.averageField(this, field, func);
    }

    /**
     * computes double mean value of a field
     *
     * @return double Arithmetic mean value
     */
    public double average(String field) {
        return Utilities.averageField(this, field);
    }

    /**
     * computes double min value of a field, ignoring the passed collection.
     *
     * @return double min value
     *
     * @deprecated use {@link #min(String, String)}
     */
    @Deprecated
    public double min(Collection<? extends Agent> list, String field, String func) {
        // The passed collection is ignored; this always works on this collection.
        return min(field, func);
    }

    /**
     * computes double min value of a field.
     *
     * @return double min value
     */
    public double min(String field, String func) {
        return Utilities.minField(this, field, func);
    }

    /**
     * computes double min value of a field
     *
     * @return double min value
     */
    public double min(String field) {
        return Utilities.minField(this, field);
    }

    /**
     * computes double max value of a field.
     *
     * @return double max value
     */
    public double max(String field, String func) {
        return Utilities.maxField(this, field, func);
    }

    /**
     * computes double max value of a field
     *
     * @return double max value
     */
    public double max(String field) {
        return Utilities.maxField(this, field);
    }

    /**
     * returns number of agents with a boolean field of value true
     *
     * @param field the name of field to check on true
     */
    public int count(String field) {
        return Utilities.countTrueField(this, field);
    }

    @Override
    @Deprecated
    @AnyLogicInternalCodegenAPI
    public final void restoreOwner(Object owner) {
        // Every element receives the same owner object.
        for (E el : this) {
            el.restoreOwner(owner);
        }
    }

    @Override
    protected final Object clone() throws CloneNotSupportedException {
        // Cloning is always refused, including in subclasses, since this method is final.
        throw new CloneNotSupportedException();
    }

    @Override
    public abstract Iterator<E> iterator();

    /**
     * returns the agent at the specified position in this list.
     *
     * @param index index of the agent to return
     * @return the agent at the specified position in this list
     * @throws IndexOutOfBoundsException if the index is out of range, i.e. {@code index < 0 || index >= size()}
     */
    public abstract E get(int index);

    /**
     * returns an index of passed agent object, -1 if agent is not in this collection.
     * not supported by default.
     *
     * @param o agent to search index for
     * @return -1 or index >= 0
     */
    int indexOf(Object o) {
        // The default is unsupported. Subclasses that keep an order override it.
        throw new RuntimeException(Messages.INDEX_OF_UNSUPPORTED);
    }

    /**
     * returns first entry of this list
     *
     * @return first agent of this collection, like get(0)
     */
    final E first() {
        // An empty collection gets a RuntimeException with its own message rather than the
        // exception get(0) would throw.
        if (isEmpty()) {
            throw new RuntimeException(Messages.EMPTY_LIST);
        }
        return get(0);
    }

    /**
     * sets the parameters of the passed agent to their default values
     *
     * @param agent agent to set parameters to
     */
    @AnyLogicInternalCodegenAPI
    public void callSetupParameters(E agent, int type) {
        // type is not used by this default. Subclasses may override it.
        agent.setParametersToDefaultValues();
    }

    /**
     * calls Agent.create(). overload in subclasses if necessary.
     *
     * @param agent agent to call create method
     */
    @AnyLogicInternalCodegenAPI
    public void callCreate(E agent, int type) {
        agent.create();
    }

    abstract Agent[] toArray();

    /**
     * returns the presentation scale of the first agent, or 1 if the collection is empty.
     *
     * @return presentation scale on owner space
     */
    @AnyLogicInternalCodegenAPI
    public double getPresentationScaleOnOwnerSpace() {
        // The guard returns the neutral scale 1.0 and keeps first() from throwing on an empty
        // collection.
        if (isEmpty()) {
            return 1.0;
        }
        return first().getPresentationScaleOnOwnerSpace();
    }
}
