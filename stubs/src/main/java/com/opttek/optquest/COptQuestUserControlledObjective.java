package com.opttek.optquest;

/**
 * Stand-in for the optimizer library's objective whose value the caller sets for each
 * replication. It is minimized unless {@link #SetMaximize()} is called; the replication
 * confidence settings decide when a variable number of replications may stop.
 */
public class COptQuestUserControlledObjective {

	boolean maximize = false;

	/** 0: fixed number of replications, 1: stop once the confidence interval is narrow enough. */
	int confidenceType = 0;

	/** 1 to 6 for 80%, 90%, 95%, 98%, 99% and 99.9%. */
	int confidenceLevel = 1;

	double errorTolerance = 0;

	public void SetMinimize() {
		maximize = false;
	}

	public void SetMaximize() {
		maximize = true;
	}

	public void SetReplicationConfidence(int type, int level, double errorTolerance) throws COptQuestException {
		if (level < 1 || level > 6) {
			throw new COptQuestException(-15120, "Unknown confidence level " + level);
		}
		this.confidenceType = type;
		this.confidenceLevel = level;
		this.errorTolerance = errorTolerance;
	}

	/** Normal quantiles of the two-sided levels. */
	private static final double[] Z = { 1.282, 1.645, 1.960, 2.326, 2.576, 3.291 };

	/**
	 * True when the half-width of the confidence interval of the mean is at most the error
	 * tolerance times the absolute mean.
	 */
	final boolean isConfident(int n, double mean, double variance) {
		if (n < 2) {
			return false;
		}
		final double halfWidth = Z[confidenceLevel - 1] * Math.sqrt(variance / n);
		return halfWidth <= errorTolerance * Math.abs(mean);
	}
}
