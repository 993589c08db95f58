package com.org.bestcandy.candylover.next.common;

import com.org.bestcandy.candylover.next.application.CandyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Writes the demo track bundled in assets into the music folder.
 */
public class WriteDemoData {

    /** Copies asset srcName to destName in AiTangCommon.getMusicFile(); failures are only logged. */
    public static void writeDataMusic(String srcName, String destName) {
        File dir = AiTangCommon.getMusicFile();
        dir.mkdirs();
        try {
            InputStream in = CandyApplication.getApplication().getAssets().open(srcName);
            try {
                OutputStream out = new FileOutputStream(new File(dir, destName));
                try {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                    }
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
