/*
 * Reads a whole asset file into memory in 4 KB chunks and decodes it as UTF-8.
 */
package com.milavia.tv.fscommon.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class FSFile {
    /** assets 中文件的 UTF-8 文本；读不到时为 "" */
    public static String readAssets(Context context, String name) {
        InputStream in = null;
        try {
            in = context.getAssets().open(name);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            // Any failure, such as a missing asset name, returns "", so an empty asset and a
            // missing one look the same.
            return "";
        } finally {
            try {
                if (in != null) in.close();
            } catch (Exception e) {
            }
        }
    }
}
