package com.xj.anylogic.engine;

import com.xj.anylogic.engine.internal.support.Messages;

import java.lang.reflect.Array;

/**
 * Extended functions for arrays.
 */
public final class UtilitiesArray {

	/**
	 * Not instantiatable.
	 */
	private UtilitiesArray() {
		// Throwing also blocks instantiation through reflection.
		throw new UnsupportedOperationException();
	}

	/**
	 * Returns the minimum value in an array (argument).
	 *
	 * @param values the int array
	 * @return the minimum value.
	 * @throws IllegalArgumentException if the argument is null or empty.
	 * @see #min(double[])
	 */
	public static int min(final int[] values) {
		if (values == null || values.length == 0) {
			throw new IllegalArgumentException(Messages.ARRAY_NULL_OR_EMPTY);
		}
		int res = Integer.MAX_VALUE;
		for (int a : values) {
			if (a < res) {
				res = a;
			}
		}
		return res;
	}

	/**
	 * Returns the minimum value in an array (argument). NaN elements are skipped; if all elements are
	 * NaN, NaN is returned.
	 *
	 * @param values the double array
	 * @return the minimum value.
	 * @throws IllegalArgumentException if the argument is null or empty.
	 * @see #min(int[])
	 */
	public static double min(final double[] values) {
		if (values == null || values.length == 0) {
			throw new IllegalArgumentException(Messages.ARRAY_NULL_OR_EMPTY);
		}
		double res = Double.POSITIVE_INFINITY;
		boolean b = false;
		for (double a : values) {
			// Using <= instead of < lets an element equal to the starting +Infinity still set b,
			// so {+Infinity} returns +Infinity rather than NaN. Any comparison with NaN is false,
			// so NaN elements never update res, and an all-NaN array leaves b false.
			if (a <= res) {
				res = a;
				b = true;
			}
		}
		if (b) {
			return res;
		} else {
			return Double.NaN;
		}
	}

	/**
	 * Returns the maximum value in an array (argument).
	 *
	 * @param values the int array
	 * @return maximum value
	 * @throws IllegalArgumentException if the argument is null or empty.
	 * @see #min(int[])
	 */
	public static int max(final int[] values) {
		if (values == null || values.length == 0) {
			throw new IllegalArgumentException(Messages.ARRAY_NULL_OR_EMPTY);
		}
		int res = Integer.MIN_VALUE;
		for (int a : values) {
			if (a > res) {
				res = a;
			}
		}
		return res;
	}

	/**
	 * Returns the maximum value in an array (argument). NaN elements are skipped; if all elements are
	 * NaN, NaN is returned.
	 *
	 * @param values the double array
	 * @return maximum value
	 * @throws IllegalArgumentException if the argument is null or empty.
	 * @see #min(int[])
	 */
	public static double max(final double[] values) {
		if (values == null || values.length == 0) {
			throw new IllegalArgumentException(Messages.ARRAY_NULL_OR_EMPTY);
		}
		double res = Double.NEGATIVE_INFINITY;
		boolean b = false;
		for (double a : values) {
			// Same idea as min(double[]): >= lets {-Infinity} return -Infinity, and NaN elements
			// never pass the test.
			if (a >= res) {
				res = a;
				b = true;
			}
		}
		if (b) {
			return res;
		} else {
			return Double.NaN;
		}
	}

	/**
	 * Returns the index of element with minimum value in an int[].
	 *
	 * @param a an int array
	 * @return the index of element with minimum value in an int[], returns -1 if the array is empty
	 */
	public static int indexOfMin(final int[] a) {
		if (a == null || a.length == 0) {
			return -1;
		}

		// Starting at 0 covers an array whose elements all equal Integer.MAX_VALUE, where the
		// strict < never matches. The strict < also keeps the first index among ties.
		int wanted = 0;
		int min = Integer.MAX_VALUE;
		for (int i = 0; i < a.length; ++i) {
			if (a[i] < min) {
				min = a[i];
				wanted = i;
			}
		}
		return wanted;
	}

	/**
	 * Returns the index of element with minimum value in a <code>double[]</code>.
	 *
	 * @param a a <code>double</code> array
	 * @return the index of element with minimum value (first occurence if there are multiple elements
	 *         with same value) in a <code>double</code> array, returns -1 if the array is empty
	 */
	public static int indexOfMin(final double[] a) {
		if (a == null || a.length == 0) {
			return -1;
		}

		int wanted = -1;
		double min = Double.POSITIVE_INFINITY;
		// Scanning backwards with <= means the last update is the lowest index among equal
		// minimums. For {3, 1, 1} it visits 1 at index 2, then 1 at index 1, and returns 1. If
		// every element is NaN, nothing matches and -1 is returned even though the array is not
		// empty.
		for (int i = a.length - 1; i >= 0; --i) {
			if (a[i] <= min) {
				min = a[i];
				wanted = i;
			}
		}
		return wanted;
	}

	/**
	 * Returns the index of element with maximum value in an <code>int[]</code>.
	 *
	 * @param a an <code>int</code> array
	 * @return the index of element with maximum value in an <code>int</code> array, returns -1 if the
	 *         array is empty or null
	 */
	public static int indexOfMax(final int[] a) {
		if (a == null || a.length == 0) {
			return -1;
		}

		// Starting at 0 covers an all-Integer.MIN_VALUE array; the strict > keeps the first index
		// among ties.
		int wanted = 0;
		int max = Integer.MIN_VALUE;
		for (int i = 0; i < a.length; ++i) {
			if (a[i] > max) {
				max = a[i];
				wanted = i;
			}
		}
		return wanted;
	}

	/**
	 * Returns the index of element with maximum value in an <code>double[]</code>.
	 *
	 * @param a a <code>double</code> array
	 * @return the index of element with maximum value in a <code>double</code> array (first occurence if
	 *         there are multiple elements with same value), returns -1 if the array is empty or null
	 */
	public static int indexOfMax(final double[] a) {
		if (a == null || a.length == 0) {
			return -1;
		}

		int wanted = -1;
		double max = Double.NEGATIVE_INFINITY;
		// Backwards scan with >= picks the lowest index among equal maximums. An all-NaN array
		// returns -1.
		for (int i = a.length - 1; i >= 0; --i) {
			if (a[i] >= max) {
				max = a[i];
				wanted = i;
			}
		}
		return wanted;
	}

	/**
	 * Returns the first index at which a value is present, or -1 if the value is not found or array is
	 * null.
	 *
	 * @param values the <code>int</code> array to analyze
	 * @param value the element to search for
	 * @return the first index at which a value is present
	 */
	public static int indexOf(final int[] values, final int value) {
		if (values == null) {
			return -1;
		} else {
			for (int i = 0; i < values.length; ++i) {
				if (value == values[i]) {
					return i;
				}
			}
			return -1;
		}
	}

	public static int indexOf(final double[] values, final double value) {
		if (values == null) {
			return -1;
		} else {
			for (int i = 0; i < values.length; ++i) {
				// Uses ==, so a NaN value is never found, and 0.0 and -0.0 match each other.
				if (value == values[i]) {
					return i;
				}
			}
			return -1;
		}
	}

	/**
	 * Returns the first index at which a value is present, or -1 if the value is not found or array is
	 * null.
	 *
	 * @param array the array to analyze
	 * @param value the element to search for
	 * @return the first index at which a value is present
	 */
	public static int indexOf(final Object[] array, final Object value) {
		if (array != null) {
			// A null value is matched by identity. Otherwise the sought value's equals decides, so
			// array elements may be null.
			if (value != null) {
				for (int i = 0; i < array.length; ++i) {
					if (value.equals(array[i])) {
						return i;
					}
				}
			} else {
				for (int i = 0; i < array.length; ++i) {
					if (array[i] == null) {
						return i;
					}
				}
			}
			return -1;
		} else {
			return -1;
		}
	}

	public static boolean arrayContains(final int[] a, final int obj) {
		return indexOf(a, obj) >= 0;
	}

	public static boolean arrayContains(final double[] a, final double obj) {
		return indexOf(a, obj) >= 0;
	}

	public static boolean arrayContains(final Object[] a, final Object obj) {
		return indexOf(a, obj) >= 0;
	}

	/**
	 * <p>
	 * Concatenates two <code>arrays</code> into a new one.
	 *
	 * @param array1 the first array, must not be <code>null</code>
	 * @param array2 the second array, must not be <code>null</code>
	 * @param <T> the type of the array elements
	 * @return an array containing the concatenated values
	 */
	public static <T> T[] concatenateArrays(T[] array1, T... array2) {
		int n = array1.length;
		int m = array2.length;
		// The result takes array1's runtime component type. An element of array2 that is not
		// assignable to it makes arraycopy throw ArrayStoreException. A null array throws
		// NullPointerException.
		Object[] ret = (Object[]) Array.newInstance(array1.getClass().getComponentType(), n + m);
		System.arraycopy(array1, 0, ret, 0, n);
		System.arraycopy(array2, 0, ret, n, m);
		@SuppressWarnings("unchecked")
		T[] result = (T[]) ret;
		return result;
	}

	/**
	 * <p>
	 * Prepends an element to an array.
	 *
	 * @param head the first element
	 * @param tail following elements of the list, must not be <code>null</code>
	 * @param <T> the type of the array elements
	 * @return an array containing the concatenated values
	 */
	public static <T> T[] toArray(T head, T... tail) {
		@SuppressWarnings("unchecked")
		T[] first = (T[]) Array.newInstance(tail.getClass().getComponentType(), 1);
		first[0] = head;
		return concatenateArrays(first, tail);
	}
}
