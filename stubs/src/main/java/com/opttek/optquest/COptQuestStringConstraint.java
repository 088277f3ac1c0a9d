package com.opttek.optquest;

import java.util.Map;

/**
 * Stand-in for the optimizer library's constraint written as text, for example
 * {@code "x + 2*y <= 10"}: two arithmetic expressions over variable names (+, -, *, /,
 * parentheses, numbers) joined by {@code <=}, {@code >=}, {@code <}, {@code >} or {@code =}.
 * Candidate solutions that break it are never evaluated.
 */
public class COptQuestStringConstraint {

	static final double TOLERANCE = 1e-9;

	private String equation;

	public void SetEquation(String equation) {
		this.equation = equation;
	}

	final boolean isSatisfied(Map<String, Double> values) throws COptQuestException {
		if (equation == null) {
			throw new COptQuestException(-15130, "Constraint has no equation");
		}
		final Parser p = new Parser(equation, values);
		final double left = p.sum();
		final String op = p.operator();
		final double right = p.sum();
		p.end();
		switch (op) {
		case "<=":
		case "<":
			return left <= right + TOLERANCE;
		case ">=":
		case ">":
			return left >= right - TOLERANCE;
		default:
			return Math.abs(left - right) <= TOLERANCE;
		}
	}

	/** Recursive-descent evaluator of one equation. */
	private static final class Parser {
		private final String text;
		private final Map<String, Double> values;
		private int pos = 0;

		Parser(String text, Map<String, Double> values) {
			this.text = text;
			this.values = values;
		}

		private COptQuestException error(String what) {
			return new COptQuestException(-15131, "Constraint \"" + text + "\": " + what + " at position " + pos);
		}

		private void skip() {
			while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
				pos++;
			}
		}

		private boolean accept(char c) {
			skip();
			if (pos < text.length() && text.charAt(pos) == c) {
				pos++;
				return true;
			}
			return false;
		}

		String operator() throws COptQuestException {
			skip();
			for (String op : new String[] { "<=", ">=", "==", "<", ">", "=" }) {
				if (text.startsWith(op, pos)) {
					pos += op.length();
					return op;
				}
			}
			throw error("comparison expected");
		}

		void end() throws COptQuestException {
			skip();
			if (pos != text.length()) {
				throw error("unexpected text");
			}
		}

		double sum() throws COptQuestException {
			double v = product();
			while (true) {
				if (accept('+')) {
					v += product();
				} else if (accept('-')) {
					v -= product();
				} else {
					return v;
				}
			}
		}

		private double product() throws COptQuestException {
			double v = factor();
			while (true) {
				if (accept('*')) {
					v *= factor();
				} else if (accept('/')) {
					v /= factor();
				} else {
					return v;
				}
			}
		}

		private double factor() throws COptQuestException {
			if (accept('-')) {
				return -factor();
			}
			if (accept('(')) {
				final double v = sum();
				if (!accept(')')) {
					throw error("')' expected");
				}
				return v;
			}
			skip();
			final int start = pos;
			if (pos < text.length() && (Character.isDigit(text.charAt(pos)) || text.charAt(pos) == '.')) {
				while (pos < text.length() && (Character.isDigit(text.charAt(pos)) || text.charAt(pos) == '.'
						|| text.charAt(pos) == 'e' || text.charAt(pos) == 'E'
						|| ((text.charAt(pos) == '-' || text.charAt(pos) == '+') && (text.charAt(pos - 1) == 'e' || text.charAt(pos - 1) == 'E')))) {
					pos++;
				}
				try {
					return Double.parseDouble(text.substring(start, pos));
				} catch (NumberFormatException e) {
					throw error("bad number");
				}
			}
			while (pos < text.length() && (Character.isJavaIdentifierPart(text.charAt(pos)) || text.charAt(pos) == '.')) {
				pos++;
			}
			if (start == pos) {
				throw error("value expected");
			}
			final Double v = values.get(text.substring(start, pos));
			if (v == null) {
				throw error("unknown variable " + text.substring(start, pos));
			}
			return v;
		}
	}
}
