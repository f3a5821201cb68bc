/*
 * Computes MD5 or SHA-1 over a string's UTF-8 bytes, or MD5 over a file read in 8 KB chunks, then
 * renders the digest as lowercase hex with two characters per byte.
 */
package com.milavia.tv.fscommon.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * md5/sha1 摘要，小写十六进制；失败时返回 null。
 */
public class FSDigest {

    public static String md5(String s) {
        // A null input returns null without hashing, the same value returned on failure.
        return s == null ? null : digest("MD5", s.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    public static String sha1(String s) {
        return s == null ? null : digest("SHA-1", s.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    public static String md5(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int n;
            // read returns -1 at end of file, which ends the loop; the stream is closed in finally
            // even when reading throws.
            while ((n = in.read(buf)) > 0) {
                md.update(buf, 0, n);
            }
            return hex(md.digest());
        } catch (Exception e) {
            return null;
        } finally {
            try {
                if (in != null) in.close();
            } catch (Exception e) {
            }
        }
    }

    private static String digest(String algorithm, byte[] data) {
        try {
            return hex(MessageDigest.getInstance(algorithm).digest(data));
        } catch (Exception e) {
            return null;
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The mask widens each signed byte to 0..255, so -1 prints as "ff" and 10 prints as
            // "0a".
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
