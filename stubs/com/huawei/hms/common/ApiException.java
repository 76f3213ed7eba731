// Stand-in for the API error of the Huawei Mobile Services SDK (com.huawei.hms.common).
package com.huawei.hms.common;

/**
 * Thrown when a Huawei service call cannot be served.
 */
public class ApiException extends Exception {

    /**
     * Built here from a message only, with no status code, while the HMS class is built from a
     * Status and reports it through getStatusCode.
     */
    public ApiException(String message) {
        super(message);
    }
}
