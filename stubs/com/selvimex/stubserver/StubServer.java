/*
 * Stand-in for the two servers the app talks to, which can't be had here: the backend behind
 * com.selvimex.networkmanager.MZNetworkManagerImpl (service paths under the base URL) and the
 * Elasticsearch-style configuration service behind the ELASTIC_* URLs (configuration and
 * environments, branding, labels, metadata, inbox). Listens on 127.0.0.1 only.
 * Start: java -cp <classpath> com.selvimex.stubserver.StubServer [port] (default 8089,
 * or -Dstubserver.port); data files from stubs/data (or -Dstubserver.data).
 */
package com.selvimex.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class StubServer {

    public static final int DEFAULT_PORT = 8089;

    private final HttpServer http;
    private final ServerSocket front;
    private final Backend backend;
    private final Elastic elastic;

    private StubServer(int port, File dataDir) throws IOException {
        backend = new Backend(dataDir);
        elastic = new Elastic(dataDir);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        front = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
    }

    /**
     * The HttpServer refuses a request line holding characters illegal in a URI (the knowledge
     * index query sends raw double quotes), which a real backend takes as if percent-encoded. Each
     * connection comes in here, has those characters of its request line encoded and carries one
     * exchange ("Connection: close" both ways), so every request line passes through here.
     */
    private void accept() {
        while (!front.isClosed()) {
            try {
                Socket client = front.accept();
                new Thread(() -> forward(client)).start();
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    private void forward(Socket client) {
        try (client; Socket server = new Socket("127.0.0.1", http.getAddress().getPort())) {
            new Thread(() -> {
                try {
                    pass(client.getInputStream(), server.getOutputStream(), true);
                } catch (IOException e) {
                    // the exchange is over
                }
            }).start();
            pass(server.getInputStream(), client.getOutputStream(), false);
        } catch (IOException e) {
            // the client went away
        }
    }

    private static void pass(InputStream in, OutputStream out, boolean encode) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        for (int b = in.read(); b != -1; b = in.read()) {
            head.writeBytes(encode && "\"<>\\^`{|}".indexOf(b) >= 0 ? String.format("%%%02X", b).getBytes() : new byte[]{(byte) b});
            if (b == '\n') {
                head.writeBytes("Connection: close\r\n".getBytes());
                break;
            }
        }
        head.writeTo(out);
        in.transferTo(out);
    }

    /** Starts a server on 127.0.0.1; port 0 picks a free one. */
    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer(port,
                new File(System.getProperty("stubserver.data", "stubs/data")));
        server.http.start();
        new Thread(server::accept).start();
        return server;
    }

    public void stop() {
        try {
            front.close();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        http.stop(0);
    }

    public int getPort() {
        return front.getLocalPort();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0])
                : Integer.getInteger("stubserver.port", DEFAULT_PORT);
        StubServer server = start(port);
        System.out.println("StubServer listening on http://127.0.0.1:" + server.getPort());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            String body = new String(ex.getRequestBody().readAllBytes(), type != null && type.startsWith("multipart/")
                    ? StandardCharsets.ISO_8859_1 : StandardCharsets.UTF_8);
            Reply reply;
            if (elastic.serves(ex.getRequestURI().getPath())) {
                reply = elastic.handle(ex.getRequestMethod(), ex.getRequestURI().getPath(),
                        query(ex.getRequestURI().getRawQuery()), body,
                        ex.getRequestHeaders().getFirst("Authorization"));
            } else {
                reply = backend.handle(ex.getRequestMethod(), ex.getRequestURI().getPath(),
                        query(ex.getRequestURI().getRawQuery()), body,
                        ex.getRequestHeaders().getFirst("Cookie"));
            }
            byte[] out = reply.body.getBytes(reply.file ? StandardCharsets.ISO_8859_1 : StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", reply.type);
            if (reply.cookie != null) {
                ex.getResponseHeaders().add("Set-Cookie", reply.cookie);
            }
            ex.sendResponseHeaders(reply.code, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    static Map<String, String> query(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(decode(key), decode(value));
        }
        return map;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    static final class Reply {
        final int code;
        final String body;
        final String cookie;
        /** The body holds file bytes, one char each (ISO-8859-1). */
        final boolean file;
        final String type;

        Reply(int code, String body, String cookie) {
            this(code, body, cookie, false);
        }

        Reply(int code, String body, String cookie, boolean file) {
            this(code, body, cookie, file, file ? "application/octet-stream" : "application/json; charset=utf-8");
        }

        /** A text reply of the given content type (text/plain, text/html). */
        static Reply text(int code, String body, String type) {
            return new Reply(code, body, null, false, type + "; charset=utf-8");
        }

        private Reply(int code, String body, String cookie, boolean file, String type) {
            this.code = code;
            this.body = body;
            this.cookie = cookie;
            this.file = file;
            this.type = type;
        }
    }
}
