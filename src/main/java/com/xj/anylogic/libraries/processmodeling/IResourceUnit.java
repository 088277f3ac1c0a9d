/*
 * Declares what a resource unit offers: its pool and type, busy, idle and reservation state,
 * utilization and time-in-state statistics, the current task, a home location given as a node or
 * coordinates, and an attached flag.
 */
package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AnyLogicInternalAPI;
import com.xj.anylogic.engine.markup.Node;

/**
 * Interface for Resource Units
 */
public interface IResourceUnit {
	public ResourcePool resourcePool();
	
	public ResourceType getResourceType();
	
	public boolean isBusy();
	
	public boolean isIdle();
	
	public double getUtilization();
	
	public double timeInState(ResourceUsageState state);
	
	public void resetStats();
	
	public boolean isReserved();
	
	public Agent getReservedBy();
	
	public Agent getServicedEntity();
	
	public ResourceTaskType currentTaskType();
	
	@AnyLogicInternalAPI
	public ResourceUnitTask currentTask();
	
	/**
	 * addTask and removeTask carry no public modifier, but as interface methods they are still
	 * public.
	 */
	@AnyLogicInternalAPI
	void addTask(ResourceUnitTask r);
	
	@AnyLogicInternalAPI
	void removeTask(ResourceUnitTask r);
	
	public void setHomeLocation(Node location);
	public Node getHomeLocation();
	public void setHomePosition(double x, double y);
	public void setHomePosition(double x, double y, double z);
	public double getHomeX();
	public double getHomeY();
	public double getHomeZ();
	public double getHomeRotation();

	@AnyLogicInternalAPI
	public void setAttached(boolean b);
	
	@AnyLogicInternalAPI
	public boolean isAttached();

}
