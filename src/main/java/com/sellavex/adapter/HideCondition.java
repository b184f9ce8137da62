/*
 * Callback asked whether something should be hidden once a delete completes.
 */
package com.sellavex.adapter;

public interface HideCondition {
    boolean shouldHideAfterDelete();
}
