package com.bbn.openmap.dataAccess.shape;

import com.bbn.openmap.io.BinaryFile;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the map library's dBase (.dbf) attribute table: one row per shape record, one
 * column per field; character fields are trimmed strings, numeric fields doubles (null when
 * blank), logical fields booleans.
 */
public class DbfTableModel {

	private final List<List<Object>> rows = new ArrayList<List<Object>>();

	public DbfTableModel(String path) throws IOException {
		this(path, StandardCharsets.ISO_8859_1);
	}

	public DbfTableModel(String path, Charset charset) throws IOException {
		final byte[] d;
		try (InputStream in = BinaryFile.open(path)) {
			d = in.readAllBytes();
		}
		if (d.length < 32) {
			throw new IOException("Not a dbf file: " + path);
		}
		final int count = (d[4] & 0xff) | (d[5] & 0xff) << 8 | (d[6] & 0xff) << 16 | (d[7] & 0xff) << 24;
		final int headerLength = (d[8] & 0xff) | (d[9] & 0xff) << 8;
		final int recordLength = (d[10] & 0xff) | (d[11] & 0xff) << 8;
		final List<Character> types = new ArrayList<Character>();
		final List<Integer> lengths = new ArrayList<Integer>();
		for (int p = 32; p + 32 <= headerLength && d[p] != 0x0d; p += 32) {
			types.add((char) d[p + 11]);
			lengths.add(d[p + 16] & 0xff);
		}
		for (int r = 0; r < count; r++) {
			int p = headerLength + r * recordLength;
			if (p + recordLength > d.length) {
				break;
			}
			p++; // deletion flag
			final List<Object> row = new ArrayList<Object>(types.size());
			for (int c = 0; c < types.size(); c++) {
				final String text = new String(d, p, lengths.get(c), charset).trim();
				p += lengths.get(c);
				switch (types.get(c)) {
				case 'N':
				case 'F':
					Double value = null;
					try {
						value = text.isEmpty() ? null : Double.valueOf(text);
					} catch (NumberFormatException e) {
						// left empty
					}
					row.add(value);
					break;
				case 'L':
					row.add(text.isEmpty() || text.equals("?") ? null : Boolean.valueOf("TtYy".indexOf(text.charAt(0)) >= 0));
					break;
				default:
					row.add(text);
				}
			}
			rows.add(Collections.unmodifiableList(row));
		}
	}

	public int getRowCount() {
		return rows.size();
	}

	public Object getValueAt(int row, int column) {
		return rows.get(row).get(column);
	}

	/** The values of the row. */
	public List<Object> getRecord(int row) {
		return rows.get(row);
	}
}
