package com.xj.anylogic.engine.internal.progress;

import com.xj.anylogic.engine.internal.presentation.GraphicsUtils;
import com.xj.anylogic.engine.internal.support.EngineHelpers;
import com.xj.anylogic.engine.internal.support.Messages;
import com.xj.anylogic.engine.internal.support.TranslucentOverlay;
import com.xj.anylogic.engine.presentation.Presentation;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.Serializable;
import java.util.LinkedHashMap;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.Timer;

/**
 * Glass-pane overlay that shows the latest pending job's message in a rounded box with an optional
 * cancel button, and animates a snapshot image for zoom and transition effects.
 */
public final class ProgressOverlay extends TranslucentOverlay implements MouseWheelListener {

	public static enum EffectType {
		TRANSITION_EFFECT, ZOOM_EFFECT
	}

	/** The minimum duration of effects in milliseconds. */
	private static int minimumEffectMillis = 80;

	/**
	 * Only ProgressOverlay and OverlayAction declare serial ids; the Swing state they hold is
	 * still part of serialization.
	 */
	private static final long serialVersionUID = 8567738424736874157L;

	/** Default job name. */
	private static final String defaultJobName = Messages.defaultJobMessage;

	/** For rendering text and graphics to the glassPane. */
	private RenderingHints renderingHints = null;

	/** Background color of the message box. */
	private final Color overlayColor2 = new Color(255, 255, 255, 192);

	/** The progress jobs. Locked before accessing. */
	private LinkedHashMap<Object, OverlayAction> pendingJobs = new LinkedHashMap<Object, OverlayAction>(16, 0.75f,
			true /* accessOrder */);

	/** Cancel button. Created at first use and only shown/hidden afterwards. */
	private JButton cancelButton = null;

	/**
	 * While this flag is true an timer thread is started which sets the flag to false after some period of seconds.
	 * While the flag is true the cancel button is not shown.
	 * */
	private boolean buttonDelayActive = true;

	/** True while we want the overlay being shown. */
	private boolean active = false;

	/** The current effect. */
	private EffectType currentEffect = null;

	/** Our own presentation. */
	private final Presentation presentation;

	/** The snapshot image animated by the current effect. */
	private BufferedImage snapshot;

	/** The snapshot x position. */
	private int snapshotX;

	/** The snapshot y position. */
	private int snapshotY;

	/** The x origin for animating the snapshot. */
	private double originX;

	/** The y origin for animating the snapshot. */
	private double originY;

	/** The source size of the zoom effect. */
	private double sourceSize;

	/** The target size of the zoom effect. */
	private double targetSize;

	/** The system time in milliseconds when the effect will be over. */
	private long effectEndTime;

	/** Duration of an effect, or -1 if there is none in progress. */
	private long effectDuration = -1;

	/**
	 * The presentation is used only to forward mouse wheel events while an effect runs.
	 */
	public ProgressOverlay(Presentation presentation) {
		super();
		this.presentation = presentation;

		// Setup rendering hints
		this.renderingHints = new RenderingHints(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		this.renderingHints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		this.renderingHints.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);

		// With no layout manager, the size and location set in updateCancelButton are kept; a
		// layout manager would overwrite them.
		this.setLayout(null);
	}

	/**
	 * Activates the overlay (does nothing if already active).
	 */
	public final void activate() {
		active = true;
	}

	/**
	 * Adds a job which will be shown in the progress overlay.
	 * 
	 * @param job
	 *            The job is just an arbitrary object. It serves as key to remove the job later on.
	 */
	public final void addJob(Object job) {
		addNamedJob(job, null, null);
	}

	/**
	 * Adds a job with a cancel button label and an action to execute in the event dispatch thread.
	 * 
	 * @param job
	 *            The job is just an arbitrary object. It serves as key to remove the job later on.
	 * @param label
	 *            The label to be displayed for the cancel button. If null, no button is shown.
	 * @param callback
	 *            The action to execute in the event dispatch thread.
	 */
	public final void addNamedJob(Object job, String label, Runnable callback) {
		// Every job starts with the default message until renameJob replaces it. Putting an
		// existing key replaces its action and, in the access-ordered map, moves it to the end.
		boolean firstJob;

		synchronized (pendingJobs) {
			// Read under the same lock as the put, so only the call that makes the map non-empty
			// starts the delay timer and shows the overlay.
			firstJob = pendingJobs.isEmpty();

			pendingJobs.put(job, new OverlayAction(defaultJobName, label, callback));
		}

		if (firstJob) {
			this.buttonDelayActive = true;

			// The cancel button stays hidden for the first 3000 ms after the map becomes
			// non-empty. The listener stops the timer, so it fires once, on the event dispatch
			// thread.
			final javax.swing.Timer timer = new javax.swing.Timer(3000, null);

			timer.addActionListener(new ActionListener() {
				@Override
				public final void actionPerformed(ActionEvent e) {
					timer.stop();

					ProgressOverlay.this.buttonDelayActive = false;
					ProgressOverlay.this.repaint();
					ProgressOverlay.this.updateCancelButton();
				}
			});

			this.active = true;
			super.showOverlay();

			timer.start();
		}

		this.repaint();
		this.updateCancelButton();
	}

	/**
	 * Remove a job from the overlay.
	 * 
	 * @param job
	 *            The job to remove. Must be the same object instance as the previously added job object.
	 */
	public final void removeJob(Object job) {
		// Removing an unknown key while other jobs remain only repaints. The overlay is hidden
		// only when the map becomes empty.
		boolean lastJob;

		synchronized (pendingJobs) {
			if (pendingJobs.isEmpty()) {
				/** There are no jobs to remove. */
				return;
			}

			pendingJobs.remove(job);
			lastJob = pendingJobs.isEmpty();
		}

		if (lastJob) {
			super.hideOverlay();
			this.active = false;
		}

		this.repaint();
		this.updateCancelButton();
	}

	/**
	 * Updates the button label (or hide the button). Returns the button or null if no button is shown. It is at whatever
	 * position last set.
	 */
	private JButton updateCancelButton() {
		// Shown only when the latest job has a label and the start delay is over. The button is
		// centered on every call, so resizes and job changes are picked up.
		OverlayAction job;

		synchronized (pendingJobs) {
			job = this.pendingJobs.isEmpty() ? null : this.currentJob();
		}

		if (job != null && job.label != null && !buttonDelayActive) {
			if (this.cancelButton == null) {
				this.cancelButton = new JButton();
				this.cancelButton.setCursor(Cursor.getDefaultCursor());
				this.add(this.cancelButton);
			}

			// The action supplies the button text from the label and runs the job's callback on
			// click.
			this.cancelButton.setAction(job);
			this.cancelButton.setSize(this.cancelButton.getPreferredSize());
			this.cancelButton.setLocation((this.getWidth() - this.cancelButton.getWidth()) / 2,
					(this.getHeight() - this.cancelButton.getHeight()) / 2);
			this.cancelButton.setVisible(true);
			return this.cancelButton;
		} else if (this.cancelButton != null) {
			cancelButton.setVisible(false);
		}

		return null;
	}

	/**
	 * Paints the overlay with button.
	 */
	@Override
	public final void paintOverlay(Graphics g) {
		// A positive effectDuration means an effect is running. Its frame is drawn first, and if
		// no jobs are pending, the message box is skipped.
		if (effectDuration > 0) {
			long nowTime = System.currentTimeMillis();

			if (nowTime < effectEndTime) {
				int snapshotWidth = snapshot.getWidth(), snapshotHeight = snapshot.getHeight();

				// Snapshots of 10 pixels or less in either dimension get no effect frame.
				if (snapshotWidth > 10 && snapshotHeight > 10) {
					/** No transition or zoom effects for tiny snapshots. */
					Graphics2D gr = (Graphics2D) g.create();
					try {
						gr.setClip(snapshotX + 1, snapshotY + 1, snapshotWidth - 2, snapshotHeight - 2);

						// The argument runs from 1 at the start to 0 at the end. For example, with
						// a 400 ms duration and 100 ms left it is 0.25.
						float progress = EngineHelpers.smoothStep((float) (effectEndTime - nowTime) / effectDuration);
						boolean useOrigin;

						gr.setRenderingHints(this.renderingHints);
						gr.translate(snapshotX, snapshotY);

						AffineTransform oldTransform = gr.getTransform();

						/** Scale values for a dummy transition effect. */
						double transitionScaleX = 50, transitionScaleY = 40;

						// A NaN origin turns off scaling. A zoom then draws nothing, and a
						// transition only fades, without the outline.
						useOrigin = !Double.isNaN(this.originX) && !Double.isNaN(this.originY);

						if (useOrigin) {
							switch (this.currentEffect) {
							case ZOOM_EFFECT:
								/** A zoom effect to or from the current position. */
								double targetFactor = targetSize / sourceSize;
								// Factor goes from 1 at the start to targetSize/sourceSize at the
								// end. For example, sizes 100 to 200 at progress 0.5 give 1.5.
								double factor = (1 - progress) * (targetFactor - 1) + 1;

								// Taken after the snapshot offset, so restoring it later keeps the
								// offset and drops only the scale.
								oldTransform = gr.getTransform();
								// Translating by (1 - factor) * origin before scaling keeps the
								// origin point fixed on screen: origin * factor + (1 - factor) *
								// origin = origin.
								gr.translate((1 - factor) * originX, (1 - factor) * originY);
								gr.scale(factor, factor);
								break;

							case TRANSITION_EFFECT:
								/** A dummy transition effect. */
								double maxScale = Math.min(snapshotWidth / transitionScaleX, snapshotHeight / transitionScaleY);

								// Snapshots no larger than 50x40 fade without scaling.
								if (maxScale > 1) {
									factor = (1 - progress) * (maxScale - 1) + 1;
									gr.translate((1 - factor) * originX, (1 - factor) * originY);
									gr.scale(factor, factor);
								}
								break;
							}
						}

						switch (this.currentEffect) {
						case ZOOM_EFFECT:
							if (useOrigin) {
								gr.drawImage(snapshot, 0, 0, null);
							}
							break;

						case TRANSITION_EFFECT:
							/** This transition paints the fading snapshot. */
							Composite oldComposite = gr.getComposite();
							// Alpha equals progress, so the snapshot fades out as the effect ends.
							gr.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, progress));
							gr.drawImage(snapshot, 0, 0, null);

							if (useOrigin) {
								gr.setComposite(oldComposite);

								gr.setTransform(oldTransform);
								gr.setStroke(GraphicsUtils.outlineStroke());
								gr.setColor(Color.BLACK);
								// The outline grows from a point at the origin (progress 1) to the
								// full snapshot bounds (progress 0).
								gr.drawRect((int) (originX * progress), (int) (originY * progress),
										(int) (snapshotWidth * (1 - progress)), (int) (snapshotHeight * (1 - progress)));
							}
							break;
						}
					} finally {
						gr.dispose();
					}
				}
			}

			/**
			 * If there are no pending actions, return before the super.paintOverlay(-) call and the call of
			 * updateCancelButton().
			 * */
			synchronized (pendingJobs) {
				if (pendingJobs.isEmpty()) {
					return;
				}
			}
		}

		super.paintOverlay(g);

		int buttonWidth, buttonHeight;
		OverlayAction job;
		JButton button;

		synchronized (pendingJobs) {
			if (pendingJobs.isEmpty()) {
				return;
			}

			job = this.currentJob();
			// Called during painting so the box is measured against the button's current size. The
			// lock is reentrant, so the nested lock inside is safe.
			button = this.updateCancelButton();
			buttonWidth = button != null ? button.getWidth() : 0;
			buttonHeight = button != null ? button.getHeight() : 0;
		}

		int width = this.getWidth(), height = this.getHeight();
		Graphics2D gr = (Graphics2D) g.create();

		try {
			gr.setRenderingHints(this.renderingHints);

			gr.setFont(GraphicsUtils.getDefaultFont());
			java.awt.geom.Rectangle2D messageBounds = gr.getFont().getStringBounds(job.message,
					GraphicsUtils.fontRenderContext.get()/* frc */);

			int textX = (int) ((width - messageBounds.getWidth()) / 2), y;
			// The box starts at the left edge of the wider of text and button, so both fit inside
			// it.
			int x = Math.min(textX, (width - buttonWidth) / 2);

			if (buttonHeight > 0) {
				// With a button, the text sits 10 pixels above the centered button. For example,
				// height 600, button 30 and text 16 give y = 285 - 10 - 16 = 259.
				y = (height - buttonHeight) / 2 - 10 - (int) messageBounds.getHeight();
			} else {
				y = (int) ((height - messageBounds.getHeight()) / 2);
			}

			java.awt.geom.RoundRectangle2D.Double roundRect = GraphicsUtils.roundRectangle.get();
			// 10 pixels of padding on each side, plus the button and a 10-pixel gap when shown;
			// corner arcs are 20.
			roundRect.setRoundRect(x - 10, y - 10, Math.max(messageBounds.getWidth(), buttonWidth) + 20,
					messageBounds.getHeight() + (buttonHeight > 0 ? buttonHeight + 10 : 0) + 20, 20, 20);

			gr.setColor(overlayColor2);
			gr.fill(roundRect);

			gr.setColor(Color.BLACK);
			// drawString takes a baseline, so the ascent is added to the box's top text line.
			gr.drawString(job.message, textX, y + gr.getFontMetrics().getAscent());
		} finally {
			gr.dispose();
		}
	}

	/**
	 * If we set new bounds, update cancel button position.
	 */
	@Override
	public final void setBounds(int x, int y, int width, int height) {
		// Keeps the cancel button centered after a resize.
		super.setBounds(x, y, width, height);
		this.updateCancelButton();
	}

	/**
	 * Returns the last entry in access order. The caller must hold the lock and the map must be
	 * non-empty, or null is returned. Since get and put count as access, a renamed job moves behind
	 * the others and so becomes the current one.
	 */
	private OverlayAction currentJob() {
		OverlayAction last = null;
		for (OverlayAction action : this.pendingJobs.values()) {
			last = action;
		}
		return last;
	}

	/**
	 * Rename an existing progress job. Does nothing if there is no such job.
	 * 
	 * @param job
	 *            The job to rename in the progress overlay
	 * @param newName
	 *            The job's new name
	 */
	public final void renameJob(Object job, String newName) {
		// OverlayAction's message is final, so renaming stores a new action under the same key and
		// keeps its label and callback.
		OverlayAction oldJob;

		synchronized (pendingJobs) {
			// pending job does not exist
			if ((oldJob = pendingJobs.get(job)) == null) {
				return;
			}

			OverlayAction newJob = oldJob.withMessage(newName);
			pendingJobs.put(job, newJob);
		}

		this.repaint();
		this.updateCancelButton();
	}

	/**
	 * Starts a zoom effect from this snapshot image.
	 * 
	 * @param snapshot
	 *            The image of the presentation with given presentation option.
	 * @param x
	 *            X-coordinate of snapshot location.
	 * @param y
	 *            Y-coordinate of snapshot location.
	 * @param originX
	 *            X-coordinate in the scene where we should hide/show the snapshot to/from.
	 * @param originY
	 *            Y-coordinate in the scene where we should hide/show the snapshot to/from.
	 * @param sourceSize
	 *            The size of the old image.
	 * @param targetSize
	 *            The size of the target image.
	 * @param duration
	 *            The duration in milliseconds after which the effect will be over;
	 */
	public final void startZoomTransition(BufferedImage snapshot, int x, int y, double originX, double originY,
			double sourceSize, double targetSize, long duration) {
		// Durations under minimumEffectMillis start no effect.
		if (duration < minimumEffectMillis) {
			return;
		}

		/**
		 * Do not start the effect while the overlay is visible, unless an effect is already running.
		 * */
		if (!this.isOverlayVisible() || this.currentEffect != null) {
			// Setting active makes isOverlayVisible true, which blocks startTransition until the
			// timer clears it.
			active = true;

			EffectType oldEffect = this.currentEffect;

			this.currentEffect = EffectType.ZOOM_EFFECT;
			this.snapshot = snapshot;
			this.snapshotX = x;
			this.snapshotY = y;
			this.originX = originX;
			this.originY = originY;

			long now = System.currentTimeMillis();
			this.sourceSize = sourceSize;
			this.targetSize = targetSize;
			this.effectDuration = duration;
			effectEndTime = now + effectDuration;

			// A running timer reads effectEndTime on every tick, so it picks up the new end time.
			// A second timer would only duplicate repaints.
			if (oldEffect == null) {
				this.startAnimationTimer();
			}
		}
	}

	/**
	 * Starts a new transition from this snapshot image. If the overlay is visible the transition is not started at all.
	 * 
	 * @param snapshot
	 *            The image of the presentation with given presentation option.
	 * @param x
	 *            X-coordinate of snapshot location.
	 * @param y
	 *            Y-coordinate of snapshot location.
	 * @param originX
	 *            X-coordinate in the scene where we should hide/show the snapshot to/from.
	 * @param originY
	 *            Y-coordinate in the scene where we should hide/show the snapshot to/from.
	 * @param duration
	 *            The duration in milliseconds after which the transition has ended.
	 */
	public final void startTransition(BufferedImage snapshot, int x, int y, double originX, double originY,
			long duration) {
		// Unlike a zoom, a transition cannot replace a running effect, because active is already
		// true then.
		if (duration < minimumEffectMillis) {
			return;
		}

		/**
		 * Do not start the transition while the overlay is visible.
		 * */
		if (!this.isOverlayVisible()) {
			this.active = true;

			this.currentEffect = EffectType.TRANSITION_EFFECT;
			this.snapshot = snapshot;
			this.snapshotX = x;
			this.snapshotY = y;
			this.originX = originX;
			this.originY = originY;

			long now = System.currentTimeMillis();
			this.effectDuration = duration;
			effectEndTime = now + effectDuration;

			this.startAnimationTimer();
		}
	}

	/**
	 * Repaints every 40 ms (about 25 frames per second) until effectEndTime has passed. Wheel
	 * events are forwarded in the meantime.
	 */
	private void startAnimationTimer() {
		this.addMouseWheelListener(this);

		final Timer timer = new Timer(40, null);

		timer.addActionListener(new ActionListener() {
			@Override
			public final void actionPerformed(ActionEvent e) {
				if (System.currentTimeMillis() > effectEndTime) {
					currentEffect = null;
					removeMouseWheelListener(ProgressOverlay.this);
					timer.stop();

					boolean noJobs;

					synchronized (pendingJobs) {
						noJobs = pendingJobs.isEmpty();
					}

					// Jobs added during the effect keep the overlay shown.
					if (noJobs) {
						ProgressOverlay.super.hideOverlay();
					}

					// -1 makes paintOverlay skip the effect branch; the snapshot reference is
					// released.
					effectDuration = -1;
					snapshot = null;

					if (noJobs) {
						active = false;
					}
				}

				ProgressOverlay.this.repaint();
			}
		});

		timer.setRepeats(true);
		super.showOverlay();
		timer.start();
	}

	@Override
	public final boolean isOverlayVisible() {
		// Reported as visible while active, even if the base overlay is hidden, so new transitions
		// are refused.
		return (this.active || super.isOverlayVisible());
	}

	/**
	 * The current effect.
	 */
	public final EffectType getEffect() {
		return this.currentEffect;
	}

	/**
	 * Handles {@link MouseWheelEvent MouseWheelEvents} by forwarding them to the main panel so they also get handled. This
	 * way we can zoom and scroll even while the overlay is shown.
	 */
	@Override
	public final void mouseWheelMoved(MouseWheelEvent e) {
		// Forwarded so zooming and scrolling keep working under the overlay.
		this.presentation.getPanel().mouseWheelMoved(e);
	}

	/**
	 * Combines an action with an overlay message; a new action is created whenever the message must be changed.
	 * 
	 * @see AbstractAction
	 */
	private final static class OverlayAction extends AbstractAction implements Serializable {
		private static final long serialVersionUID = 6361594051795710603L;

		private final String message;

		/** The name if there is a button. */
		private final String label;

		private final Runnable callback;

		/**
		 * NAME is set only for a label, so the button text is the label.
		 */
		public OverlayAction(String message, String label, Runnable callback) {
			this.message = message;
			this.label = label;
			this.callback = callback;

			if (label != null) {
				this.putValue(AbstractAction.NAME, label);
			}
		}

		public final OverlayAction withMessage(String message) {
			return new OverlayAction(message, label, callback);
		}

		@Override
		public final void actionPerformed(ActionEvent e) {
			// Runs as the cancel button's action on the event dispatch thread.
			this.callback.run();
		}
	}
}
