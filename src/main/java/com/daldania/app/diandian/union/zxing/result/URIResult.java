/*
 * Keeps the URI and title of a ZXing URIParsedResult in a serializable object. The values are
 * copied at construction and read through getters.
 */
package com.daldania.app.diandian.union.zxing.result;

import com.google.zxing.client.result.URIParsedResult;

@SuppressWarnings("serial")
public class URIResult extends Result {
	private final String uri;
	private final String title;

	public URIResult(URIParsedResult parsed) {
		this.uri = parsed.getURI();
		this.title = parsed.getTitle();
	}

	public String getUri() {
		return uri;
	}

	public String getTitle() {
		return title;
	}
}
