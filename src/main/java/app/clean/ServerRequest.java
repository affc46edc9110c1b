/*
 * Sends one JSON POST over HttpURLConnection on the calling thread and collects the whole response
 * as text. It blocks for up to the connect and read timeouts, so it has to be called off the main
 * thread, where Android forbids network I/O.
 */
package app.clean;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ServerRequest {
    /**
     * Used as both the connect and the read timeout; the read limit applies to each wait for data,
     * not to the whole response.
     */
    private static final int TIMEOUT_MS = 15000;

    /**
     * POSTs the JSON body; returns the response text, or null on any failure or a status other
     * than 200.
     */
    public static String post(Context context, String url, String body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // Opening the output stream commits the request, so the method and headers have to be
            // set before this line.
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            // Waits for the status line; any other code, 204 for example, gives null without
            // reading the body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream response = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            // Copies in 4 KB chunks until the end of the stream; decoding once at the end keeps a
            // multi-byte character that is split across two chunks intact.
            while ((read = in.read(buffer)) != -1) {
                response.write(buffer, 0, read);
            }
            in.close();
            return response.toString("UTF-8");
        } catch (IOException e) {
            return null;
        } finally {
            if (connection != null) {
                // Runs on success, on failure and on the early return for a non-200 status.
                connection.disconnect();
            }
        }
    }
}
