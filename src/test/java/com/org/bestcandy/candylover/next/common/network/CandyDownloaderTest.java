/*
 * Tests CandyDownloader.download against a loopback server that serves a fixed 50000-byte array at
 * /files/app.apk. When a request carries a Range header, the server sends the bytes from that
 * offset with status 206. Each Range header the server sees, or "null" when there is none, is
 * appended to ranges, so a test can tell whether the downloader resumed. Recorder logs every
 * HttpCallback event in order and tracks whether they all ran on the main looper; waitForFinish
 * drains that looper until "finish" appears or 20 seconds pass.
 */
package com.org.bestcandy.candylover.next.common.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.org.network.interfaces.HttpCallback;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CandyDownloaderTest {

    /**
     * Filled in start() with (i * 31) cut to a byte, so bytes at different offsets differ and a
     * wrong resume offset fails the array comparison.
     */
    private final byte[] content = new byte[50000];
    private final List<String> ranges = new ArrayList<String>();
    private HttpServer server;

    @Before
    public void start() throws Exception {
        for (int i = 0; i < content.length; i++) {
            content[i] = (byte) (i * 31);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/files/app.apk", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            ranges.add(String.valueOf(range));
            // Strips every non-digit, which reads the open-ended form "bytes=20000-" as 20000;
            // with no header the download starts at 0.
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("[^0-9]", ""));
            // The body length is the remainder, e.g. 50000 - 20000 = 30000 bytes for bytes=20000-.
            exchange.sendResponseHeaders(range == null ? 200 : 206, content.length - from);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(content, from, content.length - from);
            }
        });
        server.start();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private static class Recorder extends HttpCallback<File> {
        final List<String> events = new ArrayList<String>();
        File file;
        /**
         * Starts true and is ANDed on every event, so a single callback off the main thread leaves
         * it false.
         */
        boolean mainThread = true;

        private void note(String e) {
            mainThread &= Looper.myLooper() == Looper.getMainLooper();
            events.add(e);
        }

        @Override
        public void preStart() {
            note("start");
        }

        @Override
        public void onDownloadProgressUpdate(float progressValue) {
            note("progress");
        }

        @Override
        public void onSuccess(File data) {
            file = data;
            note("success");
        }

        @Override
        public void onFailure(String msg) {
            note("failure " + msg);
        }

        @Override
        public void onFinish() {
            note("finish");
        }
    }

    private static void waitForFinish(Recorder r) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        // Stops on the "finish" event, which the 404 test expects to come right after the failure.
        while (!r.events.contains("finish") && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void downloadsTheWholeFileThenResumesACutOneWithRange() throws Exception {
        File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dl/app.apk");
        Recorder first = new Recorder();
        CandyDownloader.download(url("/files/app.apk"), target, first);
        waitForFinish(first);
        assertEquals(target.getPath(), first.file.getPath());
        assertArrayEquals(content, Files.readAllBytes(target.toPath()));
        assertEquals("start", first.events.get(0));
        assertTrue(first.events.contains("progress"));
        assertTrue(first.mainThread);

        try (FileOutputStream cut = new FileOutputStream(target)) {
            // Overwrites the finished file with its first 20000 bytes, as if a download had been
            // cut short, so the second download has to resume from there.
            cut.write(Arrays.copyOf(content, 20000));
        }
        Recorder second = new Recorder();
        CandyDownloader.download(url("/files/app.apk"), target, second);
        waitForFinish(second);
        // The first request had no Range header; the second asked from 20000, the length of the
        // cut file.
        assertEquals(Arrays.asList("null", "bytes=20000-"), ranges);
        assertArrayEquals(content, Files.readAllBytes(target.toPath()));
        assertEquals(target.getPath(), second.file.getPath());
    }

    @Test
    public void aFileCutAtHalfIsResumedNotTakenAsWhole() throws Exception {
        // A file holding exactly half, 25000 bytes, must still be resumed to the full 50000 and
        // not be taken as complete.
        File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "half.apk");
        try (FileOutputStream cut = new FileOutputStream(target)) {
            cut.write(Arrays.copyOf(content, content.length / 2));
        }
        Recorder r = new Recorder();
        CandyDownloader.download(url("/files/app.apk"), target, r);
        waitForFinish(r);
        assertArrayEquals(content, Files.readAllBytes(target.toPath()));
    }

    @Test
    public void aMissingFileIsAFailure() throws Exception {
        Recorder r = new Recorder();
        CandyDownloader.download(url("/files/none.apk"), new File(RuntimeEnvironment.getApplication().getCacheDir(), "none.apk"), r);
        waitForFinish(r);
        assertNull(r.file);
        // The failure is the next-to-last event, right before "finish", and its message carries
        // the 404 status from the server.
        assertEquals("failure Connect Failure HTTP_CODE 404", r.events.get(r.events.size() - 2));
    }
}
