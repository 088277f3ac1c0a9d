/*
 * Groups arriving agents into batches: agents accepted through in wait in the contents deque until
 * batchSize of them are held. formBatch then creates one batch agent with newBatch and either adds
 * the members to that agent's contents or destroys them when permanent is set, and then offers the
 * batch agent on out. At most one formed batch waits in the block; while it waits, or while
 * contents is full, in only counts arrivals in pendingEntries, and formBatch later pulls them with
 * acceptEntity(null). out.resetPath restarts checkBatchEvent, whose action calls formBatch again,
 * and acceptEntity and formBatch call prepare so statsSize records size() over time. The rest of
 * the class draws the block icon through shape-id switches and three indicator rectangles that ask
 * the block for their state on each update.
 */
package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AgentList;
import com.xj.anylogic.engine.AnyLogicInternalAPI;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Engine;
import com.xj.anylogic.engine.EventTimeout;
import com.xj.anylogic.engine.FlowchartBlock;
import com.xj.anylogic.engine.Port;
import com.xj.anylogic.engine.Position;
import com.xj.anylogic.engine.analysis.StatisticsContinuous;
import com.xj.anylogic.engine.markup.AnimationStaticLocationProvider;
import com.xj.anylogic.engine.presentation.LineStyle;
import com.xj.anylogic.engine.presentation.Panel;
import com.xj.anylogic.engine.presentation.ShapeRectangle;
import com.xj.anylogic.engine.presentation.ShapeType;
import com.xj.anylogic.engine.presentation.TextAlignment;
import com.xj.anylogic.engine.presentation.UtilitiesColor;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * An object that groups a given number of arriving entities together into a batch.
 *<br>
 * It is represented by a batch entity - the agent of type <code>TBatch</code>, which is created
 * after a given number of entities have arrived. The batch entity is created by {@link #newBatch()}.
 */
public class Batch<T extends Agent, TBatch extends Agent> extends DEBlock implements EntityContainer<T>, EntityLocationUpdater {

	/**
	 * A number of entities to be batched into an aggregate entity.
	 * Must be greater than zero.
	 *
	 */
	public int batchSize;

	/**
	 * Default batch size, applied by setParametersToDefaultValues without going through
	 * set_batchSize, so no validation or batch forming happens then.
	 */
	@AnyLogicInternalCodegenAPI
	public int _batchSize_DefaultValue_xjal() {return 10;}

	/**
	 * Sets batch size, checks it and tries to form a batch.
	 */
	public void set_batchSize(int newValue) {
		// An unchanged value returns at once, so no validation, no batch attempt and no onChange
		// notification happen.
		if(newValue == this.batchSize) {
			return;
		}
		this.batchSize = newValue;
		// validateBatchSize reports values of zero or less and then calls formBatch. A smaller
		// size can therefore form a batch at once from agents already held, and a larger one pulls
		// waiting arrivals from in.
		validateBatchSize(); // Property change
		onChange(); // Property change
	}

	private void onBatchSizeChanged() {

		// Property change
		validateBatchSize();
	}

	@AnyLogicInternalCodegenAPI
	private void validateBatchSize() {
		// Zero or a negative size could never be reached by contents.size(), so the error is
		// reported here and again in onStartup.
		if ( batchSize <= 0 )
			error( Messages.getMessage( Messages.batchSizeError ) );

		// Runs even when the size was just reported as invalid. Example: 4 held, size raised from
		// 5 to 8, pendingEntries 2: the gap is 4, two arrivals are pulled, contents reaches 6 and
		// no batch forms yet.
		formBatch();
	}

	/**
	 * States whether entities batched are destroyed.
	 *
	 */
	public boolean permanent;

	@AnyLogicInternalCodegenAPI
	public boolean _permanent_DefaultValue_xjal() {return false;}

	/**
	 * permanent is read by formBatch only while a batch is formed, so a change affects batches
	 * formed afterwards, not the members already held.
	 */
	public void set_permanent(boolean newValue) {
		if(newValue == this.permanent) {
			return;
		}
		this.permanent = newValue;
		onChange(); // Property change
	}

	private void resetPermanentState() {
	}

	@AnyLogicInternalCodegenAPI
	private static void initPermanentStatics() {
	}

	/**
	 * The result of the call of this function is assigned to the currently created aggregate entity for further batching.
	 *
	 */
	public Agent newBatch() {
		return new Agent();
	}

	/**
	 * The algorithm to arrange entities within the batched entity animation image.
	 * <br>
	 * The animation image of the batch entity is placed as the last element in the sequence.
	 *
	 */
	public AnimationStaticLocationProvider entityLocation;

	@AnyLogicInternalCodegenAPI
	public AnimationStaticLocationProvider _entityLocation_DefaultValue_xjal() {return null;}

	public void set_entityLocation(AnimationStaticLocationProvider newValue) {
		if(newValue == this.entityLocation) {
			return;
		}
		this.entityLocation = newValue;
		onChange(); // Property change
	}

	private void resetEntityLocationState() {
	}

	@AnyLogicInternalCodegenAPI
	private static void initEntityLocationStatics() {
	}

	/**
	 * States whether or not the batched entity must belong to the custom population.
	 * The population is specified in the function <code>population(TBatch entity)</code>.
	 * <br/>
	 *
	 */
	public boolean addToCustomPopulation;

	@AnyLogicInternalCodegenAPI
	public boolean _addToCustomPopulation_DefaultValue_xjal() {return false;}

	public void set_addToCustomPopulation(boolean newValue) {
		if(newValue == this.addToCustomPopulation) {
			return;
		}
		this.addToCustomPopulation = newValue;
		onChange(); // Property change
	}

	private void resetCustomPopulationState() {
	}

	@AnyLogicInternalCodegenAPI
	private static void initCustomPopulationStatics() {
	}

	/**
	 * Custom population of the batched entity.
	 * This property is in effect when <b>Add a batched entity to a custom population</b> parameter is selected.
	 *
	 */
	public AgentList population(TBatch batch) {
		return (com.xj.anylogic.engine.AgentList)null;
	}

	/**
	 * Data exchange protocol.
	 *
	 */
	public boolean pushProtocol;

	@AnyLogicInternalCodegenAPI
	public boolean _pushProtocol_DefaultValue_xjal() {return false;}

	/**
	 * Sets data exchange protocol and applies it to the output port.
	 */
	public void set_pushProtocol(boolean newValue) {
		if(newValue == this.pushProtocol) {
			return;
		}
		this.pushProtocol = newValue;
		applyPushProtocol(); // Property change
		onChange(); // Property change
	}

	private void onPushProtocolChanged() {

		// Property change
		applyPushProtocol();
	}

	@AnyLogicInternalCodegenAPI
	private void applyPushProtocol() {
		// Runs whenever pushProtocol changes through its setter; a direct field write
		// (setParameter with assignFinalField false, or the parameter constructor) is applied only
		// by onStartup.
		out.setInstant(pushProtocol);
	}

	/**
	 * Whether the entity location is restored when an entity leaves the block.
	 *
	 */
	public boolean restoreEntityLocationOnExit;

	@AnyLogicInternalCodegenAPI
	public boolean _restoreEntityLocationOnExit_DefaultValue_xjal() {return true;}

	public void set_restoreEntityLocationOnExit(boolean newValue) {
		if(newValue == this.restoreEntityLocationOnExit) {
			return;
		}
		this.restoreEntityLocationOnExit = newValue;
		onChange(); // Property change
	}

	private void resetRestoreLocationState() {
	}

	@AnyLogicInternalCodegenAPI
	private static void initRestoreLocationStatics() {
	}

	/**
	 * Whether statistics collection is forced for this Batch block.
	 *
	 */
	public boolean forceStatisticsCollection;

	@AnyLogicInternalCodegenAPI
	public boolean _forceStatisticsCollection_DefaultValue_xjal() {return false;}

	public void set_forceStatisticsCollection(boolean newValue) {
		if(newValue == this.forceStatisticsCollection) {
			return;
		}
		this.forceStatisticsCollection = newValue;
		onChange(); // Property change
	}

	private void resetStatisticsState() {
	}

	@AnyLogicInternalCodegenAPI
	private static void initStatisticsStatics() {
	}

	/**
	 * Called whenever an agent enters the block.
	 *
	 */
	public void onEnter(T agent) {
	}

	/**
	 * Called whenever an agent is added to a batched entity.
	 *
	 */
	public void onAdd(T agent, TBatch newBatch) {
	}

	/**
	 * Called whenever a batched entity leaves the block.
	 *
	 */
	public void onExit(TBatch newBatch) {
	}

	@Override
	public void setParametersToDefaultValues() {
		super.setParametersToDefaultValues();
		this.batchSize = _batchSize_DefaultValue_xjal();
		this.permanent = _permanent_DefaultValue_xjal();
		this.entityLocation = _entityLocation_DefaultValue_xjal();
		this.addToCustomPopulation = _addToCustomPopulation_DefaultValue_xjal();
		this.pushProtocol = _pushProtocol_DefaultValue_xjal();
		this.restoreEntityLocationOnExit = _restoreEntityLocationOnExit_DefaultValue_xjal();
		this.forceStatisticsCollection = _forceStatisticsCollection_DefaultValue_xjal();
	}

	@Override
	public boolean setParameter(String name, Object value, boolean assignFinalField) {
		if ("batchSize".equals(name)) {
			if (assignFinalField) {
				set_batchSize(((Number)value).intValue());
			} else {
				this.batchSize = ((Number)value).intValue();
			}
			return true;
		}
		if ("permanent".equals(name)) {
			if (assignFinalField) {
				set_permanent((Boolean)value);
			} else {
				this.permanent = (Boolean)value;
			}
			return true;
		}
		if ("entityLocation".equals(name)) {
			if (assignFinalField) {
				set_entityLocation((com.xj.anylogic.engine.markup.AnimationStaticLocationProvider)value);
			} else {
				this.entityLocation = (com.xj.anylogic.engine.markup.AnimationStaticLocationProvider)value;
			}
			return true;
		}
		if ("addToCustomPopulation".equals(name)) {
			if (assignFinalField) {
				set_addToCustomPopulation((Boolean)value);
			} else {
				this.addToCustomPopulation = (Boolean)value;
			}
			return true;
		}
		if ("pushProtocol".equals(name)) {
			if (assignFinalField) {
				set_pushProtocol((Boolean)value);
			} else {
				this.pushProtocol = (Boolean)value;
			}
			return true;
		}
		if ("restoreEntityLocationOnExit".equals(name)) {
			if (assignFinalField) {
				set_restoreEntityLocationOnExit((Boolean)value);
			} else {
				this.restoreEntityLocationOnExit = (Boolean)value;
			}
			return true;
		}
		if ("forceStatisticsCollection".equals(name)) {
			if (assignFinalField) {
				set_forceStatisticsCollection((Boolean)value);
			} else {
				this.forceStatisticsCollection = (Boolean)value;
			}
			return true;
		}
		return super.setParameter(name, value, assignFinalField);
	}

	@Override
	@AnyLogicInternalCodegenAPI
	public String getNameOf(EventTimeout timeout) {
		// Identifies the block's own timeout by reference; any other timeout is handled by the
		// superclass.
		if ( timeout == checkBatchEvent )
			return "checkBatchEvent";
		return super.getNameOf( timeout );
	}

	@Override
	@AnyLogicInternalCodegenAPI
	public EventTimeout.Mode getModeOf(EventTimeout timeout) {
		if ( timeout == checkBatchEvent )
			return EVENT_TIMEOUT_MODE_USER;
		return super.getModeOf( timeout );
	}

	@Override
	@AnyLogicInternalCodegenAPI
	public double getFirstOccurrenceTime(EventTimeout timeout) {
		// The first occurrence of checkBatchEvent is at offset zero, so start() gives a formBatch
		// attempt as soon as the model starts.
		if ( timeout == checkBatchEvent )
			return 0;
		return super.getFirstOccurrenceTime( timeout );
	}

	@Override
	@AnyLogicInternalCodegenAPI
	public double evaluateTimeoutOf(EventTimeout timeout) {
		// A zero timeout makes each restart from out.resetPath schedule the next formBatch attempt
		// with no delay in model time.
		if ( timeout == checkBatchEvent )
			return 0;
		return super.evaluateTimeoutOf( timeout );
	}

	@Override
	@AnyLogicInternalCodegenAPI
	public void executeActionOf(EventTimeout timeout) {
		if ( timeout == checkBatchEvent ) {
			// The only action of checkBatchEvent; formBatch itself returns early while a formed
			// batch still waits.
			formBatch();
			return;
		}
		super.executeActionOf( timeout );
	}

	/**
	 * FIFO of agents waiting to be batched: acceptEntity appends, formBatch removes from the
	 * front, remove takes out a given agent. The formed batch agent is kept separately in
	 * batchEntity.
	 */
	CircularDeque<T> contents = new CircularDeque<T>();

	/**
	 * Arrivals the in port announced while there was no room. transmit increments it, cancelEntry
	 * decrements it, formBatch decrements it for each arrival it pulls, and resetRuntimeState sets
	 * it to 0.
	 */
	private int pendingEntries;

	/**
	 * Returns the contained entity at the given index.
	 */
	@SuppressWarnings( "unchecked" )
	private T get( int i ) {
		return contents.get( i );
	}

	@Override
	public T remove( Agent agent ) {
		// onLeave runs before the membership test, for any agent passed in.
		onLeave( agent );
		// Returns null when the agent is not held; the batch agent in batchEntity is not in
		// contents and so is never removed here.
		T entity = contents.remove( agent ) ? (T)agent : null;

		if ( entity != null ) {
			// Clearing the current block before handleEnter detaches the removed agent from this
			// block.
			entity.ext(ProcessModelingHelpers.extensionClass).setCurrentBlock((FlowchartBlock) null);
			handleEnter( entity );
		}

		return entity;
	}

	@Override
	public int size() {
		// The waiting batch agent counts as one. Example: 3 members held while a formed batch
		// waits gives 4.
		return (batchEntity == null ? 0 : 1) + contents.size();
	}

	/**
	 * Started in start(), restarted by out.resetPath; its action runs formBatch.
	 */
	public EventTimeout checkBatchEvent = new EventTimeout(this);

	@Override
	public String toString() {
		String ret = "";

		ret += getFullName();
		ret += ": Batch\n";

		ret += Messages.getMessage(Messages.batchSizeLabel) + format(batchSize) + "\n";
		ret += Messages.getMessage(Messages.permanentLabel) + (permanent ? Messages.getMessage(Messages.yesText) : Messages.getMessage(Messages.noText)) + "\n";
		ret += Messages.getMessage(Messages.inLabel) + in + "\n";
		ret += Messages.getMessage(Messages.outLabel) + out + "\n";

		// Only the formed batch is reported here; the contents count below excludes it.
		if (batchEntity != null) {
			ret += "Contains 1 batched entity: " + batchEntity + "\n";
		}
		ret += Messages.getMessage(Messages.containsLabel) + format( contents.size() ) + "\n";
		int count = 0;
		for( Agent entity : contents ) {
			ret += "  " + entity + "\n";
			// Stops after the 100th agent; the check below then appends "..." when more are held.
			// Example: 150 held gives 100 lines and the ellipsis.
			if ( ++count >= 100 )
				break;
		}

		if( contents.size() > 100 )
			ret += "  ...";

		return ret;
	}

	/**
	 * Forms at most one batch per call. With fewer than batchSize held it only pulls pending
	 * arrivals; otherwise it creates the batch agent, places it, takes exactly batchSize agents
	 * from the front of contents, and offers the batch on out.
	 */
	private void formBatch() {
		// A formed batch must leave before the next one can start; its departure clears
		// batchEntity and restarts checkBatchEvent.
		if (batchEntity != null) {
			return;
		}

		if ( contents.size() < batchSize ) {
			// Pulls no more than the shortfall, so contents never grows past batchSize here.
			// Example: batchSize 10, 7 held, 5 pending: three are pulled and two stay pending.
			int gap = batchSize - contents.size();
			for( int i = 0; i < gap && pendingEntries > 0; i++ ) {
				pendingEntries--;
				// Passing null makes acceptEntity take an agent from in with receiveAnyEntity
				// instead of a given agent; reaching batchSize on the last pull forms the batch
				// inside that call.
				acceptEntity( null );
			}
			return;
		}

		// Reached only with contents.size() >= batchSize, which the removal loop below relies on.
		batchEntity = (TBatch)newBatch();
		Source.initializeNewEntity( batchEntity, addToCustomPopulation ? population( batchEntity ) : null, this );
		ProcessEntity ownerExt = batchEntity.ext(ProcessModelingHelpers.extensionClass);
		ownerExt.enterBlock( this );
		// Runs before the loop removes the first member, so contents.getFirst() is still the
		// earliest arrival.
		ownerExt.ensurePathCapacityFor( contents.getFirst() );
		// NaN matches no time value, so the updateCoordinates call below places everything even if
		// positions were already computed at this model time.
		lastUpdateTime = Double.NaN;
		updateCoordinates( null, false );

		// Removes exactly batchSize agents from the front; anything beyond that stays for the next
		// batch.
		for( int i = 0 ; i < batchSize ; i++ ) {
			Agent entity = contents.removeFirst();
			// An entry that is the new batch agent itself still counts toward batchSize but gets
			// no onAdd and is neither moved nor destroyed.
			if (entity == batchEntity) continue;

			onAdd((T)entity, batchEntity);

			// Non-permanent members save their position, leave their space and this block, and are
			// added to the batch agent's contents; permanent members are destroyed through
			// Sink.destroyEntity.
			if ( !permanent ) {
				ProcessEntity ext = entity.ext(ProcessModelingHelpers.extensionClass);
				onLeave(entity);

				ext.setPositionSaved(true);
				ext.setSpace(null);
				ext.setCurrentBlock((FlowchartBlock) null);
				handleEnter(entity);
				ownerExt.addEntityToContents(entity);
			} else {
				Sink.destroyEntity( entity, this );
			}
		}

		// Records the size with the batch counted as one, before out can take the batch away.
		prepare();
		// Offers the batch on out; depending on the protocol it may leave through pickAgent or
		// transferAgent.
		out.readyFor( batchEntity );
	}

	/**
	 * Takes a given agent, or with null pulls any agent from in; it then runs onEnter, appends the
	 * agent, releases it from its source, applies the markup shape, records size, and forms a
	 * batch once contents reaches batchSize.
	 */
	final void acceptEntity( Agent newEntity ) {
		T addedEntity;
		if ( newEntity != null ) {
			in.receiveImmediately( newEntity );
			addedEntity = (T)newEntity;
		} else {
			// receiveAnyEntity(false) serves the null case used by formBatch to draw on pending
			// arrivals.
			addedEntity = (T)in.receiveAnyEntity( false );
		}
		onEnter( addedEntity );
		contents.add( addedEntity );

		ProcessEntity entityExt = addedEntity.ext(ProcessModelingHelpers.extensionClass);
		entityExt.releaseFromSource();

		// Agents that still hold resource units are reported as an error after they were already
		// appended to contents.
		if ( entityExt.hasResourceUnits() )
			error( "Can't add to batch entities with resource units: %s (possesses %s)", addedEntity, entityExt.resourceUnits() );

		ProcessModelingHelpers.applyMarkupShape(entityExt, entityLocation, restoreEntityLocationOnExit);

		prepare();

		// Reaching batchSize here is what triggers formBatch during normal arrivals; the in port
		// only calls acceptEntity while contents is below batchSize and no batch waits.
		if ( contents.size() >= batchSize ) {
			formBatch();
		}
	}

	/**
	 * Iterates contents only, so the waiting batch agent is not visited even though size() counts
	 * it.
	 */
	public Iterator<T> iterator() {
		return contents.iterator();
	}

	/**
	 * Set to null in onStartup when statistics are not collected; resetStats, prepare and
	 * onDestroy all check for null.
	 */
	public StatisticsContinuous statsSize = new StatisticsContinuous();

	public void resetStats() {
		if( statsSize != null ) {
			statsSize.reset();
		}
	}

	@Override
	final void prepare() {
		if ( statsSize != null ) {
			int size = size();
			statsSize.add( size, time() );
		}
	}

	/**
	 * Both ports are created in each constructor as anonymous subclasses that read and change this
	 * block's contents, batchEntity and pendingEntries.
	 */
	public InPort in;
	public OutPort out;

	/**
	 * Model time of the last arrangement by updateCoordinates; NaN forces the next call to place
	 * everything.
	 */
	private double lastUpdateTime;

	/**
	 * Places the contained entities and the batch entity
	 * using the provided {@link AnimationStaticLocationProvider}.
	 *
	 */
	@Override
	@AnyLogicInternalAPI
	public boolean updateCoordinates( ProcessEntity entityExt, boolean positionSaved ) {
		AnimationStaticLocationProvider arranger = entityLocation;

		if ( arranger == null ) return false;
		// Positions are computed at most once per model time, unless lastUpdateTime is reset to NaN.
		// NaN equals nothing, so the first call always runs.
		if ( time() == lastUpdateTime ) return true;
		lastUpdateTime = time();

		// One slot per possible member plus one for the batch agent. Example: batchSize 5 gives
		// count 6; held members take slots 0 to 4 in arrival order, the batch agent takes slot 5.
		int count = batchSize + 1;
		int i = 0;
		Position position = new Position();

		for( Agent e : contents ) {
			ProcessModelingHelpers.applyPosition(e, arranger.getPosition(i, count, position));
			i++;
		}

		if ( batchEntity != null ) {
			// The batch agent always takes the last slot, whatever the number of members currently
			// held.
			ProcessModelingHelpers.applyPosition(batchEntity, arranger.getPosition(count - 1, count, position));
		}

		return true;
	}

	@Override
	final void onLeave( Agent agent ) {
		// Updates the agent's network location using the same markup settings as acceptEntity.
		ProcessModelingHelpers.updateNetworkLocation(this, agent, entityLocation, restoreEntityLocationOnExit);
	}


	/** Batch entity that has been formed and not yet left the block. */
	private TBatch batchEntity;


	/**
	 * The three indicator rectangles are built by createShapes and returned by getPersistentShape
	 * for ids 17 to 19.
	 */
	private ShapeRectangle outerRectangle;

	private ShapeRectangle middleRectangle;

	private ShapeRectangle innerRectangle;


	@AnyLogicInternalCodegenAPI
	private static short shapeCounter = 0;

	// ToolTip: line1
	private static final int line1ShapeId = 1;
	// ToolTip: line
	private static final int lineShapeId = 2;
	// ToolTip: textOutCount
	private static final int textOutCountShapeId = 3;
	// ToolTip: textInCount
	private static final int textInCountShapeId = 4;
	// ToolTip: textSize
	private static final int textSizeShapeId = 5;
	// ToolTip: clickSensitiveArea
	private static final int clickAreaShapeId = 6;
	// ToolTip: cannotExitIndicator
	private static final int cannotExitShapeId = 7;
	// ToolTip: poly1
	private static final int poly1ShapeId = 8;
	// ToolTip: poly2
	private static final int poly2ShapeId = 9;
	// ToolTip: poly3
	private static final int poly3ShapeId = 10;
	// ToolTip: poly4
	private static final int poly4ShapeId = 11;
	// ToolTip: rectangle2
	private static final int rectangle2ShapeId = 12;
	// ToolTip: rectangle3
	private static final int rectangle3ShapeId = 13;
	// ToolTip: rectFill1
	private static final int rectFill1ShapeId = 14;
	// ToolTip: oval
	private static final int ovalShapeId = 15;
	// ToolTip: oval1
	private static final int oval1ShapeId = 16;
	@AnyLogicInternalCodegenAPI
	private static final int outerRectangleShapeId = 17;
	@AnyLogicInternalCodegenAPI
	private static final int middleRectangleShapeId = 18;
	@AnyLogicInternalCodegenAPI
	private static final int innerRectangleShapeId = 19;
	// ToolTip: arc
	private static final int arcShapeId = 20;
	// ToolTip: polyline2
	private static final int polyline2ShapeId = 21;
	/**
	 * First id after the 21 fixed shape ids.
	 */
	@AnyLogicInternalCodegenAPI
	private static int nextShapeId = 22;



	@Override
	@AnyLogicInternalCodegenAPI
	public boolean onShapeClick(int shapeId, int drawId, double x, double y) {
		switch( shapeId ) {
			// Clicks on the click-sensitive area are consumed here; all other shapes go to the
			// superclass.
			case clickAreaShapeId: return true;
		}
		return super.onShapeClick(shapeId, drawId, x, y);
	}

	/** Group of all shapes. */
	private static final int allShapesGroupId = -1;
	/** Empty group (array of shape ids). */
	@AnyLogicInternalCodegenAPI
	private static int[] emptyShapeGroup = new int[0];
	/** Id of the empty group. */
	private static final int zeroShapeId = 0;
	/** Ids: 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21 */
	@AnyLogicInternalCodegenAPI
	private static int[] allShapeIds = {
		line1ShapeId,
		lineShapeId,
		textOutCountShapeId,
		textInCountShapeId,
		textSizeShapeId,
		clickAreaShapeId,
		cannotExitShapeId,
		poly1ShapeId,
		poly2ShapeId,
		poly3ShapeId,
		poly4ShapeId,
		rectangle2ShapeId,
		rectangle3ShapeId,
		rectFill1ShapeId,
		ovalShapeId,
		oval1ShapeId,
		outerRectangleShapeId,
		middleRectangleShapeId,
		innerRectangleShapeId,
		arcShapeId,
		polyline2ShapeId
	};

	@Override
	@AnyLogicInternalCodegenAPI
	public int[] getShapeGroupContent(int groupId) {
		// Group -1 lists every fixed shape id; id 0 is an empty group.
		switch( groupId ) {
			case allShapesGroupId : return allShapeIds;
			case zeroShapeId : return emptyShapeGroup;
			default : return super.getShapeGroupContent(groupId);
		}
	}

	@Override
	@AnyLogicInternalCodegenAPI
	public String getNameOfShape(int shapeId) {
		// The indicator rectangle ids 17 to 19 have no entry here and fall through to the
		// superclass.
		switch( shapeId ) {
			case line1ShapeId : return "line1";
			case lineShapeId : return "line";
			case textOutCountShapeId : return "textOutCount";
			case textInCountShapeId : return "textInCount";
			case textSizeShapeId : return "textSize";
			case clickAreaShapeId : return "clickSensitiveArea";
			case cannotExitShapeId : return "cannotExitIndicator";
			case poly1ShapeId : return "poly1";
			case poly2ShapeId : return "poly2";
			case poly3ShapeId : return "poly3";
			case poly4ShapeId : return "poly4";
			case rectangle2ShapeId : return "rectangle2";
			case rectangle3ShapeId : return "rectangle3";
			case rectFill1ShapeId : return "rectFill1";
			case ovalShapeId : return "oval";
			case oval1ShapeId : return "oval1";
			case arcShapeId : return "arc";
			case polyline2ShapeId : return "polyline2";
			default : return super.getNameOfShape(shapeId);
		}
	}

	@Override
	@AnyLogicInternalCodegenAPI
	public ShapeType getShapeType(int shapeId) {
		switch( shapeId ) {
			case allShapesGroupId : return SHAPE_GROUP;
			case zeroShapeId : return SHAPE_GROUP;
			case line1ShapeId : return SHAPE_LINE;
			case lineShapeId : return SHAPE_LINE;
			case textOutCountShapeId : return SHAPE_TEXT;
			case textInCountShapeId : return SHAPE_TEXT;
			case textSizeShapeId : return SHAPE_TEXT;
			case clickAreaShapeId : return SHAPE_ROUNDED_RECTANGLE;
			case cannotExitShapeId : return SHAPE_OVAL;
			case poly1ShapeId : return SHAPE_POLYLINE;
			case poly2ShapeId : return SHAPE_POLYLINE;
			case poly3ShapeId : return SHAPE_POLYLINE;
			case poly4ShapeId : return SHAPE_POLYLINE;
			case rectangle2ShapeId : return SHAPE_RECTANGLE;
			case rectangle3ShapeId : return SHAPE_RECTANGLE;
			case rectFill1ShapeId : return SHAPE_RECTANGLE;
			case ovalShapeId : return SHAPE_OVAL;
			case oval1ShapeId : return SHAPE_OVAL;
			case arcShapeId : return SHAPE_ARC;
			case polyline2ShapeId : return SHAPE_POLYLINE;
			default : return super.getShapeType(shapeId);
		}
	}


	@Override
	@AnyLogicInternalCodegenAPI
	public boolean isShapeVisible(int shapeId) {
		// rectangle2 needs port-state animation and a waiting batch; rectangle3 shows when
		// animation is on and contents is exactly batchSize, or whenever a batch waits regardless
		// of that setting. The two ovals show with at least one and at least two held agents.
		switch( shapeId ) {
			case textOutCountShapeId : return getSettings().showCountersAtBlocks;
			case textInCountShapeId : return getSettings().showCountersAtBlocks;
			case textSizeShapeId : return getSettings().showCountersAtBlocks;
			// The red ring appears only while out reports an error.
			case cannotExitShapeId : return out.isError();
			case rectangle2ShapeId : return getSettings().animatePortStates && (batchEntity != null);
			case rectangle3ShapeId : return (getSettings().animatePortStates && (contents.size() == batchSize)) || (batchEntity != null);
			case ovalShapeId : return contents.size() >= 1;
			case oval1ShapeId : return contents.size() >= 2;
			default : return super.isShapeVisible(shapeId);
		}
	}


	@Override
	@AnyLogicInternalCodegenAPI
	public double getShapeX(int shapeId, int drawId) {
		switch( shapeId ) {
			case line1ShapeId : return 92.0; // ToolTip: line1
			case lineShapeId : return 54.0; // ToolTip: line
			case textOutCountShapeId : return 90.0; // ToolTip: textOutCount
			case textInCountShapeId : return 60.0; // ToolTip: textInCount
			case textSizeShapeId : return 69.0; // ToolTip: textSize
			case clickAreaShapeId : return 55.0; // ToolTip: clickSensitiveArea
			case cannotExitShapeId : return 100.0; // ToolTip: cannotExitIndicator
			case poly1ShapeId : return 80.0; // ToolTip: poly1
			case poly2ShapeId : return 85.0; // ToolTip: poly2
			case poly3ShapeId : return 85.0; // ToolTip: poly3
			case poly4ShapeId : return 85.0; // ToolTip: poly4
			case rectangle2ShapeId : return 95.0; // ToolTip: rectangle2
			case rectangle3ShapeId : return 45.0; // ToolTip: rectangle3
			case rectFill1ShapeId : return 59.0; // ToolTip: rectFill1
			case ovalShapeId : return 73.0; // ToolTip: oval
			case oval1ShapeId : return 67.0; // ToolTip: oval1
			case arcShapeId : return 82.0; // ToolTip: arc
			case polyline2ShapeId : return 88.0; // ToolTip: polyline2
			default : return super.getShapeX(shapeId, drawId);
		}
	}


	@Override
	@AnyLogicInternalCodegenAPI
	public double getShapeY(int shapeId, int drawId) {
		switch( shapeId ) {
			case line1ShapeId : return 50.0; // ToolTip: line1
			case lineShapeId : return 50.0; // ToolTip: line
			case textOutCountShapeId : return 56.0; // ToolTip: textOutCount
			case textInCountShapeId : return 56.0; // ToolTip: textInCount
			case textSizeShapeId : return 33.0; // ToolTip: textSize
			case clickAreaShapeId : return 40.0; // ToolTip: clickSensitiveArea
			case cannotExitShapeId : return 50.0; // ToolTip: cannotExitIndicator
			case poly1ShapeId : return 47.0; // ToolTip: poly1
			case poly2ShapeId : return 50.0; // ToolTip: poly2
			case poly3ShapeId : return 44.0; // ToolTip: poly3
			case poly4ShapeId : return 44.0; // ToolTip: poly4
			case rectangle2ShapeId : return 45.0; // ToolTip: rectangle2
			case rectangle3ShapeId : return 45.0; // ToolTip: rectangle3
			case rectFill1ShapeId : return 46.0; // ToolTip: rectFill1
			case ovalShapeId : return 50.0; // ToolTip: oval
			case oval1ShapeId : return 50.0; // ToolTip: oval1
			case arcShapeId : return 39.0; // ToolTip: arc
			case polyline2ShapeId : return 39.0; // ToolTip: polyline2
			default : return super.getShapeY(shapeId, drawId);
		}
	}


	@Override
	@AnyLogicInternalCodegenAPI
	public double getShapeRotation(int shapeId, int drawId) {
		switch( shapeId ) {
			case arcShapeId : return 1.0471975511965976; // ToolTip: arc
			default : return super.getShapeRotation(shapeId, drawId);
		}
	}


	@Override
	@AnyLogicInternalCodegenAPI
	public Color getShapeLineColor(int shapeId, int drawId) {
		switch( shapeId ) {
			case line1ShapeId : return com.xj.anylogic.engine.presentation.UtilitiesColor.steelBlue;
			case lineShapeId : return com.xj.anylogic.engine.presentation.UtilitiesColor.steelBlue;
			case clickAreaShapeId : return null;
			case cannotExitShapeId : return com.xj.anylogic.engine.presentation.UtilitiesColor.red;
			case poly1ShapeId : return null;
			case poly2ShapeId : return null;
			case poly3ShapeId : return null;
			case poly4ShapeId : return com.xj.anylogic.engine.presentation.UtilitiesColor.steelBlue;
			case rectangle2ShapeId : return com.xj.anylogic.engine.presentation.UtilitiesColor.gold;
			case rectangle3ShapeId : return com.xj.anylogic.engine.presentation.UtilitiesColor.RED;
			case rectFill1ShapeId : return com.xj.anylogic.engine.presentation.UtilitiesColor.steelBlue;
			case ovalShapeId : return null;
			case oval1ShapeId : return null;
			case arcShapeId : return com.xj.anylogic.engine.presentation.UtilitiesColor.steelBlue;
			case polyline2ShapeId : return null;
			default : return super.getShapeLineColor(shapeId, drawId);
		}
	}


	@Override
	@AnyLogicInternalCodegenAPI
	public Color getShapeFillColor(int shapeId, int drawId) {
		switch( shapeId ) {
			case textOutCountShapeId : return com.xj.anylogic.engine.presentation.UtilitiesColor.royalBlue;
			case textInCountShapeId : return com.xj.anylogic.engine.presentation.UtilitiesColor.royalBlue;
			case textSizeShapeId : return com.xj.anylogic.engine.presentation.UtilitiesColor.green;
			// Three polygons switch colour depending on whether a formed batch is waiting.
			case poly1ShapeId : return batchEntity != null ? com.xj.anylogic.engine.presentation.UtilitiesColor.orange : com.xj.anylogic.engine.presentation.UtilitiesColor.lightSteelBlue;
			case poly2ShapeId : return batchEntity != null ? com.xj.anylogic.engine.presentation.UtilitiesColor.olive : com.xj.anylogic.engine.presentation.UtilitiesColor.lightSlateGray;
			case poly3ShapeId : return batchEntity != null ? com.xj.anylogic.engine.presentation.UtilitiesColor.gold : com.xj.anylogic.engine.presentation.UtilitiesColor.lightCyan;
			// White while no agent is held; the waiting batch agent alone does not change it.
			case rectFill1ShapeId : return contents.isEmpty() ? com.xj.anylogic.engine.presentation.UtilitiesColor.white : com.xj.anylogic.engine.presentation.UtilitiesColor.lightSteelBlue;
			case ovalShapeId : return com.xj.anylogic.engine.presentation.UtilitiesColor.navy;
			case oval1ShapeId : return com.xj.anylogic.engine.presentation.UtilitiesColor.navy;
			case polyline2ShapeId : return com.xj.anylogic.engine.presentation.UtilitiesColor.steelBlue;
			default : return super.getShapeFillColor(shapeId, drawId);
		}
	}


	@Override
	@AnyLogicInternalCodegenAPI
	public LineStyle getShapeLineStyle(int shapeId, int drawId) {
		switch( shapeId ) {
			case line1ShapeId : return LINE_STYLE_SOLID;
			case lineShapeId : return LINE_STYLE_SOLID;
			case clickAreaShapeId : return LINE_STYLE_SOLID;
			case cannotExitShapeId : return LINE_STYLE_SOLID;
			case poly1ShapeId : return LINE_STYLE_SOLID;
			case poly2ShapeId : return LINE_STYLE_SOLID;
			case poly3ShapeId : return LINE_STYLE_SOLID;
			case poly4ShapeId : return LINE_STYLE_SOLID;
			case rectangle2ShapeId : return LINE_STYLE_SOLID;
			case rectangle3ShapeId : return LINE_STYLE_SOLID;
			case rectFill1ShapeId : return LINE_STYLE_SOLID;
			case ovalShapeId : return LINE_STYLE_SOLID;
			case oval1ShapeId : return LINE_STYLE_SOLID;
			case arcShapeId : return LINE_STYLE_SOLID;
			case polyline2ShapeId : return LINE_STYLE_SOLID;
			default : return super.getShapeLineStyle(shapeId, drawId);
		}
	}


	@Override
	@AnyLogicInternalCodegenAPI
	public double getShapeLineWidth(int shapeId, int drawId) {
		switch( shapeId ) {
			case cannotExitShapeId : return 3.0;
			case arcShapeId : return 2.0; // ToolTip: arc
			default : return super.getShapeLineWidth(shapeId, drawId);
		}
	}


	@Override
	@AnyLogicInternalCodegenAPI
	public double getShapeLineDx(int shapeId, int drawId) {
		switch( shapeId ) {
			case line1ShapeId : return 4.0; // ToolTip: line1
			case lineShapeId : return 5.0; // ToolTip: line
			default : return super.getShapeLineDx(shapeId, drawId);
		}
	}


	@Override
	@AnyLogicInternalCodegenAPI
	public double getShapeLineDy(int shapeId, int drawId) {
		switch( shapeId ) {
			case line1ShapeId : return 0.0; // ToolTip: line1
			case lineShapeId : return 0.0; // ToolTip: line
			default : return super.getShapeLineDy(shapeId, drawId);
		}
	}


	@Override
	@AnyLogicInternalCodegenAPI
	public double getShapeWidth(int shapeId, int drawId) {
		switch( shapeId ) {
			case clickAreaShapeId : return 40.0;
			case cannotExitShapeId : return 20.0;
			case rectangle2ShapeId : return 10.0; // ToolTip: rectangle2
			case rectangle3ShapeId : return 10.0; // ToolTip: rectangle3
			case rectFill1ShapeId : return 18.0; // ToolTip: rectFill1
			case ovalShapeId : return 4.0; // ToolTip: oval
			case oval1ShapeId : return 4.0; // ToolTip: oval1
			case arcShapeId : return 6.0; // ToolTip: arc
			default : return super.getShapeWidth(shapeId, drawId);
		}
	}


	@Override
	@AnyLogicInternalCodegenAPI
	public double getShapeHeight(int shapeId, int drawId) {
		switch( shapeId ) {
			case clickAreaShapeId : return 20.0;
			case cannotExitShapeId : return 20.0;
			case rectangle2ShapeId : return 10.0; // ToolTip: rectangle2
			case rectangle3ShapeId : return 10.0; // ToolTip: rectangle3
			case rectFill1ShapeId : return 8.0; // ToolTip: rectFill1
			case ovalShapeId : return 80.0; // ToolTip: oval
			case oval1ShapeId : return 80.0; // ToolTip: oval1
			case arcShapeId : return 6.0; // ToolTip: arc
			default : return super.getShapeHeight(shapeId, drawId);
		}
	}


	@Override
	@AnyLogicInternalCodegenAPI
	public double getShapeRadiusX(int shapeId, int drawId) {
		switch( shapeId ) {
			case clickAreaShapeId : return 5.0;
			case cannotExitShapeId : return 10.0;
			case ovalShapeId : return 2.0; // ToolTip: oval
			case oval1ShapeId : return 2.0; // ToolTip: oval1
			case arcShapeId : return 3.0; // ToolTip: arc
			default : return super.getShapeRadiusX(shapeId, drawId);
		}
	}


	@Override
	@AnyLogicInternalCodegenAPI
	public double getShapeRadiusY(int shapeId, int drawId) {
		switch( shapeId ) {
			case clickAreaShapeId : return 5.0;
			// These shapes reuse their X radius, so their corners and ovals are round rather than
			// stretched.
			case cannotExitShapeId : return getShapeRadiusX(shapeId, drawId);
			case ovalShapeId : return getShapeRadiusX(shapeId, drawId);
			case oval1ShapeId : return getShapeRadiusX(shapeId, drawId);
			case arcShapeId : return 3.0; // ToolTip: arc
			default : return super.getShapeRadiusY(shapeId, drawId);
		}
	}


	@Override
	@AnyLogicInternalCodegenAPI
	public double getShapeArcAngle(int shapeId, int drawId) {
		switch( shapeId ) {
			case arcShapeId : return 2.792526803190927; // ToolTip: arc
			default : return super.getShapeArcAngle(shapeId, drawId);
		}
	}


	@Override
	@AnyLogicInternalCodegenAPI
	public double getShapeArcStartAngle(int shapeId, int drawId) {
		switch( shapeId ) {
			case arcShapeId : return -3.6651914291880923; // ToolTip: arc
			default : return super.getShapeArcStartAngle(shapeId, drawId);
		}
	}


	@Override
	@AnyLogicInternalCodegenAPI
	public int getShapeNPoints(int shapeId, int drawId) {
		// Each count must match the length of the point arrays below: 4 for poly1 to poly3, 6 for
		// poly4, 3 for polyline2.
		switch( shapeId ) {
			case poly1ShapeId : return 4;
			case poly2ShapeId : return 4;
			case poly3ShapeId : return 4;
			case poly4ShapeId : return 6;
			case polyline2ShapeId : return 3;
			default : return super.getShapeNPoints(shapeId, drawId);
		}
	}


	@Override
	@AnyLogicInternalCodegenAPI
	public boolean isShapeClosed(int shapeId, int drawId) {
		switch( shapeId ) {
			case poly1ShapeId : return true;
			case poly2ShapeId : return true;
			case poly3ShapeId : return true;
			case poly4ShapeId : return true;
			default : return super.isShapeClosed(shapeId, drawId);
		}
	}


	@Override
	@AnyLogicInternalCodegenAPI
	public double[] getShapePointsDx(int shapeId, int drawId) {
		switch( shapeId ) {
			// The static arrays are returned directly, so every Batch instance and every caller
			// shares the same array objects.
			case poly1ShapeId : return poly1Dx;
			case poly2ShapeId : return poly2Dx;
			case poly3ShapeId : return poly3Dx;
			case poly4ShapeId : return poly4Dx;
			case polyline2ShapeId : return polyline2Dx;
			default : return super.getShapePointsDx(shapeId, drawId);
		}
	}


	@Override
	@AnyLogicInternalCodegenAPI
	public double[] getShapePointsDy(int shapeId, int drawId) {
		switch( shapeId ) {
			case poly1ShapeId : return poly1Dy;
			case poly2ShapeId : return poly2Dy;
			case poly3ShapeId : return poly3Dy;
			case poly4ShapeId : return poly4Dy;
			case polyline2ShapeId : return polyline2Dy;
			default : return super.getShapePointsDy(shapeId, drawId);
		}
	}


	@Override
	@AnyLogicInternalCodegenAPI
	public Object getShapeText(int shapeId, int drawId) {
		switch( shapeId ) {
			case textOutCountShapeId : return format( out.count() );
			case textInCountShapeId : return format( in.count() );
			// Shows contents.size() only, without the waiting batch agent that size() includes.
			case textSizeShapeId : return format( contents.size() );
			default : return super.getShapeText(shapeId, drawId);
		}
	}


	@Override
	@AnyLogicInternalCodegenAPI
	public Font getShapeFont(int shapeId, int drawId) {
		switch( shapeId ) {
			case textOutCountShapeId : return textOutCountFont;
			case textInCountShapeId : return textInCountFont;
			case textSizeShapeId : return textSizeFont;
			default : return super.getShapeFont(shapeId, drawId);
		}
	}


	@Override
	@AnyLogicInternalCodegenAPI
	public TextAlignment getShapeTextAlignment(int shapeId, int drawId) {
		switch( shapeId ) {
			case textOutCountShapeId : return ALIGNMENT_LEFT;
			case textInCountShapeId : return ALIGNMENT_RIGHT;
			case textSizeShapeId : return ALIGNMENT_CENTER;
			default : return super.getShapeTextAlignment(shapeId, drawId);
		}
	}

	@AnyLogicInternalCodegenAPI
	void updateMiddleIndicator(ShapeRectangle shape) {
		boolean filled = (contents.size() >= 3);
		shape.setVisible(filled);
		if (filled) {
			shape.setFillColor(UtilitiesColor.navy);
		}
	}

	@AnyLogicInternalCodegenAPI
	void updateOuterIndicator(ShapeRectangle shape) {
		// Same rule as the middle indicator: shown at three or more held agents, filled navy only
		// then.
		boolean filled = (contents.size() >= 3);
		shape.setVisible(filled);
		if (filled) {
			shape.setFillColor(UtilitiesColor.navy);
		}
	}

	@AnyLogicInternalCodegenAPI
	void updateInnerIndicator(ShapeRectangle shape) {
		// Same threshold as the other two indicators, so all three rectangles appear and disappear
		// together.
		boolean filled = (contents.size() >= 3);
		shape.setVisible(filled);
		if (filled) {
			shape.setFillColor(UtilitiesColor.navy);
		}
	}

	@AnyLogicInternalCodegenAPI
	private void createShapes() {
		outerRectangle = new OuterIndicatorRectangle(this, SHAPE_DRAW_2D, true, 40.0 + 24.0, 40.0 + 12.0, 0, 0.0, null, null, 1.0, 1.0, 10.0, 1.0, LINE_STYLE_SOLID);
		middleRectangle = new MiddleIndicatorRectangle(this, SHAPE_DRAW_2D, true, 40.0 + 24.0 - 2.0, 40.0 + 12.0, 0, 0.0, null, null, 1.0, 1.0, 10.0, 1.0, LINE_STYLE_SOLID);
		innerRectangle = new InnerIndicatorRectangle(this, SHAPE_DRAW_2D, true, 40.0 + 24.0 - 4.0, 40.0 + 12.0, 0, 0.0, null, null, 1.0, 1.0, 10.0, 1.0, LINE_STYLE_SOLID);
	}

	@AnyLogicInternalCodegenAPI
	private static void initShapeStatics() {
	}

	@Override
	@AnyLogicInternalCodegenAPI
	public Object getPersistentShape(int drawId) {
		switch (drawId) {
			// drawId 0 has no persistent shape; ids 17 to 19 return the rectangles built by
			// createShapes.
			case 0: return null;
			case outerRectangleShapeId: return outerRectangle;
			case middleRectangleShapeId: return middleRectangle;
			case innerRectangleShapeId: return innerRectangle;
			default: return super.getPersistentShape(drawId);
		}
	}

	@Override
	@AnyLogicInternalCodegenAPI
	public String getNameOfShape_xjal(Object shape) {
		if (shape == null) {
			return null;
		}
		// Any exception from the name checks yields null instead of falling back to the
		// superclass.
		try {
			String innerName;
			if (null != (innerName = checkNameOfShape_xjal(shape, outerRectangle, "rectangle8"))) return innerName;
			if (null != (innerName = checkNameOfShape_xjal(shape, middleRectangle, "rectangle9"))) return innerName;
			if (null != (innerName = checkNameOfShape_xjal(shape, innerRectangle, "rectangle10"))) return innerName;
		} catch (Exception e) {
			return null;
		}
		return super.getNameOfShape_xjal(shape);
	}

	/**
	 * Static final point arrays built once per class; poly1 and poly2 share x offsets but differ
	 * in y.
	 */
	@AnyLogicInternalCodegenAPI
	private final static double[] poly1Dx = getPoly1Dx();
	@AnyLogicInternalCodegenAPI
	private static double[] getPoly1Dx() {
		return new double[] {0.0, 0.0, 5.0, 5.0};
	}
	@AnyLogicInternalCodegenAPI
	private final static double[] poly1Dy = getPoly1Dy();
	@AnyLogicInternalCodegenAPI
	private static double[] getPoly1Dy() {
		return new double[] {0.0, 6.0, 9.0, 3.0};
	}
	@AnyLogicInternalCodegenAPI
	private final static double[] poly2Dx = getPoly2Dx();
	@AnyLogicInternalCodegenAPI
	private static double[] getPoly2Dx() {
		return new double[] {0.0, 0.0, 5.0, 5.0};
	}
	@AnyLogicInternalCodegenAPI
	private final static double[] poly2Dy = getPoly2Dy();
	@AnyLogicInternalCodegenAPI
	private static double[] getPoly2Dy() {
		return new double[] {0.0, 6.0, 3.0, -3.0};
	}
	@AnyLogicInternalCodegenAPI
	private final static double[] poly3Dx = getPoly3Dx();
	@AnyLogicInternalCodegenAPI
	private static double[] getPoly3Dx() {
		return new double[] {0.0, -5.0, 0.0, 5.0};
	}
	@AnyLogicInternalCodegenAPI
	private final static double[] poly3Dy = getPoly3Dy();
	@AnyLogicInternalCodegenAPI
	private static double[] getPoly3Dy() {
		return new double[] {0.0, 3.0, 6.0, 3.0};
	}
	@AnyLogicInternalCodegenAPI
	private final static double[] poly4Dx = getPoly4Dx();
	@AnyLogicInternalCodegenAPI
	private static double[] getPoly4Dx() {
		return new double[] {0.0, -5.0, -5.0, 0.0, 5.0, 5.0};
	}
	@AnyLogicInternalCodegenAPI
	private final static double[] poly4Dy = getPoly4Dy();
	@AnyLogicInternalCodegenAPI
	private static double[] getPoly4Dy() {
		return new double[] {0.0, 3.0, 9.0, 12.0, 9.0, 3.0};
	}
	@AnyLogicInternalCodegenAPI
	private final static double[] polyline2Dx = getPolyline2Dx();
	@AnyLogicInternalCodegenAPI
	private static double[] getPolyline2Dx() {
		return new double[] {0.0, -3.0, -6.0};
	}
	@AnyLogicInternalCodegenAPI
	private final static double[] polyline2Dy = getPolyline2Dy();
	@AnyLogicInternalCodegenAPI
	private static double[] getPolyline2Dy() {
		return new double[] {0.0, 4.0, 0.0};
	}

	/**
	 * All three counter texts share one 8-point plain SansSerif Font object.
	 */
	@AnyLogicInternalCodegenAPI
	private static Font textInCountFont = new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 8);
	@AnyLogicInternalCodegenAPI
	private static Font textOutCountFont = textInCountFont;
	@AnyLogicInternalCodegenAPI
	private static Font textSizeFont = textOutCountFont;

	@AnyLogicInternalCodegenAPI
	public boolean isPublicPresentationDefined() {
		return false;
	}

	/**
	 * Draws the ports of the block.
	 */
	@AnyLogicInternalCodegenAPI
	private void drawPorts( Panel p, Graphics2D _g, boolean externalPresentation, boolean animationWindow) {
		// Ports are skipped only when both flags are true; otherwise in is drawn at (50, 50) and
		// out at (100, 50).
		if (animationWindow && externalPresentation) {
			return;
		}
		drawPort( p, _g, 50 + 0, 50 + 0,
			-10, -20, null, in);
		drawPort( p, _g, 50 + 50, 50 + 0,
			-10, -20, null, out);
	}

	@AnyLogicInternalCodegenAPI
	private void drawParameters(Panel p, Graphics2D _g, boolean externalPresentation) {
		// Each entry is drawn only outside external presentation, in a column at x 350 (370 for
		// population and restoreEntityLocationOnExit) with y steps of 50 from 50.
		if (!externalPresentation) {
			drawParameter(p, _g, 400 - 50, 50 + 0, 10, 0, "batchSize", batchSize, 0);
		}
		if (!externalPresentation) {
			drawParameter(p, _g, 400 - 50, 50 + 50, 10, 0, "permanent", permanent, 0);
		}
		if (!externalPresentation) {
			drawParameter(p, _g, 400 - 50, 50 + 150, 10, 0, "newBatch", null, 4096);
		}
		if (!externalPresentation) {
			drawParameter(p, _g, 400 - 50, 50 + 450, 10, 0, "entityLocation", entityLocation, 0);
		}
		if (!externalPresentation) {
			drawParameter(p, _g, 400 - 50, 50 + 300, 10, 0, "addToCustomPopulation", addToCustomPopulation, 0);
		}
		if (!externalPresentation) {
			drawParameter(p, _g, 400 - 50 + 20, 50 + 350, 10, 0, "population", null, 4096);
		}
		if (!externalPresentation) {
			drawParameter(p, _g, 400 - 50, 50 + 400, 10, 0, "pushProtocol", pushProtocol, 0);
		}
		if (!externalPresentation) {
			drawParameter(p, _g, 400 - 50 + 20, 50 + 470, 10, 0, "restoreEntityLocationOnExit", restoreEntityLocationOnExit, 0);
		}
		if (!externalPresentation) {
			drawParameter(p, _g, 400 - 50, 50 + 500, 10, 0, "forceStatisticsCollection", forceStatisticsCollection, 0);
		}
		if (!externalPresentation) {
			drawParameter(p, _g, 400 - 50, 50 + 100, 10, 0, "onEnter", null, 4096);
		}
		if (!externalPresentation) {
			drawParameter(p, _g, 400 - 50, 50 + 200, 10, 0, "onAdd", null, 4096);
		}
		if (!externalPresentation) {
			drawParameter(p, _g, 400 - 50, 50 + 250, 10, 0, "onExit", null, 4096);
		}
	}

	@AnyLogicInternalCodegenAPI
	private void drawFunctions(Panel p, Graphics2D _g, boolean externalPresentation) {
		// Function entries sit in a second column at x 500.
		if (!externalPresentation) {
			drawFunction(p, _g, 450 + 50, 50 + 150, 10, 0, "remove");
		}
		if (!externalPresentation) {
			drawFunction(p, _g, 450 + 50, 50 + 0, 10, 0, "size");
		}
		if (!externalPresentation) {
			drawFunction(p, _g, 450 + 50, 50 + 220, 10, 0, "toString");
		}
		if (!externalPresentation) {
			drawFunction(p, _g, 450 + 50, 50 + 100, 10, 0, "iterator");
		}
		if (!externalPresentation) {
			drawFunction(p, _g, 450 + 50, 50 + 300, 10, 0, "resetStats");
		}
	}

	@AnyLogicInternalCodegenAPI
	private void drawStatistics2(Panel p, Graphics2D _g, boolean externalPresentation) {
		// Drawn at (500, 300) only when statsSize is the object passed; after onStartup it may be
		// null.
		if (!externalPresentation) {
			drawStatistics(p, _g, 450 + 50, 50 + 250, 15, 0, "statsSize", statsSize);
		}
	}

	@Override
	@AnyLogicInternalCodegenAPI
	public void drawModelElements( Panel panel,
			Graphics2D g,
			boolean isExternalAnimator,
			boolean drawInAgentCoordinates	) {
		// The superclass always receives true for drawInAgentCoordinates. The port drawing below still
		// uses the caller's value.
		super.drawModelElements( panel, g, isExternalAnimator, true);
		{
			// Ports get the caller's drawInAgentCoordinates, unlike the superclass call above.
			drawPorts( panel, g, isExternalAnimator, drawInAgentCoordinates);
			drawParameters( panel, g, isExternalAnimator);
			drawFunctions( panel, g, isExternalAnimator);
			drawStatistics2( panel, g, isExternalAnimator);
		}
	}

	@AnyLogicInternalCodegenAPI
	private boolean addParameterInspect(Panel  p, double x, double y, boolean externalPresentation) {
		// Uses the same coordinates as drawParameters, and the first matching point wins;
		// function-valued entries such as newBatch, population and the callbacks have no inspect.
		if (!externalPresentation && this.modelElementContains(x, y, 400.0 - 50.0, 50.0 + 0.0)) {
			p.addInspect(400.0 - 50.0, 50.0 + 0.0, this, "batchSize");
			return true;
		}
		if (!externalPresentation && this.modelElementContains(x, y, 400.0 - 50.0, 50.0 + 50.0)) {
			p.addInspect(400.0 - 50.0, 50.0 + 50.0, this, "permanent");
			return true;
		}
		if (!externalPresentation && this.modelElementContains(x, y, 400.0 - 50.0, 50.0 + 450.0)) {
			p.addInspect(400.0 - 50.0, 50.0 + 450.0, this, "entityLocation");
			return true;
		}
		if (!externalPresentation && this.modelElementContains(x, y, 400.0 - 50.0, 50.0 + 300.0)) {
			p.addInspect(400.0 - 50.0, 50.0 + 300.0, this, "addToCustomPopulation");
			return true;
		}
		if (!externalPresentation && this.modelElementContains(x, y, 400.0 - 50.0, 50.0 + 400.0)) {
			p.addInspect(400.0 - 50.0, 50.0 + 400.0, this, "pushProtocol");
			return true;
		}
		if (!externalPresentation && this.modelElementContains(x, y, 400.0 - 50.0 + 20.0, 50.0 + 470.0)) {
			p.addInspect(400.0 - 50.0 + 20.0, 50.0 + 470.0, this, "restoreEntityLocationOnExit");
			return true;
		}
		if (!externalPresentation && this.modelElementContains(x, y, 400.0 - 50.0, 50.0 + 500.0)) {
			p.addInspect(400.0 - 50.0, 50.0 + 500.0, this, "forceStatisticsCollection");
			return true;
		}
		return false;
	}

	@AnyLogicInternalCodegenAPI
	private boolean addPortInspect(Panel  p, double x, double y, boolean externalPresentation, boolean animationWindow) {
		// From onClickModelAt this flag receives computeDistanceToMouse, while drawPorts receives
		// drawInAgentCoordinates in the same position.
		if (animationWindow && externalPresentation) {
			return false;
		}
		if (this.modelElementContains(x, y, 50.0 + 0.0, 50.0 + 0.0)) {
			p.addInspect(50.0 + 0.0, 50.0 + 0.0, this, "in");
			return true;
		}
		if (this.modelElementContains(x, y, 50.0 + 50.0, 50.0 + 0.0)) {
			p.addInspect(50.0 + 50.0, 50.0 + 0.0, this, "out");
			return true;
		}
		return false;
	}

	@AnyLogicInternalCodegenAPI
	private boolean addStatisticsInspect(Panel  p, double x, double y, boolean externalPresentation) {
		// Matches the point used by drawStatistics2 for statsSize.
		if (!externalPresentation && this.modelElementContains(x, y, 450.0 + 50.0, 50.0 + 250.0)) {
			p.addInspect(450.0 + 50.0, 50.0 + 250.0, this, "statsSize");
			return true;
		}
		return false;
	}

	/**
	 * Adds an inspect entry to the panel for the model element at the given point.
	 * @param p - the Panel which is going to show the inspect.
	 */
	@AnyLogicInternalCodegenAPI
	@Override
	public boolean onClickModelAt(Panel  panel, double xmouse, double ymouse, int mouseButton, boolean isExternalAnimator, boolean computeDistanceToMouse) {
		// Checked in order parameters, ports, statistics; the first hit adds its inspect and ends
		// the search.
		if (addParameterInspect(panel, xmouse, ymouse, isExternalAnimator)) return true;
		if (addPortInspect(panel, xmouse, ymouse, isExternalAnimator, computeDistanceToMouse)) return true;
		if (addStatisticsInspect(panel, xmouse, ymouse, isExternalAnimator)) return true;
		// Only clicks not claimed above reach the superclass, again with computeDistanceToMouse forced to
		// true.
		return super.onClickModelAt( panel, xmouse, ymouse, mouseButton, isExternalAnimator, true);
	}

	@Override
	@AnyLogicInternalCodegenAPI
	public String getNameOf(Port<?, ?> port) {
		// Ports are identified by reference to the fields set in the constructors.
		if (port == in) return "in";
		if (port == out) return "out";
		return super.getNameOf((com.xj.anylogic.engine.Port<?, ?>)port);
	}

	@AnyLogicInternalCodegenAPI
	private final static long serialVersionUID = 2882877352892332187L;

	/**
	 * Creates an object in the given engine with the given owner and population.
	 */
	public Batch(Engine root, Agent newOwner, AgentList<? extends Batch> population) {
		super(root, newOwner, population);
		// Shapes are built before the ports, and the ports are built before
		// instantiateBaseStructure_xjal runs for a top-level Batch.
		createShapes();

		in = new InPort(this) {
			private static final long serialVersionUID = 3899672731155574296L;
			@Override
			final void transmit(Agent entity, boolean immediately) {
				// Accepts only while there is room and no batch waits; otherwise the arrival is
				// only counted, to be pulled later by formBatch with acceptEntity(null).
				if ( contents.size() < batchSize && batchEntity == null ) {
					acceptEntity( entity );
				}
				else {
					pendingEntries++;
				}
			}

			@Override
			final void cancelEntry(Agent entity) {
				super.cancelEntry(entity);
				// Cancelling an announced entry undoes the count made in transmit.
				pendingEntries--;
			}

			@Override
			final boolean analyzeGraph(Set<OutPort> visited, Set<OutPort> tracePorts, GraphAnalysisData data, int index) {
				// Records this index and checks the out side for an immediate loop, then reports
				// success.
				data.raiseMax(index);
				out.checkImmediateLoop(visited, data);
				return true;
			}

			@Override
			final void ensureCapacity(Set<OutPort> visited, GraphAnalysisData data) {
				super.ensureCapacity(visited, data);
				out.checkReachable(visited, data);
			}
		};

		// Receives pushProtocol as it is during construction; onStartup reapplies it to out with
		// setInstant.
		out = new OutPort(this, pushProtocol) {
			private static final long serialVersionUID = 3899672731155574296L;
			@Override
			final Agent pickAgent( InPort prevPort, OutPort[] accessibleOuts, int accessibleOutsSize, boolean rejected ) {
				// In the pull protocol a rejected request yields no agent; in push mode the check
				// below still runs.
				if ( rejected && !pushProtocol )
					return null;
				// The batch leaves only if its path matches the requesting ports; otherwise
				// nothing is returned and the batch keeps waiting.
				if ((batchEntity != null) && batchEntity.ext(ProcessModelingHelpers.extensionClass).pathMatches( prevPort, accessibleOuts, accessibleOutsSize ) ) {
					Agent e = batchEntity;

					onLeave(e);

					// Cleared before onExit, so the callback and anything it triggers see no
					// waiting batch.
					batchEntity = null;
					onExit((TBatch)e);

					return e;
				}
				else {
					return null;
				}
			}

			@Override
			final void transferAgent(InPort port, Agent entity) {
				// Checks that the agent being transferred is the waiting batch before clearing it.
				checkTransmitted( entity, batchEntity );
				Agent e = batchEntity;

				onLeave(e);

				batchEntity = null;
				onExit((TBatch)e);
			}

			@Override
			final void resetPath(Agent agent) {
				super.resetPath(agent);
				handleEnter(agent);
				// Restarting the zero-delay event schedules another formBatch attempt, which can
				// form the next batch from held or pending agents.
				checkBatchEvent.restart();
			}
		};

		if ( isTopLevelClass_xjal( Batch.class ) ) {
			instantiateBaseStructure_xjal();
		}
	}

	@Override
	@AnyLogicInternalCodegenAPI
	public void onOwnerChanged_xjal() {

		super.onOwnerChanged_xjal();
	}

	@Override
	@AnyLogicInternalCodegenAPI
	public void instantiateBaseStructure_xjal() {

		super.instantiateBaseStructure_xjal();
	}

	@AnyLogicInternalCodegenAPI
	private static void initBatchStatics() {
	}

	/**
	 * Creates an object with default properties.
	 */
	public Batch() {
		// Same shape and port setup as the engine constructor, without passing an engine or owner
		// to the superclass.
		createShapes();

		in = new InPort(this) {
			private static final long serialVersionUID = 3899672731155574296L;
			@Override
			final void transmit(Agent entity, boolean immediately) {
				if ( contents.size() < batchSize && batchEntity == null ) {
					acceptEntity( entity );
				}
				else {
					pendingEntries++;
				}
			}

			@Override
			final void cancelEntry(Agent entity) {
				super.cancelEntry(entity);
				pendingEntries--;
			}

			@Override
			final boolean analyzeGraph(Set<OutPort> visited, Set<OutPort> tracePorts, GraphAnalysisData data, int index) {
				data.raiseMax(index);
				out.checkImmediateLoop(visited, data);
				return true;
			}

			@Override
			final void ensureCapacity(Set<OutPort> visited, GraphAnalysisData data) {
				super.ensureCapacity(visited, data);
				out.checkReachable(visited, data);
			}
		};

		out = new OutPort(this, pushProtocol) {
			private static final long serialVersionUID = 3899672731155574296L;
			@Override
			final Agent pickAgent( InPort prevPort, OutPort[] accessibleOuts, int accessibleOutsSize, boolean rejected ) {
				if ( rejected && !pushProtocol )
					return null;
				if ((batchEntity != null) && batchEntity.ext(ProcessModelingHelpers.extensionClass).pathMatches( prevPort, accessibleOuts, accessibleOutsSize ) ) {
					Agent e = batchEntity;

					onLeave(e);

					batchEntity = null;
					onExit((TBatch)e);

					return e;
				}
				else {
					return null;
				}
			}

			@Override
			final void transferAgent(InPort port, Agent entity) {
				checkTransmitted( entity, batchEntity );
				Agent e = batchEntity;

				onLeave(e);

				batchEntity = null;
				onExit((TBatch)e);
			}

			@Override
			final void resetPath(Agent agent) {
				super.resetPath(agent);
				handleEnter(agent);
				checkBatchEvent.restart();
			}
		};
	}

	/**
	 * Creates an object with specified properties.
	 * @see #Batch(Engine, Agent, AgentList)
	 * @see #Batch()
	 * @see #set_batchSize(int)
	 * @see #set_permanent(boolean)
	 * @see #set_entityLocation(AnimationStaticLocationProvider)
	 * @see #set_addToCustomPopulation(boolean)
	 * @see #set_pushProtocol(boolean)
	 * @see #set_restoreEntityLocationOnExit(boolean)
	 * @see #set_forceStatisticsCollection(boolean)
	 */
	public Batch( int batchSize, boolean permanent, AnimationStaticLocationProvider entityLocation, boolean addToCustomPopulation
			, boolean pushProtocol, boolean restoreEntityLocationOnExit, boolean forceStatisticsCollection) {
		createShapes();

		in = new InPort(this) {
			private static final long serialVersionUID = 3899672731155574296L;
			@Override
			final void transmit(Agent entity, boolean immediately) {
				if ( contents.size() < Batch.this.batchSize && batchEntity == null ) {
					acceptEntity( entity );
				}
				else {
					pendingEntries++;
				}
			}

			@Override
			final void cancelEntry(Agent entity) {
				super.cancelEntry(entity);
				pendingEntries--;
			}

			@Override
			final boolean analyzeGraph(Set<OutPort> visited, Set<OutPort> tracePorts, GraphAnalysisData data, int index) {
				data.raiseMax(index);
				out.checkImmediateLoop(visited, data);
				return true;
			}

			@Override
			final void ensureCapacity(Set<OutPort> visited, GraphAnalysisData data) {
				super.ensureCapacity(visited, data);
				out.checkReachable(visited, data);
			}
		};

		// this.pushProtocol is read before the parameter is assigned below; onStartup reapplies
		// the final value to out.
		out = new OutPort(this, this.pushProtocol) {
			private static final long serialVersionUID = 3899672731155574296L;
			@Override
			final Agent pickAgent( InPort prevPort, OutPort[] accessibleOuts, int accessibleOutsSize, boolean rejected ) {
				if ( rejected && !Batch.this.pushProtocol )
					return null;
				if ((batchEntity != null) && batchEntity.ext(ProcessModelingHelpers.extensionClass).pathMatches( prevPort, accessibleOuts, accessibleOutsSize ) ) {
					Agent e = batchEntity;

					onLeave(e);

					batchEntity = null;
					onExit((TBatch)e);

					return e;
				}
				else {
					return null;
				}
			}

			@Override
			final void transferAgent(InPort port, Agent entity) {
				checkTransmitted( entity, batchEntity );
				Agent e = batchEntity;

				onLeave(e);

				batchEntity = null;
				onExit((TBatch)e);
			}

			@Override
			final void resetPath(Agent agent) {
				super.resetPath(agent);
				handleEnter(agent);
				checkBatchEvent.restart();
			}
		};

		markParametersAreSet();
		// Fields are assigned directly, so batchSize is first checked in onStartup and no batch is
		// attempted here.
		this.batchSize = batchSize;
		this.permanent = permanent;
		this.entityLocation = entityLocation;
		this.addToCustomPopulation = addToCustomPopulation;
		this.pushProtocol = pushProtocol;
		this.restoreEntityLocationOnExit = restoreEntityLocationOnExit;
		this.forceStatisticsCollection = forceStatisticsCollection;
	}

	@AnyLogicInternalCodegenAPI
	@Override
	public void create() {
		super.create();
		// Clears the pending count and placement time before initial conditions are set up.
		resetRuntimeState();
		setupInitialConditions_xjal( Batch.class );
		if ( isTopLevelClass_xjal( Batch.class ) ) {
			onCreate();
		}
	}

	@AnyLogicInternalCodegenAPI
	public void setupPlainVariables_xjal() {
		resetRuntimeState();
	}

	@AnyLogicInternalCodegenAPI
	private void resetRuntimeState() {
	 	// Zero pending arrivals and a NaN time make the next updateCoordinates call place
	 	// everything.
	 	pendingEntries = 0;
		lastUpdateTime = Double.NaN;
	}

	@AnyLogicInternalCodegenAPI
	@Override
	public void start() {
		super.start();
		// Starting the event with first occurrence 0 gives a formBatch attempt at startup.
		checkBatchEvent.start();
		if ( isTopLevelClass_xjal( Batch.class ) ) {
			onStartup();
		}
	}

	@AnyLogicInternalCodegenAPI
	@Override
	public void onStartup() {
		super.onStartup();

		// The same check as validateBatchSize, applied here because constructors and setParameter
		// can write batchSize without the setter.
		if ( batchSize <= 0 )
			error( Messages.getMessage( Messages.batchSizeError ) );

		out.setInstant(pushProtocol);
		// With statistics off and not forced, statsSize becomes null. Every later use of it checks for null.
		if (!isStatisticsCollected() && !forceStatisticsCollection) {
			statsSize = null;
		}
		// Records the starting size as the first statistics sample.
		prepare();
	}
	@Override
	public AgentList<? extends Batch> getPopulation() { return (AgentList<? extends Batch>)super.getPopulation(); }

	@Override
	public List<?extends Batch> agentsInRange( double range ) { return (List<?extends Batch>) super.agentsInRange( range ); }

	@Override
	@AnyLogicInternalCodegenAPI
	public void onDestroy() {

		// The event and both ports are destroyed before statistics and the superclass.
		checkBatchEvent.onDestroy();
		in.onDestroy();
		out.onDestroy();

		if ( statsSize != null ) {
			statsSize.destroyUpdater_xjal();
		}

		super.onDestroy();
	}

}
