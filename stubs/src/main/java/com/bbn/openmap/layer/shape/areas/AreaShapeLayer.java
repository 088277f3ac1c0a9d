package com.bbn.openmap.layer.shape.areas;

import com.bbn.openmap.layer.shape.ShapeLayer;

import java.util.Properties;

/**
 * Stand-in for the map library's shape layer whose shapes are grouped into named areas by an
 * {@link AreaHandler}.
 */
public class AreaShapeLayer extends ShapeLayer {

	private static final long serialVersionUID = 1L;

	protected AreaHandler areas;

	@Override
	public void setProperties(String prefix, Properties props) {
		super.setProperties(prefix, props);
		areas = new AreaHandler(spatialIndex, drawingAttributes);
		areas.setProperties(prefix, props);
	}

	public AreaHandler getAreas() {
		return areas;
	}
}
