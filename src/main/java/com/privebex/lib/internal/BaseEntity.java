package com.privebex.lib.internal;

/**
 * Base of the plain data beans. It holds no fields, so Gson reads and writes only the subclass's.
 */
public class BaseEntity {
}
