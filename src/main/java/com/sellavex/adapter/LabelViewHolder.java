/*
 * Empty tag object set on each inflated label row.
 */
package com.sellavex.adapter;

final class LabelViewHolder {
    LabelViewHolder() {
    }
}
