/*
 * Holds entities from two inputs until an entity from the other input satisfies matchCondition,
 * then releases the pair through two outputs. The outer ports in1 and in2 are mapped onto the in
 * ports of the embedded queues, and out1 and out2 onto those of exit1 and exit2. Each arrival
 * passed to enterQueue1 or enterQueue2 runs its onEnter hook and then tryMatch, which removes a
 * matching pair from both queues, calls onMatch and hands the entities to the exits. Parameter
 * fields reach the queues through create() or the set_ methods, so the embedded blocks must exist
 * first.
 */
package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AgentList;
import com.xj.anylogic.engine.AnyLogicInternalAPI;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Engine;
import com.xj.anylogic.engine.FlowchartMappedPort;
import com.xj.anylogic.engine.Port;
import com.xj.anylogic.engine.markup.AnimationStaticLocationProvider;
import com.xj.anylogic.engine.presentation.LineStyle;
import com.xj.anylogic.engine.presentation.Panel;
import com.xj.anylogic.engine.presentation.ShapeRectangle;
import com.xj.anylogic.engine.presentation.ShapeText;
import com.xj.anylogic.engine.presentation.ShapeType;
import com.xj.anylogic.engine.presentation.TextAlignment;
import com.xj.anylogic.engine.presentation.UtilitiesColor;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.util.LinkedList;
import java.util.List;

/** 
 * Makes entities of two flows wait for a suitable entity from the other flow
 * and releases each matched pair together, one entity through each exit.
 * 
 * Entities of the first kind wait in queue "queue1", entities of the second
 * kind in queue "queue2". A pair is released when the boolean condition
 * "matchCondition" holds for it.
 * A waiting entity can be removed with "remove1(T1)" or "remove2(T2)". The
 * numbers of waiting entities are returned by "size1()" and "size2()".
 * The block is built from these embedded blocks:
 * +-----+----+----+
 * |Block|Type|Name|
 * +-----+----+----+
 * |[queue1]|Queue|queue1|
 * +-----+----+----+
 * |[queue2]|Queue|queue2|
 * +-----+----+----+
 * |[exit1]|Enter|exit1|
 * +-----+----+----+
 * |[exit2]|Enter|exit2|
 * +-----+----+----+
 * +-----------+-----------+----------+--------------+
 * |Parameter  |Description|Type      |Default Value |
 * +-----------+-----------+----------+--------------+
 * |capacity1  |Capacity of queue1.|int       |100           |
 * +-----------+-----------+----------+--------------+
 * |maximumCapacity1|Whether queue1 has maximum capacity.|boolean   |false         |
 * +-----------+-----------+----------+--------------+
 * |capacity2  |Capacity of queue2.|int       |100           |
 * +-----------+-----------+----------+--------------+
 * |maximumCapacity2|Whether queue2 has maximum capacity.|boolean   |false         |
 * +-----------+-----------+----------+--------------+
 * |entityLocation1|Location of entities of the first kind in queue1.|AnimationStaticLocationProvider|-             |
 * +-----------+-----------+----------+--------------+
 * |entityLocation2|Location of entities of the second kind in queue2.|AnimationStaticLocationProvider|-             |
 * +-----------+-----------+----------+--------------+
 * |queuing1   |Queuing mode for queue1                                                                           |Queue.QueuingMode|QUEUING_FIFO  |
 * +-----------+-----------+----------+--------------+
 * |queuing2   |Queuing mode for queue2                                                                           |Queue.QueuingMode|QUEUING_FIFO  |
 * +-----------+-----------+----------+--------------+
 * |enableTimeout1|Enables timeout in queue1.            |boolean   |false         |
 * +-----------+-----------+----------+--------------+
 * |enableTimeout2|Enables timeout in queue2.            |boolean   |false         |
 * +-----------+-----------+----------+--------------+
 * |enablePreemption1|Enables preemption in queue1.      |boolean   |false         |
 * +-----------+-----------+----------+--------------+
 * |enablePreemption2|Enables preemption in queue2.      |boolean   |false         |
 * +-----------+-----------+----------+--------------+
 * |restoreEntityLocationOnExit|Whether entities restore their location on exit from the queues.|boolean   |true          |
 * +-----------+-----------+----------+--------------+
 * |forceStatisticsCollection|Forces statistics collection in both queues.|boolean   |false          |
 * +-----------+-----------+----------+--------------+
 */
public class Match<T1 extends Agent,T2 extends Agent> extends DEBlock implements EntityLocationUpdater  {

	/** 
	 * Capacity of queue1.
	 */
	public int capacity1;
	
	/**
	 * Copied into queue1.maximumCapacity by configureQueue1 during create() and pushed to queue1
	 * by set_maximumCapacity1; capacity1 is its companion value.
	 */
	public boolean maximumCapacity1;

	/** 
	 * Capacity of queue2.
	 */
	public int capacity2;
	
	/**
	 * Same role as maximumCapacity1, but for queue2, through configureQueue2 and
	 * set_maximumCapacity2.
	 */
	public boolean maximumCapacity2;

	/** 
	 * Location and, if applicable, orientation of entities of the first sort at this queue.
	 */
	public AnimationStaticLocationProvider entityLocation1;

	/** 
	 * Location and, if applicable, orientation of entities of the second sort at this queue.
	 */
	public AnimationStaticLocationProvider entityLocation2;

	/**
	 * Queuing mode handed to queue1. The per-entity priority1 and comparison1 callbacks reach
	 * queue1 through queue1Priority and queue1Comparison.
	 */
	public Queue.QueuingMode queuing1;
	
	/**
	 * Queuing mode handed to queue2, with priority2 and comparison2 reached through queue2Priority
	 * and queue2Comparison.
	 */
	public Queue.QueuingMode queuing2;
	
	/**
	 * Copied into queue1.enableTimeout. timeout1 supplies each entity's timeout through
	 * queue1Timeout, and toString lists queue1's outTimeout port only while this is true.
	 */
	public boolean enableTimeout1;

	/**
	 * Counterpart of enableTimeout1 for queue2, read by toString in the same way.
	 */
	public boolean enableTimeout2;

	/**
	 * Copied into queue1.enablePreemption; toString reports queue1's outPreempted port only while
	 * this is true.
	 */
	public boolean enablePreemption1;

	/**
	 * Counterpart of enablePreemption1 for queue2.
	 */
	public boolean enablePreemption2;

	/**
	 * One flag shared by both queues: configureQueue1, configureQueue2 and
	 * applyRestoreEntityLocationOnExit all write this same value to queue1 and queue2.
	 */
	public boolean restoreEntityLocationOnExit;

	/**
	 * Also shared by both queues. configureQueue1, configureQueue2 and
	 * applyForceStatisticsCollection write it to each.
	 */
	public boolean forceStatisticsCollection;

	/**
	 * These four constants alias the Queue.QueuingMode values, so values for queuing1 and queuing2
	 * can be written through this class. They are also drawn and inspectable as plain variables.
	 */
	public static final Queue.QueuingMode QUEUING_FIFO = Queue.QueuingMode.QUEUING_FIFO;

	public static final Queue.QueuingMode QUEUING_PRIORITY = Queue.QueuingMode.QUEUING_PRIORITY;

	public static final Queue.QueuingMode QUEUING_COMPARISON = Queue.QueuingMode.QUEUING_COMPARISON;

	public static final Queue.QueuingMode QUEUING_LIFO = Queue.QueuingMode.QUEUING_LIFO;

	@AnyLogicInternalCodegenAPI
	private static short legacyFlags = 0;

	/**
	 * Embedded queue for first-kind entities, built as a MatchQueueA in
	 * instantiateBaseStructure_xjal. It stays null until then, so the set_ methods, tryMatch,
	 * toString and the shape methods need it to exist.
	 */
	public Queue<T1> queue1;
	
	/**
	 * Embedded queue for second-kind entities, built as a MatchQueueB; the same existence rule
	 * applies as for queue1.
	 */
	public Queue<T2> queue2;
	
	/**
	 * Receives each matched first-kind entity through take() in tryMatch; create() maps out1 onto
	 * its out port.
	 */
	public Enter<T1> exit1;
	
	/**
	 * Receives each matched second-kind entity through take(); create() maps out2 onto its out
	 * port.
	 */
	public Enter<T2> exit2;

	/**
	 * The default accepts every pair, so without an override tryMatch pairs the new arrival with
	 * the first entity met while iterating the other queue. The first-kind entity is always the
	 * first argument, whichever side started the scan.
	 */
	public boolean matchCondition(T1 you, T2 other)
	{
		return true;
	}

	/**
	 * Default read by setParametersToDefaultValues. The other _DefaultValue_xjal methods below
	 * serve the same role for their own parameters.
	 */
	@AnyLogicInternalCodegenAPI
	public int _capacity1_DefaultValue_xjal()
	{
		return 100;
	}

	/**
	 * Returns early on an unchanged value, so neither queue1 nor onChange() is touched. Otherwise
	 * it stores the field, pushes it into queue1 through applyCapacity1 and then calls onChange().
	 * queue1 must already exist.
	 */
	public void set_capacity1(int _newValue)
	{
		if (_newValue == capacity1) return;
		capacity1 = _newValue;
		applyCapacity1();
		onChange();
	}

	private void reapplyCapacity1()
	{
		applyCapacity1();
	}

	@AnyLogicInternalCodegenAPI
	private void applyCapacity1()
	{
		queue1.set_capacity(capacity1);
	}

	@AnyLogicInternalCodegenAPI
	public boolean _maximumCapacity1_DefaultValue_xjal()
	{
		return false;
	}

	/**
	 * Follows the pattern of set_capacity1: nothing happens when the flag is unchanged; otherwise
	 * queue1 is updated before onChange().
	 */
	public void set_maximumCapacity1(boolean _newValue)
	{
		if (_newValue == maximumCapacity1) return;
		maximumCapacity1 = _newValue;
		applyMaximumCapacity1();
		onChange();
	}

	private void reapplyMaximumCapacity1()
	{
		applyMaximumCapacity1();
	}

	@AnyLogicInternalCodegenAPI
	private void applyMaximumCapacity1()
	{
		queue1.set_maximumCapacity(maximumCapacity1);
	}

	@AnyLogicInternalCodegenAPI
	public int _capacity2_DefaultValue_xjal()
	{
		return 100;
	}

	/**
	 * Like set_capacity1, but it pushes the new capacity into queue2.
	 */
	public void set_capacity2(int _newValue)
	{
		if (_newValue == capacity2) return;
		capacity2 = _newValue;
		applyCapacity2();
		onChange();
	}

	private void reapplyCapacity2()
	{
		applyCapacity2();
	}

	@AnyLogicInternalCodegenAPI
	private void applyCapacity2()
	{
		queue2.set_capacity(capacity2);
	}

	@AnyLogicInternalCodegenAPI
	public boolean _maximumCapacity2_DefaultValue_xjal()
	{
		return false;
	}

	/**
	 * Like set_maximumCapacity1, but it pushes the new flag into queue2.
	 */
	public void set_maximumCapacity2(boolean _newValue)
	{
		if (_newValue == maximumCapacity2) return;
		maximumCapacity2 = _newValue;
		applyMaximumCapacity2();
		onChange();
	}

	private void reapplyMaximumCapacity2()
	{
		applyMaximumCapacity2();
	}

	@AnyLogicInternalCodegenAPI
	private void applyMaximumCapacity2()
	{
		queue2.set_maximumCapacity(maximumCapacity2);
	}

	@AnyLogicInternalCodegenAPI
	public AnimationStaticLocationProvider _entityLocation1_DefaultValue_xjal()
	{
		return null;
	}

	/**
	 * Compares by reference, so a different provider object with equal content still counts as a
	 * change and is pushed to queue1. A null provider is stored and pushed like any other value.
	 */
	public void set_entityLocation1(AnimationStaticLocationProvider _newValue)
	{
		if (_newValue == entityLocation1) return;
		entityLocation1 = _newValue;
		applyEntityLocation1();
		onChange();
	}

	private void reapplyEntityLocation1()
	{
		applyEntityLocation1();
	}

	@AnyLogicInternalCodegenAPI
	private void applyEntityLocation1()
	{
		queue1.set_entityLocation(entityLocation1);
	}

	@AnyLogicInternalCodegenAPI
	public AnimationStaticLocationProvider _entityLocation2_DefaultValue_xjal()
	{
		return null;
	}

	/**
	 * Reference comparison as in set_entityLocation1, applied to queue2.
	 */
	public void set_entityLocation2(AnimationStaticLocationProvider _newValue)
	{
		if (_newValue == entityLocation2) return;
		entityLocation2 = _newValue;
		applyEntityLocation2();
		onChange();
	}

	private void reapplyEntityLocation2()
	{
		applyEntityLocation2();
	}

	@AnyLogicInternalCodegenAPI
	private void applyEntityLocation2()
	{
		queue2.set_entityLocation(entityLocation2);
	}

	@AnyLogicInternalCodegenAPI
	public Queue.QueuingMode _queuing1_DefaultValue_xjal()
	{
		return QUEUING_FIFO;
	}

	/**
	 * An unchanged enum value returns at once. Otherwise queue1 receives the new mode through
	 * set_queuing before onChange() runs.
	 */
	public void set_queuing1(Queue.QueuingMode _newValue)
	{
		if (_newValue == queuing1) return;
		queuing1 = _newValue;
		applyQueuing1();
		onChange();
	}

	private void reapplyQueuing1()
	{
		applyQueuing1();
	}

	@AnyLogicInternalCodegenAPI
	private void applyQueuing1()
	{
		queue1.set_queuing(queuing1);
	}

	/**
	 * The default gives each entity priority 0. queue1 reads this value through queue1Priority.
	 */
	public double priority1(T1 agent)
	{
		return 0;
	}

	/**
	 * The default answers false for every pair of entities; queue1 reads it through
	 * queue1Comparison.
	 */
	public boolean comparison1(T1 a, T1 b)
	{
		return false;
	}

	@AnyLogicInternalCodegenAPI
	public Queue.QueuingMode _queuing2_DefaultValue_xjal()
	{
		return QUEUING_FIFO;
	}

	/**
	 * Like set_queuing1, but for queue2.
	 */
	public void set_queuing2(Queue.QueuingMode _newValue)
	{
		if (_newValue == queuing2) return;
		queuing2 = _newValue;
		applyQueuing2();
		onChange();
	}

	private void reapplyQueuing2()
	{
		applyQueuing2();
	}

	@AnyLogicInternalCodegenAPI
	private void applyQueuing2()
	{
		queue2.set_queuing(queuing2);
	}

	/**
	 * The default gives each second-kind entity priority 0; queue2 reads it through
	 * queue2Priority.
	 */
	public double priority2(T2 agent)
	{
		return 0;
	}

	/**
	 * The default answers false for every pair; queue2 reads it through queue2Comparison.
	 */
	public boolean comparison2(T2 a, T2 b)
	{
		return false;
	}

	@AnyLogicInternalCodegenAPI
	public boolean _enableTimeout1_DefaultValue_xjal()
	{
		return false;
	}

	/**
	 * Unchanged values return at once; otherwise queue1.set_enableTimeout runs before onChange().
	 */
	public void set_enableTimeout1(boolean _newValue)
	{
		if (_newValue == enableTimeout1) return;
		enableTimeout1 = _newValue;
		applyEnableTimeout1();
		onChange();
	}

	private void reapplyEnableTimeout1()
	{
		applyEnableTimeout1();
	}

	@AnyLogicInternalCodegenAPI
	private void applyEnableTimeout1()
	{
		queue1.set_enableTimeout(enableTimeout1);
	}

	/**
	 * The default returns 100 for every entity; queue1 obtains the value through queue1Timeout.
	 */
	public double timeout1(T1 agent)
	{
		return 100;
	}

	@AnyLogicInternalCodegenAPI
	public boolean _enableTimeout2_DefaultValue_xjal()
	{
		return false;
	}

	/**
	 * Like set_enableTimeout1, but applied to queue2.
	 */
	public void set_enableTimeout2(boolean _newValue)
	{
		if (_newValue == enableTimeout2) return;
		enableTimeout2 = _newValue;
		applyEnableTimeout2();
		onChange();
	}

	private void reapplyEnableTimeout2()
	{
		applyEnableTimeout2();
	}

	@AnyLogicInternalCodegenAPI
	private void applyEnableTimeout2()
	{
		queue2.set_enableTimeout(enableTimeout2);
	}

	/**
	 * The default returns 100 for every entity; queue2 obtains the value through queue2Timeout.
	 */
	public double timeout2(T2 agent)
	{
		return 100;
	}

	@AnyLogicInternalCodegenAPI
	public boolean _enablePreemption1_DefaultValue_xjal()
	{
		return false;
	}

	/**
	 * Unchanged values return at once; otherwise queue1.set_enablePreemption runs before
	 * onChange().
	 */
	public void set_enablePreemption1(boolean _newValue)
	{
		if (_newValue == enablePreemption1) return;
		enablePreemption1 = _newValue;
		applyEnablePreemption1();
		onChange();
	}

	private void reapplyEnablePreemption1()
	{
		applyEnablePreemption1();
	}

	@AnyLogicInternalCodegenAPI
	private void applyEnablePreemption1()
	{
		queue1.set_enablePreemption(enablePreemption1);
	}

	@AnyLogicInternalCodegenAPI
	public boolean _enablePreemption2_DefaultValue_xjal()
	{
		return false;
	}

	/**
	 * Like set_enablePreemption1, but applied to queue2.
	 */
	public void set_enablePreemption2(boolean _newValue)
	{
		if (_newValue == enablePreemption2) return;
		enablePreemption2 = _newValue;
		applyEnablePreemption2();
		onChange();
	}

	private void reapplyEnablePreemption2()
	{
		applyEnablePreemption2();
	}

	@AnyLogicInternalCodegenAPI
	private void applyEnablePreemption2()
	{
		queue2.set_enablePreemption(enablePreemption2);
	}

	@AnyLogicInternalCodegenAPI
	public boolean _restoreEntityLocationOnExit_DefaultValue_xjal()
	{
		return true;
	}

	/**
	 * applyRestoreEntityLocationOnExit pushes the single flag into both queues before onChange(),
	 * keeping the two sides equal.
	 */
	public void set_restoreEntityLocationOnExit(boolean _newValue)
	{
		if (_newValue == restoreEntityLocationOnExit) return;
		restoreEntityLocationOnExit = _newValue;
		applyRestoreEntityLocationOnExit();
		onChange();
	}

	private void reapplyRestoreEntityLocationOnExit()
	{
		applyRestoreEntityLocationOnExit();
	}

	@AnyLogicInternalCodegenAPI
	private void applyRestoreEntityLocationOnExit()
	{
		queue1.set_restoreEntityLocationOnExit(restoreEntityLocationOnExit);
		queue2.set_restoreEntityLocationOnExit(restoreEntityLocationOnExit);
	}

	@AnyLogicInternalCodegenAPI
	public boolean _forceStatisticsCollection_DefaultValue_xjal()
	{
		return false;
	}

	/**
	 * Pushes the flag into queue1 and then queue2 before onChange(), like
	 * set_restoreEntityLocationOnExit.
	 */
	public void set_forceStatisticsCollection(boolean _newValue)
	{
		if (_newValue == forceStatisticsCollection) return;
		forceStatisticsCollection = _newValue;
		applyForceStatisticsCollection();
		onChange();
	}

	private void reapplyForceStatisticsCollection()
	{
		applyForceStatisticsCollection();
	}

	@AnyLogicInternalCodegenAPI
	private void applyForceStatisticsCollection()
	{
		queue1.set_forceStatisticsCollection(forceStatisticsCollection);
		queue2.set_forceStatisticsCollection(forceStatisticsCollection);
	}

	/**
	 * Hook run by enterQueue1 before tryMatch(1). The entity is still waiting in queue1 here, and
	 * its match, if any, happens only after this returns.
	 */
	public void onEnter1(T1 a)
	{
	}

	/**
	 * Hook run by enterQueue2 before tryMatch(2), with the entity still waiting in queue2.
	 */
	public void onEnter2(T2 b)
	{
	}

	/**
	 * Hook run by tryMatch after both entities have been removed from queue1 and queue2 and before
	 * exit1 and exit2 take them. size1() and size2() therefore already exclude the pair.
	 */
	public void onMatch(T1 a, T2 b)
	{
	}

	/**
	 * Hook run by enterExit1 for each entity reported to exit1.
	 */
	public void onExit1(T1 a)
	{
	}

	/**
	 * Hook run by enterExit2 for each entity reported to exit2.
	 */
	public void onExit2(T2 b)
	{
	}

	/**
	 * Hook run by exitQueue1Timeout for an entity leaving queue1 by timeout.
	 */
	public void onExitTimeout1(T1 a)
	{
	}

	/**
	 * Hook run by exitQueue2Timeout.
	 */
	public void onExitTimeout2(T2 b)
	{
	}

	/**
	 * Hook run by exitQueue1Preempted for an entity pushed out of queue1.
	 */
	public void onExitPreempted1(T1 a)
	{
	}

	/**
	 * Hook run by exitQueue2Preempted.
	 */
	public void onExitPreempted2(T2 b)
	{
	}

	/**
	 * Resets every parameter field from its _DefaultValue_xjal method by direct assignment. No
	 * set_ method runs, so neither the queues nor onChange() see these values until create()
	 * copies them.
	 */
	@Override
	public void setParametersToDefaultValues()
	{
		super.setParametersToDefaultValues();
		capacity1 = _capacity1_DefaultValue_xjal();
		maximumCapacity1 = _maximumCapacity1_DefaultValue_xjal();
		capacity2 = _capacity2_DefaultValue_xjal();
		maximumCapacity2 = _maximumCapacity2_DefaultValue_xjal();
		entityLocation1 = _entityLocation1_DefaultValue_xjal();
		entityLocation2 = _entityLocation2_DefaultValue_xjal();
		queuing1 = _queuing1_DefaultValue_xjal();
		queuing2 = _queuing2_DefaultValue_xjal();
		enableTimeout1 = _enableTimeout1_DefaultValue_xjal();
		enableTimeout2 = _enableTimeout2_DefaultValue_xjal();
		enablePreemption1 = _enablePreemption1_DefaultValue_xjal();
		enablePreemption2 = _enablePreemption2_DefaultValue_xjal();
		restoreEntityLocationOnExit = _restoreEntityLocationOnExit_DefaultValue_xjal();
		forceStatisticsCollection = _forceStatisticsCollection_DefaultValue_xjal();
	}

	/**
	 * Finds the name among this block's parameters and returns true on a hit; unknown names go to
	 * the superclass. With useSetter the set_ method runs and updates the queues; without it, only
	 * the field changes. Integer parameters accept any Number through intValue(), so 3.9 becomes
	 * 3. Boolean parameters need a Boolean, and a null value fails when unboxed.
	 */
	@Override
	public boolean setParameter(String name, Object value, boolean useSetter)
	{
		if ("capacity1".equals(name))
		{
			if (useSetter)
			{
				set_capacity1(((Number)value).intValue());
			}
			else
			{
				capacity1 = ((Number)value).intValue();
			}
			return true;
		}
			if ("maximumCapacity1".equals(name))
		{
			if (useSetter)
			{
				set_maximumCapacity1(((Boolean)value).booleanValue());
			}
			else
			{
				maximumCapacity1 = ((Boolean)value).booleanValue();
			}
			return true;
		}
			if ("capacity2".equals(name))
		{
			if (useSetter)
			{
				set_capacity2(((Number)value).intValue());
			}
			else
			{
				capacity2 = ((Number)value).intValue();
			}
			return true;
		}
			if ("maximumCapacity2".equals(name))
		{
			if (useSetter)
			{
				set_maximumCapacity2(((Boolean)value).booleanValue());
			}
			else
			{
				maximumCapacity2 = ((Boolean)value).booleanValue();
			}
			return true;
		}
			if ("entityLocation1".equals(name))
		{
			if (useSetter)
			{
				set_entityLocation1((AnimationStaticLocationProvider)value);
			}
			else
			{
				entityLocation1 = (AnimationStaticLocationProvider) value;
			}
			return true;
		}
			if ("entityLocation2".equals(name))
		{
			if (useSetter)
			{
				set_entityLocation2((AnimationStaticLocationProvider)value);
			}
			else
			{
				entityLocation2 = (AnimationStaticLocationProvider) value;
			}
			return true;
		}
			if ("queuing1".equals(name))
		{
			if (useSetter)
			{
				set_queuing1((Queue.QueuingMode)value);
			}
			else
			{
				queuing1 = (Queue.QueuingMode) value;
			}
			return true;
		}
			if ("queuing2".equals(name))
		{
			if (useSetter)
			{
				set_queuing2((Queue.QueuingMode)value);
			}
			else
			{
				queuing2 = (Queue.QueuingMode) value;
			}
			return true;
		}
			if ("enableTimeout1".equals(name))
		{
			if (useSetter)
			{
				set_enableTimeout1(((Boolean)value).booleanValue());
			}
			else
			{
				enableTimeout1 = ((Boolean)value).booleanValue();
			}
			return true;
		}
			if ("enableTimeout2".equals(name))
		{
			if (useSetter)
			{
				set_enableTimeout2(((Boolean)value).booleanValue());
			}
			else
			{
				enableTimeout2 = ((Boolean)value).booleanValue();
			}
			return true;
		}
			if ("enablePreemption1".equals(name))
		{
			if (useSetter)
			{
				set_enablePreemption1(((Boolean)value).booleanValue());
			}
			else
			{
				enablePreemption1 = ((Boolean)value).booleanValue();
			}
			return true;
		}
			if ("enablePreemption2".equals(name))
		{
			if (useSetter)
			{
				set_enablePreemption2(((Boolean)value).booleanValue());
			}
			else
			{
				enablePreemption2 = ((Boolean)value).booleanValue();
			}
			return true;
		}
			if ("restoreEntityLocationOnExit".equals(name))
		{
			if (useSetter)
			{
				set_restoreEntityLocationOnExit(((Boolean)value).booleanValue());
			}
			else
			{
				restoreEntityLocationOnExit = ((Boolean)value).booleanValue();
			}
			return true;
		}
			if ("forceStatisticsCollection".equals(name))
		{
			if (useSetter)
			{
				set_forceStatisticsCollection(((Boolean)value).booleanValue());
			}
			else
			{
				forceStatisticsCollection = ((Boolean)value).booleanValue();
			}
			return true;
		}
		return super.setParameter(name, value, useSetter);
	}

	/**
	 * Names the four embedded blocks by identity; any other agent is named by the superclass.
	 */
	@Override
	public String getNameOf(Agent _agent)
	{
		if (_agent == queue1) return "queue1";
		if (_agent == queue2) return "queue2";
		if (_agent == exit1) return "exit1";
		if (_agent == exit2) return "exit2";
		return super.getNameOf(_agent);
	}

	@Override
	public String getNameOf(AgentList<?> _agent)
	{
		return super.getNameOf(_agent);
	}

	/**
	 * Builds a MatchQueueA owned by this block, with the same arguments that
	 * instantiateBaseStructure_xjal uses.
	 */
	private Queue<T1> newQueue1()
	{
		return new MatchQueueA(this,getEngine(),this,null);
	}

	/**
	 * Writes the first-side parameters straight into the queue's public fields, bypassing its
	 * setters. create() calls this before queue.create(), so the queue is created with these
	 * values. restoreEntityLocationOnExit and forceStatisticsCollection are the values shared with
	 * queue2.
	 */
	private void configureQueue1(Queue<T1> queue)
	{
		queue.capacity = capacity1;
		queue.maximumCapacity = maximumCapacity1;
		queue.entityLocation = entityLocation1;
		queue.queuing = queuing1;
		queue.enableTimeout = enableTimeout1;
		queue.enablePreemption = enablePreemption1;
		queue.restoreEntityLocationOnExit = restoreEntityLocationOnExit;
		queue.forceStatisticsCollection = forceStatisticsCollection;
	}

	/**
	 * Static on the raw Queue type; its only step is the queue's own create().
	 */
	private static void createQueue1(Queue queue)
	{
		queue.create();
	}

	private Queue<T2> newQueue2()
	{
		return new MatchQueueB(this,getEngine(),this,null);
	}

	/**
	 * Mirror of configureQueue1 for the second side, taking the shared flags from the same two
	 * fields.
	 */
	private void configureQueue2(Queue<T2> queue)
	{
		queue.capacity = capacity2;
		queue.maximumCapacity = maximumCapacity2;
		queue.entityLocation = entityLocation2;
		queue.queuing = queuing2;
		queue.enableTimeout = enableTimeout2;
		queue.enablePreemption = enablePreemption2;
		queue.restoreEntityLocationOnExit = restoreEntityLocationOnExit;
		queue.forceStatisticsCollection = forceStatisticsCollection;
	}

	/**
	 * Static helper that calls create() on the second queue.
	 */
	private static void createQueue2(Queue queue)
	{
		queue.create();
	}

	/**
	 * Builds a MatchEnterA owned by this block, matching the construction in
	 * instantiateBaseStructure_xjal.
	 */
	private Enter<T1> newExit1()
	{
		return new MatchEnterA(this,getEngine(),this,null);
	}

	/**
	 * Sets the exit's two fields to the Enter block's own defaults, because this block exposes no
	 * parameters for them.
	 */
	private static void configureExit1(Enter exit1)
	{
		exit1.addToCustomPopulation = exit1._addToCustomPopulation_DefaultValue_xjal();
		exit1.pushProtocol = exit1._pushProtocol_DefaultValue_xjal();
	}

	private static void createExit1(Enter exit1)
	{
		exit1.create();
	}

	/**
	 * Builds a MatchEnterB owned by this block.
	 */
	private Enter<T2> newExit2()
	{
		return new MatchEnterB(this,getEngine(),this,null);
	}

	/**
	 * Same default-only configuration as configureExit1, applied to the second exit.
	 */
	private static void configureExit2(Enter exit2)
	{
		exit2.addToCustomPopulation = exit2._addToCustomPopulation_DefaultValue_xjal();
		exit2.pushProtocol = exit2._pushProtocol_DefaultValue_xjal();
	}

	private static void createExit2(Enter exit2)
	{
		exit2.create();
	}

	/**
	 * Forwards queue1's priority request to the overridable priority1, passing only the entity.
	 */
	double queue1Priority(MatchQueueA queue, T1 agent)
	{
		return priority1(agent);
	}

	/**
	 * Forwards queue1's ordering question to comparison1 with the two entities in the same order.
	 */
	boolean queue1Comparison(MatchQueueA queue, T1 a, T1 b)
	{
		return comparison1(a,b);
	}

	/**
	 * Forwards queue1's timeout request to timeout1.
	 */
	double queue1Timeout(MatchQueueA queue, T1 agent)
	{
		return timeout1(agent);
	}

	/**
	 * Runs onEnter1 first, then tryMatch(1). An entity arriving on the first input is therefore
	 * scanned against all of queue2 exactly once, at this moment.
	 */
	void enterQueue1(MatchQueueA queue, T1 agent)
	{
		onEnter1(agent);
		tryMatch(1);
	}

	/**
	 * Passes a timed-out first-kind entity to onExitTimeout1; no matching is attempted.
	 */
	void exitQueue1Timeout(MatchQueueA queue, T1 agent)
	{
		onExitTimeout1(agent);
	}

	/**
	 * Passes a preempted first-kind entity to onExitPreempted1.
	 */
	void exitQueue1Preempted(MatchQueueA queue, T1 agent)
	{
		onExitPreempted1(agent);
	}

	/**
	 * Forwards queue2's priority request to priority2.
	 */
	double queue2Priority(MatchQueueB queue, T2 agent)
	{
		return priority2(agent);
	}

	boolean queue2Comparison(MatchQueueB queue, T2 a, T2 b)
	{
		return comparison2(a,b);
	}

	double queue2Timeout(MatchQueueB queue, T2 agent)
	{
		return timeout2(agent);
	}

	/**
	 * Mirror of enterQueue1: onEnter2 runs first, then tryMatch(2) scans queue1 for a partner of
	 * the new arrival.
	 */
	void enterQueue2(MatchQueueB queue, T2 agent)
	{
		onEnter2(agent);
		tryMatch(2);
	}

	void exitQueue2Timeout(MatchQueueB queue, T2 agent)
	{
		onExitTimeout2(agent);
	}

	void exitQueue2Preempted(MatchQueueB queue, T2 agent)
	{
		onExitPreempted2(agent);
	}

	/**
	 * Forwards exit1's report to onExit1.
	 */
	void enterExit1(MatchEnterA exit, T1 agent)
	{
		onExit1(agent);
	}

	/**
	 * Forwards exit2's report to onExit2.
	 */
	void enterExit2(MatchEnterB exit, T2 agent)
	{
		onExit2(agent);
	}

	// Pairs the entity that has just entered the given side (1 or 2) with the
	// first waiting entity of the other side that satisfies matchCondition.
private void tryMatch(int side)
{
	// If either side is empty, no pair is possible, so the scan is skipped. The entity keeps
	// waiting and is reconsidered only as a candidate when a later arrival on the other side scans
	// its queue.
	if( queue1.size()==0 || queue2.size()==0 ) return;
	T1 first = null;
	T2 second = null;
	boolean match = false;
	// Only the newest entity of the triggering side is tested. Waiting entities on both sides are
	// never paired with each other here. For example, a1 arrives in queue1 while queue2 holds b1,
	// b2 and b3, and matchCondition is true only for b2: the loop tests b1, then b2, sets match
	// and stops.
	if( side==1 )
	{
		first = queue1.getLast();
		// Iterates queue2 in the queue's own order. second holds the last entity tested, but that
		// value is used only when match is true.
		for(T2 a: queue2 )
		{
			second = a;
			if( matchCondition(first,second) )
			{
				match = true;
				break;
			}
		}
	} else
	{
		// Mirror case: the newest entity of queue2 is tested against queue1 in queue1's order,
		// still with the first-kind entity as the first argument.
		second = queue2.getLast();
		for(T1 a: queue1 )
		{
			first = a;
			if( matchCondition(first,second) )
			{
				match = true;
				break;
			}
		}
	}
	// When no entity satisfied the condition, nothing changes and both sides keep waiting. In the
	// example above, a1 and b2 are removed, onMatch(a1, b2) runs, exit1 takes a1 and then exit2
	// takes b2, and queue2 is left holding b1 and b3.
	if( match )
	{
		queue1.remove(first);
		queue2.remove(second);
		onMatch(first,second);
		exit1.take(first);
		exit2.take(second);
	}
}

	private void completeMatch(T1 first, T2 second)
	{
		onMatch(first,second);
		exit1.take(first);
		exit2.take(second);
	}

	/**
	 * Builds a multi-line report: capacities, enabled or disabled flags, the string forms of the
	 * input and output ports, timeout and preemption lines only for enabled options, and each
	 * queue's size and contents.
	 */
	@Override
	public String toString()
	{
		String s = getFullName() + ": " + "Match" + "\n";
		s += Messages.getMessage(Messages.capacity1Label) + format(queue1.capacity) + "\n";
		s += Messages.getMessage(Messages.capacity2Label) + format(queue2.capacity) + "\n";
		s += Messages.getMessage(Messages.timeout1Label) + (enableTimeout1 ? Messages.getMessage(Messages.enabledText) : Messages.getMessage(Messages.disabledText)) + "\n";
		s += Messages.getMessage(Messages.timeout2Label) + (enableTimeout2 ? Messages.getMessage(Messages.enabledText) : Messages.getMessage(Messages.disabledText)) + "\n";
		s += Messages.getMessage(Messages.preemption1Label) + (enablePreemption1 ? Messages.getMessage(Messages.enabledText) : Messages.getMessage(Messages.disabledText)) + "\n";
		s += Messages.getMessage(Messages.preemption2Label) + (enablePreemption2 ? Messages.getMessage(Messages.enabledText) : Messages.getMessage(Messages.disabledText)) + "\n";
		s += Messages.getMessage(Messages.in1Label) + queue1.in + "\n";
		s += Messages.getMessage(Messages.in2Label) + queue2.in + "\n";
		s += Messages.getMessage(Messages.out1Label) + out1 + "\n";
		s += Messages.getMessage(Messages.out2Label) + out2 + "\n";
		if( enableTimeout1 ) s += Messages.getMessage(Messages.outTimeout1Label) + queue1.outTimeout + "\n";
		if( enableTimeout2 ) s += Messages.getMessage(Messages.outTimeout2Label) + queue2.outTimeout + "\n";
		if( enablePreemption1 ) s += Messages.getMessage(Messages.outPreempted1Label) + queue1.outPreempted + "\n";
		if( enablePreemption2 ) s += Messages.getMessage(Messages.outPreempted2Label) + queue2.outPreempted + "\n";
		s += Messages.getMessage(Messages.contains1Label) + format(queue1.size()) + "\n";
		// At most 100 entities are listed per queue. The counter is tested after each line is
		// appended, so with 150 waiting entities exactly 100 lines appear, followed by a line
		// holding an ellipsis.
		int count = 0;
		for(Agent a : queue1)
		{
			s += "  " + a + "\n";
			if( ++count>=100 ) break;
		}
		if( queue1.size()>100 ) s += "  ...\n";
		s += Messages.getMessage(Messages.contains2Label) + format(queue2.size()) + "\n";
		count = 0;
		for(Agent a : queue2)
		{
			s += "  " + a + "\n";
			if( ++count>=100 ) break;
		}
		if( queue2.size()>100 ) s += "  ...";
		return s;
	}

	/** 
	 * The following API applies to Queue "queue1".
	 */
	public T1 remove1(T1 agent)
	{
		// Delegates to queue1.remove, so both the result and the case of an entity absent from
		// queue1 follow Queue.remove.
		return queue1.remove(agent);
	}

	private T1 getQueue1AgentAt(int index)
	{
		return queue1.get(index);
	}

	/**
	 * Count of first-kind entities still waiting. Matched entities are removed by tryMatch before
	 * onMatch, so they are not counted.
	 */
	public int size1()
	{
		return queue1.size();
	}

	/** 
	 * The following API applies to Queue "queue2".
	 */
	public int size2()
	{
		// Count of second-kind entities still waiting in queue2.
		return queue2.size();
	}

	private T2 getQueue2AgentAt(int index)
	{
		return queue2.get(index);
	}

	/**
	 * Delegates to queue2.remove; the result follows Queue.remove.
	 */
	public T2 remove2(T2 agent)
	{
		return queue2.remove(agent);
	}
 
	/**
	 * Passes the request to both queues, whichever one holds the entity, and reports true whatever
	 * they return.
	 */
	@Override
	@AnyLogicInternalAPI
	public boolean updateCoordinates( ProcessEntity agent, boolean onExitLogic )
{
	queue1.updateCoordinates(agent,onExitLogic);
	queue2.updateCoordinates(agent,onExitLogic);
	return true;
}

	/**
	 * Reports that this block supplies its own icon, which the shape methods below build.
	 */
	@AnyLogicInternalCodegenAPI
	public boolean isPublicPresentationDefined()
	{
		return true;
	}

	/**
	 * Point offsets relative to poly's position (60, 46): (0,0), (23,0), (23,8) and (0,8) trace a
	 * 23 by 8 outline over rectFill1, which has the same position and size.
	 */
	@AnyLogicInternalCodegenAPI
	private static double[] newPolyDx()
	{
		return new double[] {0.0D,23.0D,23.0D,0.0D};
	}

	@AnyLogicInternalCodegenAPI
	private static double[] newPolyDy()
	{
		return new double[] {0.0D,0.0D,8.0D,8.0D};
	}

	/**
	 * Offsets for poly2, placed at (88, 47): the four points span 3 across and 13 down, so the
	 * shape covers y 47 to 60.
	 */
	@AnyLogicInternalCodegenAPI
	private static double[] newPoly2Dx()
	{
		return new double[] {0.0D,0.0D,3.0D,3.0D};
	}

	@AnyLogicInternalCodegenAPI
	private static double[] newPoly2Dy()
	{
		return new double[] {0.0D,11.0D,13.0D,0.0D};
	}

	/**
	 * Offsets for poly3, placed at (88, 60): it spans y 60 to 73, directly below poly2.
	 */
	@AnyLogicInternalCodegenAPI
	private static double[] newPoly3Dx()
	{
		return new double[] {0.0D,3.0D,3.0D,0.0D};
	}

	@AnyLogicInternalCodegenAPI
	private static double[] newPoly3Dy()
	{
		return new double[] {0.0D,2.0D,13.0D,13.0D};
	}

	/**
	 * The same 23 by 8 outline as poly, placed at (60, 66) over rectFill2.
	 */
	@AnyLogicInternalCodegenAPI
	private static double[] newPoly1Dx()
	{
		return new double[] {0.0D,23.0D,23.0D,0.0D};
	}

	@AnyLogicInternalCodegenAPI
	private static double[] newPoly1Dy()
	{
		return new double[] {0.0D,0.0D,8.0D,8.0D};
	}

	/**
	 * Persistent marker rectangles built in createShapes. Each is shown only while queue2 holds
	 * four or more entities, as updateQueue2Marker1 to updateQueue2Marker3 decide.
	 */
	private ShapeRectangle queue2Marker1;

	private ShapeRectangle queue2Marker2;

	private ShapeRectangle queue2Marker3;

	/**
	 * Markers for queue1, shown from four waiting first-kind entities up.
	 */
	private ShapeRectangle queue1Marker1;

	private ShapeRectangle queue1Marker2;

	private ShapeRectangle queue1Marker3;

	/**
	 * Fixed "P" and "T" text shapes: the queue1 labels sit at y 29 above the upper row, and the
	 * queue2 labels at y 85 below the lower row.
	 */
	private ShapeText queue1PLabel;

	private ShapeText queue1TLabel;

	private ShapeText queue2PLabel;

	private ShapeText queue2TLabel;

	/**
	 * Outer ports. create() maps in1 and in2 onto the queues' in ports, out1 and out2 onto the
	 * exits' out ports, and the timeout and preemption ports onto the corresponding queue ports.
	 */
	public FlowchartMappedPort in1;
	public FlowchartMappedPort in2;
	public FlowchartMappedPort out1;
	public FlowchartMappedPort out2;
	public FlowchartMappedPort outTimeout2;
	public FlowchartMappedPort outTimeout1;
	public FlowchartMappedPort outPreempted1;
	public FlowchartMappedPort outPreempted2;

	/**
	 * Serialization id; keeping it unchanged lets stored instances of this class stay readable.
	 */
	@AnyLogicInternalCodegenAPI
	private static final long serialVersionUID = 2461968278826770679L;

	/**
	 * A 7-point font object, shared by reference by all four P and T labels.
	 */
	@AnyLogicInternalCodegenAPI
	private static Font queue1PLabelFont = new Font("SansSerif",Font.PLAIN ,7);

	@AnyLogicInternalCodegenAPI
	private static Font queue1TLabelFont = queue1PLabelFont;

	@AnyLogicInternalCodegenAPI
	private static Font queue2PLabelFont = queue1PLabelFont;

	@AnyLogicInternalCodegenAPI
	private static Font queue2TLabelFont = queue1PLabelFont;

	/**
	 * An 8-point font shared by reference by every counter text of the icon.
	 */
	@AnyLogicInternalCodegenAPI
	private static Font textOut2CountFont = new Font("SansSerif",Font.PLAIN ,8);

	@AnyLogicInternalCodegenAPI
	private static Font textOut1CountFont = textOut2CountFont;

	@AnyLogicInternalCodegenAPI
	private static Font textIn2CountFont = textOut2CountFont;

	@AnyLogicInternalCodegenAPI
	private static Font textIn1CountFont = textOut2CountFont;

	@AnyLogicInternalCodegenAPI
	private static Font textSize1Font = textOut2CountFont;

	@AnyLogicInternalCodegenAPI
	private static Font textSize2Font = textOut2CountFont;

	@AnyLogicInternalCodegenAPI
	private static Font textOutTimeoutCount1Font = textOut2CountFont;

	@AnyLogicInternalCodegenAPI
	private static Font textOutTimeoutCount2Font = textOut2CountFont;

	@AnyLogicInternalCodegenAPI
	private static Font textOutPreemptedCount1Font = textOut2CountFont;

	@AnyLogicInternalCodegenAPI
	private static Font textOutTimeoutCountFont = textOut2CountFont;

	/**
	 * Shape ids 1 to 41 identify the icon shapes in every shape-query switch below. They must stay
	 * distinct because Java rejects duplicate case labels, and allShapesGroup must list each one.
	 */
	private static final int rectFill1Id = 1;

	private static final int rectFill2Id = 2;

	private static final int oval3Id = 3;

	private static final int oval4Id = 4;

	@AnyLogicInternalCodegenAPI
	private static final int queue2Marker1Id = 5;

	private static final int line3Id = 6;

	@AnyLogicInternalCodegenAPI
	private static final int queue2Marker2Id = 7;

	private static final int oval5Id = 8;

	@AnyLogicInternalCodegenAPI
	private static final int queue2Marker3Id = 9;

	private static final int line4Id = 10;

	private static final int lineId = 11;

	private static final int line2Id = 12;

	private static final int polyId = 13;

	private static final int oval1Id = 14;

	private static final int oval2Id = 15;

	private static final int oval6Id = 16;

	@AnyLogicInternalCodegenAPI
	private static final int queue1Marker1Id = 17;

	@AnyLogicInternalCodegenAPI
	private static final int queue1Marker2Id = 18;

	@AnyLogicInternalCodegenAPI
	private static final int queue1Marker3Id = 19;

	@AnyLogicInternalCodegenAPI
	private static final int queue1PLabelId = 20;

	@AnyLogicInternalCodegenAPI
	private static final int queue1TLabelId = 21;

	@AnyLogicInternalCodegenAPI
	private static final int queue2PLabelId = 22;

	@AnyLogicInternalCodegenAPI
	private static final int queue2TLabelId = 23;

	private static final int poly2Id = 24;

	private static final int poly3Id = 25;

	private static final int textOut2CountId = 26;

	private static final int textOut1CountId = 27;

	private static final int textIn2CountId = 28;

	private static final int textIn1CountId = 29;

	private static final int textSize1Id = 30;

	private static final int textSize2Id = 31;

	private static final int textOutTimeoutCount1Id = 32;

	private static final int textOutTimeoutCount2Id = 33;

	private static final int clickSensitiveAreaId = 34;

	private static final int cannotExit2IndicatorId = 35;

	private static final int cannotExit1IndicatorId = 36;

	private static final int textOutPreemptedCount1Id = 37;

	private static final int textOutTimeoutCountId = 38;

	private static final int decoratorOut1Id = 39;

	private static final int decoratorOut2Id = 40;

	private static final int poly1Id = 41;

	/**
	 * One past the highest id listed in allShapesGroup.
	 */
	@AnyLogicInternalCodegenAPI
	private static int unusedShapeId = 42;

	/**
	 * Returned for group kind 0 by getShapeGroupContent.
	 */
	@AnyLogicInternalCodegenAPI
	private static int[] emptyShapeGroup = new int[0];

	private static int zeroValue = 0;

	/**
	 * Returned for group kind -1; holds ids 1 through 41 in order.
	 */
	@AnyLogicInternalCodegenAPI
	private static int[] allShapesGroup = new int[] {1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23,24,25,26,27,28,29,30,31,32,33,34,35,36,37,38,39,40,41 };

	private static int minusOneValue = -1;

	/**
	 * Point arrays built once per class and returned directly by getShapePointsDx and
	 * getShapePointsDy, so every instance and every caller shares the same arrays.
	 */
	@AnyLogicInternalCodegenAPI
	private static double[] polyDx = newPolyDx();

	@AnyLogicInternalCodegenAPI
	private static double[] polyDy = newPolyDy();

	@AnyLogicInternalCodegenAPI
	private static double[] poly2Dx = newPoly2Dx();

	@AnyLogicInternalCodegenAPI
	private static double[] poly2Dy = newPoly2Dy();

	@AnyLogicInternalCodegenAPI
	private static double[] poly3Dx = newPoly3Dx();

	@AnyLogicInternalCodegenAPI
	private static double[] poly3Dy = newPoly3Dy();

	@AnyLogicInternalCodegenAPI
	private static double[] poly1Dx = newPoly1Dx();

	@AnyLogicInternalCodegenAPI
	private static double[] poly1Dy = newPoly1Dy();

	/**
	 * A click on the rounded click-sensitive area is consumed here by returning true; any other
	 * shape id is left to the superclass.
	 */
	@Override
	@AnyLogicInternalCodegenAPI
	public boolean onShapeClick(int shapeId, int pointId, double x, double y)
	{
		switch (shapeId)
		{
		case clickSensitiveAreaId:
			return true;
		default:
			return super.onShapeClick(shapeId,pointId,x,y);
		}
	}

	/**
	 * Group kinds 0 and -1 are the empty and complete groups, matching getShapeType, which reports
	 * both ids as SHAPE_GROUP.
	 */
	@Override
	@AnyLogicInternalCodegenAPI
	public int[] getShapeGroupContent(int kind)
	{
		switch (kind) {
			case  0: return emptyShapeGroup;
			case  -1: return allShapesGroup;
			default: return super.getShapeGroupContent(kind);
		}
	}

	/**
	 * Maps ids to names only for ids that have a case. Ids of the persistent markers and labels
	 * fall through to the superclass here; getNameOfShape_xjal names those objects instead.
	 */
	@Override
	@AnyLogicInternalCodegenAPI
	public String getNameOfShape(int shapeId)
	{
		switch (shapeId)
		{
		case rectFill1Id:
			return "rectFill1";
		case rectFill2Id:
			return "rectFill2";
		case oval3Id:
			return "oval3";
		case oval4Id:
			return "oval4";
		case line3Id:
			return "line3";
		case oval5Id:
			return "oval5";
		case line4Id:
			return "line4";
		case lineId:
			return "line";
		case line2Id:
			return "line2";
		case polyId:
			return "poly";
		case oval1Id:
			return "oval";
		case oval2Id:
			return "oval1";
		case oval6Id:
			return "oval2";
		case poly2Id:
			return "poly2";
		case poly3Id:
			return "poly3";
		case textOut2CountId:
			return "textOut2Count";
		case textOut1CountId:
			return "textOut1Count";
		case textIn2CountId:
			return "textIn2Count";
		case textIn1CountId:
			return "textIn1Count";
		case textSize1Id:
			return "textSize1";
		case textSize2Id:
			return "textSize2";
		case textOutTimeoutCount1Id:
			return "textOutTimeoutCount1";
		case textOutTimeoutCount2Id:
			return "textOutTimeoutCount2";
		case clickSensitiveAreaId:
			return "clickSensitiveArea";
		case cannotExit2IndicatorId:
			return "cannotExit2Indicator";
		case cannotExit1IndicatorId:
			return "cannotExit1Indicator";
		case textOutPreemptedCount1Id:
			return "textOutPreemptedCount1";
		case textOutTimeoutCountId:
			return "textOutTimeoutCount";
		case decoratorOut1Id:
			return "decoratorOut1";
		case decoratorOut2Id:
			return "decoratorOut2";
		case poly1Id:
			return "poly1";
		default:
			return super.getNameOfShape(shapeId);
		}
	}

	/**
	 * Gives the type for each id: the six dot ovals and the two indicators are ovals, the click
	 * area is a rounded rectangle, and the counters are SHAPE_TEXT. Ids without a case go to the
	 * superclass.
	 */
	@Override
	@AnyLogicInternalCodegenAPI
	public ShapeType getShapeType(int shapeId)
	{
		switch (shapeId)
		{
		case -1:
			return SHAPE_GROUP;
		case 0:
			return SHAPE_GROUP;
		case rectFill1Id:
			return SHAPE_RECTANGLE;
		case rectFill2Id:
			return SHAPE_RECTANGLE;
		case oval3Id:
			return SHAPE_OVAL;
		case oval4Id:
			return SHAPE_OVAL;
		case line3Id:
			return SHAPE_LINE;
		case oval5Id:
			return SHAPE_OVAL;
		case line4Id:
			return SHAPE_LINE;
		case lineId:
			return SHAPE_LINE;
		case line2Id:
			return SHAPE_LINE;
		case polyId:
			return SHAPE_POLYLINE;
		case oval1Id:
			return SHAPE_OVAL;
		case oval2Id:
			return SHAPE_OVAL;
		case oval6Id:
			return SHAPE_OVAL;
		case poly2Id:
			return SHAPE_POLYLINE;
		case poly3Id:
			return SHAPE_POLYLINE;
		case textOut2CountId:
			return SHAPE_TEXT;
		case textOut1CountId:
			return SHAPE_TEXT;
		case textIn2CountId:
			return SHAPE_TEXT;
		case textIn1CountId:
			return SHAPE_TEXT;
		case textSize1Id:
			return SHAPE_TEXT;
		case textSize2Id:
			return SHAPE_TEXT;
		case textOutTimeoutCount1Id:
			return SHAPE_TEXT;
		case textOutTimeoutCount2Id:
			return SHAPE_TEXT;
		case clickSensitiveAreaId:
			return SHAPE_ROUNDED_RECTANGLE;
		case cannotExit2IndicatorId:
			return SHAPE_OVAL;
		case cannotExit1IndicatorId:
			return SHAPE_OVAL;
		case textOutPreemptedCount1Id:
			return SHAPE_TEXT;
		case textOutTimeoutCountId:
			return SHAPE_TEXT;
		case decoratorOut1Id:
			return SHAPE_RECTANGLE;
		case decoratorOut2Id:
			return SHAPE_RECTANGLE;
		case poly1Id:
			return SHAPE_POLYLINE;
		default:
			return super.getShapeType(shapeId);
		}
	}

	/**
	 * Queue dots fill one by one: with queue1 holding 2 entities, oval1 and oval2 are visible and
	 * oval6 is not. Counter texts, indicators and decorators copy the visibility of a shape in the
	 * embedded block, addressed by that block's own shape id.
	 */
	@Override
	@AnyLogicInternalCodegenAPI
	public boolean isShapeVisible(int shapeId)
	{
		switch (shapeId)
		{
		case oval3Id:
			return queue2.size()>=1;
		case oval4Id:
			return queue2.size()>=2;
		case oval5Id:
			return queue2.size()>=3;
		case oval1Id:
			return queue1.size()>=1;
		case oval2Id:
			return queue1.size()>=2;
		case oval6Id:
			return queue1.size()>=3;
		case textOut2CountId:
			return exit2.isShapeVisible(4);
		case textOut1CountId:
			return exit1.isShapeVisible(4);
		case textOutTimeoutCount1Id:
			return queue1.isShapeVisible(12);
		case textOutTimeoutCount2Id:
			return queue2.isShapeVisible(12);
		case cannotExit2IndicatorId:
			return exit2.isShapeVisible(8);
		case cannotExit1IndicatorId:
			return exit1.isShapeVisible(8);
		case textOutPreemptedCount1Id:
			return queue1.isShapeVisible(14);
		case textOutTimeoutCountId:
			return queue2.isShapeVisible(14);
		case decoratorOut1Id:
			return exit1.isShapeVisible(3);
		case decoratorOut2Id:
			return exit2.isShapeVisible(3);
		default:
			return super.isShapeVisible(shapeId);
		}
	}

	/**
	 * Positions in icon coordinates. Dots are 6 apart from right to left: oval1 at 79, oval2 at 73
	 * and oval6 at 67. The markers continue at 64, 62 and 60, as set in createShapes.
	 */
	@Override
	@AnyLogicInternalCodegenAPI
	public double getShapeX(int shapeId, int pointId)
	{
		switch (shapeId)
		{
		case rectFill1Id:
			return 60.0D;
		case rectFill2Id:
			return 60.0D;
		case oval3Id:
			return 79.0D;
		case oval4Id:
			return 73.0D;
		case line3Id:
			return 54.0D;
		case oval5Id:
			return 67.0D;
		case line4Id:
			return 83.0D;
		case lineId:
			return 54.0D;
		case line2Id:
			return 83.0D;
		case polyId:
			return 60.0D;
		case oval1Id:
			return 79.0D;
		case oval2Id:
			return 73.0D;
		case oval6Id:
			return 67.0D;
		case poly2Id:
			return 88.0D;
		case poly3Id:
			return 88.0D;
		case textOut2CountId:
			return 96.0D;
		case textOut1CountId:
			return 96.0D;
		case textIn2CountId:
			return 54.0D;
		case textIn1CountId:
			return 54.0D;
		case textSize1Id:
			return 63.0D;
		case textSize2Id:
			return 63.0D;
		case textOutTimeoutCount1Id:
			return 95.0D;
		case textOutTimeoutCount2Id:
			return 95.0D;
		case clickSensitiveAreaId:
			return 55.0D;
		case cannotExit2IndicatorId:
			return 100.0D;
		case cannotExit1IndicatorId:
			return 100.0D;
		case textOutPreemptedCount1Id:
			return 75.0D;
		case textOutTimeoutCountId:
			return 75.0D;
		case decoratorOut1Id:
			return 95.0D;
		case decoratorOut2Id:
			return 95.0D;
		case poly1Id:
			return 60.0D;
		default:
			return super.getShapeX(shapeId,pointId);
		}
	}

	/**
	 * The first-kind row lies at y 50 and the second-kind row at y 70. The indicators are centred
	 * on the output ports (100, 50) and (100, 70), and each 10 by 10 decorator at y 45 or 65 spans
	 * 10 across from x 95, so it also surrounds its output port.
	 */
	@Override
	@AnyLogicInternalCodegenAPI
	public double getShapeY(int shapeId, int pointId)
	{
		switch (shapeId)
		{
		case rectFill1Id:
			return 46.0D;
		case rectFill2Id:
			return 66.0D;
		case oval3Id:
			return 70.0D;
		case oval4Id:
			return 70.0D;
		case line3Id:
			return 70.0D;
		case oval5Id:
			return 70.0D;
		case line4Id:
			return 70.0D;
		case lineId:
			return 50.0D;
		case line2Id:
			return 50.0D;
		case polyId:
			return 46.0D;
		case oval1Id:
			return 50.0D;
		case oval2Id:
			return 50.0D;
		case oval6Id:
			return 50.0D;
		case poly2Id:
			return 47.0D;
		case poly3Id:
			return 60.0D;
		case textOut2CountId:
			return 76.0D;
		case textOut1CountId:
			return 37.0D;
		case textIn2CountId:
			return 76.0D;
		case textIn1CountId:
			return 37.0D;
		case textSize1Id:
			return 33.0D;
		case textSize2Id:
			return 80.0D;
		case textOutTimeoutCount1Id:
			return 27.0D;
		case textOutTimeoutCount2Id:
			return 87.0D;
		case clickSensitiveAreaId:
			return 45.0D;
		case cannotExit2IndicatorId:
			return 70.0D;
		case cannotExit1IndicatorId:
			return 50.0D;
		case textOutPreemptedCount1Id:
			return 27.0D;
		case textOutTimeoutCountId:
			return 87.0D;
		case decoratorOut1Id:
			return 45.0D;
		case decoratorOut2Id:
			return 65.0D;
		case poly1Id:
			return 66.0D;
		default:
			return super.getShapeY(shapeId,pointId);
		}
	}

	/**
	 * null leaves the filled shapes without an outline. The red exit indicators get width 3 from
	 * getShapeLineWidth, so they appear as rings.
	 */
	@Override
	@AnyLogicInternalCodegenAPI
	public Color getShapeLineColor(int shapeId, int pointId)
	{
		switch (shapeId)
		{
		case rectFill1Id:
			return null;
		case rectFill2Id:
			return null;
		case oval3Id:
			return null;
		case oval4Id:
			return null;
		case line3Id:
			return 			UtilitiesColor.steelBlue;
		case oval5Id:
			return null;
		case line4Id:
			return 			UtilitiesColor.steelBlue;
		case lineId:
			return 			UtilitiesColor.steelBlue;
		case line2Id:
			return 			UtilitiesColor.steelBlue;
		case polyId:
			return 			UtilitiesColor.steelBlue;
		case oval1Id:
			return null;
		case oval2Id:
			return null;
		case oval6Id:
			return null;
		case poly2Id:
			return null;
		case poly3Id:
			return null;
		case clickSensitiveAreaId:
			return null;
		case cannotExit2IndicatorId:
			return 			UtilitiesColor.red;
		case cannotExit1IndicatorId:
			return 			UtilitiesColor.red;
		case decoratorOut1Id:
			return 			UtilitiesColor.gold;
		case decoratorOut2Id:
			return 			UtilitiesColor.gold;
		case poly1Id:
			return 			UtilitiesColor.steelBlue;
		default:
			return super.getShapeLineColor(shapeId,pointId);
		}
	}

	/**
	 * rectFill1 and rectFill2 take the fill of shape 5 of queue1 and queue2, so the bars follow
	 * the queues' own colour. The dots and poly2 and poly3 are navy, the counts royal blue and the
	 * sizes green.
	 */
	@Override
	@AnyLogicInternalCodegenAPI
	public Color getShapeFillColor(int shapeId, int pointId)
	{
		switch (shapeId)
		{
		case rectFill1Id:
			return queue1.getShapeFillColor(5);
		case rectFill2Id:
			return queue2.getShapeFillColor(5);
		case oval3Id:
			return 			UtilitiesColor.navy;
		case oval4Id:
			return 			UtilitiesColor.navy;
		case oval5Id:
			return 			UtilitiesColor.navy;
		case oval1Id:
			return 			UtilitiesColor.navy;
		case oval2Id:
			return 			UtilitiesColor.navy;
		case oval6Id:
			return 			UtilitiesColor.navy;
		case poly2Id:
			return 			UtilitiesColor.navy;
		case poly3Id:
			return 			UtilitiesColor.navy;
		case textOut2CountId:
			return 			UtilitiesColor.royalBlue;
		case textOut1CountId:
			return 			UtilitiesColor.royalBlue;
		case textIn2CountId:
			return 			UtilitiesColor.royalBlue;
		case textIn1CountId:
			return 			UtilitiesColor.royalBlue;
		case textSize1Id:
			return 			UtilitiesColor.green;
		case textSize2Id:
			return 			UtilitiesColor.green;
		case textOutTimeoutCount1Id:
			return 			UtilitiesColor.royalBlue;
		case textOutTimeoutCount2Id:
			return 			UtilitiesColor.royalBlue;
		case textOutPreemptedCount1Id:
			return 			UtilitiesColor.royalBlue;
		case textOutTimeoutCountId:
			return 			UtilitiesColor.royalBlue;
		default:
			return super.getShapeFillColor(shapeId,pointId);
		}
	}

	/**
	 * Every listed shape is drawn solid; other ids go to the superclass.
	 */
	@Override
	@AnyLogicInternalCodegenAPI
	public LineStyle getShapeLineStyle(int shapeId, int pointId)
	{
		switch (shapeId)
		{
		case rectFill1Id:
			return LINE_STYLE_SOLID;
		case rectFill2Id:
			return LINE_STYLE_SOLID;
		case oval3Id:
			return LINE_STYLE_SOLID;
		case oval4Id:
			return LINE_STYLE_SOLID;
		case line3Id:
			return LINE_STYLE_SOLID;
		case oval5Id:
			return LINE_STYLE_SOLID;
		case line4Id:
			return LINE_STYLE_SOLID;
		case lineId:
			return LINE_STYLE_SOLID;
		case line2Id:
			return LINE_STYLE_SOLID;
		case polyId:
			return LINE_STYLE_SOLID;
		case oval1Id:
			return LINE_STYLE_SOLID;
		case oval2Id:
			return LINE_STYLE_SOLID;
		case oval6Id:
			return LINE_STYLE_SOLID;
		case poly2Id:
			return LINE_STYLE_SOLID;
		case poly3Id:
			return LINE_STYLE_SOLID;
		case clickSensitiveAreaId:
			return LINE_STYLE_SOLID;
		case cannotExit2IndicatorId:
			return LINE_STYLE_SOLID;
		case cannotExit1IndicatorId:
			return LINE_STYLE_SOLID;
		case decoratorOut1Id:
			return LINE_STYLE_SOLID;
		case decoratorOut2Id:
			return LINE_STYLE_SOLID;
		case poly1Id:
			return LINE_STYLE_SOLID;
		default:
			return super.getShapeLineStyle(shapeId,pointId);
		}
	}

	/**
	 * Only the two exit indicators get a width of their own, 3; all other ids use the superclass
	 * value.
	 */
	@Override
	@AnyLogicInternalCodegenAPI
	public double getShapeLineWidth(int shapeId, int pointId)
	{
		switch (shapeId)
		{
		case cannotExit2IndicatorId:
			return 3.0D;
		case cannotExit1IndicatorId:
			return 3.0D;
		default:
			return super.getShapeLineWidth(shapeId,pointId);
		}
	}

	/**
	 * Horizontal lead lines: line runs from (54, 50) to (60, 50), joining input 1 to its bar, and
	 * line2 runs from (83, 50) to (96, 50) toward output 1. line3 and line4 do the same on y 70.
	 */
	@Override
	@AnyLogicInternalCodegenAPI
	public double getShapeLineDx(int shapeId, int pointId)
	{
		switch (shapeId)
		{
		case line3Id:
			return 6.0D;
		case line4Id:
			return 13.0D;
		case lineId:
			return 6.0D;
		case line2Id:
			return 13.0D;
		default:
			return super.getShapeLineDx(shapeId,pointId);
		}
	}

	@Override
	@AnyLogicInternalCodegenAPI
	public double getShapeLineDy(int shapeId, int pointId)
	{
		switch (shapeId)
		{
		case line3Id:
			return 0.0D;
		case line4Id:
			return 0.0D;
		case lineId:
			return 0.0D;
		case line2Id:
			return 0.0D;
		default:
			return super.getShapeLineDy(shapeId,pointId);
		}
	}

	/**
	 * Dot ovals are 4 wide. The click area is 40 by 30 from (55, 45), so it covers x 55 to 95 and
	 * y 45 to 75.
	 */
	@Override
	@AnyLogicInternalCodegenAPI
	public double getShapeWidth(int shapeId, int pointId)
	{
		switch (shapeId)
		{
		case rectFill1Id:
			return 23.0D;
		case rectFill2Id:
			return 23.0D;
		case oval3Id:
			return 4.0D;
		case oval4Id:
			return 4.0D;
		case oval5Id:
			return 4.0D;
		case oval1Id:
			return 4.0D;
		case oval2Id:
			return 4.0D;
		case oval6Id:
			return 4.0D;
		case clickSensitiveAreaId:
			return 40.0D;
		case cannotExit2IndicatorId:
			return 20.0D;
		case cannotExit1IndicatorId:
			return 20.0D;
		case decoratorOut1Id:
			return 10.0D;
		case decoratorOut2Id:
			return 10.0D;
		default:
			return super.getShapeWidth(shapeId,pointId);
		}
	}

	/**
	 * Heights paired with getShapeWidth: the bars are 8 high, and the indicators and decorators
	 * are square.
	 */
	@Override
	@AnyLogicInternalCodegenAPI
	public double getShapeHeight(int shapeId, int pointId)
	{
		switch (shapeId)
		{
		case rectFill1Id:
			return 8.0D;
		case rectFill2Id:
			return 8.0D;
		case oval3Id:
			return 80.0D;
		case oval4Id:
			return 80.0D;
		case oval5Id:
			return 80.0D;
		case oval1Id:
			return 80.0D;
		case oval2Id:
			return 80.0D;
		case oval6Id:
			return 80.0D;
		case clickSensitiveAreaId:
			return 30.0D;
		case cannotExit2IndicatorId:
			return 20.0D;
		case cannotExit1IndicatorId:
			return 20.0D;
		case decoratorOut1Id:
			return 10.0D;
		case decoratorOut2Id:
			return 10.0D;
		default:
			return super.getShapeHeight(shapeId,pointId);
		}
	}

	/**
	 * Dots get radius 2, matching their width of 4. The indicators get radius 10 around (100, 50)
	 * and (100, 70), and the click area gets corner radius 5.
	 */
	@Override
	@AnyLogicInternalCodegenAPI
	public double getShapeRadiusX(int shapeId, int pointId)
	{
		switch (shapeId)
		{
		case oval3Id:
			return 2.0D;
		case oval4Id:
			return 2.0D;
		case oval5Id:
			return 2.0D;
		case oval1Id:
			return 2.0D;
		case oval2Id:
			return 2.0D;
		case oval6Id:
			return 2.0D;
		case clickSensitiveAreaId:
			return 5.0D;
		case cannotExit2IndicatorId:
			return 10.0D;
		case cannotExit1IndicatorId:
			return 10.0D;
		default:
			return super.getShapeRadiusX(shapeId,pointId);
		}
	}

	/**
	 * The ovals and indicators reuse the x radius, so they are drawn as circles.
	 */
	@Override
	@AnyLogicInternalCodegenAPI
	public double getShapeRadiusY(int shapeId, int pointId)
	{
		switch (shapeId)
		{
		case oval3Id:
			return getShapeRadiusX(shapeId,pointId);
		case oval4Id:
			return getShapeRadiusX(shapeId,pointId);
		case oval5Id:
			return getShapeRadiusX(shapeId,pointId);
		case oval1Id:
			return getShapeRadiusX(shapeId,pointId);
		case oval2Id:
			return getShapeRadiusX(shapeId,pointId);
		case oval6Id:
			return getShapeRadiusX(shapeId,pointId);
		case clickSensitiveAreaId:
			return 5.0D;
		case cannotExit2IndicatorId:
			return getShapeRadiusX(shapeId,pointId);
		case cannotExit1IndicatorId:
			return getShapeRadiusX(shapeId,pointId);
		default:
			return super.getShapeRadiusY(shapeId,pointId);
		}
	}

	/**
	 * All four polylines have 4 points, matching the length of their Dx and Dy arrays; changing a
	 * count requires changing the arrays too.
	 */
	@Override
	@AnyLogicInternalCodegenAPI
	public int getShapeNPoints(int shapeId, int pointId)
	{
		switch (shapeId)
		{
		case polyId:
			return 4;
		case poly2Id:
			return 4;
		case poly3Id:
			return 4;
		case poly1Id:
			return 4;
		default:
			return super.getShapeNPoints(shapeId,pointId);
		}
	}

	/**
	 * Returns the shared static arrays without copying.
	 */
	@Override
	@AnyLogicInternalCodegenAPI
	public double[] getShapePointsDx(int shapeId, int pointId)
	{
		switch (shapeId)
		{
		case polyId:
			return polyDx;
		case poly2Id:
			return poly2Dx;
		case poly3Id:
			return poly3Dx;
		case poly1Id:
			return poly1Dx;
		default:
			return super.getShapePointsDx(shapeId,pointId);
		}
	}

	@Override
	@AnyLogicInternalCodegenAPI
	public double[] getShapePointsDy(int shapeId, int pointId)
	{
		switch (shapeId)
		{
		case polyId:
			return polyDy;
		case poly2Id:
			return poly2Dy;
		case poly3Id:
			return poly3Dy;
		case poly1Id:
			return poly1Dy;
		default:
			return super.getShapePointsDy(shapeId,pointId);
		}
	}

	/**
	 * Counter texts come from the embedded blocks' own text shapes, so the icon shows the same
	 * strings as those blocks.
	 */
	@Override
	@AnyLogicInternalCodegenAPI
	public Object getShapeText(int shapeId, int pointId)
	{
		switch (shapeId)
		{
		case textOut2CountId:
			return exit2.getShapeText(4);
		case textOut1CountId:
			return exit1.getShapeText(4);
		case textIn2CountId:
			return queue2.getShapeText(9);
		case textIn1CountId:
			return queue1.getShapeText(9);
		case textSize1Id:
			return queue1.getShapeText(10);
		case textSize2Id:
			return queue2.getShapeText(10);
		case textOutTimeoutCount1Id:
			return queue1.getShapeText(12);
		case textOutTimeoutCount2Id:
			return queue2.getShapeText(12);
		case textOutPreemptedCount1Id:
			return queue1.getShapeText(14);
		case textOutTimeoutCountId:
			return queue2.getShapeText(14);
		default:
			return super.getShapeText(shapeId,pointId);
		}
	}

	/**
	 * Each counter uses one of the aliases of the shared 8-point font.
	 */
	@Override
	@AnyLogicInternalCodegenAPI
	public Font getShapeFont(int shapeId, int pointId)
	{
		switch (shapeId)
		{
		case textOut2CountId:
			return textOut2CountFont;
		case textOut1CountId:
			return textOut1CountFont;
		case textIn2CountId:
			return textIn2CountFont;
		case textIn1CountId:
			return textIn1CountFont;
		case textSize1Id:
			return textSize1Font;
		case textSize2Id:
			return textSize2Font;
		case textOutTimeoutCount1Id:
			return textOutTimeoutCount1Font;
		case textOutTimeoutCount2Id:
			return textOutTimeoutCount2Font;
		case textOutPreemptedCount1Id:
			return textOutPreemptedCount1Font;
		case textOutTimeoutCountId:
			return textOutTimeoutCountFont;
		default:
			return super.getShapeFont(shapeId,pointId);
		}
	}

	/**
	 * Input counts are right-aligned at x 54, so they end at the input side. Output counts are
	 * left-aligned at x 96, and queue sizes are centred at x 63.
	 */
	@Override
	@AnyLogicInternalCodegenAPI
	public TextAlignment getShapeTextAlignment(int shapeId, int pointId)
	{
		switch (shapeId)
		{
		case textOut2CountId:
			return ALIGNMENT_LEFT;
		case textOut1CountId:
			return ALIGNMENT_LEFT;
		case textIn2CountId:
			return ALIGNMENT_RIGHT;
		case textIn1CountId:
			return ALIGNMENT_RIGHT;
		case textSize1Id:
			return ALIGNMENT_CENTER;
		case textSize2Id:
			return ALIGNMENT_CENTER;
		case textOutTimeoutCount1Id:
			return ALIGNMENT_LEFT;
		case textOutTimeoutCount2Id:
			return ALIGNMENT_LEFT;
		case textOutPreemptedCount1Id:
			return ALIGNMENT_RIGHT;
		case textOutTimeoutCountId:
			return ALIGNMENT_RIGHT;
		default:
			return super.getShapeTextAlignment(shapeId,pointId);
		}
	}

	/**
	 * The marker rectangles appear only from four waiting entities up, once all three dots are
	 * shown. The fill colour is set only while the marker is visible.
	 */
	@AnyLogicInternalCodegenAPI
	void updateQueue2Marker1(ShapeRectangle sh)
	{
		boolean visible =(queue2.size()>=4);
		sh.setVisible(visible);
		if( visible)
		sh.setFillColor( UtilitiesColor.navy);
	}

	@AnyLogicInternalCodegenAPI
	void updateQueue2Marker2(ShapeRectangle sh)
	{
		boolean visible =(queue2.size()>=4);
		sh.setVisible(visible);
		if( visible)
		sh.setFillColor( UtilitiesColor.navy);
	}

	@AnyLogicInternalCodegenAPI
	void updateQueue2Marker3(ShapeRectangle sh)
	{
		boolean visible =(queue2.size()>=4);
		sh.setVisible(visible);
		if( visible)
		sh.setFillColor( UtilitiesColor.navy);
	}

	/**
	 * Same four-entity rule as the queue2 markers, applied to queue1.
	 */
	@AnyLogicInternalCodegenAPI
	void updateQueue1Marker1(ShapeRectangle sh)
	{
		boolean visible =(queue1.size()>=4);
		sh.setVisible(visible);
		if( visible)
		sh.setFillColor( UtilitiesColor.navy);
	}

	@AnyLogicInternalCodegenAPI
	void updateQueue1Marker2(ShapeRectangle sh)
	{
		boolean visible =(queue1.size()>=4);
		sh.setVisible(visible);
		if( visible)
		sh.setFillColor( UtilitiesColor.navy);
	}

	@AnyLogicInternalCodegenAPI
	void updateQueue1Marker3(ShapeRectangle sh)
	{
		boolean visible =(queue1.size()>=4);
		sh.setVisible(visible);
		if( visible)
		sh.setFillColor( UtilitiesColor.navy);
	}

	/**
	 * Builds the persistent shapes: markers 2 apart at x 64, 62 and 60 on rows y 52 and y 72, and
	 * the P and T labels at x 78 and x 92. Every constructor calls this before creating the ports.
	 */
	@AnyLogicInternalCodegenAPI
	private void createShapes()
	{
		queue2Marker1 = new MatchShapeD(this, SHAPE_DRAW_2D, true,  64.0D, 72.0D, 0.0D, 0.0D, null, null, 1.0D, 1.0D, 10.0D, 1.0D, LINE_STYLE_SOLID);
		queue2Marker2 = new MatchShapeE(this, SHAPE_DRAW_2D, true,  62.0D, 72.0D, 0.0D, 0.0D, null, null, 1.0D, 1.0D, 10.0D, 1.0D, LINE_STYLE_SOLID);
		queue2Marker3 = new MatchShapeF(this, SHAPE_DRAW_2D, true,  60.0D, 72.0D, 0.0D, 0.0D, null, null, 1.0D, 1.0D, 10.0D, 1.0D, LINE_STYLE_SOLID);
		queue1Marker1 = new MatchShapeA(this, SHAPE_DRAW_2D, true,  64.0D, 52.0D, 0.0D, 0.0D, null, null, 1.0D, 1.0D, 10.0D, 1.0D, LINE_STYLE_SOLID);
		queue1Marker2 = new MatchShapeB(this, SHAPE_DRAW_2D, true,  62.0D, 52.0D, 0.0D, 0.0D, null, null, 1.0D, 1.0D, 10.0D, 1.0D, LINE_STYLE_SOLID);
		queue1Marker3 = new MatchShapeC(this, SHAPE_DRAW_2D, true,  60.0D, 52.0D, 0.0D, 0.0D, null, null, 1.0D, 1.0D, 10.0D, 1.0D, LINE_STYLE_SOLID);
		queue1PLabel = new ShapeText(SHAPE_DRAW_2D, true,  78.0D, 29.0D, 0.0D, 0.0D, UtilitiesColor.dimGray, "P", queue1PLabelFont, ALIGNMENT_CENTER);
		queue1TLabel = new ShapeText(SHAPE_DRAW_2D, true,  92.0D, 29.0D, 0.0D, 0.0D, UtilitiesColor.dimGray, "T", queue1TLabelFont, ALIGNMENT_CENTER);
		queue2PLabel = new ShapeText(SHAPE_DRAW_2D, true,  78.0D, 85.0D, 0.0D, 0.0D, UtilitiesColor.dimGray, "P", queue2PLabelFont, ALIGNMENT_CENTER);
		queue2TLabel = new ShapeText(SHAPE_DRAW_2D, true,  92.0D, 85.0D, 0.0D, 0.0D, UtilitiesColor.dimGray, "T", queue2TLabelFont, ALIGNMENT_CENTER);
	}

	@AnyLogicInternalCodegenAPI
	private static void initShapeStatics()
	{
	}

	/**
	 * Returns the persistent shape object for an id. Id 0 gives null, and unknown ids go to the
	 * superclass.
	 */
	@Override
	@AnyLogicInternalCodegenAPI
	public Object getPersistentShape(int shapeId)
	{
		switch (shapeId)
		{
		case 0:
			return null;
		case queue2Marker1Id:
			return queue2Marker1;
		case queue2Marker2Id:
			return queue2Marker2;
		case queue2Marker3Id:
			return queue2Marker3;
		case queue1Marker1Id:
			return queue1Marker1;
		case queue1Marker2Id:
			return queue1Marker2;
		case queue1Marker3Id:
			return queue1Marker3;
		case queue1PLabelId:
			return queue1PLabel;
		case queue1TLabelId:
			return queue1TLabel;
		case queue2PLabelId:
			return queue2PLabel;
		case queue2TLabelId:
			return queue2TLabel;
		default:
			return super.getPersistentShape(shapeId);
		}
	}

	/**
	 * Tries each persistent shape in turn and returns the first name checkNameOfShape_xjal
	 * reports. An exception during the checks gives null instead of the superclass answer.
	 */
	@Override
	@AnyLogicInternalCodegenAPI
public String getNameOfShape_xjal(Object shape)
{
	if( shape==null )
		return null;
	try
	{
		String result = null;
		result=checkNameOfShape_xjal(shape,queue2Marker1,"rectangle11");
		if( result!=null )
			return result;
		result=checkNameOfShape_xjal(shape,queue2Marker2,"rectangle12");
		if( result!=null )
			return result;
		result=checkNameOfShape_xjal(shape,queue2Marker3,"rectangle13");
		if( result!=null )
			return result;
		result=checkNameOfShape_xjal(shape,queue1Marker1,"rectangle8");
		if( result!=null )
			return result;
		result=checkNameOfShape_xjal(shape,queue1Marker2,"rectangle9");
		if( result!=null )
			return result;
		result=checkNameOfShape_xjal(shape,queue1Marker3,"rectangle10");
		if( result!=null )
			return result;
		result=checkNameOfShape_xjal(shape,queue1PLabel,"text1");
		if( result!=null )
			return result;
		result=checkNameOfShape_xjal(shape,queue1TLabel,"text");
		if( result!=null )
			return result;
		result=checkNameOfShape_xjal(shape,queue2PLabel,"text2");
		if( result!=null )
			return result;
		result=checkNameOfShape_xjal(shape,queue2TLabel,"text3");
		if( result!=null )
			return result;
	}
	catch( Exception e )
	{
		return null;
	}
	return super.getNameOfShape_xjal(shape);
}

	/**
	 * Skipped when both flags are set. Otherwise it draws the eight ports at their icon positions:
	 * in1 (50, 50), in2 (50, 70), out1 (100, 50) and out2 (100, 70), with the timeout and
	 * preemption ports above and below. These positions must match inspectPortAt.
	 */
	@AnyLogicInternalCodegenAPI
	private void drawPorts(com.xj.anylogic.engine.presentation.Panel panel, Graphics2D g, boolean snapshot, boolean export)
	{
		if( export && snapshot )
			return;
		drawPort(panel,g,50,50,-20,-20,null,(Port)in1);
		drawPort(panel,g,50,70,-20,20,null,(Port)in2);
		drawPort(panel,g,100,50,0,-20,null,(Port)out1);
		drawPort(panel,g,100,70,0,20,null,(Port)out2);
		drawPort(panel,g,90,80,10,0,null,(Port)outTimeout2);
		drawPort(panel,g,90,40,10,0,null,(Port)outTimeout1);
		drawPort(panel,g,80,40,-80,-15,null,(Port)outPreempted1);
		drawPort(panel,g,80,80,-85,10,null,(Port)outPreempted2);
	}

	/**
	 * Draws each parameter entry at a fixed position unless snapshot is set. Code parameters pass
	 * null with flag 0x1000, and value parameters pass their current field with 0. The
	 * value-parameter positions must match inspectParameterAt.
	 */
	@AnyLogicInternalCodegenAPI
	private void drawParameters(com.xj.anylogic.engine.presentation.Panel panel, Graphics2D g, boolean snapshot)
	{
		if( ! (snapshot) )
			drawParameter(panel,g,450,50,10,0,"matchCondition",null,0x1000);
		if( ! (snapshot) )
			drawParameter(panel,g,450,100,10,0,"capacity1",capacity1,0);
		if( ! (snapshot) )
			drawParameter(panel,g,450,150,10,0,"maximumCapacity1",maximumCapacity1,0);
		if( ! (snapshot) )
			drawParameter(panel,g,450,200,10,0,"capacity2",capacity2,0);
		if( ! (snapshot) )
			drawParameter(panel,g,450,250,10,0,"maximumCapacity2",maximumCapacity2,0);
		if( ! (snapshot) )
			drawParameter(panel,g,600,450,10,0,"entityLocation1",entityLocation1,0);
		if( ! (snapshot) )
			drawParameter(panel,g,600,500,10,0,"entityLocation2",entityLocation2,0);
		if( ! (snapshot) )
			drawParameter(panel,g,450,850,10,0,"queuing1",queuing1,0);
		if( ! (snapshot) )
			drawParameter(panel,g,480,900,10,0,"priority1",null,0x1000);
		if( ! (snapshot) )
			drawParameter(panel,g,480,950,10,0,"comparison1",null,0x1000);
		if( ! (snapshot) )
			drawParameter(panel,g,450,1100,10,0,"queuing2",queuing2,0);
		if( ! (snapshot) )
			drawParameter(panel,g,480,1150,10,0,"priority2",null,0x1000);
		if( ! (snapshot) )
			drawParameter(panel,g,480,1200,10,0,"comparison2",null,0x1000);
		if( ! (snapshot) )
			drawParameter(panel,g,450,550,10,0,"enableTimeout1",enableTimeout1,0);
		if( ! (snapshot) )
			drawParameter(panel,g,450,600,10,0,"timeout1",null,0x1000);
		if( ! (snapshot) )
			drawParameter(panel,g,450,700,10,0,"enableTimeout2",enableTimeout2,0);
		if( ! (snapshot) )
			drawParameter(panel,g,450,750,10,0,"timeout2",null,0x1000);
		if( ! (snapshot) )
			drawParameter(panel,g,450,1000,10,0,"enablePreemption1",enablePreemption1,0);
		if( ! (snapshot) )
			drawParameter(panel,g,450,1250,10,0,"enablePreemption2",enablePreemption2,0);
		if( ! (snapshot) )
			drawParameter(panel,g,600,550,10,0,"restoreEntityLocationOnExit",restoreEntityLocationOnExit,0);
		if( ! (snapshot) )
			drawParameter(panel,g,450,1350,10,0,"forceStatisticsCollection",forceStatisticsCollection,0);
		if( ! (snapshot) )
			drawParameter(panel,g,450,300,10,0,"onEnter1",null,0x1000);
		if( ! (snapshot) )
			drawParameter(panel,g,450,350,10,0,"onEnter2",null,0x1000);
		if( ! (snapshot) )
			drawParameter(panel,g,450,400,10,0,"onMatch",null,0x1000);
		if( ! (snapshot) )
			drawParameter(panel,g,450,450,10,0,"onExit1",null,0x1000);
		if( ! (snapshot) )
			drawParameter(panel,g,450,500,10,0,"onExit2",null,0x1000);
		if( ! (snapshot) )
			drawParameter(panel,g,450,650,10,0,"onExitTimeout1",null,0x1000);
		if( ! (snapshot) )
			drawParameter(panel,g,450,800,10,0,"onExitTimeout2",null,0x1000);
		if( ! (snapshot) )
			drawParameter(panel,g,450,1050,10,0,"onExitPreempted1",null,0x1000);
		if( ! (snapshot) )
			drawParameter(panel,g,450,1300,10,0,"onExitPreempted2",null,0x1000);
	}

	/**
	 * Plain variables are drawn at x 600 from y 850 to 910 in steps of 20, the same spots that
	 * inspectPlainVariableAt tests.
	 */
	@AnyLogicInternalCodegenAPI
	private void drawPlainVariables(com.xj.anylogic.engine.presentation.Panel panel, Graphics2D g, boolean snapshot)
	{
		if( ! (snapshot) )
			drawPlainVariable(panel,g,600,850,10,0,"QUEUING_FIFO",QUEUING_FIFO,true);
		if( ! (snapshot) )
			drawPlainVariable(panel,g,600,870,10,0,"QUEUING_PRIORITY",QUEUING_PRIORITY,true);
		if( ! (snapshot) )
			drawPlainVariable(panel,g,600,890,10,0,"QUEUING_COMPARISON",QUEUING_COMPARISON,true);
		if( ! (snapshot) )
			drawPlainVariable(panel,g,600,910,10,0,"QUEUING_LIFO",QUEUING_LIFO,true);
	}

	/**
	 * Draws the public functions at x 600 unless snapshot is set; none of them is inspectable.
	 */
	@AnyLogicInternalCodegenAPI
	private void drawFunctions(com.xj.anylogic.engine.presentation.Panel panel, Graphics2D g, boolean snapshot)
	{
		if( ! (snapshot) )
			drawFunction(panel,g,600,350,10,0,"toString");
		if( ! (snapshot) )
			drawFunction(panel,g,600,250,10,0,"remove1");
		if( ! (snapshot) )
			drawFunction(panel,g,600,50,10,0,"size1");
		if( ! (snapshot) )
			drawFunction(panel,g,600,100,10,0,"size2");
		if( ! (snapshot) )
			drawFunction(panel,g,600,300,10,0,"remove2");
	}

	@Override
	@AnyLogicInternalCodegenAPI
	public void drawModelElements(com.xj.anylogic.engine.presentation.Panel panel, Graphics2D g, boolean isExternalAnimator, boolean drawInAgentCoordinates)
	{
		// The superclass is always called with drawInAgentCoordinates set to true. This block's own ports use the
		// real drawInAgentCoordinates flag.
		super.drawModelElements(panel,g,isExternalAnimator,true);
		// drawPorts receives isExternalAnimator as snapshot and drawInAgentCoordinates as export,
		// so the ports are left out when both are true.
		drawPorts(panel, g, isExternalAnimator, drawInAgentCoordinates);
		drawParameters(panel, g, isExternalAnimator);
		drawPlainVariables(panel, g, isExternalAnimator);
		drawFunctions(panel, g, isExternalAnimator);
	}

	/**
	 * Hit-tests the value parameters at the positions drawParameters uses and adds an inspect
	 * entry for the first hit. Code parameters such as matchCondition have no entry here, so a
	 * click on them falls through.
	 */
	@AnyLogicInternalCodegenAPI
	private boolean inspectParameterAt(com.xj.anylogic.engine.presentation.Panel panel, double x, double y, boolean snapshot)
	{
			if( !snapshot && modelElementContains(x,y,450.0D,100.0D))
			{
				panel.addInspect(450.0D,100.0D,this,"capacity1");
				return true;
			}
			if( !snapshot && modelElementContains(x,y,450.0D,150.0D))
			{
				panel.addInspect(450.0D,150.0D,this,"maximumCapacity1");
				return true;
			}
			if( !snapshot && modelElementContains(x,y,450.0D,200.0D))
			{
				panel.addInspect(450.0D,200.0D,this,"capacity2");
				return true;
			}
			if( !snapshot && modelElementContains(x,y,450.0D,250.0D))
			{
				panel.addInspect(450.0D,250.0D,this,"maximumCapacity2");
				return true;
			}
			if( !snapshot && modelElementContains(x,y,600.0D,450.0D))
			{
				panel.addInspect(600.0D,450.0D,this,"entityLocation1");
				return true;
			}
			if( !snapshot && modelElementContains(x,y,600.0D,500.0D))
			{
				panel.addInspect(600.0D,500.0D,this,"entityLocation2");
				return true;
			}
			if( !snapshot && modelElementContains(x,y,450.0D,850.0D))
			{
				panel.addInspect(450.0D,850.0D,this,"queuing1");
				return true;
			}
			if( !snapshot && modelElementContains(x,y,450.0D,1100.0D))
			{
				panel.addInspect(450.0D,1100.0D,this,"queuing2");
				return true;
			}
			if( !snapshot && modelElementContains(x,y,450.0D,550.0D))
			{
				panel.addInspect(450.0D,550.0D,this,"enableTimeout1");
				return true;
			}
			if( !snapshot && modelElementContains(x,y,450.0D,700.0D))
			{
				panel.addInspect(450.0D,700.0D,this,"enableTimeout2");
				return true;
			}
			if( !snapshot && modelElementContains(x,y,450.0D,1000.0D))
			{
				panel.addInspect(450.0D,1000.0D,this,"enablePreemption1");
				return true;
			}
			if( !snapshot && modelElementContains(x,y,450.0D,1250.0D))
			{
				panel.addInspect(450.0D,1250.0D,this,"enablePreemption2");
				return true;
			}
			if( !snapshot && modelElementContains(x,y,600.0D,550.0D))
			{
				panel.addInspect(600.0D,550.0D,this,"restoreEntityLocationOnExit");
				return true;
			}
			if( !snapshot && modelElementContains(x,y,450.0D,1350.0D))
			{
				panel.addInspect(450.0D,1350.0D,this,"forceStatisticsCollection");
				return true;
			}
		return false;
	}

	/**
	 * Hit-tests the four queuing constants at their drawn positions.
	 */
	@AnyLogicInternalCodegenAPI
	private boolean inspectPlainVariableAt(com.xj.anylogic.engine.presentation.Panel panel, double x, double y, boolean snapshot)
	{
			if( !snapshot && modelElementContains(x,y,600.0D,850.0D))
			{
				panel.addInspect(600.0D,850.0D,this,"QUEUING_FIFO");
				return true;
			}
			if( !snapshot && modelElementContains(x,y,600.0D,870.0D))
			{
				panel.addInspect(600.0D,870.0D,this,"QUEUING_PRIORITY");
				return true;
			}
			if( !snapshot && modelElementContains(x,y,600.0D,890.0D))
			{
				panel.addInspect(600.0D,890.0D,this,"QUEUING_COMPARISON");
				return true;
			}
			if( !snapshot && modelElementContains(x,y,600.0D,910.0D))
			{
				panel.addInspect(600.0D,910.0D,this,"QUEUING_LIFO");
				return true;
			}
		return false;
	}

	/**
	 * Returns false at once when both flags are set, mirroring drawPorts. The hit positions are
	 * the port positions that drawPorts uses.
	 */
	@AnyLogicInternalCodegenAPI
	private boolean inspectPortAt(com.xj.anylogic.engine.presentation.Panel panel, double x, double y, boolean snapshot, boolean export)
	{
		if( export && snapshot )
		{
			return false;
		}
			if( modelElementContains(x,y,50.0D,50.0D))
			{
				panel.addInspect(50.0D,50.0D,this,"in1");
				return true;
			}
			if( modelElementContains(x,y,50.0D,70.0D))
			{
				panel.addInspect(50.0D,70.0D,this,"in2");
				return true;
			}
			if( modelElementContains(x,y,100.0D,50.0D))
			{
				panel.addInspect(100.0D,50.0D,this,"out1");
				return true;
			}
			if( modelElementContains(x,y,100.0D,70.0D))
			{
				panel.addInspect(100.0D,70.0D,this,"out2");
				return true;
			}
			if( modelElementContains(x,y,90.0D,80.0D))
			{
				panel.addInspect(90.0D,80.0D,this,"outTimeout2");
				return true;
			}
			if( modelElementContains(x,y,90.0D,40.0D))
			{
				panel.addInspect(90.0D,40.0D,this,"outTimeout1");
				return true;
			}
			if( modelElementContains(x,y,80.0D,40.0D))
			{
				panel.addInspect(80.0D,40.0D,this,"outPreempted1");
				return true;
			}
			if( modelElementContains(x,y,80.0D,80.0D))
			{
				panel.addInspect(80.0D,80.0D,this,"outPreempted2");
				return true;
			}
		return false;
	}

	@Override
	@AnyLogicInternalCodegenAPI
	public boolean onClickModelAt(com.xj.anylogic.engine.presentation.Panel panel, double xmouse, double ymouse, int mouseButton, boolean isExternalAnimator, boolean computeDistanceToMouse)
	{
		// Parameters are tested first, then plain variables, then ports, and the first hit wins.
		// The superclass again gets computeDistanceToMouse set to true.
		if( inspectParameterAt(panel,xmouse,ymouse,isExternalAnimator) )
			return true;
		if( inspectPlainVariableAt(panel,xmouse,ymouse,isExternalAnimator) )
			return true;
		if( inspectPortAt(panel,xmouse,ymouse,isExternalAnimator,computeDistanceToMouse) )
			return true;
		return super.onClickModelAt(panel,xmouse,ymouse,mouseButton,isExternalAnimator,true);
	}

	/**
	 * Names the eight outer ports by identity; any other port is named by the superclass.
	 */
	@Override
	@AnyLogicInternalCodegenAPI
	public String getNameOf(Port<?, ?> port)
	{
		if( port==in1 )
			return "in1";
		if( port==in2 )
			return "in2";
		if( port==out1 )
			return "out1";
		if( port==out2 )
			return "out2";
		if( port==outTimeout2 )
			return "outTimeout2";
		if( port==outTimeout1 )
			return "outTimeout1";
		if( port==outPreempted1 )
			return "outPreempted1";
		if( port==outPreempted2 )
			return "outPreempted2";
		return super.getNameOf(port);
	}

	/**
	 * After the superclass constructor, builds the persistent shapes and the eight ports. It
	 * creates the embedded blocks only when isTopLevelClass_xjal(Match.class) holds.
	 */
	public Match(Engine engine, Agent owner, AgentList<?extends Match> population)
{
	super(engine,owner,population);
	createShapes();
	in1 = new FlowchartMappedPort(this);
	in2 = new FlowchartMappedPort(this);
	out1 = new FlowchartMappedPort(this);
	out2 = new FlowchartMappedPort(this);
	outTimeout2 = new FlowchartMappedPort(this);
	outTimeout1 = new FlowchartMappedPort(this);
	outPreempted1 = new FlowchartMappedPort(this);
	outPreempted2 = new FlowchartMappedPort(this);
	if( isTopLevelClass_xjal(Match.class) )
	{
		instantiateBaseStructure_xjal();
	}
			}

	@Override
	@AnyLogicInternalCodegenAPI
	public void onOwnerChanged_xjal()
	{
		super.onOwnerChanged_xjal();
	}

	/**
	 * Creates the four embedded blocks with this block as owner. The set_ methods, create() and
	 * start() all need these fields to be non-null.
	 */
	@Override
	@AnyLogicInternalCodegenAPI
	public void instantiateBaseStructure_xjal()
	{
		super.instantiateBaseStructure_xjal();
		queue1=new MatchQueueA(this,getEngine(),this,null); 
		queue2=new MatchQueueB(this,getEngine(),this,null); 
		exit1=new MatchEnterA(this,getEngine(),this,null); 
		exit2=new MatchEnterB(this,getEngine(),this,null); 
	}

	@AnyLogicInternalCodegenAPI
	private static void initPlainStatics()
	{
	}

	/**
	 * Builds only the shapes and ports; the embedded blocks still have to come from
	 * instantiateBaseStructure_xjal.
	 */
	public Match()
{
	createShapes();
	in1 = new FlowchartMappedPort(this);
	in2 = new FlowchartMappedPort(this);
	out1 = new FlowchartMappedPort(this);
	out2 = new FlowchartMappedPort(this);
	outTimeout2 = new FlowchartMappedPort(this);
	outTimeout1 = new FlowchartMappedPort(this);
	outPreempted1 = new FlowchartMappedPort(this);
	outPreempted2 = new FlowchartMappedPort(this);
}

	/**
	 * Marks the parameters as set, then stores all fourteen values directly. No set_ method runs,
	 * and nothing reaches the queues until create() copies the values.
	 */
	public Match(int capacity1, boolean maximumCapacity1, int capacity2, boolean maximumCapacity2, AnimationStaticLocationProvider entityLocation1, AnimationStaticLocationProvider entityLocation2, Queue.QueuingMode queuing1, Queue.QueuingMode queuing2, boolean enableTimeout1, boolean enableTimeout2, boolean enablePreemption1, boolean enablePreemption2, boolean restoreEntityLocationOnExit, boolean forceStatisticsCollection)
{
	createShapes();
	in1 = new FlowchartMappedPort(this);
	in2 = new FlowchartMappedPort(this);
	out1 = new FlowchartMappedPort(this);
	out2 = new FlowchartMappedPort(this);
	outTimeout2 = new FlowchartMappedPort(this);
	outTimeout1 = new FlowchartMappedPort(this);
	outPreempted1 = new FlowchartMappedPort(this);
	outPreempted2 = new FlowchartMappedPort(this);
	markParametersAreSet();
	this.capacity1=capacity1;
	this.maximumCapacity1=maximumCapacity1;
	this.capacity2=capacity2;
	this.maximumCapacity2=maximumCapacity2;
	this.entityLocation1=entityLocation1;
	this.entityLocation2=entityLocation2;
	this.queuing1=queuing1;
	this.queuing2=queuing2;
	this.enableTimeout1=enableTimeout1;
	this.enableTimeout2=enableTimeout2;
	this.enablePreemption1=enablePreemption1;
	this.enablePreemption2=enablePreemption2;
	this.restoreEntityLocationOnExit=restoreEntityLocationOnExit;
	this.forceStatisticsCollection=forceStatisticsCollection;
}

	/**
	 * Order matters here: each embedded block is configured from this block's fields and then
	 * created, and only after that are the outer ports mapped onto its ports. onCreate() runs
	 * last, and only when isTopLevelClass_xjal(Match.class) holds.
	 */
	@Override
	@AnyLogicInternalCodegenAPI
	public void create()
	{
		super.create();
		configureQueue1(queue1);
		createQueue1(queue1); 
		configureQueue2(queue2);
		createQueue2(queue2); 
		configureExit1(exit1);
		createExit1(exit1); 
		configureExit2(exit2);
		createExit2(exit2); 
		// The outer ports only forward to the ports of the embedded blocks; arrivals on in1 and
		// in2 land directly in the queues.
		in1.map(queue1.in);
		in2.map(queue2.in);
		outTimeout1.map(queue1.outTimeout);
		outTimeout2.map(queue2.outTimeout);
		outPreempted1.map(queue1.outPreempted);
		outPreempted2.map(queue2.outPreempted);
		out2.map(exit2.out);
		out1.map(exit1.out);
		setupInitialConditions_xjal(Match.class);
		if( isTopLevelClass_xjal(Match.class) )
		{
			onCreate();
		}
	}

	/**
	 * Starts this block, then queue1, queue2, exit1 and exit2, and finally onStartup() under the
	 * same top-level check.
	 */
	@Override
	@AnyLogicInternalCodegenAPI
	public void start()
	{
		super.start();
		queue1.start();
		queue2.start();
		exit1.start();
		exit2.start();
		if( isTopLevelClass_xjal(Match.class) )
		{
			onStartup();
		}
	}

	@AnyLogicInternalCodegenAPI
	public void setupPlainVariables_xjal()
	{
	}

	@AnyLogicInternalCodegenAPI
	private static void initParameterStatics()
	{
	}

	/**
	 * Extends the superclass list, or a new LinkedList when that list is null, with the four
	 * embedded blocks in a fixed order.
	 */
	@Override
	public List<Object> getEmbeddedObjects()
	{
		List<Object> list = super.getEmbeddedObjects();
		if (list==null)
		{
			list = new LinkedList<Object>();
		}
		list.add(queue1);
		list.add(queue2);
		list.add(exit1);
		list.add(exit2);
		return list;
	}

	/**
	 * Narrows the superclass result with an unchecked cast.
	 */
	@Override
	public AgentList<? extends Match> getPopulation()
	{
		return (AgentList<? extends Match>)super.getPopulation();
	}

	@Override
	public List<? extends Match> agentsInRange( double distance )
	{
		return (List<? extends Match>)super.agentsInRange(distance);
	}

	/**
	 * Destroys the eight outer ports first, then the four embedded blocks, and the superclass
	 * last.
	 */
	@Override
	@AnyLogicInternalCodegenAPI
	public void onDestroy()
	{
		in1.onDestroy();
		in2.onDestroy();
		out1.onDestroy();
		out2.onDestroy();
		outTimeout2.onDestroy();
		outTimeout1.onDestroy();
		outPreempted1.onDestroy();
		outPreempted2.onDestroy();
		queue1.onDestroy();
		queue2.onDestroy();
		exit1.onDestroy();
		exit2.onDestroy();
		super.onDestroy();
	}
}
