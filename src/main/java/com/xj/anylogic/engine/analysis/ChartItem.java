/*
 * Serves as the base for chart data; version counts changes, which subclasses raise, and update
 * does nothing here.
 */
package com.xj.anylogic.engine.analysis;

import com.xj.anylogic.engine.internal.support.TextFormatter;

import java.io.Serializable;

public class ChartItem extends TextFormatter implements Serializable {

	private static final long serialVersionUID = -6143680076835645392L;

	protected long version = 0;

	public void update() {
	}

	public long getVersion() {
		return version;
	}

}
