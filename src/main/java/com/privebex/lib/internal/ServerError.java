/*
 * Holds the server's error reply as plain data. The public fields carry the reply's JSON key
 * names, so a JSON mapper can fill them by name, and the no-arg constructor lets it create the
 * object first.
 */
package com.privebex.lib.internal;

/**
 * Error reply of the server: {"err_code": int, "err_detail": String}.
 */
public class ServerError {
    public int err_code;
    public String err_detail;

    public ServerError() {
    }

    public ServerError(int errCode, String errDetail) {
        this.err_code = errCode;
        this.err_detail = errDetail;
    }

    @Override
    public String toString() {
        return "ServerError [err_code=" + err_code + ", err_detail=" + err_detail + "]";
    }
}
