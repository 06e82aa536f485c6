/*
 * Adapts an ApiClient reply into a PluginResult for the caller's handler. The field chosen at
 * construction decides whether the whole body is passed on or one field is picked out.
 */
package com.privebex.android.payment.frame;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.privebex.lib.internal.RequestCallback;
import com.privebex.lib.internal.ServerError;
import com.privebex.lib.plugin.PluginResult;
import com.privebex.lib.plugin.PluginResultHandler;

/**
 * Hands a server reply to a plugin result: OK with the body (or one text field of it), ERROR
 * with the server's err_detail.
 */
final class ReplyCallback implements RequestCallback {
    final PluginResultHandler handler;
    final String field;

    ReplyCallback(PluginResultHandler handler, String field) {
        this.handler = handler;
        this.field = field;
    }

    @Override
    public void onSuccess(Object response) {
        String text = (String) response;
        if (field != null) {
            JsonObject reply = JsonParser.parseString(text).getAsJsonObject();
            // A missing field gives "" rather than failing: field "message" on {"ok":1} yields OK
            // with "". A value that is an object makes getAsString throw.
            text = reply.has(field) ? reply.get(field).getAsString() : "";
        }
        handler.onHandlePluginResult(new PluginResult(PluginResult.Status.OK, text));
    }

    @Override
    public void onFailure(ServerError error) {
        // error is dereferenced without a null check, so a failure must always carry a
        // ServerError.
        handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, error.err_detail));
    }
}
