package com.sellavex.view;

/**
 * Type of SearchPanel.actionListener; a host that handles panel actions implements it. It has no
 * members.
 */
public interface ItemCallback {
}
