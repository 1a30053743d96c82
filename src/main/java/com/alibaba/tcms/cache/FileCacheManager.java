/*
 * Keeps one shared helper for files: it writes a byte array to a named file in a directory, reads
 * a whole file back into bytes, and turns a byte array into a lowercase MD5 hex string. The single
 * instance is built in the static block. saveFile and md5 catch their I/O and digest errors and
 * log them through PushLog. readFile swallows any exception, so callers see a failure only as an
 * unwritten file or a null result.
 */
package com.alibaba.tcms.cache;

import android.text.TextUtils;

import com.alibaba.tcms.utils.PushLog;
import com.alibaba.wxlib.util.WXFileTools;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileCacheManager {
    private static final FileCacheManager INSTANCE;

    /**
     * Maps a 4-bit value 0..15 to its lowercase hex character; toHex indexes it once per nibble.
     */
    private static final char HEX_DIGITS[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    private FileCacheManager() {
    }

    public static FileCacheManager getInstance() {
        return INSTANCE;
    }

    public void saveFile(String path, String fileName, byte[] by) {
        // A null or empty array is ignored: no directory is created and no file is written.
        if (by != null && by.length > 0) {
            File fpath = new File(path);
            if (!fpath.exists()) {
                // The result of mkdirs is not checked; if the directory still can't be created,
                // opening the stream below throws FileNotFoundException, which is logged.
                fpath.mkdirs();
            }
            File file = new File(path, fileName);
            if (file.exists()) {
                // Deleting first means the new bytes replace any earlier content.
                file.delete();
            }
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(file);
                fos.write(by);
                fos.flush();
            } catch (FileNotFoundException e) {
                PushLog.w("FileCacheManager", "save", e);
            } catch (IOException e) {
                PushLog.w("FileCacheManager", "save", e);
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        // Ignore failed close
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public boolean isSdCardAvailable() {
        return WXFileTools.isSdCardAvailable();
    }

    public byte[] readFile(String path) {
        byte[] content = null;
        // A null or empty path, or a path to a file that doesn't exist, returns null rather than
        // an empty array.
        if (!TextUtils.isEmpty(path)) {
            File f = new File(path);
            if (f.exists()) {
                InputStream is = null;
                ByteArrayOutputStream bos = null;
                try {
                    is = new FileInputStream(f);
                    bos = new ByteArrayOutputStream();
                    int len = 0;
                    byte[] buff = new byte[1024];
                    // Copies in 1024-byte chunks until read returns -1, so an existing empty file
                    // gives a zero-length array, not null.
                    while ((len = is.read(buff)) != -1) {
                        bos.write(buff, 0, len);
                    }
                    // Set only after the whole copy succeeds, so an exception part-way through
                    // leaves the result null.
                    content = bos.toByteArray();
                } catch (Exception e) {
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            // Ignore failed close
                        }
                    }
                    if (bos != null) {
                        try {
                            bos.close();
                        } catch (IOException e) {
                            // Ignore failed close
                        }
                    }
                }
            }
        }
        return content;
    }

    static {
        // INSTANCE is final and assigned eagerly here, so getInstance never returns null.
        INSTANCE = new FileCacheManager();
    }

    public static String toHex(byte[] b) {
        // Two characters per byte, so a 16-byte MD5 digest becomes 32 characters.
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (int i = 0; i < b.length; i++) {
            // The masks keep sign extension from giving a negative index: for byte 0xA5 (-91), the
            // high nibble is (0xA0 >>> 4) = 10, giving 'a', and the low nibble is 5, giving "a5".
            sb.append(HEX_DIGITS[(b[i] & 0xf0) >>> 4]);
            sb.append(HEX_DIGITS[b[i] & 0xf]);
        }
        return sb.toString();
    }

    public String md5(byte[] b) {
        InputStream is = null;
        String hex = null;
        try {
            is = new ByteArrayInputStream(b);
            byte[] buf = new byte[1024];
            MessageDigest msgDgt = MessageDigest.getInstance("MD5");
            int len;
            // Feeds the in-memory copy to the digest 1024 bytes at a time; an empty array gives
            // the MD5 of no input.
            while ((len = is.read(buf)) > 0) {
                msgDgt.update(buf, 0, len);
            }
            byte[] digest = msgDgt.digest();
            hex = toHex(digest);
        } catch (FileNotFoundException e1) {
            PushLog.w("FileCacheManager", "md5", e1);
        } catch (IOException e) {
            PushLog.w("FileCacheManager", "md5", e);
        } catch (NoSuchAlgorithmException e) {
            PushLog.w("FileCacheManager", "md5", e);
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    // Ignore close error.
                }
            }

            if (is != null) {
                try {
                    is.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }

        return hex;
    }
}
