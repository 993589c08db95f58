/*
 * Tests JsonHttpLoad.jsonObjectLoad against an HTTP server bound to a loopback port that the
 * system picks. Each test fires one request. waitForCall then polls until the recorder callback
 * has added an entry to calls, draining the Robolectric main looper between sleeps so that
 * callbacks posted there can run. The /echo context stores the method and body it received so the
 * test can check what was sent; /broken answers 500, and /slow holds the exchange past the client
 * timeout. Each entry in calls starts with the name of the callback that fired.
 */
package com.first.work.http.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JsonHttpLoadTest {

    private HttpServer server;
    /**
     * An AtomicReference, because the handler writes it on the server's thread while the test
     * thread reads it afterwards.
     */
    private final AtomicReference<String> received = new AtomicReference<String>();
    /**
     * Filled by the recorder callbacks and read with calls.get(0), so each test expects exactly
     * one callback per request.
     */
    private final List<String> calls = new ArrayList<String>();

    @Before
    public void start() throws Exception {
        // Port 0 lets the system choose a free port, and url() reads it back from getAddress; a
        // backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/echo", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // Reads the whole request body, so received holds the full JSON that was posted, e.g.
            // "POST {\"token\":\"t1\"}".
            in.transferTo(body);
            received.set(exchange.getRequestMethod() + " " + body.toString("UTF-8"));
            // The reply holds a non-ASCII character, so the success assertion also checks that the
            // client decodes the body as UTF-8.
            byte[] out = "{\"errcode\":0,\"errmsg\":\"好\"}".getBytes("UTF-8");
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            // The length is the byte count of the encoded body, not the character count; 好 takes
            // three bytes in UTF-8.
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.createContext("/broken", exchange -> {
            byte[] out = "down".getBytes("UTF-8");
            exchange.sendResponseHeaders(500, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.createContext("/slow", exchange -> {
            try {
                // Sleeps two seconds past the client timeout, so the client gives up before
                // anything is sent; the exchange is then closed without headers.
                Thread.sleep(JsonHttpLoad.TIMEOUT_MS + 2000);
            } catch (InterruptedException ignored) {
            }
            exchange.close();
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

    private HttpCallBack recorder() {
        return new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                // The trailing boolean records whether onSuccess ran on the main looper's thread;
                // the first test expects "true".
                calls.add("success " + result + " " + (Looper.myLooper() == Looper.getMainLooper()));
            }

            @Override
            public void onFail(String msg) {
                // The prefix "faile" is what the failure test checks with startsWith.
                calls.add("faile " + msg);
            }

            @Override
            public void onError(String msg) {
                calls.add("error " + msg);
            }

            @Override
            public void onOverTime() {
                calls.add("overtime");
            }
        };
    }

    private void waitForCall() throws InterruptedException {
        // Allows the client timeout plus ten seconds, long enough for the overtime case. On
        // running out it returns quietly, so a callback that never arrived shows up as an
        // exception from calls.get(0).
        long end = System.currentTimeMillis() + JsonHttpLoad.TIMEOUT_MS + 10000;
        while (calls.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            // Runs the tasks posted to the main looper; without this, callbacks delivered there
            // would never run in the test.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void postsTheJsonBodyAndHandsTheTextBackOnTheMainThread() throws Exception {
        JsonHttpLoad.jsonObjectLoad(RuntimeEnvironment.getApplication(), url("/echo"), new JSONObject().put("token", "t1"), recorder());
        waitForCall();
        assertEquals("POST {\"token\":\"t1\"}", received.get());
        assertEquals("success {\"errcode\":0,\"errmsg\":\"好\"} true", calls.get(0));
    }

    @Test
    public void anErrorStatusIsAFailureAndNoServerIsAnError() throws Exception {
        JsonHttpLoad.jsonObjectLoad(RuntimeEnvironment.getApplication(), url("/broken"), new JSONObject(), recorder());
        waitForCall();
        assertTrue(calls.get(0), calls.get(0).startsWith("faile"));

        calls.clear();
        int port = server.getAddress().getPort();
        // Once the server is stopped nothing listens on the saved port, so the request cannot
        // connect and must reach onError rather than onFail; it also passes a null body.
        server.stop(0);
        JsonHttpLoad.jsonObjectLoad(RuntimeEnvironment.getApplication(), "http://127.0.0.1:" + port + "/echo", null, recorder());
        waitForCall();
        assertTrue(calls.get(0), calls.get(0).startsWith("error"));
    }

    @Test
    public void noAnswerInTimeIsOverTime() throws Exception {
        JsonHttpLoad.jsonObjectLoad(RuntimeEnvironment.getApplication(), url("/slow"), new JSONObject(), recorder());
        waitForCall();
        assertEquals("overtime", calls.get(0));
    }
}
