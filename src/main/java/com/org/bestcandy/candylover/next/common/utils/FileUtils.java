/*
 * Creates a single file, with its parent directories, on demand. At startup, init creates the
 * three directories that AiTangCommon returns.
 */
package com.org.bestcandy.candylover.next.common.utils;

import com.org.bestcandy.candylover.next.common.AiTangCommon;

import java.io.File;
import java.io.IOException;

public class FileUtils {
    public static File createFile(File file) {
        // An existing file is returned untouched; a failed creation yields null instead of an
        // exception.
        if (!file.exists()) {
            File pf = file.getParentFile();
            pf.mkdirs();
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                file = null;
            }
        }
        return file;
    }

    public static void init() {
        File musicFile = AiTangCommon.getMusicFile();
        // mkdirs does nothing for a directory that already exists, so init can run more than once.
        musicFile.mkdirs();
        File mekeFile = AiTangCommon.getMekeFile();
        mekeFile.mkdirs();
        File marketFile = AiTangCommon.getMarketFile();
        marketFile.mkdirs();
    }
}
