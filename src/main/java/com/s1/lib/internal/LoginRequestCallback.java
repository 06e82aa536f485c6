/*
 * Adapts the generic request callback to a LoginListener.
 */
package com.s1.lib.internal;

/**
 * Passes a login answer to the request's listener.
 */
final class LoginRequestCallback implements RequestCallback {

	final LoginRequest request;

	LoginRequestCallback(LoginRequest request) {
		this.request = request;
	}

	@Override
	public void onSuccess(Object result) {
		// The cast holds because send() asks for Token.class, and only a parsed object of that
		// class reaches onSuccess.
		LoginRequest.Token token = (LoginRequest.Token) result;
		if (request.listener == null) {
			return;
		}
		// A 2xx answer that lacks either field becomes local error -2; for example {"token":"t"}
		// alone fails.
		if (token.token == null || token.secret == null) {
			request.listener.onLoginFailed(new ServerError(-2, "no token in login answer"));
		} else {
			request.listener.onLoginSucceeded(token.token, token.secret);
		}
	}

	/**
	 * Only onError is overridden, and the default onFailure does nothing, so the listener hears of
	 * an error once.
	 */
	@Override
	public void onError(ServerError error) {
		if (request.listener != null) {
			request.listener.onLoginFailed(error);
		}
	}

}
