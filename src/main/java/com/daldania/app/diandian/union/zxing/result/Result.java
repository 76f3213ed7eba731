/*
 * Empty serializable base type shared by the scan result classes in this package.
 */
package com.daldania.app.diandian.union.zxing.result;

import java.io.Serializable;

@SuppressWarnings("serial")
class Result implements Serializable {
}
