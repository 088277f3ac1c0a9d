/*
 * Holds an ordered set of distinct non-negative integer indexes, given as an array or a range
 * string such as "1-3, 7". It maps each index to its position and its display name. The
 * constructor checks the indexes and builds either a lookup array or a hash map from index to
 * position, and each lookup uses whichever one is non-null. A dimension with a super dimension
 * takes its names from it, and all its indexes must exist there. After deserialization the object
 * is replaced by a same-named static field of the package's HyperArrays class.
 */
package com.xj.anylogic.engine;

import com.xj.anylogic.engine.internal.support.Messages;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.text.ParseException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Dimension implements Serializable {

	private static final long serialVersionUID = -3034467768764646182L;

	/**
	 * Matches one number, or two numbers joined by a hyphen with optional spaces; find() skips any
	 * other text between matches.
	 */
	private static Pattern rangePattern = Pattern.compile("(\\d+)(?:\\s*\\-\\s*(\\d+))?");

	/**
	 * Returns d for null or unparsable text, such as a digit run too long for an int: an
	 * overflowing start drops the match, and an overflowing end makes it a single value.
	 */
	private static int parseIntOrDefault(String s, int d) {
		try {
			return s != null ? Integer.parseInt(s) : d;
		} catch (Exception ex) {
			return d;
		}
	}

	@AnyLogicInternalCodegenAPI
	public static int[] parseRangeIndexes(String s) {

		String indexesString = s.trim();
		if (indexesString.length() == 0)
			return new int[0];

		// Calculate necessary length
		int len = 0;
		Matcher matcher = rangePattern.matcher(indexesString);
		while (matcher.find()) {
			int beg = parseIntOrDefault(matcher.group(1), -1);
			if (beg < 0)
				continue;
			int end = parseIntOrDefault(matcher.group(2), beg);
			len += Math.max(0, end - beg + 1);
		}

		// Build indexes array
		int x[] = new int[len];
		int p = 0;
		// Rewinds so the fill pass sees exactly the matches that were counted.
		matcher.reset();
		while (matcher.find()) {
			int beg = parseIntOrDefault(matcher.group(1), -1);
			if (beg < 0)
				continue;
			int end = parseIntOrDefault(matcher.group(2), beg);
			for (int i = beg; i <= end; ++i)
				x[p++] = i;
		}

		return x;
	}

	public final transient int[] indexes;

	private final transient String[] indexNames;
	private final transient int[] indexPositions;
	private final transient Dimension superDimension;

	private final transient Map<String, Integer> indexNameMap;
	private final transient Map<Integer, Integer> indexPositionMap;
	/**
	 * Only name and packageName are serialized; readResolve needs nothing else.
	 */
	private final String name;
	private final String packageName;

	/**
	 * Rejects null or empty index arrays and negative or duplicate indexes with a
	 * RuntimeException. Each name is keyed to the position of the same slot in indexes.
	 */
	private Dimension(String packageName, String name, int[] indexes,
			String indexNames[], Dimension superDimension) {

		this.packageName = packageName;
		this.name = name;
		this.indexes = indexes;
		this.indexNames = indexNames;
		if (indexNames != null) {
			this.indexNameMap = new HashMap<String, Integer>();
			for (int i = 0; i < indexNames.length; ++i)
				this.indexNameMap.put(indexNames[i], i);
		} else {
			this.indexNameMap = null;
		}
		this.superDimension = superDimension;

		if (indexes == null || indexes.length == 0) {
			throw new RuntimeException(String.format(
					Messages.EMPTY_DIMENSION,
					name));
		}
		// Find the largest index
		int maxIndex = Integer.MIN_VALUE;
		for (int pos = 0; pos < indexes.length; ++pos) {
			int id = indexes[pos];
			if (id < 0)
				throw new RuntimeException(String.format(
						Messages.NEGATIVE_DIMENSION_INDEX,
						name, id));
			if (id > maxIndex) {
				maxIndex = id;
			}
		}
		// Dense indexes use a lookup array, very sparse ones a map
		if (maxIndex < 10000000 || maxIndex / indexes.length <= 300) {
			indexPositions = new int[maxIndex + 1];
			Arrays.fill(indexPositions, -1);
			for (int pos = 0; pos < indexes.length; ++pos) {
				int id = indexes[pos];
				if (indexPositions[id] != -1)
					throw new RuntimeException(String.format(
							Messages.DUPLICATE_DIMENSION_INDEX,
							name, id));
				indexPositions[id] = pos;
			}
			this.indexPositionMap = null;
		} else {
			this.indexPositionMap = new HashMap<Integer, Integer>();
			for (int pos = 0; pos < indexes.length; ++pos) {
				if (this.indexPositionMap.put(indexes[pos], pos) != null)
					throw new RuntimeException(String.format(
							Messages.DUPLICATE_DIMENSION_INDEX,
							name, indexes[pos]));
			}
			this.indexPositions = null;
		}

	}

	public Dimension(String packageName, String name, int... indexes) {
		this(packageName, name, indexes, null, null);
	}

	public Dimension(String packageName, String name, String indexesRange) {
		this(packageName, name, parseRangeIndexes(indexesRange));
	}

	public Dimension(String packageName, String name, int[] indexes,
			String indexNames[]) {
		this(packageName, name, indexes, indexNames, null);
	}

	/**
	 * Also requires every index to be present in the super dimension, checked through whichever
	 * lookup structure that dimension built.
	 */
	public Dimension(String packageName, String name,
			Dimension superDimension, int... indexes) {
		this(packageName, name, indexes, null, superDimension);
		if (superDimension != null) {
			if (superDimension.indexPositions != null) {
				for (int id : indexes) {
					if (id >= superDimension.indexPositions.length
							|| superDimension.indexPositions[id] < 0) {
						throw new RuntimeException(String.format(
								Messages.INDEX_NOT_IN_SUPER_DIMENSION,
								name, id));
					}
				}
			} else {
				for (int id : indexes) {
					if (!superDimension.indexPositionMap
							.containsKey(id))
						throw new RuntimeException(
								String.format(
										Messages.INDEX_NOT_IN_SUPER_DIMENSION,
										name, id));
				}
			}
		}
	}

	public Dimension(String packageName, String name,
			Dimension superDimension, String indexesRange) {
		this(packageName, name, superDimension,
				parseRangeIndexes(indexesRange));
	}

	public final String getName() {
		return name;
	}

	public final int size() {
		return indexes.length;
	}

	public final Dimension getSuperDimension() {
		return superDimension;
	}

	/**
	 * Returns -1 for an absent index, but with the lookup array a negative index or one above the
	 * largest throws ArrayIndexOutOfBoundsException.
	 */
	public final int getIndexPosition(int id) {
		if (indexPositions != null) {
			return indexPositions[id];
		}
		Integer p = indexPositionMap.get(id);
		if (p != null)
			return p;
		return -1;
	}

	/**
	 * Names come from the topmost dimension of the super chain; without names the index itself is
	 * formatted.
	 */
	public final String getIndexName(int id) {
		if (superDimension != null) {
			return superDimension.getIndexName(id);
		}
		if (indexNames == null) {
			return Utilities.format(id);
		} else {
			return indexNames[getIndexPosition(id)];
		}
	}

	public final String getIndexNameByPosition(int pos) {
		if (superDimension != null) {
			// Converts the position to an index first, since positions here differ from those in
			// the super dimension.
			return superDimension.getIndexName(indexes[pos]);
		}
		if (indexNames == null) {
			return Utilities.format(indexes[pos]);
		} else {
			return indexNames[pos];
		}
	}

	public final int getIndexByPosition(int pos) {
		return indexes[pos];
	}

	/**
	 * Without names, the text is parsed as an integer and returned without checking that this
	 * dimension contains it; unparsable text gives -1.
	 */
	public final int getIndexByName(String name) {
		if (superDimension != null) {
			return superDimension.getIndexByName(name);
		}
		if (indexNameMap == null) {
			try {
				try {
					return Utilities.parseInteger(name);
				} catch (ParseException ex) {
					return Integer.parseInt(name);
				}
			} catch (Exception ex) {
				return -1;
			}
		}
		Integer p = indexNameMap.get(name);
		return p != null ? indexes[p] : -1;
	}

	/**
	 * Any exception, such as an index beyond the lookup array, gives -1.
	 */
	public final int getIndexPositionByName(String name) {
		if (superDimension != null) {
			int id = superDimension.getIndexByName(name);
			try {
				return id >= 0 ? getIndexPosition(id) : -1;
			} catch (Exception ex) {
				return -1;
			}
		}
		if (indexNameMap == null) {
			try {
				try {
					return getIndexPosition(Utilities.parseInteger(name));
				} catch (ParseException ex) {
					return getIndexPosition(Integer.parseInt(name));
				}
			} catch (Exception ex) {
				return -1;
			}
		}
		Integer p = indexNameMap.get(name);
		return p != null ? p : -1;
	}

	private String getPackageName() {
		return packageName;
	}

	private final static String hyperArraysClassName = "HyperArrays";

	/**
	 * Since every other field is transient, a copy read from a stream has no indexes or lookups,
	 * so it is swapped for the static field with this name in packageName.HyperArrays.
	 */
	protected final Object readResolve() throws ObjectStreamException {
		String hyperArraysClassFullName = this.packageName
				+ '.' + hyperArraysClassName;
		Class<?> hyperArraysClass;
		try {
			hyperArraysClass = Class.forName(hyperArraysClassFullName);
		} catch (ClassNotFoundException ex) {
			throw new RuntimeException(String.format(
					Messages.HYPER_ARRAYS_CLASS_NOT_FOUND,
					hyperArraysClassFullName), ex);
		}
		try {
			Field field = hyperArraysClass.getField(name);
			return (Dimension) field.get(hyperArraysClass);
		} catch (Exception ex) {
			throw new RuntimeException(String.format(
					Messages.CANNOT_RESOLVE_DIMENSION,
					name, hyperArraysClass.getName()),
					ex);
		}
	}

}
