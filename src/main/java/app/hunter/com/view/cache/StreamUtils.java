/*
 * Copies a stream into another in 1 KB chunks until end of input. Any exception silently ends the
 * copy.
 */
package app.hunter.com.view.cache;

import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtils {
	public static void copyStream(InputStream is, OutputStream os) {
		try {
			byte[] buffer = new byte[1024];
			int len;
			while ((len = is.read(buffer, 0, 1024)) != -1) {
				os.write(buffer, 0, len);
			}
		} catch (Exception ex){}
	}
}
