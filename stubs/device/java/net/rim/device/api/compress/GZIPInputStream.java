/* Stand-in for the BlackBerry handset: gzip input, handed on to the JDK; read fills the buffer unless the stream ends. */
package net.rim.device.api.compress;

import java.io.IOException;
import java.io.InputStream;

public class GZIPInputStream extends java.util.zip.GZIPInputStream {
	public GZIPInputStream(InputStream in) throws IOException {
		super(in);
	}

	public int read(byte[] buffer, int offset, int length) throws IOException {
		int total = 0;
		while (total < length) {
			int count = super.read(buffer, offset + total, length - total);
			if (count < 0) {
				return total == 0 ? -1 : total;
			}
			total += count;
		}
		return total;
	}
}
