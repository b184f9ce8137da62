package com.sellavex.util;

/**
 * Interface with no methods; implementing it adds no behaviour.
 */
public interface CompleteListener {
}
