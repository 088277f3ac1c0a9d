/*
 * Modal, non-resizable dialog with a message label above a progress bar and, when the elapsed
 * threshold is zero or more, a hidden row for a remaining-time estimate. show() builds and sizes
 * it, and callers then feed it through setProgress. A negative value switches to an animated
 * indeterminate bar, and any other value is clamped to 0–100. Once the dialog has been visible for
 * the threshold and progress is above zero, the time row appears. After dispose() or close(),
 * setVisible calls are ignored.
 */
package com.xj.anylogic.engine.internal.progress;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.HeadlessException;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

import com.xj.anylogic.engine.internal.presentation.WindowUtils;
import com.xj.anylogic.engine.internal.support.Messages;

final class ProgressDialog extends JDialog {

	private static final long serialVersionUID = -7255203096118242975L;
	
	private JPanel contentPanel = null;
	private JProgressBar progressBar = null;
	private JLabel	messageLabel = null;
	private JLabel	timeLabel = null;

	private JPanel timePanel;

	/**
	 * Starts true so the bar is created animating; the first non-negative setProgress turns that
	 * off.
	 */
	private boolean indeterminate = true;

	private boolean closing = false;

	private final boolean showPercent;
	/**
	 * A negative value leaves timeLabel and timePanel null, so every use of them is guarded by a
	 * check on this field.
	 */
	private final long elapsedThresholdMillis;

	/**
	 * Stays -1 until the first setVisible(true); setProgress shows no estimate while it is
	 * negative.
	 */
	private long startMillis = -1;

	/**
	 * Construct a {@code JDialog} with the specified title
	 * and with the specified owner frame.  If {@code owner}
	 * is {@code null}, a shared, hidden frame will be used as the
	 * owner.  The dialog is modal.
	 *
	 * @param owner the {@code Frame} from which the dialog is displayed
	 * @param title the {@code String} to display in the dialog's
	 *              title bar
	 * @exception HeadlessException if GraphicsEnvironment.isHeadless()
	 *  returns true.
	 * @see java.awt.GraphicsEnvironment#isHeadless
	 */
	private ProgressDialog(Frame owner, String title, final boolean showPercent, final long elapsedThresholdMillis) throws HeadlessException {
		super(owner, title);
		this.showPercent = showPercent;
		this.elapsedThresholdMillis = elapsedThresholdMillis;
		initLayout();
	}
	
	private void initLayout() {
		// The window close button does nothing; the dialog ends through close() or dispose().
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		setBounds(0, 0, 300, 80);
		setModal(true);
		setResizable(false);
		setContentPane(getContentPanel());
	}

	private JPanel getContentPanel() {
		if (contentPanel == null) {
			messageLabel = new JLabel();
			contentPanel = new JPanel();
			contentPanel.setLayout(new BorderLayout(5, 5));
			contentPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
			contentPanel.add(getProgressBar(), BorderLayout.CENTER);
			contentPanel.add(messageLabel, BorderLayout.NORTH);
			if (elapsedThresholdMillis >= 0) {
				timeLabel = new JLabel("--:--:--");
				timePanel = new JPanel(new BorderLayout(20, 5));
				timePanel.add(new JLabel(Messages.elapsedTime), BorderLayout.WEST);
				timePanel.add(timeLabel, BorderLayout.EAST);
				timePanel.setVisible(false);
				contentPanel.add(timePanel, BorderLayout.SOUTH);
			}
		}
		return contentPanel;
	}

	private JProgressBar getProgressBar() {
		if (progressBar == null) {
			progressBar = new JProgressBar();
			progressBar.setMinimum(0);
			progressBar.setMaximum(100);
			progressBar.setValue(0);
			if (indeterminate) {
				progressBar.setIndeterminate(true);
			}
		}
		return progressBar;
	}

	public static ProgressDialog show(Component parent, String message, String title, boolean showPercent, long elapsedThresholdMillis) {
		ProgressDialog progressDialog = new ProgressDialog(JOptionPane.getFrameForComponent(parent), title, showPercent, elapsedThresholdMillis);
		progressDialog.setMessage(message);
		// Packing once with the time row shown measures the width that row needs, so the dialog is
		// already wide enough when setProgress later reveals it.
		int fullWidth = 0;
		if (progressDialog.timePanel != null) {
			progressDialog.timePanel.setVisible(true);
			progressDialog.invalidate();
			progressDialog.pack();
			fullWidth = progressDialog.getWidth();
			progressDialog.timePanel.setVisible(false);
			progressDialog.invalidate();
		}
		progressDialog.pack();
		if (progressDialog.getWidth() < fullWidth) {
			progressDialog.setSize(fullWidth, progressDialog.getHeight());
		}
		progressDialog.setLocationRelativeTo(parent);
		WindowUtils.fitToScreenWithMargins(progressDialog, null);
		
		return progressDialog;
	}

	public final void setMessage(String message) {
		if (messageLabel != null) {
			messageLabel.setText(message);
			invalidate();
			// Packs only when the text needs more room, so the dialog grows for long messages but
			// never shrinks for short ones.
			if (getPreferredSize().width > getWidth()) {
				pack();
				WindowUtils.fitToScreenWithMargins(this, null);
			}
		}
	}

	public final void setProgress(int progress) {
		if (progress < 0) {
			if (!indeterminate) {
				if (elapsedThresholdMillis >= 0) {
					timeLabel.setText("-");
				}
				indeterminate = true;
				getProgressBar().setIndeterminate(true);
				if (showPercent) {
					getProgressBar().setStringPainted(false);
				}
			}
		}
		else {
			if (indeterminate) {
				indeterminate = false;
				getProgressBar().setIndeterminate(false);
				if (showPercent) {
					getProgressBar().setStringPainted(true);
				}
			}
			// Out-of-range values are clamped, e.g. 130 shows as 100.
			final int p = Math.min(100, Math.max(0, progress));
			getProgressBar().setValue(p);
			if (elapsedThresholdMillis >= 0 && startMillis >= 0) {
				final long now = System.currentTimeMillis();
				final long deltaTime = now - startMillis;
				if (deltaTime >= elapsedThresholdMillis) {
					// With p at zero the rate is unknown and the estimate below would divide by
					// zero, so nothing is shown.
					if (p > 0) {
						if (!timePanel.isVisible()) {
							timePanel.setVisible(true);
							invalidate();
							pack();
							WindowUtils.fitToScreenWithMargins(this, null);
						}
						// estimated remaining time in seconds
						long eta = Math.round((double)deltaTime / (double)p * (100.0d - p) / 1000.0d);
						// Remaining seconds extrapolate the elapsed rate: after 30000 ms at p =
						// 25, 30000 / 25 * 75 / 1000 = 90, shown as 00:01:30.
						timeLabel.setText(formatDuration(eta));
					}
				}
			}
		}
	}
	
	/**
	 * Formats a duration given in seconds as hh:mm:ss
	 */
	private static String formatDuration(long duration) {
	    // Splits seconds into hours, minutes and seconds, e.g. 3725 gives 62 minutes, then 1 hour,
	    // 2 minutes and 5 seconds, printed as 01:02:05; hours above 99 print with more digits.
	    int allMinutes = (int) (duration / 60);
	    final long second = duration - allMinutes * 60;
	    final int hour = allMinutes/60;
	    final int minutes = allMinutes - hour*60;
		StringBuilder sb = new StringBuilder();
		if (hour < 10) {
			sb.append('0');
		}
		sb.append(hour).append(':');
		if (minutes < 10) {
			sb.append('0');
		}
		sb.append(minutes).append(':');
		if (second < 10) {
			sb.append('0');
		}
		sb.append(second);
	    return sb.toString();
	}

	@Override
	public final void setVisible(boolean yes) {
		if (!closing) {
			// Records the start only on the first showing, so hiding and reshowing keeps the
			// original elapsed time.
			if (yes && startMillis < 0) {
				startMillis = System.currentTimeMillis();
			}
			super.setVisible(yes);
		}
	}

	public final void close() {
		setVisible(false);
		// dispose() below sets closing back to true, so this reset does not let the dialog be
		// shown again.
		closing = false;
		dispose();
	}

	@Override
	public final void dispose() {
		closing = true;
		startMillis = -1;
		// Stops the indeterminate animation before release; progressBar exists because the
		// constructor built the layout.
		if (indeterminate) {
			progressBar.setIndeterminate(false);
		}
		super.dispose();
	}

}
