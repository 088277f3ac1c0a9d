/*
 * Empty deprecated base that passes on the EnvironmentConstants values through inheritance.
 */
package com.xj.anylogic.engine;

@Deprecated
public abstract class Environment implements EnvironmentConstants {

}
