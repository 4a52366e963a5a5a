package com.dalvetec.painter.host;

import com.dalvetec.painter.server.ReplacementServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.UnknownHostException;
import java.util.Properties;

/**
 * The start's host part for the servers the program calls (not part of the app). It starts the
 * replacement server (server.ReplacementServer) and points the hosts that the code names at it:
 * server-hosts.properties (on the test class path) maps each such host to this machine, and every
 * http and https URL that the program opens (java.net.URL, and Glide's fetcher, which opens its
 * URLs the same way) goes to https://HOST/PATH -> http://THIS-MACHINE:PORT/HOST/PATH. A host that
 * is not in the map is not reached at all, so no request leaves this machine.
 */
public final class ServerHosts {
    private static final Properties hosts = new Properties();
    /** A URL that holds the JDK's own http handler, through which the redirected requests go. */
    private static URL plainHttp;

    private ServerHosts() {
    }

    /** Starts a server on the files it keeps in dir and sends the program's requests to it. */
    public static ReplacementServer start(File dir) throws Exception {
        install();
        ReplacementServer server = ReplacementServer.start(dir);
        // A property, not a field: every Robolectric sandbox has its own copy of this class, and
        // the handler of the first one stays installed for all.
        System.setProperty("servers.port", "" + server.port());
        return server;
    }

    /** The start's server, on the files it keeps in -Dservers.dir (target/servers by default). */
    public static ReplacementServer startForProgram() throws Exception {
        ReplacementServer server = start(new File(System.getProperty("servers.dir", "target/servers")));
        System.out.println("servers: http://localhost:" + server.port() + " for " + hosts.stringPropertyNames());
        return server;
    }

    private static synchronized void install() throws IOException {
        if (plainHttp != null) return;
        try (InputStream in = ServerHosts.class.getResourceAsStream("/server-hosts.properties")) {
            hosts.load(in);
        }
        plainHttp = new URL("http://localhost/");
        try {
            URL.setURLStreamHandlerFactory(protocol -> protocol.equals("http") || protocol.equals("https") ? new Redirect() : null);
        } catch (Error alreadySet) {
            // Another sandbox's copy of this class installed it; it reads the same port property.
        }
    }

    private static class Redirect extends URLStreamHandler {
        @Override
        protected URLConnection openConnection(URL url) throws IOException {
            String target = hosts.getProperty(url.getHost().toLowerCase());
            if (target == null) throw new UnknownHostException(url.getHost() + " (not in server-hosts.properties)");
            String port = System.getProperty("servers.port");
            return new URL(plainHttp, "http://" + target + ":" + port + "/" + url.getHost().toLowerCase() + url.getFile()).openConnection();
        }
    }
}
