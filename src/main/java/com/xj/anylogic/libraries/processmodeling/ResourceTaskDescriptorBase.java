/*
 * Supplies do-nothing defaults for the task descriptor methods: null for names and objects, zero
 * for numeric values, false for flags, and empty callbacks, so a subclass need override only what
 * its task uses.
 */
package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.Schedule;

abstract class ResourceTaskDescriptorBase<T extends Agent> implements ResourceTaskDescriptor<T> {

    private static final long serialVersionUID = 824235868441045253l;

    @Override
    public String getName() {
        return null;
    }
    
    @Override
    public double priority(T task) {
        // Every task gets priority 0 unless overridden, so by default none ranks above another.
        return 0;
    }
    
    @Override
    public boolean mayPreempt(T task) {
        return false;
    }
    
    @Override
    public ResourcePreemptionPolicy preemptionPolicy(T task) {
        return null;
    }
    
    @Override
    public boolean timeStartsAfterTaskEnd() {
        return false;
    }
    
    @Override
    public Schedule<Boolean> schedule(T task) {
        return null;
    }
    
    @Override
    public ResourceTaskStart<?> taskStartBlock(T task) {
        return null;
    }

    @Override
    public double initialOccurrenceTime(T task) {
        return 0;
    }
    
    @Override
    public double timeBetweenTasks(T task) {
        return 0;
    }
    
    @Override
    public double taskDuration(T task) {
        return 0;
    }
    
    /**
     * The start, finish and terminate hooks are empty, so a subclass can override any one of them
     * on its own.
     */
    @Override
    public void onStart(T task, ResourceUnitTask unitTask) {}
    
    @Override
    public void onFinish(T task, ResourceUnitTask unitTask) {}
    
    @Override
    public void onTerminate(T task, ResourceUnitTask unitTask) {}

}
