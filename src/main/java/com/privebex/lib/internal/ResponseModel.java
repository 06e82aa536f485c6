package com.privebex.lib.internal;

/**
 * Base of the server reply beans that ApiClient builds with Gson. It holds no fields, so a
 * subclass's declared fields are exactly its reply.
 */
public class ResponseModel {
}
