/*
 * Stores data in files and reads it back, either as a Java-serialized object or as raw bytes. The
 * writers create missing parent directories first. Errors raised while streaming are caught,
 * logged or printed, and not rethrown, so a caller learns of a failed read only from a null result
 * and of a failed write not at all. readBytes opens its file through openInputStream, which turns
 * away null, empty and missing paths before opening.
 */
package com.sellavex.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class FileStore {
    private static final String logTag = FileStore.class.getName();

    /**
     * Writes obj with Java serialization and replaces any file already at path; obj and everything
     * it references must be Serializable, or the write fails and lands in the catch below.
     */
    public static void saveObject(final String path, final Object obj) {
        final File file = new File(path);
        if (!file.getParentFile().exists())
            file.getParentFile().mkdirs();
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(path));
            out.writeObject(obj);
        } catch (final Exception e) {
            AppLog.error(FileStore.logTag, "serialize " + path + " failed!");
            e.printStackTrace();
            // A failed write can leave a truncated file, so it is removed to keep loadObject from
            // later reading half-written data.
            if (file.exists())
                file.delete();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (final IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Writes the whole array and replaces any existing file; unlike saveObject, a failed write
     * here leaves behind whatever partial file was written.
     */
    public static void saveBytes(final String path, final byte[] bytes) {
        final File file = new File(path);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        BufferedOutputStream bufferOut = null;
        try {
            bufferOut = new BufferedOutputStream(new FileOutputStream(path),
                    8192);
            bufferOut.write(bytes);
        } catch (final Exception e) {
            AppLog.error(FileStore.logTag, "save " + path + " failed!");
            e.printStackTrace();
        } finally {
            if (bufferOut != null) {
                try {
                    bufferOut.close();
                } catch (final IOException e) {
                }
            }
        }
    }

    /**
     * Returns the full file contents, or null when the path is null, empty or missing, or when a
     * read fails. Each read takes at most 8192 bytes, so a 20000-byte file needs at least three
     * reads before -1 ends the loop.
     */
    public static byte[] readBytes(final String path) {
        byte[] value = null;
        final InputStream is = FileStore.openInputStream(path);
        if (is != null) {
            final BufferedInputStream bis = new BufferedInputStream(is);
            final ByteArrayOutputStream baos = new ByteArrayOutputStream();
            final byte[] data = new byte[8192];
            try {
                int count = 0;
                while ((count = bis.read(data)) != -1)
                    baos.write(data, 0, count);
                value = baos.toByteArray();
            } catch (final IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    bis.close();
                } catch (final IOException e) {
                }
                try {
                    baos.close();
                } catch (final IOException e) {
                }
            }
        }
        return value;
    }

    /**
     * Returns the deserialized object, or null if the file is missing, unreadable or does not hold
     * valid serialized data; callers must null-check the result and cast it.
     */
    public static Object loadObject(final String path) {
        Object obj = null;
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(path));
            obj = in.readObject();
        } catch (final Exception e) {
            AppLog.error(FileStore.logTag, "deserialize " + path + " failed!");
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (final IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return obj;
    }

    /**
     * Returns null rather than throwing for a null, empty or nonexistent path, which readBytes
     * treats as nothing to read.
     */
    private static InputStream openInputStream(String path) {
        boolean isExists = false;
        InputStream ins = null;
        if (path != null && path.length() > 0 && new File(path).exists())
            isExists = true;
        if (isExists) {
            File file = new File(path);
            try {
                ins = new FileInputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        return ins;
    }
}
