/* Stand-in for the BlackBerry handset: string helpers. */
package net.rim.device.api.util;

public final class StringUtilities {
	public static void append(StringBuffer destination, StringBuffer source, int offset, int length) {
		destination.append(source.toString(), offset, offset + length);
	}
}
