/*
 * Keeps the text and language of a ZXing TextParsedResult in a serializable object. Both are read
 * once in the constructor and never change afterwards.
 */
package com.daldania.app.diandian.union.zxing.result;

import com.google.zxing.client.result.TextParsedResult;

@SuppressWarnings("serial")
public class TextResult extends Result {
	private final String text;
	private final String language;

	public TextResult(TextParsedResult parsed) {
		this.text = parsed.getText();
		this.language = parsed.getLanguage();
	}

	public String getText() {
		return text;
	}

	public String getLanguage() {
		return language;
	}
}
