package com.bbn.openmap.layer.shape;

import com.bbn.openmap.io.BinaryFile;
import com.bbn.openmap.omGraphics.OMGraphic;
import com.bbn.openmap.omGraphics.OMGraphicList;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the map library's comma-separated attribute file: one line per shape record.
 */
public class CSVShapeInfoFile {

	private final List<List<Object>> records = new ArrayList<List<Object>>();

	/** A file with no records, for shapes without attribute data. */
	public CSVShapeInfoFile() {
	}

	public CSVShapeInfoFile(String path) throws IOException {
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(BinaryFile.open(path), StandardCharsets.UTF_8))) {
			String line;
			while ((line = reader.readLine()) != null) {
				records.add(new ArrayList<Object>(Arrays.asList((Object[]) line.split(",", -1))));
			}
		}
	}

	/** The attributes of the record at the 0-based index, or null. */
	public List<Object> getRecord(int index) {
		return index >= 0 && index < records.size() ? records.get(index) : null;
	}

	/** Replaces each graphic's record number with that record's attributes. */
	public void loadIntoGraphics(OMGraphicList list) {
		for (int i = 0; i < list.size(); i++) {
			final OMGraphic g = list.getOMGraphicAt(i);
			if (g.getAppObject() instanceof Integer) {
				g.setAppObject(getRecord((Integer) g.getAppObject() - 1));
			}
		}
	}
}
