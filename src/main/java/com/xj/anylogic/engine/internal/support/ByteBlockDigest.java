/*
 * Buffers streamed bytes into fixed 4-byte blocks and hands each full block to the subclass
 * through processBlock, while counting every byte fed in. Callers feed data with writeByte or
 * update, then call finish once; it pads the last block and passes the bit length and then the
 * final-block signal to the subclass. reset clears this class's state for reuse.
 */
package com.xj.anylogic.engine.internal.support;

public abstract class ByteBlockDigest {
	private byte[] buffer;
	private int bufferPos;
	private long totalBytes;
	
	protected ByteBlockDigest() {
		buffer = new byte[4];
		bufferPos = 0;
	}
	private ByteBlockDigest( ByteBlockDigest another ) {
		buffer = new byte[another.buffer.length];
		System.arraycopy( another.buffer, 0, buffer, 0, another.buffer.length );
		bufferPos = another.bufferPos;
		totalBytes = another.totalBytes;
	}
	
	protected abstract void processBlock( byte[] buffer, int offset );
	protected abstract void processLength( long length );
	protected abstract void processFinalBlock();
	
	public void writeByte( byte b ) {
		buffer[bufferPos ++] = b;
		
		if ( bufferPos == buffer.length ) {
			processBlock( buffer, 0 );
			bufferPos = 0;
		}
		
		totalBytes ++;
	}
	
	public void update( byte[] buffer ) {
		update( buffer, 0, buffer.length );
	}
	
	public void update( byte[] buffer, int offset, int length ) {
		// Tops up a partly filled buffer first, so blocks read straight from the caller's array
		// below stay aligned with the whole stream.
		while ( bufferPos != 0 && length > 0 ) {
			writeByte( buffer[offset ++] );
			length --;
		}
		
		// Whole blocks go to processBlock directly from the caller's array. The strict > keeps at
		// least one byte back, so a block ending exactly at the data end is filled through
		// writeByte and processed there.
		while ( length > this.buffer.length ) {
			processBlock( buffer, offset );
			
			offset += this.buffer.length;
			length -= this.buffer.length;
			
			totalBytes += this.buffer.length;
		}
		
		while ( length > 0 ) {
			writeByte( buffer[offset ++] );
			length --;
		}
	}
	
	public void finish() {
		// Computed before the marker and padding are written, because those go through writeByte
		// and raise totalBytes. For example, 5 bytes give 40; the marker lands at position 1, and
		// zeros at 2 and 3 fill and process the block.
		final long bitLength = (totalBytes << 3);
		
		// marker byte, zero padding up to the block end, then the message length in bits
		writeByte( (byte) 128 );
		while ( bufferPos != 0 ) writeByte( (byte) 0 );
		
		processLength( bitLength );
		processFinalBlock();
	}
	
	public void reset() {
		totalBytes = 0;
		bufferPos = 0;
		for ( int i = 0 ; i < buffer.length ; i ++ ) buffer[i] = 0;
	}
}
