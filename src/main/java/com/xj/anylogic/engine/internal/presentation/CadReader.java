/*
 * Parses a binary vector drawing from a stream into a CadDrawing. After a UTF header, an int
 * version and four doubles for the view rectangle, it reads one command byte at a time until the
 * end byte. A shape command starts a named shape with a fixed path count, each path command adds a
 * path to that shape, and geometry commands extend the latest path. Color and winding rule
 * persist, applying to every path created after them, even in later shapes. The stream is closed
 * whether parsing succeeds or throws.
 */
package com.xj.anylogic.engine.internal.presentation;

import com.xj.anylogic.engine.internal.presentation.CadDrawing.CadShape;
import com.xj.anylogic.engine.internal.support.Messages;

import java.awt.Color;
import java.awt.geom.GeneralPath;
import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public final class CadReader {

	/**
	 * Only this prefix is checked, so any text may follow it; the version actually compared is the
	 * separate int that comes next.
	 */
	private final static String HEADER_PREFIX = "AnyLogic Internal CAD Format ver. "; //$NON-NLS-1$
	private final static int FORMAT_VERSION = 1;

	private final static byte CMD_PATH_START = 'A';
	private final static byte CMD_COLOR = 'B';
	private final static byte CMD_WINDING_RULE = 'C';
	private final static byte CMD_SHAPE_HEADER = 'D';
	private final static byte CMD_FILLED = 'E';

	private final static byte CMD_MOVE_TO = 'F';
	private final static byte CMD_LINE_TO = 'G';
	private final static byte CMD_QUAD_TO = 'H';
	private final static byte CMD_CURVE_TO = 'I';
	private final static byte CMD_CLOSE_PATH = 'J';
	private final static byte CMD_END = 'K';

	public static CadDrawing read(InputStream stream) throws IOException {

		DataInputStream in = new DataInputStream(new BufferedInputStream(stream));
		try {
			String header = in.readUTF();

			if (! header.startsWith(HEADER_PREFIX)) {
				throw new RuntimeException(Messages.invalidCadFileHeader);
			}

			int version = in.readInt();
			if (FORMAT_VERSION != version) {
				throw new RuntimeException(String.format(Messages.unsupportedCadVersionFormat, version, FORMAT_VERSION));
			}

			final double viewX = in.readDouble();
			final double viewY = in.readDouble();
			final double width = in.readDouble();
			final double height = in.readDouble();

			final List<CadShape> shapes = new ArrayList<CadShape>();

			String shapeName = ""; //$NON-NLS-1$
			
			GeneralPath[] paths = null;
			GeneralPath currentPath = null;
			int i = 0;
			Color[] colors = null;
			boolean[] filled = null;

			Color currentColor = Color.BLACK;
			int windingRule = GeneralPath.WIND_NON_ZERO;

			byte cmdByte;
			// readByte throws EOFException if the stream ends before the end byte.
			while ((cmdByte = in.readByte()) != CMD_END) {

				switch (cmdByte) {

				case CMD_FILLED:
					// a filled path: mark it, then read it like any other path
					filled[i] = true;
				// Both cases start a new path with the current winding rule and color, using n as
				// its initial capacity; i counts paths in the current shape and must stay below
				// the count given when the shape was opened.
				case CMD_SHAPE_HEADER:
					int n = in.readInt();
					currentPath = new GeneralPath(windingRule, n);	
					paths[i] = currentPath;
					colors[i] = currentColor;
					++i;
					break;

				case CMD_MOVE_TO:
					// Geometry commands act on the latest path, so a path command has to come
					// before them.
					currentPath.moveTo(in.readFloat(), in.readFloat());
					break;

				case CMD_LINE_TO:
					currentPath.lineTo(in.readFloat(), in.readFloat());
					break;

				case CMD_CURVE_TO:
					currentPath.curveTo(in.readFloat(), in.readFloat(),
							in.readFloat(), in.readFloat(), in.readFloat(), in.readFloat());
					break;

				case CMD_QUAD_TO:
					currentPath.quadTo(in.readFloat(), in.readFloat(),
							in.readFloat(), in.readFloat());
					break;

				case CMD_CLOSE_PATH:
					currentPath.closePath();
					break;

				// Opens a new shape: the previous shape is saved with its arrays, then fresh
				// arrays of exactly numPaths entries are allocated and the path index restarts at
				// 0.
				case CMD_PATH_START: // new shape, save previous if present
					if (paths != null) {
						shapes.add(new CadShape(shapeName, paths, colors, filled));
					}
					shapeName = in.readUTF();
					int numPaths = in.readInt();
					paths = new GeneralPath[numPaths];
					colors = new Color[numPaths];
					filled = new boolean[numPaths];	
					i = 0;
					continue;

				case CMD_COLOR:
					// Read as ARGB with the alpha byte kept, e.g. 0x80FF0000 is red with alpha
					// 128; the same object is stored for each following path, which lets paint
					// skip repeated setColor calls.
					currentColor = new Color(in.readInt(), true);
					continue;

				case CMD_WINDING_RULE:
					windingRule = in.readInt();
					continue;

				default:
					throw new RuntimeException(java.lang.String.format("Invalid file format: unknown command byte: %X", cmdByte)); //$NON-NLS-1$
				}
			}

			// save last shape
			if (paths != null) {
				shapes.add(new CadShape(shapeName, paths, colors, filled));
			}

			// Duplicate shape names are rejected by the CadDrawing constructor.
			return new CadDrawing(shapes, viewX, viewY, width, height);

		} finally {
			in.close();
		}
	}
}
