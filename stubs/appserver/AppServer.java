/*
 * Stand-in for the maker's app-promotion server, an ad service that can't be had here. It serves
 * the files under stubs/appserver/files: the app list as JSON at /app_link/photovideo_exit1, the
 * icons it names, and the privacy page. "${server}" in a served text file becomes this server's
 * own address. Start: java -cp target/classes appserver.AppServer [port] (default 8089, the port
 * of R.string.app_server).
 */
package appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class AppServer {
    public static final File FILES = new File("stubs/appserver/files");

    /** Serves folder on 127.0.0.1 at port until stop(0) is called on the answer. */
    public static HttpServer start(int port, final File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                File file = new File(folder, exchange.getRequestURI().getPath());
                boolean inside = file.getCanonicalPath().startsWith(folder.getCanonicalPath());
                byte[] body = inside && file.isFile() ? Files.readAllBytes(file.toPath()) : null;
                if (body == null) {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
                if (!file.getName().endsWith(".png")) {
                    String address = "http://" + exchange.getRequestHeaders().getFirst("Host");
                    body = new String(body, StandardCharsets.UTF_8).replace("${server}", address)
                            .getBytes(StandardCharsets.UTF_8);
                }
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        start(port, FILES);
        System.out.println("App server on http://127.0.0.1:" + port + "/ serving " + FILES.getAbsolutePath());
    }
}
