/*
 * Tests the GIS map in two ways. A ShapeGISMap is built on a started engine and used for
 * great-circle distance and trajectory maths, then shown to refuse layer loading in the default
 * run mode and to allow destroy before any load. The Mercator projection is exercised directly
 * through OpenMap's factory. The political-area layer is driven by hand from the Properties the
 * map would give it, and it reads a shapefile and dBase table that writeShapes builds byte by byte
 * in the temp folder.
 */
package com.xj.anylogic.engine.presentation;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.bbn.openmap.layer.shape.areas.PoliticalArea;
import com.bbn.openmap.omGraphics.OMGraphicList;
import com.bbn.openmap.proj.Projection;
import com.bbn.openmap.proj.ProjectionFactory;
import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.Engine;
import com.xj.anylogic.engine.Point;
import com.xj.anylogic.engine.internal.presentation.PoliticalAreaHandler;
import com.xj.anylogic.engine.internal.presentation.PoliticalAreaLayer;
import com.xj.anylogic.engine.internal.support.Messages;
import com.xj.anylogic.engine.internal.support.ProjectionMercator;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The GIS map: coordinate conversion of its Mercator projection and great-circle distances; the
 * map refuses to load its layers in the default run mode, so the layer jobs (areas by name and by
 * point, drawing) are tested behind that check on a two-area shapefile written here.
 */
class ShapeGISMapTest {

	static final class Root extends Agent {
		private static final long serialVersionUID = 1L;

		Root(Engine engine) {
			super(engine, null, null);
		}
	}

	@TempDir
	Path dir;

	/**
	 * Each call starts its root on a fresh engine before the map is constructed, so tests share no
	 * engine state.
	 */
	private ShapeGISMap map(ShapeGISMap.Layer layer) {
		Engine engine = new Engine();
		Root root = new Root(engine);
		engine.start(root);
		return new ShapeGISMap(root, true, 0, 0, 400, 200, "", new ShapeGISMap.Layer[] { layer }, 2.5, 1, 1e-7, Color.BLACK, Color.WHITE);
	}

	@Test
	void coordinatesConvertBothWaysAndDistancesFollowGreatCircles() {
		ShapeGISMap map = map(new ShapeGISMap.Layer("none.shp", null, Color.BLACK, Color.GREEN, 0));
		// one degree of longitude on the equator
		assertEquals(111195, map.getDistance(0, 0, 1, 0), 1);
		// Two segments give three points of two floats each; the middle point, at indexes 2 and 3,
		// sits halfway at (45, 0).
		float[] route = map.createTrajectory(0, 0, 90, 0, 2);
		assertEquals(6, route.length);
		assertEquals(45, route[2], 1e-3);
		assertEquals(0, route[3], 1e-3);

		ProjectionMercator.registerLoader();
		// OpenMap's factory takes centre latitude 50, longitude 10, a scale and a 400 x 200 view,
		// so the centre maps to the middle pixel (200, 100).
		Projection projection = ProjectionFactory.makeProjection(ProjectionMercator.class, 50f, 10f, 1e6f, 400, 200);
		ProjectionMercator mercator = (ProjectionMercator) projection;
		Point p = new Point();
		mercator.addPoint(50, 10, p);
		assertEquals(200, p.x, 1e-3);
		assertEquals(100, p.y, 1e-3);
		mercator.addPoint(52.5, 13.4, p);
		// east is right, north is up
		assertEquals(true, p.x > 200 && p.y < 100);
		Point back = new Point();
		// addPointRelative inverts addPoint, returning longitude in x and latitude in y, matched
		// to 1e-9.
		mercator.addPointRelative(p.x, p.y, back);
		assertEquals(13.4, back.x, 1e-9);
		assertEquals(52.5, back.y, 1e-9);
		// the library's own inverse agrees with the project's
		assertEquals(52.5, projection.inverse(p.x, p.y, null).getLatitude(), 1e-4);
		assertEquals(13.4, projection.inverse(p.x, p.y, null).getLongitude(), 1e-4);
	}

	@Test
	void mapRefusesToLoadLayersInDefaultRunMode() throws IOException {
		writeShapes();
		ShapeGISMap map = map(new ShapeGISMap.Layer(dir.resolve("areas.shp").toString(), dir.resolve("areas.dbf").toString(), Color.BLACK, Color.GREEN, 0));
		// Loading the layers is triggered here, and the run-mode check throws with the class name
		// in its message.
		RuntimeException e = assertThrows(RuntimeException.class, () -> map.convertForward(2.5, 1));
		assertEquals(String.format(Messages.UNSUPPORTED_MODEL_MODE, "ShapeGISMap"), e.getMessage());
	}

	@Test
	void destroyBeforeLayersAreLoadedReleasesNothing() {
		ShapeGISMap map = map(new ShapeGISMap.Layer("none.shp", null, Color.BLACK, Color.GREEN, 0));
		// No layer has been loaded yet, so destroy has nothing to release and must not throw.
		assertDoesNotThrow(map::destroy);
	}

	@Test
	void layerFindsAreasByNameAndPointAndDrawsThem() throws IOException {
		writeShapes();
		// the properties the map gives a layer
		PoliticalAreaLayer layer = new PoliticalAreaLayer();
		// Both name and key come from column 0, the table's only column, and the colours are ARGB
		// hex strings made from getRGB.
		Properties props = new Properties();
		props.setProperty("shapeFile", dir.resolve("areas.shp").toString());
		props.setProperty("spatialIndex", dir.resolve("areas.ssx").toString());
		props.setProperty("dbfFile", dir.resolve("areas.dbf").toString());
		props.setProperty("nameIndex", "0");
		props.setProperty("keyIndex", "0");
		props.setProperty("lineColor", Integer.toHexString(Color.BLACK.getRGB()));
		props.setProperty("fillColor", Integer.toHexString(Color.GREEN.getRGB()));
		layer.setProperties(props);

		PoliticalAreaHandler areas = layer.getPoliticalAreas();
		// The lookup by name ignores case: "alpha" finds the record stored as "Alpha".
		assertEquals("Alpha", areas.findPoliticalArea("alpha").getName());
		assertEquals(2, areas.getAllAreas().size());
		// Points are given x (longitude) first: (4, 1.5) falls in Beta's 3..5 by 0..2 square, and
		// (10, 10) falls in neither square.
		assertEquals("Alpha", areas.findAreaAt(1, 1).getName());
		assertEquals("Beta", areas.findAreaAt(4, 1.5).getName());
		assertNull(areas.findAreaAt(10, 10));
		PoliticalArea[] at = areas.findAreasAt(4, 1.5);
		assertEquals(1, at.length);
		// Record numbers start at 1, since writeShapes numbers them r + 1, so 2 is Beta.
		assertEquals("Beta", areas.getName(2));

		ProjectionMercator.registerLoader();
		// Centred on latitude 1, longitude 2.5, the middle of both squares, so both fit in the 400
		// x 200 view.
		Projection projection = ProjectionFactory.makeProjection(ProjectionMercator.class, 1f, 2.5f, 1e7f, 400, 200);
		layer.setProjection(projection);
		// There is one graphic for each of the two areas, rendered onto a transparent ARGB image.
		OMGraphicList list = layer.prepare();
		assertEquals(2, list.size());
		BufferedImage image = new BufferedImage(400, 200, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		list.render(g);
		g.dispose();
		Point inside = new Point();
		((ProjectionMercator) projection).addPoint(1, 1, inside);
		assertEquals(Color.GREEN.getRGB(), image.getRGB((int) inside.x, (int) inside.y));
		Point outside = new Point();
		((ProjectionMercator) projection).addPoint(1, 2.5, outside);
		// Latitude 1, longitude 2.5 lies in the gap between x 2 and x 3, so nothing is painted
		// there and the pixel keeps its zero ARGB value.
		assertEquals(0, image.getRGB((int) outside.x, (int) outside.y));
	}

	/** Two squares, Alpha (0..2, 0..2) and Beta (3..5, 0..2), with a one-column table */
	private void writeShapes() throws IOException {
		// Each row is min x, min y, max x, max y of one square.
		double[][] squares = { { 0, 0, 2, 2 }, { 3, 0, 5, 2 } };
		// Record content is a 4-byte shape type, a 32-byte box of four doubles, a part count, a
		// point count, one part start and five 16-byte points: 128 bytes in all.
		int recordLength = 4 + 32 + 4 + 4 + 4 + 5 * 16;
		// A 100-byte file header plus, per record, an 8-byte record header and the content gives
		// 372 bytes; lengths in the file are counted in 16-bit words, hence the halving.
		ByteBuffer shp = ByteBuffer.allocate(100 + 2 * (8 + recordLength));
		// The format mixes byte orders, with header code and length big-endian and version and
		// shape type little-endian, so the buffer's order is switched before each group of writes.
		shp.order(ByteOrder.BIG_ENDIAN).putInt(0, 9994).putInt(24, shp.capacity() / 2);
		shp.order(ByteOrder.LITTLE_ENDIAN).putInt(28, 1000).putInt(32, 5);
		int pos = 100;
		for (int r = 0; r < 2; r++) {
			double[] s = squares[r];
			// Record number and content length (64 words) are big-endian.
			shp.order(ByteOrder.BIG_ENDIAN).putInt(pos, r + 1).putInt(pos + 4, recordLength / 2);
			shp.order(ByteOrder.LITTLE_ENDIAN).putInt(pos + 8, 5);
			shp.putDouble(pos + 12, s[0]).putDouble(pos + 20, s[1]).putDouble(pos + 28, s[2]).putDouble(pos + 36, s[3]);
			shp.putInt(pos + 44, 1).putInt(pos + 48, 5).putInt(pos + 52, 0);
			// The first point is repeated at the end to close the ring.
			double[][] ring = { { s[0], s[1] }, { s[0], s[3] }, { s[2], s[3] }, { s[2], s[1] }, { s[0], s[1] } };
			for (int i = 0; i < 5; i++) {
				shp.putDouble(pos + 56 + 16 * i, ring[i][0]).putDouble(pos + 64 + 16 * i, ring[i][1]);
			}
			pos += 8 + recordLength;
		}
		Files.write(dir.resolve("areas.shp"), shp.array());

		// A 32-byte header, one 32-byte field descriptor, a 0x0d terminator, two 11-byte records
		// and a 0x1a end marker make 88 bytes.
		ByteBuffer dbf = ByteBuffer.allocate(32 + 32 + 1 + 2 * 11 + 1).order(ByteOrder.LITTLE_ENDIAN);
		// Record count 2, header length 65 (32 + 32 + 1) and record length 11 (one flag byte plus
		// the 10-character field).
		dbf.put(0, (byte) 3).putInt(4, 2).putShort(8, (short) 65).putShort(10, (short) 11);
		// The field descriptor starts at 32, with its name there, type 'C' at 43 and width 10 at
		// 48.
		dbf.put(32, "NAME".getBytes(StandardCharsets.US_ASCII)).put(43, (byte) 'C').put(48, (byte) 10);
		dbf.put(64, (byte) 0x0d);
		// Each record starts with a space flag byte, followed by the name padded to 10 characters.
		dbf.put(65, " Alpha     ".getBytes(StandardCharsets.US_ASCII));
		dbf.put(76, " Beta      ".getBytes(StandardCharsets.US_ASCII));
		dbf.put(87, (byte) 0x1a);
		Files.write(dir.resolve("areas.dbf"), dbf.array());
	}
}
