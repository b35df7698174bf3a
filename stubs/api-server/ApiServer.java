// Stand-in for the app's API server, which can't be had here: answers each GET with the file of
// that path in the folder named at start, else that path plus ".json" (/app_version ->
// app_version.json), else 404.
// Run: java stubs/api-server/ApiServer.java stubs/api-server/data
import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class ApiServer {
    public static void main(String[] args) throws Exception {
        Path folder = Paths.get(args[0]);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 18080), 0);
        server.createContext("/", exchange -> {
            Path file = folder.resolve(exchange.getRequestURI().getPath().substring(1));
            if (!Files.isRegularFile(file)) file = Paths.get(file + ".json");
            boolean found = Files.isRegularFile(file);
            exchange.sendResponseHeaders(found ? 200 : 404, found ? Files.size(file) : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                if (found) Files.copy(file, out);
            }
        });
        server.start();
        System.out.println("Serving " + folder + " on http://127.0.0.1:18080/");
    }
}
