package com.soltador.billing;

/**
 * Marker for billing query callbacks; it declares no methods.
 */
public interface QueryListener {
}
