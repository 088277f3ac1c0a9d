package com.bbn.openmap.layer.shape.areas;

import com.bbn.openmap.omGraphics.OMGraphic;
import com.bbn.openmap.omGraphics.OMGraphicList;

/**
 * Stand-in for the map library's named area: the graphics of the shapes that share one key.
 */
public class PoliticalArea {

	private final String name;
	private final String id;
	private final OMGraphicList graphics = new OMGraphicList();

	public PoliticalArea(String name, String key) {
		this.name = name;
		this.id = key;
	}

	public String getName() {
		return name;
	}

	public OMGraphicList getGraphics() {
		return graphics;
	}

	public void addGraphic(OMGraphic graphic) {
		graphics.add(graphic);
	}

	@Override
	public String toString() {
		return name != null ? name : id;
	}
}
