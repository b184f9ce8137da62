package com.sellavex.util;

/**
 * Empty interface; it only marks an entry of what is left to delete.
 */
public interface LeftToDeleteItem {
}
