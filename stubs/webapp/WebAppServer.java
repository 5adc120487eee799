// Stand-in for the web app's API and file server: serves one folder over HTTP on 127.0.0.1
// (a free port), GET and HEAD with Content-Type and Last-Modified, and GET /api/prefetch
// answering the prefetch manifest computed from the folder.
package webapp;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public final class WebAppServer implements HttpHandler {
  private final File folder;
  private final HttpServer server;

  public WebAppServer(File folder) throws IOException {
    this.folder = folder;
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", this);
    server.start();
  }

  /** The base URL, ending with a slash. */
  public String url() {
    return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
  }

  public void stop() {
    server.stop(0);
  }

  @Override
  public void handle(HttpExchange exchange) throws IOException {
    try {
      String path = exchange.getRequestURI().getPath();
      if (path.equals("/api/prefetch")) {
        send(exchange, "application/json", null, manifest().toString().getBytes(StandardCharsets.UTF_8));
        return;
      }
      File file = new File(folder, path.substring(1));
      if (!file.isFile() || !file.getParentFile().equals(folder)) {
        exchange.sendResponseHeaders(404, -1);
        return;
      }
      send(exchange, mimeType(file.getName()), new Date(file.lastModified()), Files.readAllBytes(file.toPath()));
    } catch (Exception ex) {
      exchange.sendResponseHeaders(500, -1);
    } finally {
      exchange.close();
    }
  }

  private JSONObject manifest() throws Exception {
    JSONArray files = new JSONArray();
    File[] list = folder.listFiles();
    Arrays.sort(list);
    for (File file : list) {
      if (file.isFile()) {
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()))) {
          md5.append(String.format("%02x", b & 0xff));
        }
        files.put(new JSONObject().put("f", file.getName()).put("md5", md5.toString())
            .put("mt", mimeType(file.getName())));
      }
    }
    return new JSONObject().put("b", url()).put("f", files);
  }

  private static String mimeType(String name) {
    String type = URLConnection.guessContentTypeFromName(name);
    return type != null ? type : "application/octet-stream";
  }

  private static void send(HttpExchange exchange, String type, Date lastModified, byte[] body)
      throws IOException {
    exchange.getResponseHeaders().set("Content-Type", type);
    if (lastModified != null) {
      SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
      format.setTimeZone(TimeZone.getTimeZone("GMT"));
      exchange.getResponseHeaders().set("Last-Modified", format.format(lastModified));
    }
    if (exchange.getRequestMethod().equals("HEAD")) {
      exchange.sendResponseHeaders(200, -1);
      return;
    }
    exchange.sendResponseHeaders(200, body.length);
    OutputStream out = exchange.getResponseBody();
    out.write(body);
    out.close();
  }
}
