package com.xj.anylogic.engine.connectivity;

import java.io.Serializable;

/**
 * The base class for the objects of connectivity libraries.
 */
public abstract class ConnectivityBase implements Serializable {
	private static final long serialVersionUID = 6180572245263184187L;
}
