// Stand-in for the update server (not rebuilt): it offers the notification files given on its command line to
// the product that asks (answer as the agent stand-in reads it: "<i>.title", "<i>.downloadUrl", "<i>.update";
// a ".txt" file holds the URL of a message, any other file is an update to download and run), and serves each
// file's content at its download URL. Files are read at each request. Start:
// java -cp stubs.jar isus.server.NotificationFileServer [port] file... (port default 8093, this machine only).
package isus.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Properties;

public class NotificationFileServer implements HttpHandler
{
    private static final String DOWNLOAD = "/notification/";

    private final File[] files;

    public NotificationFileServer(File... files)
    {
        this.files = files;
    }

    public static HttpServer start(int port, File... files) throws IOException
    {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new NotificationFileServer(files));
        server.start();
        return server;
    }

    public void handle(HttpExchange exchange) throws IOException
    {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        byte[] body;
        int status = 200;
        if (path.startsWith(DOWNLOAD))
        {
            // /notification/<i>/<name>
            String[] parts = path.substring(DOWNLOAD.length()).split("/", 2);
            int i = parts[0].matches("\\d{1,9}") ? Integer.parseInt(parts[0]) : -1;
            if (i >= 0 && i < files.length && files[i].isFile())
            {
                body = Files.readAllBytes(files[i].toPath());
            }
            else
            {
                status = 404;
                body = ("No notification file at " + path + "\n").getBytes("UTF-8");
            }
        }
        else if (query == null || !("&" + query).contains("&product="))
        {
            status = 400;
            body = "No product given.\n".getBytes("UTF-8");
        }
        else
        {
            Properties answer = new Properties();
            int n = 0;
            for (int i = 0; i < files.length; i++)
            {
                if (files[i].isFile())
                {
                    String name = files[i].getName();
                    answer.setProperty(n + ".title", name);
                    answer.setProperty(n + ".downloadUrl", DOWNLOAD + i + "/" + name);
                    answer.setProperty(n + ".update", String.valueOf(!name.endsWith(".txt")));
                    n++;
                }
            }
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            answer.store(out, null);
            body = out.toByteArray();
        }
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    public static void main(String[] args) throws IOException
    {
        int first = args.length > 0 && args[0].matches("\\d+") ? 1 : 0;
        File[] files = new File[args.length - first];
        for (int i = first; i < args.length; i++)
        {
            files[i - first] = new File(args[i]);
        }
        start(first == 1 ? Integer.parseInt(args[0]) : 8093, files);
    }
}
