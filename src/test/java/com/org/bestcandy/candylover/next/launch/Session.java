/*
 * Gets a signed-in user for tests by running a test server's login flow over plain HTTP. login
 * first requests a verification code, reads that phone's code back through codeFor, posts it to
 * login and pulls the token out of the reply. Each request goes through post, which sends a JSON
 * body and returns the raw response text.
 */
package com.org.bestcandy.candylover.next.launch;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubserver.CandyServer;

/**
 * Logs a phone in on the replacement server over HTTP, as a user did on an earlier run.
 */
public class Session {

    public static String post(CandyServer server, String path, JsonObject body) throws Exception {
        // path is appended to baseUrl as it stands, so baseUrl must end with a separator for bare
        // paths such as "login".
        HttpURLConnection conn = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/json");
        try (OutputStream os = conn.getOutputStream()) {
            os.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // For an HTTP error status getInputStream throws an IOException, so a failed request comes
        // out as an exception, not as a body.
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString("UTF-8");
        }
    }

    /** The token of the phone, logged in with the code the server printed for it. */
    public static String login(CandyServer server, String phone) throws Exception {
        JsonObject ask = new JsonObject();
        ask.addProperty("mobilePhone", phone);
        ask.addProperty("type", "1");
        // This request is sent before codeFor is read, so the code has been asked for by the time
        // it is looked up; its reply is discarded.
        post(server, "verificationCode", ask);
        JsonObject login = new JsonObject();
        login.addProperty("mobilePhone", phone);
        login.addProperty("verificationCode", server.codeFor(phone));
        String answer = post(server, "login", login);
        // Expects a reply shaped like {"user": {"token": ...}}; with no user object,
        // getAsJsonObject gives null and the next call throws a NullPointerException.
        return JsonParser.parseString(answer).getAsJsonObject().getAsJsonObject("user").get("token").getAsString();
    }
}
