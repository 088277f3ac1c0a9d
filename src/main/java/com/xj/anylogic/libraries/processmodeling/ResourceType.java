/*
 * Three categories of resource: moving, static and portable.
 */
package com.xj.anylogic.libraries.processmodeling;

public enum ResourceType {

    RESOURCE_MOVING, 
    RESOURCE_STATIC, 
    RESOURCE_PORTABLE
}
