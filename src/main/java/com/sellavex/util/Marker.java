/*
 * Declares an empty interface with no methods, so implementing it adds no behavior.
 */
package com.sellavex.util;

public abstract interface Marker{

}
