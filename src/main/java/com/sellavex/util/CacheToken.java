package com.sellavex.util;

/**
 * Empty interface; it only marks a type as a cache token.
 */
public interface CacheToken {
}
