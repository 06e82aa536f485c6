/*
 * Serializable root of the SDK's data beans, such as LoginRequest.Token.
 */
package com.s1.lib.internal;

import java.io.Serializable;

/**
 * Base of the plain data beans that travel as JSON.
 */
public class BaseEntity implements Serializable {

	private static final long serialVersionUID = 1L;

}
