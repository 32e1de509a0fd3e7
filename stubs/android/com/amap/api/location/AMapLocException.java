// Stand-in for the AMap location SDK's error of a fix (its old form is served by no registry):
// a fix handed on by LocationManagerProxy has error code 0.
package com.amap.api.location;

public class AMapLocException {
	private final int errorCode;

	AMapLocException(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
