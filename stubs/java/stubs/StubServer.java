/*
 * Stand-in for the game's servers (welcome screen, tracking, items, ads, account) and Facebook's:
 * one small local HTTP server, reached as the HTTP proxy of the run (http.proxyHost/http.proxyPort),
 * so every request the program sends to any host lands here. It serves plain files from
 * stubs/www/<host>/<path> and records each request as "METHOD url" (plus " body" for a body).
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class StubServer {
  private static HttpServer server;
  private static final List<String> requests = new ArrayList<>();
  private static final Map<String, String> bodies = new HashMap<>();
  private static File root = new File(System.getProperty("stubs.www", "stubs/www"));

  private StubServer() {}

  /** Starts the server once on a free loopback port and points the HTTP proxy settings at it. */
  public static synchronized int start() throws IOException {
    if (server == null) {
      server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
      server.createContext("/", StubServer::handle);
      server.start();
    }
    int port = server.getAddress().getPort();
    System.setProperty("http.proxyHost", "127.0.0.1");
    System.setProperty("http.proxyPort", String.valueOf(port));
    System.setProperty("http.nonProxyHosts", "");
    return port;
  }

  /** Stops the server; the proxy settings stay, so requests then fail to connect. */
  public static synchronized void stop() {
    if (server != null) {
      server.stop(0);
      server = null;
    }
  }

  public static synchronized List<String> requests() {
    return new ArrayList<>(requests);
  }

  public static synchronized void clearRequests() {
    requests.clear();
    bodies.clear();
  }

  /** Serves body for http://host/path (no query) instead of the file, until clearRequests. */
  public static synchronized void put(String hostAndPath, String body) {
    bodies.put(hostAndPath, body);
  }

  private static void handle(HttpExchange ex) throws IOException {
    URI uri = ex.getRequestURI();
    String host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
    String url = uri.isAbsolute() ? uri.toString() : "http://" + host + uri;
    byte[] in = ex.getRequestBody().readAllBytes();
    String override;
    synchronized (StubServer.class) {
      requests.add(ex.getRequestMethod() + " " + url
          + (in.length > 0 ? " " + new String(in, StandardCharsets.UTF_8) : ""));
      override = bodies.get(host + uri.getRawPath());
    }
    byte[] out = null;
    if (override != null) {
      out = override.getBytes(StandardCharsets.UTF_8);
    } else {
      File f = new File(new File(root, host), uri.getPath());
      if (f.isFile() && f.getCanonicalPath().startsWith(root.getCanonicalPath()))
        out = Files.readAllBytes(f.toPath());
    }
    if (out == null) {
      ex.sendResponseHeaders(404, -1);
    } else {
      ex.sendResponseHeaders(200, out.length);
      try (OutputStream os = ex.getResponseBody()) {
        os.write(out);
      }
    }
    ex.close();
  }
}
