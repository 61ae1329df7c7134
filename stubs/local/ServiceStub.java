// Local replacement for the web services the app calls (the coin-catalogue site, the Colnect lists and
// pictures, the tip service, the app's own catalogue and rates service), which cannot be reached from
// here. With the system property pocket.services set to this server's address, the app asks it for
// http://host/path as /host/path (AbstractAdapter.address). It answers each request with the file of
// that path under its data folder (404 when there is none) and appends what is posted to the file
// "posted" in that folder, one line a request: the path, a tab, the body.
// Start: java -cp target/classes local.ServiceStub <data folder> [port]
package local;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class ServiceStub implements HttpHandler {

    public final File data;
    public final HttpServer server;

    /** Serves the folder on 127.0.0.1 at port, or at a free port for 0. */
    public ServiceStub(File data, int port) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this);
        server.start();
    }

    /** The address to give as pocket.services. */
    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if ("POST".equals(exchange.getRequestMethod())) {
            byte[] body = exchange.getRequestBody().readAllBytes();
            synchronized (this) {
                try (OutputStream log = new FileOutputStream(new File(data, "posted"), true)) {
                    log.write((path + "\t" + new String(body, StandardCharsets.UTF_8) + "\n").getBytes(StandardCharsets.UTF_8));
                }
            }
        }
        File file = new File(data, path);
        boolean found = file.isFile() && file.getCanonicalPath().startsWith(data.getCanonicalPath());
        byte[] answer = found ? Files.readAllBytes(file.toPath()) : new byte[0];
        exchange.sendResponseHeaders(found ? 200 : 404, found ? answer.length : -1);
        if (found)
            exchange.getResponseBody().write(answer);
        exchange.close();
    }

    public static void main(String[] args) throws IOException {
        ServiceStub stub = new ServiceStub(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        System.out.println("Serving " + stub.data + " at " + stub.address());
    }
}
