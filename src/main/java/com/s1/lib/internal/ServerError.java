/*
 * Plain holder of an error code and text, passed to callbacks as the failure value. Example:
 * toString of (404, "not found") gives "not found (404)".
 */
package com.s1.lib.internal;

/**
 * Error of a server call: the server's code and text, or a local code (negative) for a transport
 * failure.
 */
public class ServerError {

	public int err_code;
	public String err_detail;

	public ServerError() {
	}

	public ServerError(int code, String detail) {
		this.err_code = code;
		this.err_detail = detail;
	}

	@Override
	public String toString() {
		return err_detail == null ? "error " + err_code : err_detail + " (" + err_code + ")";
	}

}
