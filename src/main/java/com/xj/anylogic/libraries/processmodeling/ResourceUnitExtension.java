/*
 * Turns an agent into one unit of a ResourcePool. It keeps a single serving task and an ordered
 * waiting list, and it resolves preemption when a task is added. It reports each seize, release
 * and finish to the pool, and it adds up busy and idle time for utilization. It also keeps the
 * unit's home location. While the serving entity-service subtask is attached to an entity, the
 * unit's position, animation and network node follow that entity. setResourcePool must run before
 * tasks are added or removed, because those paths call the pool.
 */
package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AgentExtension;
import com.xj.anylogic.engine.AgentExtensionFactory;
import com.xj.anylogic.engine.AnyLogicCustomSerialization;
import com.xj.anylogic.engine.AnyLogicInternalAPI;
import com.xj.anylogic.engine.ExtEntity;
import com.xj.anylogic.engine.ExtEntityDelegate;
import com.xj.anylogic.engine.FlowchartBlock;
import com.xj.anylogic.engine.Point;
import com.xj.anylogic.engine.Position;
import com.xj.anylogic.engine.Utilities;
import com.xj.anylogic.engine.markup.Attractor;
import com.xj.anylogic.engine.markup.Network;
import com.xj.anylogic.engine.markup.Node;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Set;

public class ResourceUnitExtension extends ExtEntityDelegate<ExtEntity> implements IResourceUnit, Serializable
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Task occupying the unit; null means idle, which is all isBusy and isIdle test.
	 */
	private ResourceUnitTask servingTask;
	/**
	 * Created lazily on first need; the head is the next task startNextWaitingTask starts.
	 */
	private LinkedList<ResourceUnitTask> waitingTasks = null;
	@AnyLogicCustomSerialization private transient ResourcePool pool;
	
	// Resource request that reserved the unit
	ResourceRequest reservation;

	// Home location (node + position)
	@AnyLogicCustomSerialization
	transient NodePosition2 homeBinding = null;
	
	
	// Resource usage:
	private double busyTime;
	/**
	 * busyTime and idleTime hold time banked up to the last state change; timeInState adds the
	 * running stretch since stateSince.
	 */
	private double idleTime;
	/**
	 * Starts as not counted, so no time accumulates until setUsageState switches to busy or idle.
	 */
	private ResourceUsageState usageState = ResourceUsageState.USAGE_NOT_COUNTED;
	private double stateSince = getAgent().time();
	
	
	
	// Registration
	private static final Set<Class<?>> supportedInterfaces = getSupportedInterfaces_xjal(ResourceUnitExtension.class);
	/**
	 * Registers a factory so the engine can create one extension per agent on request.
	 */
	static void registerFactory()
	{
		AgentExtensionFactory factory = new AgentExtensionFactory<ResourceUnitExtension>()
		{
			private static ResourceUnitExtension createExtension(Agent agent) 
			{
				return new ResourceUnitExtension(agent);
			}

			@Override
			public final ResourceUnitExtension create(Agent agent) 
			{
				return new ResourceUnitExtension(agent);
			}
		};
		
		AgentExtensionFactory.register(ResourceUnitExtension.class, factory);
	}

	@AnyLogicInternalAPI
	public boolean supportsInteface_xjal(Class<?> cls)
	{
		// The set is computed once, when the class loads.
		return supportedInterfaces.contains(cls);
	}
	
	
	
	public ResourceUnitExtension(final Agent agent) 
	{
		super(agent, ExtEntity.class);
	}
	
	@AnyLogicInternalAPI
	public void setResourcePool(ResourcePool pool)
	{
		this.pool = pool;
	}
	
	@Override
	public final ResourcePool resourcePool()
	{
		return pool;
	}
	
	
	@Override
	public ResourceType getResourceType()
	{
		return resourcePool().type;
	}


	@Override
	public boolean isBusy()
	{
		return servingTask != null;
	}

	@Override
    public boolean isIdle()
    {
	    return servingTask == null;
    }
	
	
	private boolean isAvailableForNext()
	{
		// False only when the unit is idle and still has waiting tasks; for example, no serving
		// task and one waiting gives false, and a busy unit gives true.
		return !(servingTask == null && waitingTasks != null && !waitingTasks.isEmpty());
	}
	
	
	final ResourceUnitTask peekWaitingTask()
	{
		// Returns the head without removing it; null if the list was never created or is empty.
		if(waitingTasks != null)
			return waitingTasks.peek();
		return null;
	}
	
	
	
	final boolean startNextWaitingTask()
	{
		if(waitingTasks == null)
			return false;
		// The head becomes the serving task, is bound to this agent and started; if the list is
		// empty, poll yields null and the method returns false.
		servingTask = waitingTasks.poll();
		if(servingTask != null)
		{
			servingTask.setUnit(getAgent());
			startTask(servingTask);
			return true;
		}
		return false;
	}
	
	
	
	public void setUsageState(ResourceUsageState newState)
	{
		// Switching to the same state would bank the running stretch twice, so it is ignored.
		if(newState == usageState)
			return;
		// Save current state time:
		switch(usageState)
		{
		case USAGE_BUSY:
			// Banks the stretch while usageState is still the old state, because timeInState adds
			// elapsed time only for the current state; e.g. busyTime 5, busy since t=10, switch at
			// t=14 gives 9.
			busyTime = timeInState(usageState);
			break;

		case USAGE_IDLE:
			idleTime = timeInState(usageState);
			break;

		case USAGE_NOT_COUNTED:
			break;
		}
		
		// Start counting for new state:
		usageState = newState;
		stateSince = getAgent().time();
	}
	
	
	/**
	 * Not-counted time is always 0; for the current state the live stretch is included, e.g.
	 * idleTime 2 and idle since t=7 gives 5 at t=10.
	 */
	@Override
	public double timeInState(ResourceUsageState state)
	{
		double value;
		switch(state)
		{
		case USAGE_BUSY:
			value = busyTime;
			break;

		case USAGE_IDLE:
			value = idleTime;
			break;

		case USAGE_NOT_COUNTED:
		default:
			return 0;
		}
		if(state == usageState)
			value += getAgent().time() - stateSince;
		return value;
	}
	
	

	@Override
	public double getUtilization()
	{
		double busy = timeInState(ResourceUsageState.USAGE_BUSY);
		double idle = timeInState(ResourceUsageState.USAGE_IDLE);
		// zidz returns 0 when busy + idle is 0; busy 3 and idle 1 gives 0.75.
		return Utilities.zidz(busy, busy + idle);
	}

	@Override
	public void resetStats()
	{
		idleTime = 0.0;
		busyTime = 0.0;
		// usageState is kept, so counting restarts from now in the same state.
		stateSince = getAgent().time();
	}
	

	
	@Override
	public String toString()
	{
		return Messages.getFormattedMessage(Messages.resourceUnitInfo, resourcePool().getFullName(), isBusy()?Messages.getMessage(Messages.busyText):Messages.getMessage(Messages.idleText), 0);
	}
	
	private void resetStateTimer()
	{
		stateSince = getAgent().time();
	}


	final void dropTask(ResourceUnitTask task)
	{
		removeTask(task);
	}


	@Override
	public boolean isReserved()
	{
		return reservation != null;
	}



	@Override
	public Agent getReservedBy()
	{
		return  reservation != null ? reservation.agent : null;
	}


	final boolean canBePreemptedBy(ResourceUnitTask task)
	{
		// An idle unit accepts any task; otherwise the serving task's priority rules decide.
		ResourceUnitTask currentTask = currentTask();
		if(currentTask == null)
			return true;
		return currentTask.mayBePreemptedBy(task);
	}

	
	private void startTask(ResourceUnitTask task)
	{
		// The usage state switches before the task's start logic runs, so the time from this
		// moment counts in the task's state.
		setUsageState(task.usageState());
		task.onStart();
	}
	
	
	/**
	 * Follows one of three paths. An idle unit seizes the task. A busy unit whose task yields is
	 * preempted. Otherwise the new task is queued by priority. Only a task that ends up serving is
	 * started here.
	 */
	@Override
	public void addTask(ResourceUnitTask task)
	{
		if(servingTask != null)
		{
			// Preempt the current task if the new task may preempt it:
			if(servingTask.mayBePreemptedBy(task))
			{
				ResourceUnitTask preemptedTask = servingTask;
				// For preemption purposes the unit momentarily considered idle:
				servingTask = null;
				// The pool sees the old task released and the new one seized while the unit
				// briefly has no task.
				pool.onUnitTaskReleased(getAgent(), preemptedTask);
				pool.onUnitTaskSeized(getAgent(), task);
				servingTask = task;
				
				// Terminating policies end the old task. Seize-any suspends it and asks the pool
				// for another unit. Wait-for-original suspends it and puts it at the head of this
				// unit's queue, so it resumes first.
				switch(preemptedTask.preemptionPolicy())
				{
				case PP_TERMINATE_SERVING:
				case PP_CONTINUE_WITHOUT_RESOURCE:
					preemptedTask.onTerminate();
					break;
					
				case PP_SEIZE_ANY_RESOURCE:
					{
						ResourceUnitEntityServiceSubtask subtask = getEntityServiceSubtask(preemptedTask);
						subtask.onSuspend();
						pool.requestOneUnit(subtask);
					}
					break;
					
				case PP_WAIT_FOR_ORIGINAL_RESOURCE:
					{
						ResourceUnitEntityServiceSubtask subtask = getEntityServiceSubtask(preemptedTask);
						subtask.onSuspend();
						if(waitingTasks == null)
							waitingTasks = new LinkedList<>();
						waitingTasks.addFirst(preemptedTask);
					}
					break;
					
				default:
					throw new RuntimeException("Internal error");
				}
				
				// If preempted task was occupying a block:
				FlowchartBlock currentBlock;
				// Runs for every policy, after the new task already serves.
				if((currentBlock=currentBlock()) != null)
					currentBlock.remove(getAgent());
			}
			else
			{
				// Put task into the waiting list, considering task priority and changing the sequence order:
				if(waitingTasks == null)
					waitingTasks = new LinkedList<>();
				if(!waitingTasks.isEmpty())
				{
					// Scans from the tail. The new task goes right after the nearest task it
					// cannot preempt, or at the head if it can preempt all of them. For example,
					// waiting [A, B] where only B yields gives [A, new, B].
					ListIterator<ResourceUnitTask> it = waitingTasks.listIterator(waitingTasks.size());
					while(it.hasPrevious())
					{
						ResourceUnitTask t = it.previous();
						if(!t.mayBePreemptedBy(task))
						{
							it.next();
							it.add(task);
							// Tasks behind the inserted one are dropped from the list if their
							// policy is PP_TERMINATE_SERVING.
							while(it.hasNext())
								removeIfTerminating(it);
							break;
						}
						if(!it.hasPrevious())
						{
							it.add(task);
							while(it.hasNext())
								removeIfTerminating(it);
							break;
						}
					}
				}
				else
					waitingTasks.add(task);
			}
		}
		else
		{
			// Unit becomes occupied:
			if(waitingTasks == null || waitingTasks.isEmpty())
			{
				// Mark that the unit is no longer idle
				pool.removeIdleUnit(getAgent());
			}
			pool.onUnitTaskSeized(getAgent(), task);
			servingTask = task;
			if(waitingTasks != null)
			{
				// Drops waiting tasks with the terminate-serving policy, since a new task now
				// occupies the unit.
				for(Iterator<ResourceUnitTask> it = waitingTasks.iterator(); it.hasNext();)
				{
					removeIfTerminating(it);
				}
			}
		}
		
		if(task == servingTask)
			startTask(task);
	}


	private ResourceUnitEntityServiceSubtask getEntityServiceSubtask(ResourceUnitTask preemptedTask)
	{
		// The two suspend-based policies need an entity-service subtask; any other task is passed
		// to error().
		if(!(preemptedTask instanceof ResourceUnitEntityServiceSubtask))
			error("Only entity service task may have %s preemption policy: %s (trying to add to pool %s)", preemptedTask.preemptionPolicy(), preemptedTask, Utilities.getFullName(pool));
		return (ResourceUnitEntityServiceSubtask)preemptedTask;
	}


	private static void removeIfTerminating(Iterator<ResourceUnitTask> it)
	{
		// Advances the iterator by one element and removes it if its policy is
		// PP_TERMINATE_SERVING, so callers must check hasNext first.
		ResourceUnitTask task = it.next();
		TaskPreemptionPolicy p = task.preemptionPolicy();
		if(p == TaskPreemptionPolicy.PP_TERMINATE_SERVING)
			it.remove();
	}


	@Override
	public void removeTask(ResourceUnitTask task)
	{
		if(task == servingTask)
		{
			// The unit becomes idle but does not start a waiting task here; startNextWaitingTask
			// does that. A task found in neither place is ignored.
			servingTask = null;
			pool.onUnitTaskReleased(getAgent(), task);  // unit is no longer occupied with servingTask
			pool.onUnitTaskFinished(getAgent(), task);  // servingTask is finished
			setUsageState(ResourceUsageState.USAGE_IDLE);
			return;
		}
		
		// not serving, so remove it from the waiting list
		if(waitingTasks != null)
		{
			waitingTasks.remove(task);
		}
	}



	@AnyLogicInternalAPI
	@Override
	public final ResourceUnitTask currentTask()
	{
		return servingTask;
	}



	@Override
	public final ResourceTaskType currentTaskType()
	{
		ResourceUnitTask task = currentTask();
		return task != null ? task.taskType() : null;
	}


	final ResourceUnitTask getServingTask()
	{
		return servingTask;
	}


	private boolean isServingOrWaiting(ResourceUnitTask task)
	{
		// The serving task is matched by identity; the waiting list is matched by
		// LinkedList.contains.
		return servingTask == task || (waitingTasks != null && waitingTasks.contains(task));
	}


	@Override
	public Agent getServicedEntity()
	{
		ResourceUnitTask task = currentTask();
		return task instanceof ResourceUnitEntityServiceSubtask ? ((ResourceUnitEntityServiceSubtask)task).getEntity() : null;
	}
	
	
	final Agent getHomeEntity()
	{
		return ProcessModelingHelpers.getTaskEntity(currentTask());
	}


	
	@Override
	public void setHomeLocation(Node homeNode)
	{
		// Any binding whose node differs from homeNode is released, including a position-only
		// binding; the same node keeps its binding, and null clears the home.
		if(homeBinding != null && homeBinding.node != homeNode)  // homeNode may be null
		{
			pool.getSettings().plainVariables.release(homeBinding);
			homeBinding = null;
		}
		if(homeBinding == null && homeNode != null)
		{
			homeBinding = pool.getSettings().plainVariables.bind(homeNode, getAgent());
		}
	}
	
	
	
	final void attachHomeBinding(NodePosition2 binding)
	{
		// Precondition: no home binding yet.
		if(homeBinding != null)
			error("homeLocation != null");
		// Rotation parts the unit does not rotate automatically are set to NaN. With no horizontal
		// rotation, the rotation is cleared; with horizontal but no vertical, only the vertical
		// rotation is cleared.
		if(!isAutomaticHorizontalRotation())
			binding.rotation = Double.NaN;
		else if(!isAutomaticVerticalRotation())
			binding.verticalRotation = Double.NaN;
		homeBinding = binding;
		// Places the unit on the home node at the binding's point; like every setNetworkNode call
		// here, this rejects an attached unit.
		setNetworkNode(binding.node, binding);
	}



	@Override
	public Node getHomeLocation()
	{
		return homeBinding != null ? homeBinding.node : null;
	}
	
	
	
	@Override
	public void setHomePosition(double x, double y)
	{
		setHomePosition(x, y, 0.0);
	}

	@Override
	public void setHomePosition(double x, double y, double z)
	{
		// A node-bound home is released and replaced by a bare position; an existing position-only
		// binding is reused.
		if(homeBinding != null && homeBinding.node != null)
		{
			pool.getSettings().plainVariables.release(homeBinding);
			homeBinding = null;
		}
		
		if(homeBinding == null)
		{
			homeBinding = new NodePosition2();
		}
	
		homeBinding.setLocation(x, y, z);
	}

	@Override
	public double getHomeX()
	{
		// The getHome accessors return 0 when no home is set.
		return homeBinding != null ? homeBinding.x : 0.0;
	}


	@Override
	public double getHomeY()
	{
		return homeBinding != null ? homeBinding.y : 0.0;
	}

	
	@Override
	public double getHomeZ()
	{
		return homeBinding != null ? homeBinding.z : 0.0;
	}


	@Override
	public double getHomeRotation()
	{
		return homeBinding != null ? homeBinding.rotation : 0.0;
	}


	@Override
	public void setAttached(boolean attach)
	{
		if(!(servingTask instanceof ResourceUnitEntityServiceSubtask))
			error("ResourceUnit should be occupied with entity-service task");
		ResourceUnitEntityServiceSubtask subtask = (ResourceUnitEntityServiceSubtask)servingTask;
		// True attaches the unit to the entity it serves, and false detaches it.
		setAttached(attach ? subtask.getEntity() : null);
	}
	
	
	public void setAttached(Agent entity)
	{
		if(!(servingTask instanceof ResourceUnitEntityServiceSubtask))
			error("ResourceUnit should be occupied with entity-service task");
		ResourceUnitEntityServiceSubtask subtask = (ResourceUnitEntityServiceSubtask)servingTask;
		// The node is read only when detaching. While attached, getNetworkNode reports the
		// entity's node, so it must be read before attachTo(null). Placing the unit back on the
		// node must wait until after detaching, because setNetworkNode rejects attached units.
		boolean needsNode = entity == null && subtask.getAttachedTo() != null;
		Node node = null;
		if(needsNode)
		{
			updatePosition();
			node = getNetworkNode();
		}
		subtask.attachTo(entity);
		if(needsNode)
		{
			setNetworkNode(node);
		}
	}
	
	
	
	final Agent getAttachedAgent()
	{
		if(!(servingTask instanceof ResourceUnitEntityServiceSubtask))
			return null;
		ResourceUnitEntityServiceSubtask subtask = (ResourceUnitEntityServiceSubtask)servingTask;
		return subtask.getAttachedTo();
	}

	
	
	@Override
	public boolean isAttached()
	{
		if(!(servingTask instanceof ResourceUnitEntityServiceSubtask))
			return false;
		ResourceUnitEntityServiceSubtask serviceSubtask = (ResourceUnitEntityServiceSubtask)servingTask;
		// Counts as attached only when attached to its own serviced entity.
		return serviceSubtask.getAttachedTo() == serviceSubtask.getEntity();
	}




	@Override
	public double getAnimationX()
	{
		double x = super.getAnimationX();
		if(servingTask instanceof ResourceUnitEntityServiceSubtask)
		{
			ResourceUnitEntityServiceSubtask subtask = (ResourceUnitEntityServiceSubtask)servingTask;
			Agent entity = subtask.getAttachedTo();
			int unitIndex = subtask.getEntityIndex();
			if(entity != null && unitIndex >= 0)
			{
				double rotation = entity.getRotation();
				// Attached units are spaced behind the entity along its heading by (index+1) times
				// the pool's offset; index 0, offset 10 and rotation 0 shift x by -10.
				double offset = (unitIndex + 1) * pool.getSettings().offsetForAttachedUnits;
				x -= Math.cos(rotation) * offset;
			}
		}
		return x;
	}




	@Override
	public double getAnimationY()
	{
		double y = super.getAnimationY();
		if(servingTask instanceof ResourceUnitEntityServiceSubtask)
		{
			ResourceUnitEntityServiceSubtask subtask = (ResourceUnitEntityServiceSubtask)servingTask;
			Agent entity = subtask.getAttachedTo();
			int unitIndex = subtask.getEntityIndex();
			if(entity != null && unitIndex >= 0)
			{
				double rotation = entity.getRotation();
				double offset = (unitIndex + 1) * pool.getSettings().offsetForAttachedUnits;
				// At rotation pi/2, the shift falls on y instead: index 0 and offset 10 give -10.
				y -= Math.sin(rotation) * offset;
			}
		}
		return y;
	}




	@Override
	public Position getAnimationPosition(Position r)
	{
		// Applies both shifts to the Position returned by super, changing it in place.
		Position p = super.getAnimationPosition(r);
		if(servingTask instanceof ResourceUnitEntityServiceSubtask)
		{
			ResourceUnitEntityServiceSubtask subtask = (ResourceUnitEntityServiceSubtask)servingTask;
			Agent entity = subtask.getAttachedTo();
			int unitIndex = subtask.getEntityIndex();
			if(entity != null && unitIndex >= 0)
			{
				double rotation = entity.getRotation();
				double offset = (unitIndex + 1) * pool.getSettings().offsetForAttachedUnits;
				p.x -= Math.cos(rotation) * offset;
				p.y -= Math.sin(rotation) * offset;
			}
		}
		return p;
	}




	@Override
	public void updatePosition()
	{
		ResourceUnitEntityServiceSubtask subtask;
		Agent entity;
		if((servingTask instanceof ResourceUnitEntityServiceSubtask) && (entity = (subtask = (ResourceUnitEntityServiceSubtask)servingTask).getAttachedTo()) != null)
		{
			Position position = entity.getPosition();
			Agent unit = getAgent();
			// An attached unit copies the entity's position. It takes only the coordinates without
			// automatic horizontal rotation, adds the horizontal rotation when vertical rotation
			// is not automatic, and takes the full position otherwise.
			if(!isAutomaticHorizontalRotation())
				unit.setXYZ(position);
			else if(!isAutomaticVerticalRotation())
			{
				unit.setXYZ(position);
				unit.setRotation(position.rotation);
			}
			else
			{
				unit.setPosition(position);
			}
		}
		else
			super.updatePosition();
	}




	@Override
	public Node getNetworkNode()
	{
		ResourceUnitEntityServiceSubtask subtask;
		Agent entity;
		// While attached, the unit reports the entity's node as its own.
		if((servingTask instanceof ResourceUnitEntityServiceSubtask) && (entity = (subtask = (ResourceUnitEntityServiceSubtask)servingTask).getAttachedTo()) != null)
		{
			return entity.getNetworkNode();
		}
		else
			return super.getNetworkNode();
	}
	
	
	
	@Override
	public void setNetworkNode(Attractor n)
	{
		// The setNetwork variants reject an attached unit, because its location is derived from
		// the entity.
		checkNotAttached();
		super.setNetworkNode(n);
	}


	@Override
	public void setNetworkNode(Node n)
	{
		checkNotAttached();
		super.setNetworkNode(n);
	}
	
	
	@Override
	public void setNetworkNode(Node n, Point location)
	{
		checkNotAttached();
		super.setNetworkNode(n, location);
	}


	@Override
	public void setNetwork(Network network)
	{
		checkNotAttached();
		super.setNetwork(network);
	}
	
	
	private void checkNotAttached()
	{
		if(isAttached())
		{
			error("This operation is not supported for attached resource units");
		}
	}
	
	
	
	final boolean isServing(Agent entity)
	{
		ResourceUnitTask task = currentTask();
		if(task instanceof ResourceUnitEntityServiceSubtask)
			return ((ResourceUnitEntityServiceSubtask)task).serviceTask.agent == entity;
		return false;
	}


}
