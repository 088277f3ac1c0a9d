/*
 * Lists five preemption policies, from no preemption to waiting for the original resource.
 */
package com.xj.anylogic.libraries.processmodeling;

@SuppressWarnings("all")
public enum TaskPreemptionPolicy {
  PP_NO_PREEMPTION,
  
  PP_TERMINATE_SERVING,
  
  PP_CONTINUE_WITHOUT_RESOURCE,
  
  PP_SEIZE_ANY_RESOURCE,
  
  PP_WAIT_FOR_ORIGINAL_RESOURCE;
}
