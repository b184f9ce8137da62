package com.sellavex.view;

/**
 * Listener for a tap on an empty list.
 */
public interface EmptyClickListener {
}
