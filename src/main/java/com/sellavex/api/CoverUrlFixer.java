package com.sellavex.api;

import android.text.TextUtils;

final class CoverUrlFixer {
    // Placeholder cover URLs containing "default" get a "1" appended
    static String fixCoverUrl(String url) {
        // Null and empty URLs are returned unchanged; the match is case-sensitive.
        if (!TextUtils.isEmpty(url) && url.indexOf("default") >= 0) {
            url = new StringBuilder(String.valueOf(url)).append(1).toString();
        }
        return url;
    }
}
