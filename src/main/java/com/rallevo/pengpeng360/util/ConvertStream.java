/*
 * Drains an InputStream into a UTF-8 string, turns read failures into OperateStreamException, and
 * closes the stream on every path.
 */
package com.rallevo.pengpeng360.util;

import com.rallevo.pengpeng360.exception.OperateStreamException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ConvertStream {
	/**
	 * Reads the whole stream as UTF-8 text and closes it.
	 */
	public static String toString(InputStream in) throws OperateStreamException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			// read returns -1 only at the end of the stream. Each pass copies just the bytes read,
			// so a short final chunk adds no stale buffer bytes.
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			return out.toString("UTF-8");
		} catch (IOException e) {
			throw new OperateStreamException(e);
		} finally {
			// A failure while closing is printed, not thrown, so it cannot replace the returned
			// text or the read exception.
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
