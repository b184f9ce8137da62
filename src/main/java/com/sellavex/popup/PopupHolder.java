/*
 * Declares an empty final class with no fields or methods.
 */
package com.sellavex.popup;

public final class PopupHolder {
}
