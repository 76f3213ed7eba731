/*
 * Holds the ISBN string taken from a ZXing ISBNParsedResult as a serializable value that does not
 * change after construction.
 */
package com.daldania.app.diandian.union.zxing.result;

import com.google.zxing.client.result.ISBNParsedResult;

@SuppressWarnings("serial")
public class ISBNResult extends Result {
	private final String isbn;

	public ISBNResult(ISBNParsedResult parsed) {
		this.isbn = parsed.getISBN();
	}

	public String getISBN() {
		return isbn;
	}
}
