/*
 * Renders a Throwable's full printed stack trace as a String.
 */
package com.daldania.app.common.common.util;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ExceptionUtil {

	/**
	 * 获取Throwable的StackTrace.
	 */
	public static String getStackTrace(Throwable e) {
		StringWriter stringWriter = new StringWriter();
		PrintWriter writer = new PrintWriter(stringWriter);
		try {
			e.printStackTrace(writer);
			return stringWriter.toString();
		} finally {
			// The writer is closed in finally, even if printing throws.
			writer.close();
		}

	}
}
