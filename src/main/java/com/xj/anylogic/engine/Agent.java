/*
 * Base type for every simulation agent: it links an agent to its engine, its owner agent and the
 * population list it belongs to, and builds names, error messages and moves between populations
 * from those links. Space, network, messaging, movement and flowchart-entity features are not
 * stored here. They are forwarded to AgentExtension objects kept in a singly linked chain: tryExt
 * only looks one up, while ext finds it or creates it. Generated model subclasses override the
 * many hook methods, whose defaults here are neutral values such as null names, infinite timeouts,
 * zero rates and true guards. Drawing helpers turn element state into flags and labels for
 * GraphicsUtils. Serialization writes the default fields and then the extension chain ended by
 * null, and reading rebuilds the chain in the same order.
 */
package com.xj.anylogic.engine;

import com.xj.anylogic.engine.internal.support.EngineHelpers;
import com.xj.anylogic.engine.internal.support.EngineObjectInputStream;
import com.xj.anylogic.engine.internal.support.Messages;
import com.xj.anylogic.engine.internal.support.OwnerRestorable;
import com.xj.anylogic.engine.internal.support.PackedString;
import com.xj.anylogic.engine.internal.support.SerializableSet;
import com.xj.anylogic.engine.internal.presentation.GraphicsUtils;
import com.xj.anylogic.engine.markup.Attractor;
import com.xj.anylogic.engine.markup.Ground;
import com.xj.anylogic.engine.markup.Network;
import com.xj.anylogic.engine.markup.Node;
import com.xj.anylogic.engine.markup.RailwayNetwork;
import com.xj.anylogic.engine.presentation.Camera3D;
import com.xj.anylogic.engine.presentation.LinkToAgentAnimator;
import com.xj.anylogic.engine.presentation.Panel;
import com.xj.anylogic.engine.presentation.Presentation;
import com.xj.anylogic.engine.presentation.ShapeEmbeddedObjectPresentation;
import com.xj.anylogic.engine.presentation.ShapeTopLevelPresentationGroup;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Arc2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implements OwnerRestorable so that a deserialized agent can be given its owner through
 * restoreOwner, because the owner field itself is transient.
 */
public class Agent extends Utilities implements OwnerRestorable {

   private static final long serialVersionUID = -156736128385721803L;

   //====================================================================================================================
   // Initialization
   //====================================================================================================================

   @AnyLogicInternalCodegenAPI
   public static final Object _ARRIVAL_message_xjal = new java.lang.Object();

   /**
    * Shared zero-length arrays returned by the default getNetworks, getGrounds and
    * getRailwayNetworks, so callers get a non-null empty array without an allocation on each call;
    * subclasses that own such markup override those getters.
    */
   private final static Ground[] EMPTY_GROUNDS = new Ground[0];
   private final static Network[] EMPTY_NETWORKS = new Network[0];
   private final static RailwayNetwork[] EMPTY_RAILWAY_NETWORKS = new RailwayNetwork[0];

   /**
    * Key class for the movement, distance and rotation methods below, all of which pass it to ext
    * or tryExt; it is assigned after the preload block and stays fixed once the class is
    * initialized.
    */
   private static final Class<ExtAgentWithSpatialMetrics> spatialMetricsClass;

   static {
      // Class.forName runs the static initializers of each listed extension and space class while
      // Agent itself is being initialized, ahead of the first ext call on any agent;
      // loadClassQuietly drops any exception, so a class that fails to load does not stop the rest
      // of the list.
      try {
         loadClassQuietly(ContinuousAgentExtension.class.getName());
         loadClassQuietly(DiscreteAgentExtension.class.getName());
         loadClassQuietly(ExtAgentGISImpl.class.getName());
         loadClassQuietly(ExtSpaceImpl.class.getName());
         loadClassQuietly(RootModelExtension.class.getName());
         loadClassQuietly(ContinuousSpace.class.getName());
         loadClassQuietly(DiscreteEnvironmentExtension.class.getName());
         loadClassQuietly(GISEnvironmentExtension.class.getName());
         // This class name is composed at runtime from EngineHelpers.platformTag instead of coming
         // from a class literal.
         loadClassQuietly(EngineHelpers.platformTag + ".DEBlock");
      }
      catch (Exception e) {
      }
      // Assigned outside the try block, so its value does not depend on how the loads above turned
      // out.
      spatialMetricsClass = ExtAgentWithSpatialMetrics.class;
   }

   //====================================================================================================================
   // Core attributes
   //====================================================================================================================

   private transient Engine engine;

   /**
    * Sentinel owner for agents built with the no-argument constructor, marking an agent whose
    * parameters are not yet set. getOwner reports it as null, markParametersAreSet replaces it
    * with null, and goToPopulation reads it to decide whether callSetupParameters must run.
    */
   private final static Agent unownedMarker = new UnownedAgent();

   /**
    * Written and restored by custom code instead of default serialization; restoreOwner puts it
    * back. It may hold unownedMarker, so read it through getOwner unless the marker itself
    * matters.
    */
   @AnyLogicCustomSerialization
   private transient Agent owner;

   @AnyLogicCustomSerialization
   private transient ShapeEmbeddedObjectPresentation ownerShape;

   /**
    * Non-null exactly when the agent is replicated; the agent's index is its position in this
    * list, found again with indexOf on each getIndex call.
    */
   @AnyLogicCustomSerialization
   private transient AgentList<?> population;

   /**
    * Created on the first addDestroyListener. A LinkedHashSet notifies listeners in insertion
    * order and ignores a listener added twice; the same set backs getDynamicEvents.
    */
   @AnyLogicCustomSerialization
   private transient LinkedHashSet<AgentDestroyListener> destroyListeners;

   /**
    * Head of the extension chain, linked through next_xjal. addExt_xjal prepends, so the newest
    * extension comes first and wins any lookup that several extensions in the chain support.
    */
   private transient AgentExtension extensions;

   /**
    * Stays null until a position or rotation setter calls ensureSpacePosition; until then every
    * position getter returns zero or a reset point.
    */
   private AgentSpacePosition spacePosition = null;

   public void setEngine(Engine engine) {
      this.engine = engine;
   }

   @Override
   public Engine getEngine() {
      return engine;
   }

   @Override
   public Presentation getPresentation() {
      // Goes through getEngine, so on an agent whose engine is still null this throws
      // NullPointerException.
      return getEngine().getPresentation();
   }

   //====================================================================================================================
   // Agent naming
   //====================================================================================================================

   public String getName() {
      // Three naming cases. An agent with no owner gets the root name. A replicated agent takes
      // its owner's name for the population plus its index, so index 3 in a population its owner
      // calls people gives people[3]. Otherwise the owner is asked for this agent's own name, and
      // an agent with no name falls back to ?<SimpleClassName> of its top-level class.
      Agent owner = getOwner();
      if (owner == null) {
         return Messages.ROOT_AGENT_NAME;
      }
      if (isReplicated()) {
         return owner.getNameOf(population) + '[' + getIndex() + ']';
      }
      String result = owner.getNameOf(this);
      if (result == null) {
         result = "?<" + EngineHelpers.getTopLevelClass(this).getSimpleName() + ">";
      }
      return result;
   }

   public String getFullName() {
      // Builds a dotted path by recursing up the owner chain, one getName per level; for a root
      // whose child shop holds a population people, agent 2 there yields the root name followed by
      // .shop.people[2].
      Agent owner = getOwner();
      return owner != null
             ? owner.getFullName() + '.' + getName()
             : getName();
   }

   @Override
   public String toString() {
      // Agents in the root's default population that carry an entity extension print as their
      // numeric id; any other agent, or one without that extension, prints its full name.
      if (population instanceof RootPopulation) {
         ExtEntity entity = tryExt(EXT_ENTITY);
         if (entity != null) {
            return String.valueOf(entity.getId());
         }
      }
      return getFullName();
   }

   @Override
   public RuntimeException error(Throwable e, String message) {
      // Without an engine the exception is thrown right here with the bare message. With an
      // engine, the message is prefixed by the full agent name and a line separator, and whatever
      // engine.error returns is handed back for the caller to throw.
      Engine engine = getEngine();
      if (engine == null) {
         throw new RuntimeException(message);
      }
      return engine.error(e, getFullName() + ":" + EngineHelpers.lineSeparator + message);
   }

   @Override
   public RuntimeException errorInModel(Throwable e, String message) {
      // Same scheme as error, but the no-engine case throws ModelException and the engine path
      // goes through errorInModel.
      Engine engine = getEngine();
      if (engine == null) {
         throw new ModelException(message);
      }
      return engine.errorInModel(e, getFullName() + ":" + EngineHelpers.lineSeparator + message);
   }

   //====================================================================================================================
   // Main attributes
   //====================================================================================================================

   public Agent getOwner() {
      // Hides unownedMarker, so callers see null both for a root agent and for an agent whose
      // parameters are not yet marked as set.
      return owner == unownedMarker ? null : owner;
   }

   public Scale getScale() {
      return Scale.DEFAULT_SCALE;
   }

   public Network[] getNetworks() {
      return EMPTY_NETWORKS;
   }

   public Ground[] getGrounds() {
      return EMPTY_GROUNDS;
   }

   public RailwayNetwork[] getRailwayNetworks() {
      return EMPTY_RAILWAY_NETWORKS;
   }

   //====================================================================================================================
   // Agent presentation hooks
   //====================================================================================================================

   public ShapeEmbeddedObjectPresentation getOwnerShape() {
      return ownerShape;
   }

   @AnyLogicInternalAPI
   public void setOwnerShape_xjal(ShapeEmbeddedObjectPresentation ownerShape) {
      // Assigning the shape that is already set is a no-op, which also keeps the clearing step
      // below from running on the current shape.
      if (this.ownerShape == ownerShape) {
         return;
      }

      ShapeEmbeddedObjectPresentation prevOwnerShape = this.ownerShape;

      this.ownerShape = ownerShape;

      // The old shape is cleared only if it still embeds this agent, so a shape that has since
      // been given to another agent keeps that agent.
      if (prevOwnerShape != null && prevOwnerShape.getEmbeddedObject() == this) {
         prevOwnerShape.setEmbeddedObject_xjal(null);
      }

      // The top-level presentation group from persistent shape 0, when there is one, is
      // re-parented to the new shape, which may be null.
      Object presentable = getPersistentShape(0);
      if (presentable instanceof ShapeTopLevelPresentationGroup) {
         ShapeTopLevelPresentationGroup group = (ShapeTopLevelPresentationGroup) presentable;
         group.setOwner_xjal(this.ownerShape);
      }
   }

   public List<Object> getEmbeddedObjects() {
      return null;
   }

    //====================================================================================================================
   // Agent population
   //====================================================================================================================

   public boolean isReplicated() {
      return population != null;
   }

   public int getIndex() {
      // Returns -1 for an agent outside any population; otherwise the index is looked up in the
      // list on every call.
      return isReplicated() ? population.indexOf(this) : -1;
   }

   /**
    * @deprecated use {@link #getReplicatedList()} instead.
    */
   @Deprecated
   @AnyLogicLegacyAPI
   public AgentList<?> getReplicatedCollection() {
      return population;
   }

   @AnyLogicLegacyAPI
   public AgentList<?> getReplicatedList() {
      return population;
   }

   public AgentList<?> getPopulation() {
      return population;
   }

   /**
    * Moves this agent into newPopulation, or places it into the model for the first time. The
    * branches below classify the current state as a move between populations, a first placement of
    * an agent without an engine, or an inconsistent state reported through error or errorInModel.
    * The agent is then added, linked to its owner and environment and, on first placement, created
    * and started.
    */
   @SuppressWarnings("unchecked")
   public void goToPopulation(AgentList newPopulation) {
      // A null target means the default population of the root agent found by climbing the owner
      // chain.
      if (newPopulation == null) {
         Agent agent = getRootAgent();
         if (agent == null) {
            error(Messages.NO_ROOT_AGENT_FOR_POPULATION);
         }
         ExtRootModelAgent ext = agent.ext(ExtRootModelAgent.class);
         newPopulation = ext.getDefaultPopulation();
      }

      // Environment agent of the target population; it is attached after the agent has joined, or
      // nulled below when the agent already lives in that environment.
      Agent nestedSpace = newPopulation.getEnvironment();

      boolean firstAddingToPopulation = false;
      boolean rootAgentCreation = false;
      if (population != null) {
         if (getOwner() != null) {
            // Moving to the population the agent is already in changes nothing.
            if (population == newPopulation) {
               return;
            }
            // An agent leaving for a different environment is detached from its old one first; if
            // the environment stays the same, nestedSpace is nulled so the attachment is kept as
            // it is instead of being reset.
            Agent oldSpace = population.getEnvironment();
            if (oldSpace != null && nestedSpace != oldSpace) {
               setEnvironment(null);
            }
            else if (nestedSpace == oldSpace) {
               nestedSpace = null;
            }
            // A false result from _remove means the population and this agent disagree about
            // membership.
            if (!population._remove(this)) {
               error("Internal error: agent wasn't actually contained in the source population: %s", getFullName());
            }
         }
         else {
            error("Incorrectly initialized agent: population is set but 'owner' is null.");
         }
      }
      else if (getOwner() == null) {
         // An agent with no population, no real owner and no engine is being placed for the first
         // time. firstAddingToPopulation is true only while owner still holds unownedMarker, that
         // is, while markParametersAreSet has not yet run.
         if (this.engine == null) {
            rootAgentCreation = true;
            firstAddingToPopulation = owner == unownedMarker;
         } else if (getRootAgent() == this) {
            error(Messages.ROOT_AGENT_CANNOT_MOVE);
         } else {
            error("Incorrectly initialized agent: engine is set but 'owner' is null. Please call createAndStart() function or add agent to some population.");
         }
      }
      else {
         // A real owner without a population is an inconsistent state.
         errorInModel(Messages.OWNER_WITHOUT_POPULATION);
      }

      // The target population must belong to an owner that already has an engine, because that
      // engine is handed to a newly placed agent.
      Agent newOwner = newPopulation.getOwner();
      if (newOwner == null || newOwner.getEngine() == null) {
         error("Please provide 'newPopulation' with a valid not null Engine and Owner");
      }

      // Population and owner are set before _add, and index is read before the add, so index is
      // the slot the agent takes: adding to a list of 5 agents gives index 5.
      population = newPopulation;
      owner = newOwner;
      int index = newPopulation.size();
      ((AgentList<Agent>) population)._add(this);

      // A first placement takes the owner's engine before instantiateBaseStructure_xjal runs, so
      // structure built there can reach the engine; a plain move calls onOwnerChanged_xjal
      // instead.
      if (rootAgentCreation) {
         setEngine(newOwner.getEngine());
         instantiateBaseStructure_xjal();
      }
      else {
         onOwnerChanged_xjal();
      }

      // Uses the flag captured before owner was overwritten, so parameter setup runs only for an
      // agent whose parameters were never marked as set.
      if (firstAddingToPopulation) {
         newPopulation.callSetupParameters(this, index);
      }

      // Joins the target population's environment only after joining the list itself.
      if (nestedSpace != null) {
         setEnvironment(nestedSpace);
      }

      // Creation and start follow only on first placement, in that order, after parameters and
      // environment are in place.
      if (rootAgentCreation) {
         newPopulation.callCreate(this, index);
         start();
      }
   }

   @AnyLogicInternalCodegenAPI
   public void onOwnerChanged_xjal() {
   }

   @AnyLogicInternalCodegenAPI
   public void instantiateBaseStructure_xjal() {
   }

   /**
    * An agent inside a flowchart block cannot delete itself. An agent without an owner or
    * population, or one its population does not contain, reports DELETE_SELF_FAILED.
    */
   public void deleteSelf() {
      FlowchartBlock block = currentBlock();
      if (block != null) {
         error(Messages.DELETE_IN_FLOWCHART_BLOCK, block.getFullName());
      }

      if (getOwner() == null || population == null || !removeFromPopulation()) {
         error(Messages.DELETE_SELF_FAILED);
      }
   }

   /**
    * Detaches the agent from its population's environment before removing it, and queues it with
    * the engine as destroyed only when _remove confirms it was there. The caller must have checked
    * that population is not null.
    */
   private boolean removeFromPopulation() {
      Agent nestedSpace = population.getEnvironment();
      if (nestedSpace != null) {
         setEnvironment(null);
      }
      if (population._remove(this)) {
         setDestroyed();
         return true;
      }
      return false;
   }

   //====================================================================================================================
   // Agent lifecycle
   //====================================================================================================================

   @AnyLogicInternalCodegenAPI
   public void create() {}

   @AnyLogicInternalCodegenAPI
   public void onCreate() {}

   @AnyLogicInternalCodegenAPI
   public void onStartup() {}

   public void onChange() {}

   public void nothingChanged() {
      // Asks the engine to skip the next onChange call, so the code that just ran does not count
      // as a change.
      engine.suppressNextOnChange();
   }

   public Set<DynamicEvent> getDynamicEvents() {
      // Destroy listeners double as dynamic events; when none was ever added, the shared empty set
      // is returned.
      return destroyListeners != null ? new DynamicEventSet(destroyListeners) : Collections.<DynamicEvent>emptySet();
   }

   @AnyLogicInternalCodegenAPI
   public boolean isPublicPresentationDefined() {
      return true;
   }

   //====================================================================================================================
   // Events and statecharts hooks
   //====================================================================================================================

   @AnyLogicInternalCodegenAPI
   public String getNameOf(EventTimeout timeout) {
      // Event and statechart hooks from here on are overridden by generated subclasses. The base
      // values leave each element inert: names are null, timeouts are infinite so nothing gets
      // scheduled, rates are zero, conditions are false, guards are true and port actions return
      // true.
      return null;
   }

   @AnyLogicInternalCodegenAPI
   public EventTimeout.Mode getModeOf(EventTimeout timeout) {
      return EVENT_TIMEOUT_MODE_USER;
   }

   @AnyLogicInternalCodegenAPI
   public double getFirstOccurrenceTime(EventTimeout timeout) {
      return 0.0;
   }

   @AnyLogicInternalCodegenAPI
   public double evaluateTimeoutOf(EventTimeout timeout) {
      return Double.POSITIVE_INFINITY;
   }

   @AnyLogicInternalCodegenAPI
   public void executeActionOf(EventTimeout timeout) {}

   @AnyLogicInternalCodegenAPI
   public String getNameOf(EventRate rate) {
      return null;
   }

   @AnyLogicInternalCodegenAPI
   public double evaluateRateOf(EventRate rate) {
      return 0.0;
   }

   @AnyLogicInternalCodegenAPI
   public void executeActionOf(EventRate rate) {}

   @AnyLogicInternalCodegenAPI
   public String getNameOf(EventCondition condition) {
      return null;
   }

   @AnyLogicInternalCodegenAPI
   public boolean testConditionOf(EventCondition condition) {
      return false;
   }

   @AnyLogicInternalCodegenAPI
   public void executeActionOf(EventCondition condition) {}

   public boolean inState(short state) {
      return false;
   }

   @AnyLogicInternalCodegenAPI
   public String getNameOf(Statechart statechart) {
      return null;
   }

   @AnyLogicInternalCodegenAPI
   public void executeActionOf(Statechart statechart) {}

   public String getNameOfState(short state) {
      return null;
   }

   @AnyLogicInternalCodegenAPI
   public boolean stateContainsState(short outer, short inner) {
      return false;
   }

   @AnyLogicInternalCodegenAPI
   public short getContainerStateOf(short state) {
      return -1;
   }

   @AnyLogicInternalCodegenAPI
   public void enterState(short state, boolean history) {}

   @AnyLogicInternalCodegenAPI
   public void exitState(short state, Transition transition, boolean forced, Statechart statechart) {}

   /**
    * Exits states from the innermost active simple state outward through getContainerStateOf until
    * it reaches stopState, which itself stays entered. With active state 7 inside 4 inside 1 and
    * stopState 1, it exits 7 and then 4. stopState must lie on that container chain.
    */
   @AnyLogicInternalCodegenAPI
   public final void exitInnerStates(short stopState, Statechart statechart) {
      for (short state = statechart.getActiveSimpleState(); state != stopState; state = getContainerStateOf(state)) {
         exitState(state, null, false, statechart);
      }
   }

   @AnyLogicInternalCodegenAPI
   public String getNameOf(TransitionTimeout timeout) {
      return null;
   }

   @AnyLogicInternalCodegenAPI
   public double evaluateTimeoutOf(TransitionTimeout timeout) {
      return Double.POSITIVE_INFINITY;
   }

   @AnyLogicInternalCodegenAPI
   public boolean testGuardOf(TransitionTimeout timeout) {
      return true;
   }

   @AnyLogicInternalCodegenAPI
   public void executeActionOf(TransitionTimeout timeout) {}

   @AnyLogicInternalCodegenAPI
   public Statechart getStatechartOf(TransitionTimeout timeout) {
      return null;
   }

   @AnyLogicInternalCodegenAPI
   public String getNameOf(TransitionRate rate) {
      return null;
   }

   @AnyLogicInternalCodegenAPI
   public double evaluateRateOf(TransitionRate rate) {
      return 0.0;
   }

   @AnyLogicInternalCodegenAPI
   public boolean testGuardOf(TransitionRate rate) {
      return true;
   }

   @AnyLogicInternalCodegenAPI
   public void executeActionOf(TransitionRate rate) {}

   @AnyLogicInternalCodegenAPI
   public Statechart getStatechartOf(TransitionRate rate) {
      return null;
   }

   @AnyLogicInternalCodegenAPI
   public String getNameOf(TransitionCondition condition) {
      return null;
   }

   @AnyLogicInternalCodegenAPI
   public boolean testConditionOf(TransitionCondition condition) {
      return false;
   }

   @AnyLogicInternalCodegenAPI
   public boolean testGuardOf(TransitionCondition condition) {
      return true;
   }

   @AnyLogicInternalCodegenAPI
   public void executeActionOf(TransitionCondition condition) {}

   @AnyLogicInternalCodegenAPI
   public Statechart getStatechartOf(TransitionCondition condition) {
      return null;
   }

   @AnyLogicInternalCodegenAPI
   public String getNameOf(TransitionMessage message) {
      return null;
   }

   @AnyLogicInternalCodegenAPI
   public boolean testMessageOf(TransitionMessage message, Object msg) {
      return false;
   }

   @AnyLogicInternalCodegenAPI
   public boolean testGuardOf(TransitionMessage message) {
      return true;
   }

   @AnyLogicInternalCodegenAPI
   public void executeActionOf(TransitionMessage message, Object msg) {}

   @AnyLogicInternalCodegenAPI
   public void executeActionOf(TransitionMessage message, int index) {}

   @AnyLogicInternalCodegenAPI
   public Statechart getStatechartOf(TransitionMessage message) {
      return null;
   }

   @AnyLogicInternalCodegenAPI
   public String getNameOf(Port<?, ?> port) {
      return null;
   }

   @AnyLogicInternalCodegenAPI
   public boolean executeOnSendActionOf(Port<?, ?> port, Object msg) {
      return true;
   }

   @AnyLogicInternalCodegenAPI
   public boolean executeOnReceiveActionOf(Port<?, ?> port, Object msg) {
      return true;
   }

   @AnyLogicInternalCodegenAPI
   public String getNameOf(Agent agent) {
      return null;
   }

   @AnyLogicInternalCodegenAPI
   public String getNameOf(AgentList<?> list) {
      // Only the root's default population has a name in the base class; getName uses it for
      // replicated agents, so an agent there is named by the default population name plus its
      // index.
      if (list instanceof RootPopulation) {
         return Messages.DEFAULT_POPULATION_NAME;
      }
      return null;
   }

   @AnyLogicInternalCodegenAPI
   public int getCameras3D(Map<String, Camera3D> cameras) {
      return 0;
   }

   //====================================================================================================================
   // Drawing of model elements
   //====================================================================================================================

   @AnyLogicInternalCodegenAPI
   public void drawLinksToAgents(boolean front, LinkToAgentAnimator animator) {}

   @AnyLogicInternalCodegenAPI
   public void drawLinkToAgent(Panel panel, Graphics2D g, int x, int y, int dx, int dy, String name, boolean selected,
         LinkToAgent<?, ?> link) {
      // A single link is drawn in single-link style and as empty when it is null or not connected;
      // its info text is briefInfoOn(link) unless the link is null.
      GraphicsUtils.drawLinkToAgent(panel, g, x, y, dx, dy, name,
            link == null ? null : briefInfoOn(link), true, selected, link == null || !link.isConnected());
   }

   @AnyLogicInternalCodegenAPI
   public void drawLinkToAgent(Panel panel, Graphics2D g, int x, int y, int dx, int dy, String name, boolean selected,
         LinkToAgentCollection<?, ?> links) {
      // A link collection is drawn as empty when it is null or has no connections.
      GraphicsUtils.drawLinkToAgent(panel, g, x, y, dx, dy, name,
            links == null ? null : briefInfoOn(links), false, selected,
            links == null || links.getConnectionsNumber() == 0);
   }

   @AnyLogicInternalCodegenAPI
   public void drawLinkToContainer(Panel panel, Graphics2D g, int x, int y, int dx, int dy, String name, Agent agent) {
      // The container's full name is shown only when both a label name and the agent are given.
      GraphicsUtils.drawLinkToContainer(panel, g, x, y, dx, dy, name,
            name != null && agent != null ? agent.getFullName() : null);
   }

   @AnyLogicInternalCodegenAPI
   public void drawParameter(Panel panel, Graphics2D g, int x, int y, int dx, int dy, String name, Object value, int flags) {
      // Info text is computed only for named elements, so an unnamed parameter is drawn without a
      // value label.
      GraphicsUtils.drawParameter(panel, g, x, y, dx, dy, name,
            name == null ? null : briefInfoOn(value), flags);
   }

   @AnyLogicInternalCodegenAPI
   public void drawStock(Panel panel, Graphics2D g, int x, int y, int dx, int dy, int labelDx, int labelDy, String name,
         Object value, Color color, int flags) {
      // 0x40 is set for an array value, 0x100 for a zero value, 0x80 for a negative value
      double number;
      // For an array, the number drawn is its first data element. The zero test runs before the
      // negative test, so a scalar -0.0 compares equal to 0.0 and gets 0x100, while -3.5 gets
      // 0x80. A non-array value must be a Double, otherwise the cast throws.
      if (value instanceof HyperArray) {
         flags |= 0x40;
         HyperArray array = (HyperArray) value;
         number = array.getData()[0];
         if (array.equal(0.0)) {
            flags |= 0x100;
         } else if (array.hasNegativeValues()) {
            flags |= 0x80;
         }
      } else {
         number = ((Double) value).doubleValue();
         if (number == 0.0) {
            flags |= 0x100;
         } else if (number < 0.0) {
            flags |= 0x80;
         }
      }
      GraphicsUtils.drawStock(panel, g, x, y, dx, dy, labelDx, labelDy, name,
            name == null ? null : briefInfoOn(value), number, color, flags);
   }

   @Deprecated
   @AnyLogicInternalCodegenAPI
   public void drawFlow(Panel panel, Graphics2D g, int[] xs, int[] ys, int labelDx, int labelDy, float lineWidth,
         int valveDx, int valveDy, String name, Object value, Color color, int flags) {
      // Same flag rules as drawStock, without extracting a number to draw.
      if (value instanceof HyperArray) {
         flags |= 0x40;
         HyperArray array = (HyperArray) value;
         if (array.equal(0.0)) {
            flags |= 0x100;
         } else if (array.hasNegativeValues()) {
            flags |= 0x80;
         }
      } else {
         double number = ((Double) value).doubleValue();
         if (number == 0.0) {
            flags |= 0x100;
         } else if (number < 0.0) {
            flags |= 0x80;
         }
      }
      // Model time drives the flow animation only in real-time mode with a scale of at most 5; at
      // scale 10, or with real-time mode off, the animation time passed is 0.0.
      double animationTime = getEngine().getRealTimeMode() && getEngine().getRealTimeScale() <= 5.0 ? time() : 0.0;
      GraphicsUtils.drawFlow(panel, g, xs, ys, labelDx, labelDy, lineWidth, valveDx, valveDy, name,
            name == null ? null : briefInfoOn(value), color, animationTime, flags);
   }

   @Deprecated
   @AnyLogicInternalCodegenAPI
   public void drawAuxiliaryVariable(Panel panel, Graphics2D g, int x, int y, int dx, int dy, String name, Object value,
         Color color, int flags) {
      // Only the array flag is set here; zero and negative flags are not computed for auxiliary
      // variables.
      if (value instanceof HyperArray) {
         flags |= 0x40;
      }
      GraphicsUtils.drawAuxVariable(panel, g, x, y, dx, dy, name,
            name == null ? null : briefInfoOn(value), color, flags);
   }

   /**
    * Panel is accepted so the generated signature matches the other draw methods, but it is not
    * passed on.
    */
   @AnyLogicInternalCodegenAPI
   public static void drawLink(Panel panel, Graphics2D g, Arc2D.Double arc, Color color, int width, String polarity,
         float polarityPosition, int flags) {
      GraphicsUtils.drawLink(g, arc, color, width, polarity, polarityPosition, flags);
   }

   @AnyLogicInternalCodegenAPI
   public static void drawLink(Panel panel, Graphics2D g, int x1, int y1, int x2, int y2, Color color, int width,
         String polarity, float polarityPosition, int flags) {
      GraphicsUtils.drawLink(g, x1, y1, x2, y2, color, width, polarity, polarityPosition, flags);
   }

   @AnyLogicInternalCodegenAPI
   public static void drawCausalLoop(Panel panel, Graphics2D g, int x, int y, boolean clockwise, Color color,
         String loopType, String name) {
      GraphicsUtils.drawCausalLoop(g, x, y, clockwise, color, loopType, name);
   }

   @AnyLogicInternalCodegenAPI
   public void drawEvent(Panel panel, Graphics2D g, int x, int y, int dx, int dy, String name, Event event) {
      // State escalates in order: inactive, then scheduled when the remaining time is finite, then
      // current when the engine is executing this very event, which overrides scheduled.
      GraphicsUtils.ElementState state = GraphicsUtils.ElementState.INACTIVE;
      if (event.getRest() < Double.POSITIVE_INFINITY) {
         state = GraphicsUtils.ElementState.SCHEDULED;
      }
      if (engine.getCurrentOriginator() == event) {
         state = GraphicsUtils.ElementState.CURRENT;
      }
      GraphicsUtils.drawEvent(panel, g, x, y, dx, dy, name,
            name == null ? null : briefInfoOn(event), state);
   }

   @AnyLogicInternalCodegenAPI
   public void drawDynamicEvent(Panel panel, Graphics2D g, int x, int y, int dx, int dy, String name, Class<?> eventClass) {
      EventOriginator originator = engine.getCurrentOriginator();
      GraphicsUtils.ElementState state;
      // Dynamic events are matched by exact class, so the running event marks this element current
      // only when its class equals eventClass; a subclass does not match.
      if (originator != null && originator.getClass() == eventClass) {
         state = GraphicsUtils.ElementState.CURRENT;
      } else {
         state = GraphicsUtils.ElementState.INACTIVE;
      }
      GraphicsUtils.drawEvent(panel, g, x, y, dx, dy, name, null, state);
   }

   @Override
   @AnyLogicInternalCodegenAPI
   public void drawSchedule(Panel panel, Graphics2D g, int x, int y, int dx, int dy, String name, Schedule<?> schedule) {
      GraphicsUtils.drawSchedule(panel, g, x, y, dx, dy, name,
            name == null ? null : briefInfoOn(schedule));
   }

   @AnyLogicInternalCodegenAPI
   public void drawState(Panel panel, Graphics2D g, int x, int y, int dx, int dy, int labelDx, int labelDy, String name,
         Color color, short state, Statechart statechart) {
      GraphicsUtils.drawState(panel, g, x, y, dx, dy, labelDx, labelDy, name, color,
            statechart.isStateActive(state));
   }

   @AnyLogicInternalCodegenAPI
   public void drawHistoryState(Panel panel, Graphics2D g, int x, int y, int dx, int dy, String name, short state,
         boolean deep) {
      GraphicsUtils.drawHistoryState(panel, g, x, y, dx, dy, name, deep);
   }

   @AnyLogicInternalCodegenAPI
   public void drawBranchState(Panel panel, Graphics2D g, int x, int y, int dx, int dy, String name, short state) {
      GraphicsUtils.drawBranchState(panel, g, x, y, dx, dy, name);
   }

   @AnyLogicInternalCodegenAPI
   public void drawFinalState(Panel panel, Graphics2D g, int x, int y, int dx, int dy, String name, short state,
         Statechart statechart) {
      GraphicsUtils.drawFinalState(panel, g, x, y, dx, dy, name, statechart.isStateActive(state));
   }

   @Deprecated
   @AnyLogicInternalCodegenAPI
   public void drawTransition(Panel panel, Graphics2D g, int[] xs, int[] ys, int labelDx, int labelDy, String name,
         Transition transition) {
      TransitionIcon icon;
      // Chooses the icon from the runtime type, testing timeout, rate, message and condition in
      // that order; any other transition gets NONE, and ARRIVAL is never chosen here.
      if (transition instanceof TransitionTimeout) {
         icon = TransitionIcon.TIMEOUT;
      } else if (transition instanceof TransitionRate) {
         icon = TransitionIcon.RATE;
      } else if (transition instanceof TransitionMessage) {
         icon = TransitionIcon.MESSAGE;
      } else if (transition instanceof TransitionCondition) {
         icon = TransitionIcon.CONDITION;
      } else {
         icon = TransitionIcon.NONE;
      }
      drawTransition(panel, g, xs, ys, labelDx, labelDy, name, transition, icon);
   }

   @AnyLogicInternalCodegenAPI
   public void drawTransition(Panel panel, Graphics2D g, int[] xs, int[] ys, int labelDx, int labelDy, String name,
         Transition transition, TransitionIcon icon) {
      // State escalates as for events: an active transition shows as scheduled, and the one the
      // engine is executing shows as current.
      GraphicsUtils.ElementState state = GraphicsUtils.ElementState.INACTIVE;
      if (transition.isActive()) {
         state = GraphicsUtils.ElementState.SCHEDULED;
      }
      if (engine.getCurrentOriginator() == transition) {
         state = GraphicsUtils.ElementState.CURRENT;
      }
      GraphicsUtils.drawTransition(panel, g, xs, ys, labelDx, labelDy, name,
            name == null ? null : briefInfoOn(transition), state, icon);
   }

   private static TransitionIcon transitionIconOf(Transition transition) {
      TransitionIcon icon;
      if (transition instanceof TransitionTimeout) {
         icon = TransitionIcon.TIMEOUT;
      } else if (transition instanceof TransitionRate) {
         icon = TransitionIcon.RATE;
      } else if (transition instanceof TransitionMessage) {
         icon = TransitionIcon.MESSAGE;
      } else if (transition instanceof TransitionCondition) {
         icon = TransitionIcon.CONDITION;
      } else {
         icon = TransitionIcon.NONE;
      }
      return icon;
   }

   @AnyLogicInternalCodegenAPI
   public void drawBranchExit(Panel panel, Graphics2D g, int[] xs, int[] ys, int labelDx, int labelDy, String name) {
      // Branch exits have no transition object, so they carry no info text and are drawn inactive
      // with no icon.
      GraphicsUtils.drawTransition(panel, g, xs, ys, labelDx, labelDy, name, null,
            GraphicsUtils.ElementState.INACTIVE, TransitionIcon.NONE);
   }

   @AnyLogicInternalCodegenAPI
   public void drawStatechartEntryPoint(Panel panel, Graphics2D g, int x, int y, int dx, int dy, int labelDx, int labelDy,
         String name, Statechart statechart) {
      GraphicsUtils.drawEntryPointer(panel, g, x, y, dx, dy, labelDx, labelDy, name, (String) null, true);
   }

   @AnyLogicInternalCodegenAPI
   public void drawInitialStatePointer(Panel panel, Graphics2D g, int x, int y, int dx, int dy) {
      GraphicsUtils.drawEntryPointer(panel, g, x, y, dx, dy, 0, 0, (String) null, (String) null, false);
   }

   @AnyLogicInternalCodegenAPI
   public void drawActionChart(Panel panel, Graphics2D g, int x, int y, int dx, int dy, int labelDx, int labelDy,
         String name, Color color) {
      GraphicsUtils.drawActionChart(panel, g, x, y, dx, dy, labelDx, labelDy, name, color);
   }

   @AnyLogicInternalCodegenAPI
   public void drawCodeBlock(Panel panel, Graphics2D g, int x, int y, int dx, int dy, String name, boolean highlighted,
         Color color) {
      GraphicsUtils.drawCodeBlock(g, x, y, dx, dy, name, highlighted, color);
   }

   @AnyLogicInternalCodegenAPI
   public void drawLocalVariable(Panel panel, Graphics2D g, int x, int y, int dx, int dy, String name, boolean highlighted,
         Color color) {
      GraphicsUtils.drawLocalVariable(g, x, y, dx, dy, name, highlighted, color);
   }

   @AnyLogicInternalCodegenAPI
   public void drawLoopBlock(Panel panel, Graphics2D g, int x, int y, int dx, int dy, String name, boolean highlighted,
         Color color) {
      GraphicsUtils.drawLoopBlock(g, x, y, dx, dy, name, highlighted, color);
   }

   @AnyLogicInternalCodegenAPI
   public void drawLoopArea(Panel panel, Graphics2D g, int x, int y, int dx, int dy) {
      GraphicsUtils.drawLoopArea(g, x, y, dx, dy);
   }

   @AnyLogicInternalCodegenAPI
   public void drawDecisionBlock(Panel panel, Graphics2D g, int x, int y, int dx, int dy, String name, boolean highlighted,
         Color color, boolean hasTrueBranch, int trueDx, int trueDy, boolean hasFalseBranch, int falseDx1, int falseDy1,
         int falseDx2, int falseDy2) {
      GraphicsUtils.drawDecisionBlock(g, x, y, dx, dy, name, highlighted, color, hasTrueBranch, trueDx, trueDy,
            hasFalseBranch, falseDx1, falseDy1, falseDx2, falseDy2);
   }

   @AnyLogicInternalCodegenAPI
   public void drawReturnBlock(Panel panel, Graphics2D g, int x, int y, int dx, int dy, String name, boolean highlighted,
         Color color) {
      GraphicsUtils.drawReturnBlock(g, x, y, dx, dy, name, highlighted, color);
   }

   @AnyLogicInternalCodegenAPI
   public static void drawBreakBlock(Panel panel, Graphics2D g, int x, int y, int dx, int dy, boolean highlighted, Color color) {
      GraphicsUtils.drawBreakBlock(g, x, y, dx, dy, highlighted, color);
   }

   @AnyLogicInternalCodegenAPI
   public void drawActionChartLink(Panel panel, Graphics2D g, int x, int y, int dy) {
      GraphicsUtils.drawActionChartLink(g, x, y, dy);
   }

   @AnyLogicInternalCodegenAPI
   public void drawPort(Panel panel, Graphics2D g, int x, int y, int dx, int dy, String name, Port<?, ?> port) {
      GraphicsUtils.drawPort(panel, g, x, y, dx, dy, name);
   }

   @Deprecated
   @AnyLogicInternalCodegenAPI
   public void drawConnector(Panel panel, Graphics2D g, int[] xs, int[] ys, boolean highlighted) {
      GraphicsUtils.drawConnector(panel, g, xs, ys, highlighted ? 8192 : 0);
   }

   @Deprecated
   @AnyLogicInternalCodegenAPI
   public void drawEnvironment(Panel panel, Graphics2D g, int x, int y, int dx, int dy, String name,
         Environment environment) {}

   @AnyLogicInternalCodegenAPI
   public void drawEmbeddedObjectModel(Panel panel, Graphics2D g, int x, int y, int dx, int dy, String name,
         Agent agent) {
      GraphicsUtils.drawEmbeddedObjectModel(panel, g, x, y, dx, dy, agent, name);
   }

   @AnyLogicInternalCodegenAPI
   public void drawEmbeddedObjectModel(Panel panel, Graphics2D g, int x, int y, int dx, int dy, String name,
         AgentList<?> list) {
      // Only the first agent of a population is drawn, and an empty population draws nothing.
      if (!list.isEmpty()) {
         GraphicsUtils.drawEmbeddedObjectModel(panel, g, x, y, dx, dy, list.first(), name);
      }
   }

   @AnyLogicInternalCodegenAPI
   public void drawEmbeddedObjectModelDefault(Panel panel, Graphics2D g, int x, int y, int dx, int dy, String name,
         Agent agent) {
      // The empty style is chosen when agent is null; the class-name label needs both a name and
      // an agent.
      GraphicsUtils.drawEmbeddedObjectModelDefault(panel, g, x, y, dx, dy, agent == null, name,
            name == null || agent == null ? null : agent.getClass().getSimpleName());
   }

   @AnyLogicInternalCodegenAPI
   public void drawEmbeddedObjectModelDefault(Panel panel, Graphics2D g, int x, int y, int dx, int dy, String name,
         AgentList<?> list) {
      // count starts at 1, so an unnamed element is never drawn as empty, even for an empty list.
      // For a named list of 12 Person agents the label is Person [12]. A named empty list gets the
      // empty-population label and count 0, which selects the empty style.
      String text = null;
      int count = 1;
      if (name != null) {
         if (!list.isEmpty()) {
            count = list.size();
            text = list.first().getClass().getSimpleName() + " [" + count + "]";
         } else {
            text = Messages.EMPTY_POPULATION_LABEL;
            count = 0;
         }
      }
      GraphicsUtils.drawEmbeddedObjectModelDefault(panel, g, x, y, dx, dy, count == 0, name, text);
   }

   /**
    * Called on a new agent with any agent already in the model. That agent's root supplies the
    * default population, which the new agent joins through goToPopulation. This agent must not yet
    * have an owner or a population.
    */
   public void createAndStart(Agent agent) {
      if (agent == null) {
         error(Messages.NULL_ARGUMENT, "anyAgent");
      }

      if (getOwner() != null || population != null) {
         agent.error(Messages.AGENT_ALREADY_CREATED, getFullName(getOwner()) + (population != null ? " / " + population.size() + Messages.POPULATION_SIZE_SUFFIX : ""));
      }

      Agent rootAgent = agent.getRootAgent();
      if (rootAgent == null) {
         agent.error(Messages.NO_ROOT_AGENT_FOR_CREATE);
      }
      goToPopulation(rootAgent.ext(ExtRootModelAgent.class).getDefaultPopulation());
   }

   public Agent getRootAgent() {
      // Climbs owners to the top agent. That agent counts as root only if it is not itself in a
      // population; otherwise the chain is not under a root and null is returned.
      Agent top = this;
      while (top.getOwner() != null) {
         top = top.getOwner();
      }
      if (top.population == null) {
         return top;
      }
      return null;
   }

   public AgentList<Agent> getDefaultPopulation() {
      Agent rootAgent = getRootAgent();
      // Null when there is no root; otherwise the root's extension is obtained through ext, which
      // creates it on first use.
      return rootAgent != null ? rootAgent.ext(ExtRootModelAgent.class).getDefaultPopulation() : null;
   }

   @AnyLogicInternalCodegenAPI
   public void start() {}

   public void setParametersToDefaultValues() {
      // The base class has no parameters to give defaults to, so only the parameters-set marker is
      // updated.
      markParametersAreSet();
   }

   public void markParametersAreSet() {
      // Clears the unowned marker, so a later first placement skips callSetupParameters; a real
      // owner or null is left untouched.
      if (owner == unownedMarker) {
         owner = null;
      }
   }

   public boolean setParameter(String name, Object value, boolean error) {
      // The base class knows no parameter names, so it reports false for every name.
      return false;
   }

   public boolean stopSimulation() {
      return getEngine().stop();
   }

   public boolean finishSimulation() {
      return getEngine().finish();
   }

   public boolean pauseSimulation() {
      return getEngine().pause();
   }

   public boolean runSimulation() {
      return getEngine().run();
   }

   @AnyLogicInternalCodegenAPI
   public void setDestroyed() {
      engine.addAgentToDestroy(this);
   }

   /**
    * Notifies in a fixed order: destroy listeners in insertion order, then each extension from the
    * head of the chain (newest first), and finally the presentation when there is one.
    */
   @AnyLogicInternalCodegenAPI
   public void onDestroy() {
      if (destroyListeners != null) {
         for (AgentDestroyListener destroyListener : destroyListeners) {
            destroyListener.onDestroy(this);
         }
      }

      for (AgentExtension e = extensions; e != null; e = e.next_xjal()) {
         e.onDestroy();
      }

      Presentation presentation = engine.getPresentation();
      if (presentation != null) {
         presentation.onAgentDestroyed_xjal(this);
      }
   }

   /**
    * Dynamic events are stored as destroy listeners, so the cast requires every dynamic event
    * passed here to implement AgentDestroyListener.
    */
   @AnyLogicInternalAPI
   final void addDynamicEvent(DynamicEvent event) {
      addDestroyListener((AgentDestroyListener) event);
   }

   @AnyLogicInternalAPI
   final void removeDynamicEvent(DynamicEvent event) {
      removeDestroyListener((AgentDestroyListener) event);
   }

   @AnyLogicInternalAPI
   final void addDestroyListener(AgentDestroyListener listener) {
      if (destroyListeners == null) {
         destroyListeners = new LinkedHashSet<AgentDestroyListener>();
      }
      destroyListeners.add(listener);
   }

   /**
    * Removing from a set that was never created, or removing a listener that is not present, does
    * nothing.
    */
   @AnyLogicInternalAPI
   final void removeDestroyListener(AgentDestroyListener listener) {
      if (destroyListeners != null) {
         destroyListeners.remove(listener);
      }
   }

   //====================================================================================================================
   // System dynamics equations hooks
   //====================================================================================================================

   @AnyLogicInternalCodegenAPI
   public SDIntegrationManager getIntegrationManager_xjal() {
      // System dynamics hooks. With no integration manager and every equation count at zero, the
      // base agent contributes nothing to the equation system, and the vector methods touch no
      // array entries.
      return null;
   }

   @AnyLogicInternalCodegenAPI
   public int getDifferentialFlatEquationsCount_xjal() { return 0; }

   @AnyLogicInternalCodegenAPI
   public int getRuntimeAlgebraicFlatEquationsCount_xjal() { return 0; }

   @AnyLogicInternalCodegenAPI
   public int getRuntimeFormulaFlatEquationsCount_xjal() { return 0; }

   @AnyLogicInternalCodegenAPI
   public int getInitialAlgebraicFlatEquationsCount_xjal() { return 0; }

   @AnyLogicInternalCodegenAPI
   public int getInitialFormulaFlatEquationsCount_xjal() { return 0; }

   @AnyLogicInternalCodegenAPI
   public void getPhaseVector_xjal(double[] vector, int offset, double[] algebraicValues, int algOffset) { }

   @AnyLogicInternalCodegenAPI
   public void putPhaseVector_xjal(double[] vector, int offset, double[] algebraicValues, int algOffset) { }

   @AnyLogicInternalCodegenAPI
   public void getRightPart_xjal(double[] value, int differentialOffset, double[] algebraicValues, int algOffset) {}

   @AnyLogicInternalCodegenAPI
   public void formulasExecute_xjal() { }

   @AnyLogicInternalCodegenAPI
   public void getPhaseVectorForInitialConditions_xjal(double[] values, int offset) { }

   @AnyLogicInternalCodegenAPI
   public void putPhaseVectorForInitialConditions_xjal(double[] values, int offset) { }

   @AnyLogicInternalCodegenAPI
   public void getRightPartForInitialConditions_xjal(double[] values, int offset) { }

   @AnyLogicInternalCodegenAPI
   public void assignInitialConditions_xjal() { }

   @AnyLogicInternalCodegenAPI
   public void setupInitialConditions_xjal(Class<?> cls) { }

   //====================================================================================================================
   // Serialization
   //====================================================================================================================

   private void writeObject(ObjectOutputStream out) throws IOException {
      // Writes nothing at all, not even the default fields, when the runtime mode's type bits are
      // zero. Otherwise the default fields go first, then every extension from head to tail, then
      // a null that ends the list for readObject.
      if (engine.getRuntimeMode().getTypeBits() != 0) {
         out.defaultWriteObject();

         for (AgentExtension e = extensions; e != null; e = e.next_xjal()) {
            out.writeObject(e);
         }
         out.writeObject(null);
      }
   }

   private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
      // Reads objects until one is not an AgentExtension, which consumes the null terminator. Each
      // extension is linked after the previous one, so the chain comes back in written order: A,
      // B, null gives extensions = A and A's next = B.
      in.defaultReadObject();

      AgentExtension e = null;
      Object o;
      while ((o = in.readObject()) instanceof AgentExtension) {
         AgentExtension next = (AgentExtension) o;
         if (e == null) {
            extensions = next;
         }
         else {
            e.setNext_xjal(next);
         }
         e = next;
      }

      // The engine is transient and is taken from the engine-aware input stream instead.
      engine = EngineObjectInputStream.engineOf(in);
   }

   @Deprecated
   @AnyLogicInternalAPI
   public final void restoreCollection_xjal(AgentList<?> collection) {
      this.population = collection;
   }

   @Override
   @Deprecated
   @AnyLogicInternalCodegenAPI
   public void restoreOwner(Object owner) {
      // An owner that is not an Agent is ignored and leaves the field unchanged.
      if (owner instanceof Agent) {
         this.owner = (Agent) owner;
      }
   }

   //====================================================================================================================
   // Agent extensions
   //====================================================================================================================

   private static void preloadExtension(Class<? extends AgentExtension> cls) {
      loadClassQuietly(cls.getName());
   }

   private static void loadClassQuietly(String name) {
      // Any exception from the load is caught and dropped, so a class that cannot be loaded does
      // not stop the caller.
      try {
         Class.forName(name);
      }
      catch (Exception e) {
      }
   }

   /**
    * Returns the first extension in the chain that supports itf, without creating one. Because the
    * chain is newest first, the most recently added match wins; null when nothing matches.
    */
   public final <T extends AgentExtension> T tryExt(Class<T> itf) {
      AgentExtension e = extensions;
      while (e != null) {
         if (e.supportsInterface_xjal(itf)) {
            return (T) e;
         }
         e = e.next_xjal();
      }
      return null;
   }

   /**
    * Find or create: an absent extension is made by its factory, prepended to the chain, and only
    * then passed to setupExt_xjal, so setup code can already find it with tryExt.
    */
   public final <T extends AgentExtension> T ext(Class<T> itf) {
      T e = findExtension(itf);
      if (e != null) {
         return e;
      }
      e = createExtension(itf);
      addExt_xjal(e);
      setupExt_xjal(e);
      return e;
   }

   /**
    * Same lookup as tryExt; used where an absent extension must not be created.
    */
   private <T extends AgentExtension> T findExtension(Class<T> itf) {
      AgentExtension e = extensions;
      while (e != null) {
         if (e.supportsInterface_xjal(itf)) {
            return (T) e;
         }
         e = e.next_xjal();
      }
      return null;
   }

   /**
    * The factory is looked up by interface; when none is registered, error reports
    * NO_EXTENSION_FACTORY.
    */
   private <T extends AgentExtension> T createExtension(Class<T> itf) {
      AgentExtensionFactory factory = AgentExtensionFactory.get(itf);
      if (factory == null) {
         error(Messages.NO_EXTENSION_FACTORY, itf.getName());
      }
      return (T) factory.create(this);
   }

   /**
    * Prepends ext by overwriting its next link with the current head, so ext must not already be
    * in this chain.
    */
   @AnyLogicInternalAPI
   public void addExt_xjal(AgentExtension ext) {
      ext.setNext_xjal(this.extensions);
      this.extensions = ext;
   }

   /**
    * Hook that lets subclasses configure a newly created extension right after it is linked; the
    * base does nothing.
    */
   @AnyLogicInternalCodegenAPI
   public void setupExt_xjal(AgentExtension ext) {}

   /**
    * Unlinks ext and clears its next link so it no longer points into the chain; returns false for
    * null, for an empty chain, or when ext is not found.
    */
   @AnyLogicInternalAPI
   public boolean removeExt_xjal(AgentExtension ext) {
      if (ext == null || this.extensions == null) {
         return false;
      }

      AgentExtension oldHead = this.extensions;
      if (oldHead == ext) {
         this.extensions = ext.next_xjal();
         ext.setNext_xjal(null);
         return true;
      }

      AgentExtension prev = oldHead, cur = oldHead.next_xjal();
      while (cur != null) {
         if (cur == ext) {
            prev.setNext_xjal(cur.next_xjal());
            cur.setNext_xjal(null);
            return true;
         }
         prev = cur;
         cur = cur.next_xjal();
      }
      return false;
   }

   //====================================================================================================================
   // Agent interactive extension
   //====================================================================================================================

   public boolean isAgent() {
      // Agent and environment roles are defined only by whether the matching interactive extension
      // is present.
      return tryExt(EXT_AGENT_INTERACTIVE) != null;
   }

   public boolean isEnvironment() {
      return tryExt(EXT_ENVIRONMENT_INTERACTIVE) != null;
   }

   @AnyLogicInternalCodegenAPI
   public void setAgentSpaceType(SpaceType spaceType) {
      // Creates, if absent, the agent extension class that the space type names.
      ext(spaceType.getAgentExtClass());
   }

   public SpaceType getAgentSpaceType() {
      ExtAgentInteractive ext = tryExt(EXT_AGENT_INTERACTIVE);
      return ext != null ? ext.getSpaceType() : SPACE_UNDEFINED;
   }

   public SpaceType getEnvironmentSpaceType() {
      ExtEnvironmentInteractive ext = tryExt(EXT_ENVIRONMENT_INTERACTIVE);
      return ext != null ? ext.getSpaceType() : SPACE_UNDEFINED;
   }

   @AnyLogicInternalCodegenAPI
   public void onBeforeStepEnvironment() {}

   @AnyLogicInternalCodegenAPI
   public void onAfterStepEnvironment() {}

   /**
    * Called on the environment agent when a network is applied, after all links of its agents
    * are removed and before the new ones are made.
    */
   @AnyLogicInternalCodegenAPI
   public void onNetworkCleared() {}

   //----- Agent-Environment communication -----

   public Collection<Agent> agents() {
      // Read-only environment queries use tryExt and return fixed defaults when the environment
      // extension is absent, while the setters and actions below use ext and create it on first
      // call.
      ExtEnvironmentInteractive ext = tryExt(EXT_ENVIRONMENT_INTERACTIVE);
      return ext != null ? ext.agents() : Collections.<Agent>emptyList();
   }

   public Agent randomAgentInside() {
      ExtEnvironmentInteractive ext = tryExt(EXT_ENVIRONMENT_INTERACTIVE);
      return ext != null ? ext.randomAgentInside() : null;
   }

   public void disableSteps() {
      ext(EXT_ENVIRONMENT_INTERACTIVE).disableSteps();
   }

   public void enableSteps(double period) {
      ext(EXT_ENVIRONMENT_INTERACTIVE).enableSteps(period);
   }

   public boolean areStepsEnabled() {
      ExtEnvironmentInteractive ext = tryExt(EXT_ENVIRONMENT_INTERACTIVE);
      return ext != null ? ext.areStepsEnabled() : false;
   }

   public void deliverToAllAgentsInside(Object messageData) {
      ext(EXT_ENVIRONMENT_INTERACTIVE).deliverToAllAgentsInside(messageData);
   }

   public void deliverToRandomAgentInside(Object messageData) {
      ext(EXT_ENVIRONMENT_INTERACTIVE).deliverToRandomAgentInside(messageData);
   }

   //----- Agent-Agent communication -----

   public void setNetworkUserDefined() {
      ext(EXT_ENVIRONMENT_INTERACTIVE).setNetworkUserDefined();
   }

   public void setNetworkRandom(double p) {
      ext(EXT_ENVIRONMENT_INTERACTIVE).setNetworkRandom(p);
   }

   public void setNetworkRingLattice(int k) {
      ext(EXT_ENVIRONMENT_INTERACTIVE).setNetworkRingLattice(k);
   }

   public void setNetworkSmallWorld(int k, double p) {
      ext(EXT_ENVIRONMENT_INTERACTIVE).setNetworkSmallWorld(k, p);
   }

   public void setNetworkScaleFree(int m) {
      ext(EXT_ENVIRONMENT_INTERACTIVE).setNetworkScaleFree(m);
   }

   public NetworkType getNetworkType() {
      ExtEnvironmentInteractive ext = tryExt(EXT_ENVIRONMENT_INTERACTIVE);
      return ext != null ? ext.getNetworkType() : AgentNetworkEnvironment.sDefaultNetworkType;
   }

   public double getNetworkConnectionsPerAgent() {
      ExtEnvironmentInteractive ext = tryExt(EXT_ENVIRONMENT_INTERACTIVE);
      return ext != null ? ext.getNetworkConnectionsPerAgent() : 2;
   }

   public double getNetworkNeighborLinkProbability() {
      ExtEnvironmentInteractive ext = tryExt(EXT_ENVIRONMENT_INTERACTIVE);
      return ext != null ? ext.getNetworkNeighborLinkProbability() : 0.95;
   }

   public int getNetworkScaleFreeM() {
      ExtEnvironmentInteractive ext = tryExt(EXT_ENVIRONMENT_INTERACTIVE);
      return ext != null ? ext.getNetworkScaleFreeM() : 10;
   }

   public void applyNetwork() {
      ext(EXT_ENVIRONMENT_INTERACTIVE).applyNetwork();
   }

   public double spaceWidth() {
      // Continuous space is asked first, then discrete; an environment with neither fails through
      // spaceTypeError.
      ExtEnvironmentContinuous email = tryExt(EXT_ENVIRONMENT_CONTINUOUS);
      if (email != null) {
         return email.spaceWidth();
      }
      ExtEnvironmentDiscrete ediscr = tryExt(EXT_ENVIRONMENT_DISCRETE);
      if (ediscr != null) {
         return ediscr.spaceWidth();
      }
      throw spaceTypeError();
   }

   public double spaceHeight() {
      ExtEnvironmentContinuous email = tryExt(EXT_ENVIRONMENT_CONTINUOUS);
      if (email != null) {
         return email.spaceHeight();
      }
      ExtEnvironmentDiscrete ediscr = tryExt(EXT_ENVIRONMENT_DISCRETE);
      if (ediscr != null) {
         return ediscr.spaceHeight();
      }
      throw spaceTypeError();
   }

   public double spaceCellWidth() {
      ExtEnvironmentDiscrete ediscr = tryExt(EXT_ENVIRONMENT_DISCRETE);
      if (ediscr != null) {
         return ediscr.spaceCellWidth();
      }
      throw spaceTypeError();
   }

   public double spaceCellHeight() {
      ExtEnvironmentDiscrete ediscr = tryExt(EXT_ENVIRONMENT_DISCRETE);
      if (ediscr != null) {
         return ediscr.spaceCellHeight();
      }
      throw spaceTypeError();
   }

   public void setNetworkAllInRange(double range) {
      // Only environments whose extension supports metrics can answer; any other fails with an
      // error that lists continuous and GIS as the supported types.
      ExtEnvironmentWithMetrics ext = tryExt(ExtEnvironmentWithMetrics.class);
      if (ext == null) {
         throw metricsSpaceError();
      }
      ext.setNetworkAllInRange(range);
   }

   public double getNetworkConnectionRange() {
      ExtEnvironmentWithMetrics ext = tryExt(ExtEnvironmentWithMetrics.class);
      if (ext == null) {
         throw metricsSpaceError();
      }
      return ext.getNetworkConnectionRange();
   }

   private RuntimeException metricsSpaceError() {
      return error(Messages.UNSUPPORTED_SPACE_TYPE, getEnvironmentSpaceType().formatName(), SPACE_CONTINUOUS.formatName() + ", " + SPACE_GIS.formatName());
   }

   private RuntimeException spaceTypeError() {
      throw error(Messages.UNSUPPORTED_SPACE_TYPE, getEnvironmentSpaceType().formatName(), SPACE_CONTINUOUS.formatName() + ", " + SPACE_DISCRETE.formatName());
   }

   public void setLayoutType(LayoutType layoutType) {
      ExtEnvironmentWithLayout ext = tryExt(ExtEnvironmentWithLayout.class);
      if (ext == null) {
         throw spaceTypeError();
      }
      ext.setLayoutType(layoutType);
   }

   public LayoutType getLayoutType() {
      ExtEnvironmentWithLayout ext = tryExt(ExtEnvironmentWithLayout.class);
      if (ext == null) {
         throw spaceTypeError();
      }
      return ext.getLayoutType();
   }

   public void applyLayout() {
      ExtEnvironmentWithLayout ext = tryExt(ExtEnvironmentWithLayout.class);
      if (ext == null) {
         throw spaceTypeError();
      }
      ext.applyLayout();
   }

   //----- setupSpace -----

   public void setupSpace(double sizeX, double sizeY, double sizeZ) {
      // Each setupSpace overload picks its extension from its argument list: two or three sizes
      // give continuous space, cell sizes with rows and columns give discrete space, and a GIS map
      // gives GIS space.
      ext(EXT_ENVIRONMENT_CONTINUOUS).setupSpace(sizeX, sizeY, sizeZ);
   }

   public void setupSpace(double sizeX, double sizeY) {
      ext(EXT_ENVIRONMENT_CONTINUOUS).setupSpace(sizeX, sizeY);
   }

   public double spaceZHeight() {
      return ext(EXT_ENVIRONMENT_CONTINUOUS).spaceZHeight();
   }

   public Point randomPointOfSpace() {
      return ext(EXT_ENVIRONMENT_CONTINUOUS).randomPointOfSpace();
   }

   public void setupSpace(double cellWidth, double cellHeight, int rows, int columns, NeighborhoodType neighborhoodType) {
      ext(EXT_ENVIRONMENT_DISCRETE).setupSpace(cellWidth, cellHeight, rows, columns, neighborhoodType);
   }

   public int spaceRows() {
      return ext(EXT_ENVIRONMENT_DISCRETE).spaceRows();
   }

   public int spaceColumns() {
      return ext(EXT_ENVIRONMENT_DISCRETE).spaceColumns();
   }

   public CellPosition randomEmptyCell() {
      return ext(EXT_ENVIRONMENT_DISCRETE).randomEmptyCell();
   }

   public Agent getAgentAtCell(int r, int c) {
      return ext(EXT_ENVIRONMENT_DISCRETE).getAgentAtCell(r, c);
   }

   //----- setupSpace for GIS -----

   public void setupSpace(AbstractShapeGISMap shapeGISMap) {
      ext(EXT_ENVIRONMENT_GIS).setupSpace(shapeGISMap);
   }

   public AbstractShapeGISMap getGISMap() {
      return ext(EXT_ENVIRONMENT_GIS).getGISMap();
   }

   //----- Events -----

   @AnyLogicInternalCodegenAPI
   public void onBeforeStep() {}

   @AnyLogicInternalCodegenAPI
   public void onStep() {}

   @AnyLogicInternalCodegenAPI
   public void onReceive(Object message, Agent sender) {}

   @AnyLogicInternalCodegenAPI
   public void onArrival() {}

   //----- Agent-Environment communication -----

   public void setEnvironment(Agent newEnvironment) {
      // Links this agent to newEnvironment, or unlinks it when null. When the two space types
      // differ, one side is adapted first. An agent with no space type gets the agent extension
      // for the environment's type and is registered at once, returning early. An environment with
      // no type gains the extension for the agent's type, so a continuous agent makes an undefined
      // environment continuous. Two defined but different types are a mismatch.
      if (newEnvironment != null) {
         // First, setup inner agent space if it is needed
         SpaceType pSpaceType = getAgentSpaceType();
         SpaceType eSpaceType = newEnvironment.getEnvironmentSpaceType();
         if (pSpaceType != eSpaceType) {
            if (pSpaceType == SPACE_UNDEFINED) {
               // An agent whose space type is still undefined must not carry an interactive
               // extension; one present here means the state is inconsistent.
               ExtAgentInteractive oldExt = findExtension(EXT_AGENT_INTERACTIVE);
               if (oldExt != null) {
                  throw new RuntimeException("Internal error: agent has no space but has extension");
               }
               ExtAgentInteractive ext = createExtension(eSpaceType.getAgentExtClass());
               addExt_xjal(ext);
               ext.setEnvironment_xjal(newEnvironment);
               setupExt_xjal(ext);
               newEnvironment.ext(EXT_ENVIRONMENT_INTERACTIVE).register_xjal(this);
               return;
            }
            else if (eSpaceType == SPACE_UNDEFINED) {
               newEnvironment.ext(pSpaceType.getEnvironmentExtClass());
            }
            else {
               error(Messages.SPACE_TYPE_MISMATCH, pSpaceType.formatName(), eSpaceType.formatName());
            }
         }
      }

      // Passing the current environment again is a no-op. Otherwise the agent is unregistered from
      // the old environment before it is registered with the new one, so it is never listed in
      // both.
      ExtAgentInteractive ext = ext(EXT_AGENT_INTERACTIVE);
      Agent oldEnvironment = ext.getEnvironment();
      if (newEnvironment == oldEnvironment) {
         return;
      }
      if (oldEnvironment != null) {
         oldEnvironment.ext(EXT_ENVIRONMENT_INTERACTIVE).unregister_xjal(this);
      }
      ext.setEnvironment_xjal(newEnvironment);
      if (newEnvironment != null) {
         newEnvironment.ext(EXT_ENVIRONMENT_INTERACTIVE).register_xjal(this);
      }
   }

   public Agent getEnvironment() {
      ExtAgentInteractive ext = tryExt(EXT_AGENT_INTERACTIVE);
      return ext != null ? ext.getEnvironment() : null;
   }

   //----- Agent-Agent communication -----

   public <T extends Agent> List<T> getConnections() {
      ExtAgentInteractive ext = tryExt(EXT_AGENT_INTERACTIVE);
      // Without the interactive extension an agent has no connections and gets the shared empty
      // list.
      return ext != null ? ext.getConnections() : (List<T>) Collections.EMPTY_LIST;
   }

   @Deprecated
   @AnyLogicInternalAPI
   public void restoreConnections_xjal(List<?> collection) {
      ext(EXT_AGENT_INTERACTIVE).restoreConnections_xjal(collection);
   }

   public int getConnectionsNumber() {
      ExtAgentInteractive ext = tryExt(EXT_AGENT_INTERACTIVE);
      return ext != null ? ext.getConnectionsNumber() : 0;
   }

   public Agent getConnectedAgent(int pos) {
      return ext(EXT_AGENT_INTERACTIVE).getConnectedAgent(pos);
   }

   public Agent getRandomConnectedAgent() {
      return ext(EXT_AGENT_INTERACTIVE).getRandomConnectedAgent();
   }

   public boolean connectTo(Agent agent) {
      return ext(EXT_AGENT_INTERACTIVE).connectTo(agent);
   }

   public boolean isConnectedTo(Agent agent) {
      ExtAgentInteractive ext = tryExt(EXT_AGENT_INTERACTIVE);
      return ext != null ? ext.isConnectedTo(agent) : false;
   }

   public boolean disconnectFrom(Agent agent) {
      return ext(EXT_AGENT_INTERACTIVE).disconnectFrom(agent);
   }

   public void disconnectFromAll() {
      ExtAgentInteractive ext = tryExt(EXT_AGENT_INTERACTIVE);
      if (ext != null) {
         ext.disconnectFromAll();
      }
   }

   public void send(Object messageData, Agent targetAgent) {
      ext(EXT_AGENT_INTERACTIVE).send(messageData, targetAgent);
   }

   public void sendToAll(Object messageData) {
      send(messageData, Agent.ALL);
   }

   public void sendToRandom(Object messageData) {
      send(messageData, Agent.RANDOM);
   }

   public void sendToAllConnected(Object messageData) {
      send(messageData, Agent.ALL_CONNECTED);
   }

   public void sendToRandomConnected(Object messageData) {
      send(messageData, Agent.RANDOM_CONNECTED);
   }

   public void sendToAllNeighbors(Object messageData) {
      send(messageData, Agent.ALL_NEIGHBORS);
   }

   public void sendToRandomNeighbor(Object messageData) {
      send(messageData, Agent.RANDOM_NEIGHBOR);
   }

   public void send(Object messageData, MessageDeliveryType messageDeliveryType) {
      ext(EXT_AGENT_INTERACTIVE).send(messageData, messageDeliveryType);
   }

   public void deliver(Object messageData, Agent targetAgent) {
      ext(EXT_AGENT_INTERACTIVE).deliver(messageData, targetAgent);
   }

   public void deliverToAllConnected(Object messageData) {
      deliver(messageData, Agent.ALL_CONNECTED);
   }

   public void deliverToRandomConnected(Object messageData) {
      deliver(messageData, Agent.RANDOM_CONNECTED);
   }

   public void deliverToAllNeighbors(Object messageData) {
      deliver(messageData, Agent.ALL_NEIGHBORS);
   }

   public void deliverToRandomNeighbor(Object messageData) {
      deliver(messageData, Agent.RANDOM_NEIGHBOR);
   }

   public void deliver(Object messageData, MessageDeliveryType messageDeliveryType) {
      ext(EXT_AGENT_INTERACTIVE).deliver(messageData, messageDeliveryType);
   }

   public void receive(Object message) {
      ext(EXT_AGENT_INTERACTIVE).receive(message);
   }

   /**
    * onReceive runs before onChange, so the change hook sees the effects of the received message.
    */
   final void notifyReceived(Object message, Agent sender) {
      onReceive(message, sender);
      onChange();
   }

   //----- Other -----

   public String agentInfo() {
      ExtAgentInteractive ext = tryExt(EXT_AGENT_INTERACTIVE);
      return ext != null ? ext.agentInfo() : Messages.NO_AGENT_INFO;
   }

   //====================================================================================================================
   //====================================================================================================================

   @Override
   @AnyLogicInternalCodegenAPI
   public double getShapeX(int id, int index) {
      // Shape id 0 is the agent's own animation, placed at the ExtAnimationParams coordinates, or
      // at 0 without that extension; other ids go to the superclass.
      switch (id) {
         case 0: {
            Agent agent = this;
            ExtAnimationParams ext = agent.tryExt(ExtAnimationParams.class);
            return ext != null ? ext.getAnimationX() : 0;
         }
         default:
            return super.getShapeX(id, index);
      }
   }

   @Override
   @AnyLogicInternalCodegenAPI
   public double getShapeY(int id, int index) {
      switch (id) {
         case 0: {
            Agent agent = this;
            ExtAnimationParams ext = agent.tryExt(ExtAnimationParams.class);
            return ext != null ? ext.getAnimationY() : 0;
         }
         default:
            return super.getShapeY(id, index);
      }
   }

   @Override
   @AnyLogicInternalCodegenAPI
   public double getShapeRotation(int id, int index) {
      // Shape 0 turns with the agent's heading.
      switch (id) {
         case 0:
            return getRotation();
         default:
            return super.getShapeRotation(id, index);
      }
   }

   @Override
   @AnyLogicInternalCodegenAPI
   public double getShapeScaleX(int id, int index) {
      // Shape 0 is scaled by the pixels-per-meter ratio to the owner, the same on both axes.
      switch (id) {
         case 0:
            return getPresentationScaleOnOwnerSpace();
         default:
            return super.getShapeScaleX(id, index);
      }
   }

   @Override
   @AnyLogicInternalCodegenAPI
   public double getShapeScaleY(int id, int index) {
      switch (id) {
         case 0:
            return getPresentationScaleOnOwnerSpace();
         default:
            return super.getShapeScaleY(id, index);
      }
   }

   private double animationX() {
      ExtAnimationParams ext = tryExt(ExtAnimationParams.class);
      return ext != null ? ext.getAnimationX() : 0;
   }

   private double animationY() {
      ExtAnimationParams ext = tryExt(ExtAnimationParams.class);
      return ext != null ? ext.getAnimationY() : 0;
   }

   private double animationZ() {
      ExtAnimationParams ext = tryExt(ExtAnimationParams.class);
      return ext != null ? ext.getAnimationZ() : 0;
   }

   /**
    * Without animation parameters, the caller's position object is reset instead of filled.
    */
   final Position animatedPosition(Position position) {
      ExtAnimationParams ext = tryExt(ExtAnimationParams.class);
      return ext != null ? ext.getAnimationPosition(position) : EngineHelpers.resetPosition(position);
   }

   public void setSpace(Agent newSpace) {
      // Creates the animation parameters extension if needed before setting the space.
      ExtAnimationParams ext = ext(ExtAnimationParams.class);
      ext.setSpace(newSpace);
   }

   public Agent getSpace() {
      ExtAnimationParams ext = tryExt(ExtAnimationParams.class);
      return ext != null ? ext.getSpace() : null;
   }

   //====================================================================================================================
   //====================================================================================================================

   @AnyLogicInternalCodegenAPI
   public double getPresentationScaleOnOwnerSpace() {
      // Ratio of the owner's pixels per meter to this agent's: an owner at 20 and an agent at 10
      // give 2.0. The raw owner field is read, so an agent still holding unownedMarker compares
      // with the marker's scale; only a null owner gives 1.
      if (owner != null) {
         double agentPPU = getScale().getPixelsPerUnit(LengthUnits.METER);
         double ownerPPU = owner.getScale().getPixelsPerUnit(LengthUnits.METER);
         return ownerPPU / agentPPU;
      }
      return 1;
   }

   //====================================================================================================================
   // Spatial metrics extensions
   //====================================================================================================================

   private void refreshSpacePosition() {
      // Updates the cached position at most once per model time. The timestamp is stored before
      // updatePosition runs, so two getX calls at time 5.0 trigger one update, and a getter called
      // from within updatePosition returns the cached fields instead of recursing. Callers must
      // have checked that spacePosition is not null.
      double time = time();
      if (time != spacePosition.timestamp) {
         spacePosition.timestamp = time;
         ExtAgentWithSpatialMetrics ext = tryExt(ExtAgentWithSpatialMetrics.class);
         if (ext != null) {
            ext.updatePosition();
         }
      }
   }

   public double getX() {
      // An agent that was never positioned reports 0 without any state being created.
      if (spacePosition == null) {
         return 0;
      }
      refreshSpacePosition();
      return spacePosition.posX;
   }

   public double getY() {
      if (spacePosition == null) {
         return 0;
      }
      refreshSpacePosition();
      return spacePosition.posY;
   }

   public Point getXYZ() {
      return getXYZ(null);
   }

   public Point getXYZ(Point out) {
      if (spacePosition == null) {
         return EngineHelpers.resetPoint(out);
      }
      refreshSpacePosition();
      return spacePosition.getXYZ(out);
   }

   public Position getPosition() {
      return getPosition(null);
   }

   public Position getPosition(Position out) {
      if (spacePosition == null) {
         return EngineHelpers.resetPosition(out);
      }
      refreshSpacePosition();
      return spacePosition.getPosition(out);
   }

   public double getRotation() {
      if (spacePosition == null) {
         return 0;
      }
      refreshSpacePosition();
      return spacePosition.heading;
   }

   public void setRotation(double value) {
      // Only finite values are stored. Infinities fail the range test, and so does NaN, because
      // every comparison with NaN is false, so the heading stays unchanged.
      if (Double.NEGATIVE_INFINITY < value && value < Double.POSITIVE_INFINITY) {
         ensureSpacePosition();
         spacePosition.heading = value;
      }
   }

   public void setAutomaticHorizontalRotation(boolean automatic) {
      // Spatial metrics methods go through ext, which creates the extension on first use.
      ext(spatialMetricsClass).setAutomaticHorizontalRotation(automatic);
   }

   public boolean isAutomaticHorizontalRotation() {
      return ext(spatialMetricsClass).isAutomaticHorizontalRotation();
   }

   public final <T extends Agent> T getNearestAgent(Iterable<T> agents) {
      return ext(spatialMetricsClass).getNearestAgent(agents);
   }

   public void moveToNearestAgent(Iterable<? extends Agent> agents) {
      ext(spatialMetricsClass).moveToNearestAgent(agents);
   }

   public void moveToNearestAgent(Iterable<? extends Agent> agents, double deltaDistance) {
      ext(spatialMetricsClass).moveToNearestAgent(agents, deltaDistance);
   }

   public final <T extends Agent> List<T> agentsInRange(Iterable<T> agents, double range) {
      return ext(spatialMetricsClass).agentsInRange(agents, range);
   }

   public List<? extends Agent> agentsInRange(double range) {
      // Uses the agent's own population as the candidates; without a population it fails with
      // NO_POPULATION.
      AgentList agentList = getPopulation();
      if (agentList == null) {
         throw error(Messages.NO_POPULATION);
      }
      return agentsInRange(agentList, range);
   }

   public void setXY(double x, double y) {
      // Writes straight into the position holder; no movement extension is told about the change
      // here.
      ensureSpacePosition();
      spacePosition.posX = x;
      spacePosition.posY = y;
   }

   @AnyLogicInternalAPI
   public boolean isSpacePositionSet_xjal() {
      return spacePosition != null;
   }

   /**
    * Creates the holder once. When no spatial metrics extension exists, a discrete agent keeps
    * just the holder, and any other agent gets the continuous extension. If the extension found or
    * created has no space yet, the owner becomes its space.
    */
   private void ensureSpacePosition() {
      if (spacePosition == null) {
         spacePosition = new AgentSpacePosition();
         ExtAgentWithSpatialMetrics mov = tryExt(spatialMetricsClass);
         if (mov == null) {
            if (tryExt(EXT_AGENT_DISCRETE) != null) {
               return;
            }
            mov = ext(EXT_AGENT_CONTINUOUS);
         }
         if (mov.getSpace() == null) {
            mov.setSpace(this.getOwner());
         }
      }
   }

   //====================================================================================================================
   // Network movement extensions
   //====================================================================================================================

   public double getTargetX() {
      return ext(spatialMetricsClass).getTargetX();
   }

   public double getTargetY() {
      return ext(spatialMetricsClass).getTargetY();
   }

   public double distanceTo(Agent other) {
      return ext(spatialMetricsClass).distanceTo(other);
   }

   public double distanceTo(double x, double y) {
      return ext(spatialMetricsClass).distanceTo(x, y);
   }

   public void jumpTo(double x, double y) {
      ext(spatialMetricsClass).jumpTo(x, y);
   }

   public void moveTo(double x, double y) {
      ext(spatialMetricsClass).moveTo(x, y);
   }

   public void moveToInTime(double x, double y, double arrivalTime) {
      ext(spatialMetricsClass).moveToInTime(x, y, arrivalTime);
   }

   public boolean isMoving() {
      // Without the spatial extension, the agent reports that it is not moving instead of creating
      // the extension.
      ExtAgentWithSpatialMetrics ext = tryExt(spatialMetricsClass);
      return ext != null ? ext.isMoving() : false;
   }

   public void stop() {
      ext(spatialMetricsClass).stop();
   }

   public void setVelocity(double velocity) {
      ext(spatialMetricsClass).setVelocity(velocity);
   }

   public double getVelocity() {
      return ext(spatialMetricsClass).getVelocity();
   }

   public final double timeToArrival() {
      return ext(spatialMetricsClass).timeToArrival();
   }

   public Network getNetwork() {
      ExtAgentContinuous ext = tryExt(EXT_AGENT_CONTINUOUS);
      return ext != null ? ext.getNetwork() : null;
   }

   public void setNetwork(Network network) {
      ext(EXT_AGENT_CONTINUOUS).setNetwork(network);
   }

   public Node getNetworkNode() {
      ExtAgentContinuous ext = tryExt(EXT_AGENT_CONTINUOUS);
      return ext != null ? ext.getNetworkNode() : null;
   }

   @Deprecated
   @AnyLogicInternalAPI
   public void setNetworkNode(Node node, Point target) {
      ext(EXT_AGENT_CONTINUOUS).setNetworkNode(node, target);
   }

   public void setNetworkNode(final Node node) {
      ext(EXT_AGENT_CONTINUOUS).setNetworkNode(node);
   }

   public void setNetworkNode(Attractor attractor) {
      ext(EXT_AGENT_CONTINUOUS).setNetworkNode(attractor);
   }

   public double getZ() {
      if (spacePosition == null) {
         return 0;
      }
      refreshSpacePosition();
      return spacePosition.posZ;
   }

   public double getTargetZ() {
      return ext(EXT_AGENT_CONTINUOUS).getTargetZ();
   }

   public void setVerticalRotation(double value) {
      if (Double.NEGATIVE_INFINITY < value && value < Double.POSITIVE_INFINITY) {
         ensureSpacePosition();
         spacePosition.pitch = value;
      }
   }

   public double getVerticalRotation() {
      if (spacePosition == null) {
         return 0;
      }
      refreshSpacePosition();
      return spacePosition.pitch;
   }

   public void setAutomaticVerticalRotation(boolean automatic) {
      ext(EXT_AGENT_CONTINUOUS).setAutomaticVerticalRotation(automatic);
   }

   public boolean isAutomaticVerticalRotation() {
      return ext(EXT_AGENT_CONTINUOUS).isAutomaticVerticalRotation();
   }

   public void setXYZ(Point xyz) {
      setXYZ(xyz.x, xyz.y, xyz.z);
   }

   /**
    * Coordinates are always copied, but rotation and vertical rotation only when finite, so a
    * Position carrying a NaN rotation keeps the current heading and pitch.
    */
   public void setPosition(Position position) {
      ensureSpacePosition();
      spacePosition.posX = position.x;
      spacePosition.posY = position.y;
      spacePosition.posZ = position.z;
      if (isFinite(position.rotation)) {
         spacePosition.heading = position.rotation;
      }
      if (isFinite(position.verticalRotation)) {
         spacePosition.pitch = position.verticalRotation;
      }
   }

   public void setXYZ(double x, double y, double z) {
      ensureSpacePosition();
      spacePosition.posX = x;
      spacePosition.posY = y;
      spacePosition.posZ = z;
   }

   public void jumpTo(Point xyz) {
      ext(EXT_AGENT_CONTINUOUS).jumpTo(xyz);
   }

   public void jumpTo(Node node) {
      jumpTo(node, null);
   }

   public void jumpTo(Node node, Point point) {
      ext(EXT_AGENT_CONTINUOUS).jumpTo(node, point);
   }

   public void jumpTo(double x, double y, double z) {
      ext(EXT_AGENT_CONTINUOUS).jumpTo(x, y, z);
   }

   public void moveTo(Point xyz) {
      ext(EXT_AGENT_CONTINUOUS).moveTo(xyz);
   }

   public void moveToInTime(Point xyz, double arrivalTime) {
      ext(EXT_AGENT_CONTINUOUS).moveToInTime(xyz, arrivalTime);
   }

   public void moveTo(Node node) {
      moveTo(node, null);
   }

   public void moveTo(final Node node, final Point target) {
      ext(EXT_AGENT_CONTINUOUS).moveTo(node, target);
   }

   public void moveToInTime(Node node, double arrivalTime) {
      moveToInTime(node, null, arrivalTime);
   }

   public void moveToInTime(Node node, Point target, double arrivalTime) {
      ext(EXT_AGENT_CONTINUOUS).moveToInTime(node, target, arrivalTime);
   }

   public void moveTo(Attractor attractor) {
      ext(EXT_AGENT_CONTINUOUS).moveTo(attractor);
   }

   public void moveToInTime(Attractor attractor, double arrivalTime) {
      ext(EXT_AGENT_CONTINUOUS).moveToInTime(attractor, arrivalTime);
   }

   public void moveTo(double x, double y, double z) {
      ext(EXT_AGENT_CONTINUOUS).moveTo(x, y, z);
   }

   public void moveToInTime(double x, double y, double z, double arrivalTime) {
      ext(EXT_AGENT_CONTINUOUS).moveToInTime(x, y, z, arrivalTime);
   }

   public void moveTo(double x, double y, Path2D p) {
      ext(EXT_AGENT_CONTINUOUS).moveTo(x, y, p);
   }

   public void moveToInTime(double x, double y, Path2D p, double arrivalTime) {
      ext(EXT_AGENT_CONTINUOUS).moveToInTime(x, y, p, arrivalTime);
   }

   public void moveTo(Point xyz, Path3D p) {
      ext(EXT_AGENT_CONTINUOUS).moveTo(xyz, p);
   }

   public void moveToInTime(Point xyz, Path3D p, double arrivalTime) {
      ext(EXT_AGENT_CONTINUOUS).moveToInTime(xyz, p, arrivalTime);
   }

   public void moveTo(double x, double y, double z, Path3D p) {
      ext(EXT_AGENT_CONTINUOUS).moveTo(x, y, z, p);
   }

   public void moveToInTime(double x, double y, double z, Path3D p, double arrivalTime) {
      ext(EXT_AGENT_CONTINUOUS).moveToInTime(x, y, z, p, arrivalTime);
   }

   public double distanceTo(double x, double y, double z) {
      return ext(EXT_AGENT_CONTINUOUS).distanceTo(x, y, z);
   }

   public double distanceTo(Point xyz) {
      return ext(EXT_AGENT_CONTINUOUS).distanceTo(xyz.x, xyz.y, xyz.z);
   }

   //====================================================================================================================
   //====================================================================================================================

   @Override
   @AnyLogicInternalCodegenAPI
   public boolean isShapeVisible(int id) {
      // For shape 0, a GIS agent's visibility comes from the GIS extension; without that
      // extension, case 0 falls through to the superclass like any other id.
      switch (id) {
         case 0:
            ExtAgentGIS ext = tryExt(EXT_AGENT_GIS);
            if (ext != null) {
               return ext.isAnimationVisible_xjal();
            }
         default:
            return super.isShapeVisible(id);
      }
   }

   public double getLon() {
      // Longitude and latitude are read from the same x and y fields as getX and getY.
      return getX();
   }

   public double getLat() {
      return getY();
   }

   public double getTargetLon() {
      return ext(EXT_AGENT_GIS).getTargetLon();
   }

   public double getTargetLat() {
      return ext(EXT_AGENT_GIS).getTargetLat();
   }

   public double getGISHeading() {
      return ext(EXT_AGENT_GIS).getGISHeading();
   }

   //----- Discrete 2D movement extension -----

   public int getR() {
      // Cell-based methods go through ext, creating the discrete agent extension if it is absent.
      return ext(EXT_AGENT_DISCRETE).getR();
   }

   public int getC() {
      return ext(EXT_AGENT_DISCRETE).getC();
   }

   public void setCell(int r, int c) {
      ext(EXT_AGENT_DISCRETE).setCell(r, c);
   }

   public void jumpToCell(int nr, int nc) {
      ext(EXT_AGENT_DISCRETE).jumpToCell(nr, nc);
   }

   public void moveToNextCell(CellDirection cellDirection) {
      ext(EXT_AGENT_DISCRETE).moveToNextCell(cellDirection);
   }

   public boolean isNextCellInsideSpace(CellDirection cellDirection) {
      return ext(EXT_AGENT_DISCRETE).isNextCellInsideSpace(cellDirection);
   }

   public void swapWithCell(int r, int c) {
      ext(EXT_AGENT_DISCRETE).swapWithCell(r, c);
   }

   public void swapWithNextCell(CellDirection cellDirection) {
      ext(EXT_AGENT_DISCRETE).swapWithNextCell(cellDirection);
   }

   public void swapWithAgent(Agent agent) {
      ext(EXT_AGENT_DISCRETE).swapWithAgent(agent);
   }

   public boolean jumpToRandomEmptyCell() {
      return ext(EXT_AGENT_DISCRETE).jumpToRandomEmptyCell();
   }

   public Agent getAgentNextToMe(CellDirection cellDirection) {
      return ext(EXT_AGENT_DISCRETE).getAgentNextToMe(cellDirection);
   }

   public Agent[] getNeighbors() {
      return ext(EXT_AGENT_DISCRETE).getNeighbors();
   }

   //====================================================================================================================
   // Entity extension
   //====================================================================================================================

   @AnyLogicInternalCodegenAPI
   public static enum TransitionIcon { NONE, TIMEOUT, RATE, MESSAGE, CONDITION, ARRIVAL }

   @AnyLogicInternalCodegenAPI
   public void onEnterFlowchartBlock(Agent entity, Agent block) {}

   @AnyLogicInternalCodegenAPI
   public void onExitFlowchartBlock(Agent entity) {}

   @AnyLogicInternalCodegenAPI
   public void onSeizeResource(Agent resourceAgent) {}

   @AnyLogicInternalCodegenAPI
   public void onReleaseResource(Agent resourceAgent) {}

   public double getFlowchartEntryTime() {
      // Entity queries return NaN, empty lists or null when the agent has no entity extension,
      // without creating one; the setters and getLength and getColor create it.
      ExtEntity entity = tryExt(EXT_ENTITY);
      return entity != null ? entity.getFlowchartEntryTime() : Double.NaN;
   }

   public void addEntityToContents(Agent entity) {
      ext(EXT_ENTITY).addEntityToContents(entity);
   }

   public boolean removeEntityFromContents(Agent entity) {
      ExtEntity ext = tryExt(EXT_ENTITY);
      return ext != null ? ext.removeEntityFromContents(entity) : false;
   }

   public double getLength() {
      return ext(EXT_ENTITY).getLength();
   }

   public void setLength(double length) {
      ext(EXT_ENTITY).setLength(length);
   }

   public <T extends Agent> List<T> contents() {
      ExtEntity ext = tryExt(EXT_ENTITY);
      return (List<T>) (ext != null ? ext.contents() : Collections.EMPTY_LIST);
   }

   public <T extends Agent> List<T> resourceUnits() {
      ExtEntity ext = tryExt(EXT_ENTITY);
      return (List<T>) (ext != null ? ext.resourceUnits() : Collections.EMPTY_LIST);
   }

   public <T extends Agent> List<T> resourceUnitsOfSeize(Agent block) {
      ExtEntity entity = tryExt(EXT_ENTITY);
      return (List<T>) (entity != null ? entity.resourceUnitsOfSeize(block) : Collections.EMPTY_LIST);
   }

   public <T extends Agent> List<T> resourceUnitsOfPool(Agent pool) {
      ExtEntity entity = tryExt(EXT_ENTITY);
      return (List<T>) (entity != null ? entity.resourceUnitsOfPool(pool) : Collections.EMPTY_LIST);
   }

   public Agent resourceUnitOfPool(Agent pool) {
      ExtEntity entity = tryExt(EXT_ENTITY);
      return entity != null ? entity.resourceUnitOfPool(pool) : null;
   }

   public FlowchartBlock currentBlock() {
      ExtEntity entity = tryExt(EXT_ENTITY);
      return entity != null ? entity.currentBlock() : null;
   }

   public double getBlockEnterTime() {
      ExtEntity entity = tryExt(EXT_ENTITY);
      return entity != null ? entity.getBlockEnterTime() : Double.NaN;
   }

   //----- animation -----

   public void setColor(Color color) {
      ext(EXT_ENTITY).setColor(color);
   }

   public Color getColor() {
      return ext(EXT_ENTITY).getColor();
   }

   @Override
   @AnyLogicInternalCodegenAPI
   public Object getPersistentShape(int id) {
      // Shape 0 is the default animation when an extension provides one; any other case goes to
      // the superclass.
      if (id == 0) {
         ExtDefaultAnimationProvider ext = tryExt(ExtDefaultAnimationProvider.class);
         if (ext != null) {
            return ext.getDefaultAnimation();
         }
      }
      return super.getPersistentShape(id);
   }

   //====================================================================================================================
   // Auxiliary hooks
   //====================================================================================================================

   @AnyLogicInternalAPI
   public LinkToAgentCollection<? extends Agent, ? extends Agent> getLinkToAgentStandard_xjal() {
      return null;
   }

   //====================================================================================================================
   // Internal API
   //====================================================================================================================

   public Agent(Engine engine, Agent owner, AgentList<?> population) {
      // Owner is stored as given, not as unownedMarker, so an agent built this way never counts as
      // having unset parameters.
      setEngine(engine);
      this.owner = owner;
      this.population = population;
      buildShapeTypeSwitchMap();
   }

   public Agent() {
      // Leaves the engine null and marks parameters as not yet set, which is the state
      // goToPopulation treats as a first placement.
      owner = unownedMarker;
      buildShapeTypeSwitchMap();
   }

   // Rejects subclasses declared in the engine package itself
   void buildShapeTypeSwitchMap() {
      // Compares package names exactly, so Agent itself and classes in subpackages pass. The error
      // text is a packed format string filled with the class's canonical name, and the exception
      // is passed through keepLastStackFrame. Both constructors run this check.
      Class<Agent> topLevelClass = Agent.class;
      Class<?> anyLogicClass = Engine.class;

      Class<?> cur = this.getClass();
      if (cur.getPackage().getName().equals(anyLogicClass.getPackage().getName()) && !cur.equals(topLevelClass)) {
         throw EngineHelpers.keepLastStackFrame(new RuntimeException(String.format(new PackedString(new long[]{6370314848326493843L, 6155585140794102918L,
               7205626232876837705L, -377035900361378979L, 174790958935750592L, 6118339528422259929L,
               -8636750989196673430L, -8300495128059540276L}).toString(), cur.getCanonicalName())));
      }
   }

   @AnyLogicInternalCodegenAPI
   public static Engine _initGetEngine_xjal(Agent a) {
      // Returns the owner's engine; a null owner, or an owner without an engine, raises
      // INVALID_OWNER with a note naming which one is null, with the top stack frame trimmed.
      if (a == null) {
         throw EngineHelpers.trimTopStackFrame(EngineHelpers.throwFormatted(Messages.INVALID_OWNER, new Object[]{"'owner' == null"}));
      }
      Engine __engine = a.getEngine();
      if (__engine == null) {
         throw EngineHelpers.trimTopStackFrame(EngineHelpers.throwFormatted(Messages.INVALID_OWNER, new Object[]{"'owner.getEngine()' == null"}));
      }
      return __engine;
   }

   /**
    * Class of unownedMarker. It overrides the package check because it is declared in the engine
    * package. While the marker itself is being built, unownedMarker is still null, so the marker's
    * own owner field ends up null. readResolve returns the shared instance, so a deserialized
    * marker is still recognized by identity.
    */
   private static final class UnownedAgent extends Agent {

      private static final long serialVersionUID = 1668971232131607998L;

      @Override
      final void buildShapeTypeSwitchMap() {}

      protected final Object readResolve() throws ObjectStreamException {
         return Agent.unownedMarker;
      }

   }

   /**
    * Serializable wrapper returned by getDynamicEvents; it passes the listener set to
    * SerializableSet together with DynamicEvent.class.
    */
   private static final class DynamicEventSet extends SerializableSet<DynamicEvent> {

      private static final long serialVersionUID = -676679939470076486L;

      public DynamicEventSet(Set<? super DynamicEvent> events) {
         super(events, DynamicEvent.class);
      }
   }
}
