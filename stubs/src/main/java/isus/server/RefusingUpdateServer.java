// Stand-in for the update server (not rebuilt): it refuses every request (403), naming the product and version
// asked about. Start: java -cp stubs.jar isus.server.RefusingUpdateServer [port] (default 8093, this machine only).
package isus.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class RefusingUpdateServer implements HttpHandler
{
    public static HttpServer start(int port) throws IOException
    {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new RefusingUpdateServer());
        server.start();
        return server;
    }

    public void handle(HttpExchange exchange) throws IOException
    {
        String product = "", version = "";
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&"))
        {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            if (key.equals("product"))
            {
                product = value;
            }
            else if (key.equals("version"))
            {
                version = value;
            }
        }
        byte[] body = ("No updates are served for product '" + product + "' version '" + version + "'.\n")
            .getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(403, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    public static void main(String[] args) throws IOException
    {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8093);
    }
}
