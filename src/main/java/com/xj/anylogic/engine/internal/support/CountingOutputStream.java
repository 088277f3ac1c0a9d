/*
 * Passes every write to a wrapped stream and keeps a running byte total, reporting it through the
 * overridable onBytesWritten hook after each write. close and flush are forwarded unchanged.
 */
package com.xj.anylogic.engine.internal.support;

import java.io.IOException;
import java.io.OutputStream;

public class CountingOutputStream extends OutputStream {
	
	private final OutputStream delegate;
	
	private long bytesWritten = 0L;
	
	public CountingOutputStream( OutputStream delegate ) {
		this.delegate = delegate;
	}

	public void close() throws IOException {
		delegate.close();
	}
	public void flush() throws IOException {
		delegate.flush();
	}

	
	public void write( byte[] b, int off, int len ) throws IOException {
		delegate.write(b, off, len);
		// Counted only after the delegate returns, so a write that throws is not added to the
		// total or reported.
		bytesWritten += len;
		onBytesWritten( bytesWritten );
	}
	public void write( byte[] b ) throws IOException {
		delegate.write(b);
		bytesWritten += b.length;
		onBytesWritten( bytesWritten );
	}
	
	public void write( int b ) throws IOException {
		delegate.write(b);
		bytesWritten ++;
		onBytesWritten( bytesWritten );
	}
	
	public void onBytesWritten( long totalCount ) {}
	
	private long getBytesWritten() {
		return bytesWritten;
	}
}
