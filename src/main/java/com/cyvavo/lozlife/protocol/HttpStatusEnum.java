/*
 * Request outcome states; isResult elsewhere treats only OK as success.
 */
package com.cyvavo.lozlife.protocol;

public enum HttpStatusEnum {
	/**
	 * 正常
	 */
	OK,
	ServerError,

	AccountMove
}
