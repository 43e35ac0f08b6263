// Stand-in for the com.framework utility library (not available): small text files on external storage.
package com.framework.utils;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Folders are given as device paths like "/sdcard/dreaming/usermessage/"; they are resolved inside
 * Environment.getExternalStorageDirectory(). Another absolute folder, such as the app's private
 * files folder, is used as it is. Nothing throws.
 */
public class FileUtils {
    private static FileUtils instance;

    public static synchronized FileUtils getInstance() {
        if (instance == null) {
            instance = new FileUtils();
        }
        return instance;
    }

    private static File resolve(String dir, String fileName) {
        String rel = dir == null ? "" : dir;
        if (rel.startsWith("/sdcard")) {
            rel = rel.substring("/sdcard".length());
        } else if (rel.startsWith("/")) {
            return new File(rel, fileName);
        }
        return new File(new File(Environment.getExternalStorageDirectory(), rel), fileName);
    }

    /** Writes content to dir/fileName, creating the folder; false when storage is unavailable. */
    public boolean writeFileToSdcardByFileOutputStream(String dir, String fileName, String content) {
        try {
            File file = resolve(dir, fileName);
            File parent = file.getParentFile();
            if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                return false;
            }
            try (OutputStream out = new FileOutputStream(file)) {
                out.write((content == null ? "" : content).getBytes(StandardCharsets.UTF_8));
            }
            return true;
        } catch (Exception e) {
            MyLog.d("FileUtils write failed: " + e);
            return false;
        }
    }

    /** The file's text, or "" when it is absent or unreadable. */
    public String readFileToSdcardByFileInputStream(String dir, String fileName) {
        try (InputStream in = new FileInputStream(resolve(dir, fileName))) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buf.write(chunk, 0, n);
            }
            return new String(buf.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }
}
