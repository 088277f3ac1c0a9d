package com.xj.anylogic.engine.internal.presentation;

import java.util.List;

import javax.swing.SpinnerListModel;

/**
 * A simple extension of SpinnerListModel with the ability to cycle from the
 * last value to the first and back.
 * 
 */
public final class CyclicSpinnerModel extends SpinnerListModel {

	private static final long serialVersionUID = 4564759725207817309L;

	/**
	 * Constructs a CyclicSpinnerModel with the default values of
	 * SpinnerListModel.
	 * 
	 * @see javax.swing.SpinnerListModel#SpinnerListModel()
	 */
	public CyclicSpinnerModel() {
		super();
	}

	/**
	 * Constructs a CyclicSpinnerModel for the sequence of objects in
	 * <code>values</code> array.
	 * 
	 * @see javax.swing.SpinnerListModel#SpinnerListModel(java.lang.Object[])
	 */
	public CyclicSpinnerModel(Object[] values) {
		super(values);
	}

	/**
	 * Constructs a CyclicSpinnerModel for the sequence of objects in
	 * <code>values</code> list.
	 * 
	 * @see javax.swing.SpinnerListModel#SpinnerListModel(java.util.List)
	 */
	private CyclicSpinnerModel(List<?> values) {
		super(values);
	}

	/**
	 * Cycles to the first value (if the last value was reached). cycles to the
	 * beginning of the list.
	 * 
	 * @see javax.swing.SpinnerModel#getNextValue()
	 */
	@Override
	public final Object getNextValue() {
		List<?> list;

		// An empty list falls through to the standard behavior.
		if (!(list = getList()).isEmpty()) {
			// Compared by identity, so the wrap happens only when the value is the same object
			// stored in the last slot.
			if (getValue() == list.get(list.size() - 1)) {
				return list.get(0);
			}
		}

		return super.getNextValue();
	}

	/**
	 * Cycles to the last value (if the first value was reached). cycles to the
	 * ending of the list.
	 * 
	 * @see javax.swing.SpinnerModel#getPreviousValue()
	 */
	@Override
	public final Object getPreviousValue() {
		List<?> list;

		if (!(list = getList()).isEmpty()) {
			// Mirror of getNextValue: stepping back from the first element gives the last.
			if (getValue() == list.get(0)) {
				return list.get(list.size() - 1);
			}
		}

		return super.getPreviousValue();
	}
}
