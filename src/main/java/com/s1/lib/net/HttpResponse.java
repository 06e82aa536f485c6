/*
 * Status code and body text that Client.execute returns and ResponseParser reads.
 */
package com.s1.lib.net;

/**
 * A finished HTTP exchange. statusCode is -1 when no response arrived (the body is then the error
 * text).
 */
public class HttpResponse {

	public int statusCode;
	public String body;

	public HttpResponse(int statusCode, String body) {
		this.statusCode = statusCode;
		this.body = body;
	}

}
