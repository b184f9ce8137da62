package com.sellavex.api;

import com.sellavex.stream.StreamFilters;
import com.sellavex.stats.StoragePaths;
import com.sellavex.util.FileStore;

import java.io.File;

final class ChapterCache {
    /**
     * Returns the decoded text cached at bookDir/gid/sequence.text, or null when that file is absent.
     * For gid 5 and sequence 12, the path ends in "5/12.text".
     */
    static String loadText(int sequence, int gid) {
        String contentPath = new StringBuilder(String.valueOf(StoragePaths.bookDir)).append("/").append(gid).append(
                "/").append(sequence).append(".text").toString();
        String text = null;
        if (new File(contentPath).exists()) {
            byte[] fileData = FileStore.readBytes(contentPath);
            try {
                text = new String(StreamFilters.xor(fileData));
            } catch (Throwable ee) {
                // Decoding may run out of memory; collect garbage and retry once
                ee.printStackTrace();
                System.gc();
                System.gc();
                text = new String(StreamFilters.xor(fileData));
            }
        }
        return text;
    }
}
