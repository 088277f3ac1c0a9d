package com.bbn.openmap.layer.shape;

import com.bbn.openmap.LatLonPoint;
import com.bbn.openmap.omGraphics.DrawingAttributes;
import com.bbn.openmap.omGraphics.OMGraphic;
import com.bbn.openmap.omGraphics.OMGraphicList;
import com.bbn.openmap.proj.Projection;
import com.bbn.openmap.util.Debug;

import java.io.IOException;
import java.util.Properties;

import javax.swing.JComponent;

/**
 * Stand-in for the map library's shape file layer: reads the shapes named by the
 * {@code shapeFile} property and makes them into graphics drawn with the layer's colours for the
 * current projection.
 */
public class ShapeLayer extends JComponent {

	private static final long serialVersionUID = 1L;

	protected SpatialIndex spatialIndex;

	protected DrawingAttributes drawingAttributes = DrawingAttributes.DEFAULT.copy();

	private float minScale = Float.MIN_VALUE;
	private float maxScale = Float.MAX_VALUE;
	private transient Projection projection;

	public void setProperties(Properties props) {
		setProperties(null, props);
	}

	public void setProperties(String prefix, Properties props) {
		final String p = prefix == null || prefix.isEmpty() ? "" : prefix + ".";
		final String shapeFile = props.getProperty(p + "shapeFile");
		spatialIndex = shapeFile != null ? new SpatialIndex(shapeFile) : null;
		drawingAttributes = DrawingAttributes.DEFAULT.copy();
		drawingAttributes.setProperties(prefix, props);
		minScale = Float.parseFloat(props.getProperty(p + "minScale", String.valueOf(Float.MIN_VALUE)));
		maxScale = Float.parseFloat(props.getProperty(p + "maxScale", String.valueOf(Float.MAX_VALUE)));
	}

	public SpatialIndex getSpatialIndex() {
		return spatialIndex;
	}

	public float getMinScale() {
		return minScale;
	}

	public float getMaxScale() {
		return maxScale;
	}

	public void setProjection(Projection projection) {
		this.projection = projection;
	}

	public void setList(OMGraphicList list) {
	}

	/**
	 * The graphics of the shapes in view, projected and coloured.
	 */
	public OMGraphicList prepare() {
		final OMGraphicList result = new OMGraphicList();
		if (spatialIndex == null || projection == null) {
			return result;
		}
		double minLat = 90, maxLat = -90, minLon = 180, maxLon = -180;
		final LatLonPoint ll = new LatLonPoint();
		final int w = projection.getWidth(), h = projection.getHeight();
		for (int i = 0; i <= 4; i++) {
			for (int j = 0; j <= 4; j++) {
				projection.inverse(w * i / 4.0, h * j / 4.0, ll);
				minLat = Math.min(minLat, ll.getLatitude());
				maxLat = Math.max(maxLat, ll.getLatitude());
				minLon = Math.min(minLon, ll.getLongitude());
				maxLon = Math.max(maxLon, ll.getLongitude());
			}
		}
		// A view across the date line or round the whole world shows every longitude.
		final LatLonPoint left = projection.inverse(0, h / 2.0, null);
		final LatLonPoint right = projection.inverse(w, h / 2.0, null);
		if (left.getLongitude() >= right.getLongitude()) {
			minLon = -180;
			maxLon = 180;
		}
		try {
			final OMGraphicList found = spatialIndex.getGraphics(minLon, minLat, maxLon, maxLat);
			for (int i = 0; i < found.size(); i++) {
				final OMGraphic g = found.getOMGraphicAt(i);
				drawingAttributes.setTo(g);
				g.generate(projection);
				result.add(g);
			}
		} catch (IOException e) {
			Debug.error("ShapeLayer: cannot read " + spatialIndex.getShapeFile() + ": " + e);
		}
		return result;
	}
}
