package com.sellavex.util;

/**
 * Declares no methods, so implementers have nothing to provide.
 */
public interface ChangeListener {
}
