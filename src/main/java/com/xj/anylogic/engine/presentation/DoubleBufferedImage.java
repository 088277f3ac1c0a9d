package com.xj.anylogic.engine.presentation;

import com.xj.anylogic.engine.internal.support.EngineHelpers;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * An image with double buffering
 * 
 * <p>
 * Rendering to the BufferedImage is performed in the following way:<br>
 * {@code Graphics2D g2 = bufferedImage.beginDrawing(width, height, backgroundColor);<br>
 * // Draw something<br> 
 * g2.drawString("Hello",0,10); <br>
 * // Finish frame<br>
 * bufferedImage.swapBuffers();<br>
 * // Draw image where needed <br>
 * myGraphics.drawImage(bufferedImage.acquireDisplayImage(),0,0,null);<br>
 * bufferedImage.releaseDisplayImage();}
 */
final class DoubleBufferedImage {
	/**
	 * Display image (cannot change during rendering)
	 */
	private BufferedImage displayImage;
	/**
	 * Buffer image (is under active change)
	 */
	private BufferedImage backBuffer;
	
	/**
	 * Background picture
	 */
	private BufferedImage backgroundImage;

	/**
	 * Lock used to tie frames with active rendering into consecutive time
	 * intervals
	 */
	private final ReentrantReadWriteLock bufferLock = new ReentrantReadWriteLock();
	
	/**
	 * Ensures only one frame is open at a time. A second beginDrawing before swapBuffers throws
	 * IllegalStateException.
	 */
	private AtomicBoolean renderingActive = new AtomicBoolean(false);
	
	private volatile Graphics2D activeGraphics = null;

	@Deprecated
	final BufferedImage getBackBuffer() {
		// Returns null while a swap holds the write lock.
		if (bufferLock.isWriteLocked()) {
			return null;
		} else {
			return backBuffer;
		}
	}
	
	/**
	 * Create and return Graphics2D that reflects the background image for rendering
	 * 
	 * This method should be called before the rendering procedure.
	 * 
	 * @return a new Graphics2D
	 */
	public final Graphics2D beginDrawing(int width, int height, Color backgroundColor) {
		if (backgroundColor==null) throw new IllegalArgumentException();
		if (!renderingActive.compareAndSet(false, true))
			throw new IllegalStateException();
		
		// Both images are reallocated only when the size changes. The background is filled only
		// then, so a new color with the same size has no effect. After the first swap backBuffer
		// is null, since displayImage was null, and is reallocated here.
		if (backBuffer == null ||
				width != backBuffer.getWidth() || height != backBuffer.getHeight()) {
			backBuffer = EngineHelpers.createImage(width, height, false);
			backgroundImage = EngineHelpers.createImage(width, height, false);
			
			Graphics2D bg = backgroundImage.createGraphics();
			try {
				bg.setColor(backgroundColor);
				bg.fillRect(0, 0, width, height);
			} finally {
				bg.dispose();
			}
			
			backgroundImage.flush();
		}
		
		Graphics2D frameGraphics = backBuffer.createGraphics();
		frameGraphics.drawImage(backgroundImage, null, 0, 0);
		activeGraphics = frameGraphics;
		return frameGraphics;
	}

	/**
	 * Mark current back buffer image as ready to display
	 * 
	 * This method should be called after the rendering procedure. While the
	 * buffers are being swapped, {@link #acquireDisplayImage()} blocks the
	 * thread. This method should be called in the same thread after
	 * {@link #beginDrawing(int,int,Color)}.
	 */
	public final void swapBuffers() {
		if (!renderingActive.get()) {
			throw new IllegalStateException();
		}
		bufferLock.writeLock().lock();
		try {
			// Checked again under the lock in case the flag changed between the first check and
			// acquiring it.
			if (!renderingActive.get()) {
				throw new IllegalStateException();
			}
			if (activeGraphics!=null) {
				activeGraphics.dispose();
				activeGraphics=null;
			}
			backBuffer.flush();
			{
				BufferedImage tmp = displayImage;
				displayImage = backBuffer;
				backBuffer = tmp;
			}
		} finally {
			// The flag is cleared and the lock released even if the swap itself threw.
			try {
				if (!renderingActive.compareAndSet(true, false)) {
					throw new IllegalStateException();
				}
			} finally {
				bufferLock.writeLock().unlock();
			}
		}
	}

	/**
	 * Acquires read lock and returns the display image.
	 * 
	 * @return the image, which can be used to draw current frame
	 */
	public final BufferedImage acquireDisplayImage() {
		// The read lock stays held until releaseDisplayImage. swapBuffers blocks until all readers
		// release. Each acquire must be paired with a release on the same thread.
		bufferLock.readLock().lock();
		return displayImage;
	}

	/**
	 * Releases read lock for the image instance only. It should be called once
	 * for the object returned from {@link #acquireDisplayImage()}.
	 */
	public final void releaseDisplayImage() {
		bufferLock.readLock().unlock();
	}
}
