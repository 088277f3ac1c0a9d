/*
 * Kinds of task a resource can carry out, from entities to custom tasks.
 */
package com.xj.anylogic.libraries.processmodeling;

public enum ResourceTaskType {

    TASK_ENTITY, 
    TASK_END_OF_SHIFT, 
    TASK_WRAP_UP, 
    TASK_BREAK, 
    TASK_REPAIR, 
    TASK_MAINTENANCE, 
    TASK_CUSTOM
}
