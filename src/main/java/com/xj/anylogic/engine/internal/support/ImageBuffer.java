/*
 * Double-buffered image pair: a producer draws into the back image and calls releaseOrDefer to
 * swap it to the front, while a reader brackets use of the front image with lock and unlock. A
 * swap requested while locked is recorded in swapPending and applied at the start of the next
 * lock.
 */
package com.xj.anylogic.engine.internal.support;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

public final class ImageBuffer {
	private BufferedImage frontImage;
	private volatile boolean swapPending = false;
	private volatile boolean locked = false;
	private BufferedImage backImage;
	
	public final Dimension sourceSize = new Dimension(0,0),
	                       targetSize = new Dimension();
	public final Rectangle bounds = new Rectangle(0,0,0,0);
	
	public final Object frontLock = new Object();
	public final Object backLock = new Object();
	
	public final void allocate( int width, int height, boolean asTwoBuffers ) {
		// clear runs first so that bounds return to zero before the new images are created.
		clear();
		frontImage = EngineHelpers.createImage( width, height, true );
		backImage = EngineHelpers.createImage( width, height, true );
	}
	
	public final void lock() {
		// Nested lock calls without an unlock in between are rejected.
		if ( locked ) throw new IllegalStateException( new PackedString( new long[]{ 1519444719955811874L, 654814603503554861L,
				-2711491813600091772L, -5891810890457836089L, -6993840485537956480L, -7730941757517856161L,
				8424355688914506401L, -3008040404385618282L, -545706892318857045L, -4810900912855714763L } ).toString() );
		if ( swapPending ) swapBuffers();
		locked = true;
	}
	public final void unlock() {
		locked = false;
	}
	
	private void swapBuffers() {
		// Takes frontLock before backLock; other code holding both should use the same order to
		// avoid deadlock.
		synchronized (frontLock) {
			synchronized (backLock) {
				swapPending = false;
				
				final BufferedImage temp = frontImage;
				frontImage = backImage;
				backImage = temp;
			}
		}
	}
	
	public final void releaseOrDefer( boolean wait ) {
		// With wait true, the swap happens immediately even while locked.
		if ( wait || ! locked )
			swapBuffers();
		else
			swapPending = true;
	}
	
	public final boolean isResized() {
		return bounds.width != targetSize.width || bounds.height != targetSize.height;
	}
	
	public final int getBackWidth() { return backImage.getWidth(); }
	public final int getBackHeight() { return backImage.getHeight(); }
	public final BufferedImage getFrontImage() { return frontImage; }
	public final BufferedImage getBackImage() { return backImage; }
	
	public final void clear() {
		frontImage = null;
		backImage = null;
		bounds.setBounds(0,0,0,0);
	}
}
