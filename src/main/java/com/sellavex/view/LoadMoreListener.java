package com.sellavex.view;

/**
 * Listener for a list scrolled to its end.
 */
public interface LoadMoreListener {
}
