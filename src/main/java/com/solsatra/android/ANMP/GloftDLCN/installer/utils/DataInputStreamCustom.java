/*
 * Wraps a stream and counts the bytes consumed, so reads stop at a limit given by setMax. Past the
 * limit they return -2, while -1 still means the real end of the stream. resetPos restarts the
 * count, and skipToMax jumps ahead to the limit.
 */
package com.solsatra.android.ANMP.GloftDLCN.installer.utils;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

// Reads return -2 once the limit set with setMax() has been reached.
final public class DataInputStreamCustom extends FilterInputStream {

	private long pos;
	private long maxBytes;

	public DataInputStreamCustom(InputStream in) {
		super(in);

		pos = 0;
		maxBytes = 0;
	}
	
	public synchronized long getPosition() {
		return pos;
	}

	@Override
	public synchronized int read() throws IOException {
		// maxBytes starts at 0, so every read returns -2 until setMax is called.
		if( pos + 1 > maxBytes ) return -2;
		
		int ret = super.read();
		
		if( 0 <= ret ) {
			pos++;
		}
		
		return ret;
	}

	public synchronized void resetPos() {
		pos = 0;
	}
	
	public synchronized void setMax( long max ) {
		maxBytes = max;
	}

	@Override
	public synchronized long skip( long n ) throws IOException {
		n = super.skip(n);

		if( 0 < n ) {
			pos += n;
		}
		
		return n;
	}
	
	public synchronized void skipToMax() {
		try {
			final long diff = maxBytes - pos;
			
			if( 0 < diff ) {
				skip(diff);
			}
		}
		catch( Exception exc ) {}
	}
	
	@Override
	public synchronized int read( byte[] buffer, int offset, int length ) throws IOException {
		if( pos + length > maxBytes ) {
			
			// Shortens the request to what remains: with pos=90, max=100 and length=32, at most 10
			// bytes are read.
			length = (int)( maxBytes - pos );
			
			if( length <= 0 ) return -2;
		}
		
		int ret = super.read( buffer, offset, length );
		
		if( 0 < ret ) {
			pos += ret;
		}
		
		return ret;
	}
}
