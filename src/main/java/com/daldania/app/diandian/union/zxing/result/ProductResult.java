/*
 * Copies the product ID and its normalized form out of a ZXing ProductParsedResult into a
 * serializable object. Both values are read once in the constructor and exposed through getters.
 */
package com.daldania.app.diandian.union.zxing.result;

import com.google.zxing.client.result.ProductParsedResult;

@SuppressWarnings("serial")
public class ProductResult extends Result {
	private final String productID;
	private final String normalizedProductID;

	public ProductResult(ProductParsedResult parsed) {
		this.productID = parsed.getProductID();
		this.normalizedProductID = parsed.getNormalizedProductID();
	}

	public String getProductID() {
		return productID;
	}

	public String getNormalizedProductID() {
		return normalizedProductID;
	}
}
