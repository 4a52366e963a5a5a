package com.dalvetec.painter.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Replacement for the servers that the program calls (not part of the app; the README names it
 * among the stand-ins): the app's own server (community gallery, accounts, discover feed,
 * challenges, brushes, community palettes and patterns; AppServer), the palette and pattern
 * service (ColourService) and the image search (ImageSearchService). It is a plain HTTP server on
 * this machine, on the JDK's com.sun.net.httpserver, that keeps its data as JSON files and its
 * pictures and downloads as files in one folder; on the first start each service seeds that folder
 * with a few items it generates itself (Art draws their pictures).
 *
 * The start's host (host.ServerHosts) sends the program's requests for https://HOST/PATH here as
 * /HOST/PATH, so the URLs in the code stay as they are. GET /HOST/files/NAME, for any host, serves
 * the stored file NAME.
 */
public class ReplacementServer {

    /** One request and its answer. */
    public static class Exchange {
        final HttpExchange http;
        public final String host;
        public final String path;
        public final Map<String, String> params = new HashMap<>();

        Exchange(HttpExchange http) throws IOException {
            this.http = http;
            // The code's URLs hold doubled slashes in places ("api//palettes").
            String full = http.getRequestURI().getRawPath().replaceAll("/+", "/");
            int slash = full.indexOf('/', 1);
            host = slash < 0 ? full.substring(1) : full.substring(1, slash);
            path = slash < 0 ? "/" : decode(full.substring(slash));
            parse(http.getRequestURI().getRawQuery());
            if ("POST".equals(http.getRequestMethod())) {
                try (InputStream in = http.getRequestBody()) {
                    parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                }
            }
        }

        private void parse(String form) {
            if (form == null || form.isEmpty()) return;
            for (String pair : form.split("&")) {
                int equals = pair.indexOf('=');
                if (equals < 0) params.put(decode(pair), "");
                else params.put(decode(pair.substring(0, equals)), decode(pair.substring(equals + 1)));
            }
        }

        private static String decode(String text) {
            return URLDecoder.decode(text, StandardCharsets.UTF_8);
        }

        public String param(String name, String otherwise) {
            String value = params.get(name);
            return value == null || value.isEmpty() ? otherwise : value;
        }

        public int param(String name, int otherwise) {
            try {
                return Integer.parseInt(params.get(name));
            } catch (NumberFormatException | NullPointerException e) {
                return otherwise;
            }
        }

        public String header(String name) {
            return http.getRequestHeaders().getFirst(name);
        }

        public void reply(int status, String type, byte[] body) throws IOException {
            http.getResponseHeaders().set("Content-Type", type);
            http.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            try (OutputStream out = http.getResponseBody()) {
                out.write(body);
            }
        }

        public void json(Object json) throws IOException {
            reply(200, "application/json", json.toString().getBytes(StandardCharsets.UTF_8));
        }

        /** A refusal the program reads: {"error": message}. */
        public void error(String message) throws IOException {
            try {
                json(new JSONObject().put("error", message));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }

        public void file(File file) throws IOException {
            if (!file.isFile()) {
                reply(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String name = file.getName();
            String type = name.endsWith(".png") ? "image/png" : name.endsWith(".svg") ? "image/svg+xml"
                    : name.endsWith(".html") ? "text/html" : "application/octet-stream";
            reply(200, type, Files.readAllBytes(file.toPath()));
        }
    }

    /** One of the replaced servers. */
    public interface Service {
        /** Seeds the store when it is new. */
        void seed(ReplacementServer server) throws Exception;

        /** Answers the request, or returns false when the path is not one of the service's. */
        boolean handle(ReplacementServer server, Exchange exchange) throws Exception;
    }

    private final File dir;
    private final Service[] services = {new AppServer(), new ColourService(), new ImageSearchService()};
    private final Map<String, JSONArray> tables = new HashMap<>();
    private HttpServer http;

    private ReplacementServer(File dir) {
        this.dir = dir;
    }

    /** Starts a server on a free port of this machine, on the files it keeps in dir. */
    public static ReplacementServer start(File dir) throws Exception {
        ReplacementServer server = new ReplacementServer(dir);
        dir.mkdirs();
        for (Service service : server.services) service.seed(server);
        server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.http.createContext("/", server::serve);
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private synchronized void serve(HttpExchange http) throws IOException {
        try {
            Exchange exchange = new Exchange(http);
            int files = exchange.path.indexOf("/files/");
            if (files == 0) {
                exchange.file(file(exchange.path.substring("/files/".length())));
                return;
            }
            for (Service service : services) {
                if (service.handle(this, exchange)) return;
            }
            exchange.reply(404, "text/plain", ("no such endpoint: " + exchange.path).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            http.sendResponseHeaders(500, -1);
        } finally {
            http.close();
        }
    }

    // The store: a table is a JSON array of objects in NAME.json; a file is kept under files/.

    public boolean has(String table) {
        return new File(dir, table + ".json").exists();
    }

    public JSONArray table(String name) throws IOException, JSONException {
        JSONArray table = tables.get(name);
        if (table == null) {
            File file = new File(dir, name + ".json");
            table = file.exists() ? new JSONArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)) : new JSONArray();
            tables.put(name, table);
        }
        return table;
    }

    public void save(String name) throws IOException, JSONException {
        Files.write(new File(dir, name + ".json").toPath(), table(name).toString(1).getBytes(StandardCharsets.UTF_8));
    }

    /** The row of the table whose field is value, or null. */
    public JSONObject find(String table, String field, String value) throws IOException, JSONException {
        JSONArray rows = table(table);
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).optString(field).equals(value)) return rows.getJSONObject(i);
        }
        return null;
    }

    public File file(String name) {
        File file = new File(new File(dir, "files"), name);
        return file.getPath().contains("..") ? new File(dir, "none") : file;
    }

    public void write(String name, byte[] data) throws IOException {
        File file = file(name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), data);
    }

    /** The address under which the program asks for a stored file. */
    public static String url(String host, String name) {
        return "https://" + host + "/files/" + name;
    }

    /** A JSON object from name/value pairs. */
    public static JSONObject object(Object... namesAndValues) throws JSONException {
        JSONObject json = new JSONObject();
        for (int i = 0; i + 1 < namesAndValues.length; i += 2) json.put((String) namesAndValues[i], namesAndValues[i + 1]);
        return json;
    }
}
