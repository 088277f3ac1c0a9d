package com.bbn.openmap.layer.shape.areas;

import com.bbn.openmap.dataAccess.shape.DbfTableModel;
import com.bbn.openmap.layer.shape.CSVShapeInfoFile;
import com.bbn.openmap.layer.shape.SpatialIndex;
import com.bbn.openmap.omGraphics.DrawingAttributes;
import com.bbn.openmap.omGraphics.OMGraphic;
import com.bbn.openmap.omGraphics.OMGraphicList;
import com.bbn.openmap.util.Debug;

import java.io.IOException;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

/**
 * Stand-in for the map library's area handler: the shapes of a layer with their attributes from
 * the {@code dbfFile} (or {@code csvFile}) property; {@code nameIndex} and {@code keyIndex} pick
 * the columns that name an area and key it. Record numbers are 1-based.
 */
public class AreaHandler {

	protected Hashtable politicalAreas;
	protected String originalPrefix;
	protected Properties originalProperties;
	protected OMGraphicList omgraphics;
	protected DbfTableModel dbfModel;
	protected CSVShapeInfoFile infoFile;
	protected int nameIndex = 0;
	protected int keyIndex = 0;
	protected SpatialIndex spatialIndex;
	protected DrawingAttributes drawingAttributes;

	public AreaHandler(SpatialIndex spatialIndex, DrawingAttributes drawingAttributes) {
		this.spatialIndex = spatialIndex;
		this.drawingAttributes = drawingAttributes;
	}

	public void setProperties(String prefix, Properties props) {
		originalPrefix = prefix;
		originalProperties = props;
		initialize(prefix, props);
	}

	public void initialize(String prefix, Properties props) {
		final String p = prefix == null || prefix.isEmpty() ? "" : prefix + ".";
		nameIndex = Integer.parseInt(props.getProperty(p + "nameIndex", "0"));
		keyIndex = Integer.parseInt(props.getProperty(p + "keyIndex", String.valueOf(nameIndex)));
		dbfModel = null;
		infoFile = null;
		final String dbf = props.getProperty(p + "dbfFile");
		final String csv = props.getProperty(p + "csvFile");
		try {
			if (dbf != null) {
				dbfModel = new DbfTableModel(dbf);
			} else if (csv != null) {
				infoFile = new CSVShapeInfoFile(csv);
			}
		} catch (IOException e) {
			Debug.error("AreaHandler: cannot read attributes: " + e);
		}
		if (dbfModel == null && infoFile == null) {
			infoFile = new CSVShapeInfoFile();
		}
		politicalAreas = new Hashtable();
	}

	/** Graphics of all shapes, each with its record number as application object. */
	public OMGraphicList getGraphics() {
		return getGraphics(-90f, -180f, 90f, 180f);
	}

	/** Graphics of the shapes whose bounding boxes meet the box. */
	public OMGraphicList getGraphics(float lat1, float lon1, float lat2, float lon2) {
		OMGraphicList list = new OMGraphicList();
		if (spatialIndex == null) {
			return list;
		}
		try {
			list = spatialIndex.getGraphics(Math.min(lon1, lon2), Math.min(lat1, lat2), Math.max(lon1, lon2), Math.max(lat1, lat2));
		} catch (IOException e) {
			Debug.error("AreaHandler: cannot read " + spatialIndex.getShapeFile() + ": " + e);
		}
		if (drawingAttributes != null) {
			for (int i = 0; i < list.size(); i++) {
				drawingAttributes.setTo(list.getOMGraphicAt(i));
			}
		}
		return list;
	}

	/** The name of the record with the 1-based number, or null. */
	public String getName(int index) {
		Object name = null;
		if (dbfModel != null) {
			if (index >= 1 && index <= dbfModel.getRowCount()) {
				name = dbfModel.getValueAt(index - 1, nameIndex);
			}
		} else if (infoFile != null) {
			final List<Object> record = infoFile.getRecord(index - 1);
			name = record != null ? record.get(nameIndex) : null;
		}
		return name != null ? name.toString() : null;
	}

	/** Replaces each graphic's record number with that record's attributes from the table. */
	public void loadDbfModelIntoGraphics(OMGraphicList list) {
		for (int i = 0; i < list.size(); i++) {
			final OMGraphic g = list.getOMGraphicAt(i);
			if (g.getAppObject() instanceof Integer) {
				final int row = (Integer) g.getAppObject() - 1;
				g.setAppObject(row >= 0 && row < dbfModel.getRowCount() ? dbfModel.getRecord(row) : null);
			}
		}
	}
}
