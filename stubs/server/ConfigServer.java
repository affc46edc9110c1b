// Stand-in for the app's config server (the getInfo address written in SdkInitializer), which can't be had
// here. Start: java stubs/server/ConfigServer.java PORT CONFIG_FILE. On 127.0.0.1 it answers
// POST /v3/service/getInfo with the JSON of the config file it was started with, and prints each request.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

public class ConfigServer {
    public final AtomicInteger requests = new AtomicInteger();
    private final HttpServer http;
    private final byte[] config;

    private ConfigServer(int port, File configFile) throws IOException {
        config = Files.readAllBytes(configFile.toPath());
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/v3/service/getInfo", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
    }

    /**
     * Port 0 takes a free port; port() tells which.
     */
    public static ConfigServer start(int port, File configFile) throws IOException {
        ConfigServer server = new ConfigServer(port, configFile);
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(405, -1);
            exchange.close();
            return;
        }
        String body = new String(readAll(exchange.getRequestBody()), "UTF-8");
        System.out.println("getInfo #" + requests.incrementAndGet() + ": " + body);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, config.length);
        OutputStream out = exchange.getResponseBody();
        out.write(config);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, read);
        }
        in.close();
        return bytes.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: java stubs/server/ConfigServer.java PORT CONFIG_FILE");
            System.exit(2);
        }
        ConfigServer server = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("Serving " + args[1] + " at http://127.0.0.1:" + server.port() + "/v3/service/getInfo");
    }
}
