package com.bbn.openmap.layer.shape;

import com.bbn.openmap.io.BinaryFile;
import com.bbn.openmap.omGraphics.OMGraphic;
import com.bbn.openmap.omGraphics.OMGraphicList;
import com.bbn.openmap.omGraphics.OMPoint;
import com.bbn.openmap.omGraphics.OMPoly;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the map library's shape file index: reads the records of an ESRI .shp file
 * (points, multipoints, polylines and polygons, with their Z/M variants read for x and y) and
 * finds them by bounding box. x is longitude and y latitude, in degrees.
 */
public class SpatialIndex {

	private final String shapeFile;
	private List<Record> records;

	/** One shape of the file. */
	static final class Record {
		final int number;
		final int type;
		final double minX, minY, maxX, maxY;
		final double[][] xs;
		final double[][] ys;

		Record(int number, int type, double[][] xs, double[][] ys) {
			this.number = number;
			this.type = type;
			this.xs = xs;
			this.ys = ys;
			double x0 = Double.POSITIVE_INFINITY, y0 = Double.POSITIVE_INFINITY;
			double x1 = Double.NEGATIVE_INFINITY, y1 = Double.NEGATIVE_INFINITY;
			for (int p = 0; p < xs.length; p++) {
				for (int i = 0; i < xs[p].length; i++) {
					x0 = Math.min(x0, xs[p][i]);
					x1 = Math.max(x1, xs[p][i]);
					y0 = Math.min(y0, ys[p][i]);
					y1 = Math.max(y1, ys[p][i]);
				}
			}
			minX = x0;
			minY = y0;
			maxX = x1;
			maxY = y1;
		}

		/** A new graphic of the shape whose application object is the record number. */
		OMGraphic toGraphic() {
			final OMGraphicList parts = new OMGraphicList();
			for (int p = 0; p < xs.length; p++) {
				if (type == 1 || type == 8) {
					for (int i = 0; i < xs[p].length; i++) {
						parts.add(new OMPoint((float) ys[p][i], (float) xs[p][i]));
					}
				} else {
					final float[] lats = new float[xs[p].length];
					final float[] lons = new float[xs[p].length];
					for (int i = 0; i < lats.length; i++) {
						lats[i] = (float) ys[p][i];
						lons[i] = (float) xs[p][i];
					}
					parts.add(new OMPoly(lats, lons, type == 5));
				}
			}
			final OMGraphic result = parts.size() == 1 ? parts.getOMGraphicAt(0) : parts;
			result.setAppObject(Integer.valueOf(number));
			return result;
		}
	}

	public SpatialIndex(String shapeFile) {
		this.shapeFile = shapeFile;
	}

	/**
	 * Checks that the shape data can be read from the path, and returns the path.
	 */
	public static String locateAndSetShapeData(String shapeFile) throws IOException {
		if (!BinaryFile.exists(shapeFile)) {
			throw new FileNotFoundException(shapeFile);
		}
		return shapeFile;
	}

	public String getShapeFile() {
		return shapeFile;
	}

	/**
	 * New graphics of the shapes whose bounding boxes meet the box, each with its record number
	 * (1-based) as application object.
	 */
	public OMGraphicList getGraphics(double minX, double minY, double maxX, double maxY) throws IOException {
		final OMGraphicList list = new OMGraphicList();
		for (Record r : locateRecords(minX, minY, maxX, maxY)) {
			list.add(r.toGraphic());
		}
		return list;
	}

	/** The records whose bounding boxes meet the box. */
	synchronized List<Record> locateRecords(double minX, double minY, double maxX, double maxY) throws IOException {
		final List<Record> result = new ArrayList<Record>();
		for (Record r : getRecords()) {
			if (r.maxX >= minX && r.minX <= maxX && r.maxY >= minY && r.minY <= maxY) {
				result.add(r);
			}
		}
		return result;
	}

	synchronized List<Record> getRecords() throws IOException {
		if (records == null) {
			records = read(shapeFile);
		}
		return records;
	}

	/** Releases the records read; they are read again when needed. */
	public synchronized void close(boolean done) {
		records = null;
	}

	private static List<Record> read(String path) throws IOException {
		final byte[] data;
		try (InputStream in = BinaryFile.open(path)) {
			data = in.readAllBytes();
		}
		final ByteBuffer buf = ByteBuffer.wrap(data);
		if (data.length < 100 || buf.order(ByteOrder.BIG_ENDIAN).getInt(0) != 9994) {
			throw new IOException("Not a shape file: " + path);
		}
		final List<Record> result = new ArrayList<Record>();
		int pos = 100;
		while (pos + 8 <= data.length) {
			buf.order(ByteOrder.BIG_ENDIAN);
			final int number = buf.getInt(pos);
			final int length = buf.getInt(pos + 4) * 2;
			final int start = pos + 8;
			pos = start + length;
			if (pos > data.length || length < 4) {
				break;
			}
			buf.order(ByteOrder.LITTLE_ENDIAN);
			final int type = buf.getInt(start);
			final int base = type % 10 == 1 ? 1 : type % 10 == 3 ? 3 : type % 10 == 5 ? 5 : type % 10 == 8 ? 8 : 0;
			if (base == 1) {
				result.add(new Record(number, 1, new double[][] { { buf.getDouble(start + 4) } }, new double[][] { { buf.getDouble(start + 12) } }));
			} else if (base == 8) {
				final int n = buf.getInt(start + 36);
				final double[] xs = new double[n], ys = new double[n];
				for (int i = 0; i < n; i++) {
					xs[i] = buf.getDouble(start + 40 + 16 * i);
					ys[i] = buf.getDouble(start + 48 + 16 * i);
				}
				result.add(new Record(number, 8, new double[][] { xs }, new double[][] { ys }));
			} else if (base == 3 || base == 5) {
				final int numParts = buf.getInt(start + 36);
				final int numPoints = buf.getInt(start + 40);
				final int pointsAt = start + 44 + 4 * numParts;
				final double[][] xs = new double[numParts][], ys = new double[numParts][];
				for (int p = 0; p < numParts; p++) {
					final int from = buf.getInt(start + 44 + 4 * p);
					final int to = p + 1 < numParts ? buf.getInt(start + 48 + 4 * p) : numPoints;
					xs[p] = new double[to - from];
					ys[p] = new double[to - from];
					for (int i = from; i < to; i++) {
						xs[p][i - from] = buf.getDouble(pointsAt + 16 * i);
						ys[p][i - from] = buf.getDouble(pointsAt + 16 * i + 8);
					}
				}
				result.add(new Record(number, base, xs, ys));
			}
			// null shapes (type 0) and other kinds have no geometry to show
		}
		return result;
	}
}
