/*
 * Turns the reply to the card POST into a call on Charge19PayPlugin. A success body is parsed as
 * JSON and its "id" goes to paid(); a server error goes unchanged to refused().
 */
package com.privebex.android.payment.charge19pay;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.privebex.lib.internal.RequestCallback;
import com.privebex.lib.internal.ServerError;

/**
 * The server's answer to a card: the paid order ({"id": ...}) or the reason it was refused.
 */
final class CardPayCallback implements RequestCallback {
	final Charge19PayPlugin plugin;

	CardPayCallback(Charge19PayPlugin plugin) {
		this.plugin = plugin;
	}

	@Override
	public void onSuccess(Object response) {
		// The body arrives as a String because submit asks ApiClient for String.class. A reply
		// without "id" makes get return null, and the following getAsString call throws.
		JsonObject reply = JsonParser.parseString((String) response).getAsJsonObject();
		plugin.paid(reply.get("id").getAsString());
	}

	@Override
	public void onFailure(ServerError error) {
		plugin.refused(error);
	}
}
