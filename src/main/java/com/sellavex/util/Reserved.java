/*
 * Declares an empty final class with no fields or methods.
 */
package com.sellavex.util;

public final class Reserved {

}
