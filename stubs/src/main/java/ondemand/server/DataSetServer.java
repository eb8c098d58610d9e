// Stand-in for the online data exploring service (not rebuilt): an HTTPS server on this machine that takes the data
// sets a report sends (POST .../datasets: 201 and "/datasets/<id>"), opens sessions (GET .../session/new, a
// "_whohar_session" cookie) and shows a stored data set as an HTML table (GET .../show_exploration/<id>). Anonymous
// posts are taken; given credentials must be among ${com.crystalreports.ws.standin.users} (or $CRDC_STANDIN_USERS),
// "user:password,...". Start: java -cp stubs.jar ondemand.server.DataSetServer [port] (default 8443); it makes a
// self-signed key for "localhost" with the JDK's keytool in ~/.dataset-standin/standin.p12 (password "standin"),
// which the client is to trust (-Djavax.net.ssl.trustStore=... -Djavax.net.ssl.trustStorePassword=standin).
package ondemand.server;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpContext;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpPrincipal;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class DataSetServer implements HttpHandler
{
    public static final String PASSWORD = "standin";

    private final Map<String, Document> dataSets = new ConcurrentHashMap<String, Document>();
    private final Set<String> sessions = ConcurrentHashMap.newKeySet();

    public static SSLServerSocket start(int port, File keyStore) throws Exception
    {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore))
        {
            ks.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        // The JDK's HttpsServer would send "Set-Cookie" as "Set-cookie", which the client does not look up: requests are
        // read here and answered through handle(), with header names spelled as usual.
        final SSLServerSocket server = (SSLServerSocket) context.getServerSocketFactory().createServerSocket(port, 50, InetAddress.getLoopbackAddress());
        final DataSetServer handler = new DataSetServer();
        new Thread(() -> {
            while (!server.isClosed())
            {
                try
                {
                    Socket socket = server.accept();
                    new Thread(() -> handler.serve(socket)).start();
                }
                catch (IOException e)
                {
                    // closed
                }
            }
        }, "DataSetServer").start();
        return server;
    }

    /** One request on the connection: request line, headers, body of Content-Length bytes. */
    private void serve(Socket socket)
    {
        try (Socket s = socket)
        {
            InputStream in = new BufferedInputStream(s.getInputStream());
            String[] request = line(in).split(" ");
            Headers headers = new Headers();
            for (String h = line(in); h.length() > 0; h = line(in))
            {
                headers.add(h.substring(0, h.indexOf(':')).trim(), h.substring(h.indexOf(':') + 1).trim());
            }
            String length = headers.getFirst("Content-Length");
            byte[] body = in.readNBytes(length == null ? 0 : Integer.parseInt(length));
            handle(new Exchange(request[0], URI.create(request[1]), headers, body, s.getOutputStream()));
        }
        catch (RuntimeException | IOException e)
        {
            // a broken request: the connection is closed
        }
    }

    private static String line(InputStream in) throws IOException
    {
        StringBuilder line = new StringBuilder();
        for (int c = in.read(); c != -1 && c != '\n'; c = in.read())
        {
            if (c != '\r')
            {
                line.append((char) c);
            }
        }
        return line.toString();
    }

    /** The exchange handle() works on: the response goes out with Content-Length, then the connection is closed. */
    private static final class Exchange extends HttpExchange
    {
        private final String method;
        private final URI uri;
        private final Headers requestHeaders;
        private final Headers responseHeaders = new Headers();
        private final InputStream body;
        private final OutputStream out;
        private int status = -1;

        Exchange(String method, URI uri, Headers requestHeaders, byte[] body, OutputStream out)
        {
            this.method = method;
            this.uri = uri;
            this.requestHeaders = requestHeaders;
            this.body = new ByteArrayInputStream(body);
            this.out = out;
        }

        public void sendResponseHeaders(int code, long length) throws IOException
        {
            status = code;
            // Every status below 300 is sent with the phrase OK, 404 with Not Found, and every
            // other code with Error, where the JDK's server sends the standard phrase for each
            // code.
            StringBuilder head = new StringBuilder("HTTP/1.1 " + code + (code < 300 ? " OK" : code == 404 ? " Not Found" : " Error") + "\r\n");
            for (Map.Entry<String, List<String>> header : responseHeaders.entrySet())
            {
                for (String value : header.getValue())
                {
                    head.append(spelled(header.getKey())).append(": ").append(value).append("\r\n");
                }
            }
            // Content-Length is written as 0 for a length of either 0 or -1. The JDK's own
            // exchange takes 0 as a chunked body of any length and -1 as no body, so a body must
            // be given its exact byte count here before it is written.
            head.append("Content-Length: ").append(Math.max(length, 0)).append("\r\nConnection: close\r\n\r\n");
            out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
        }

        /** "Set-cookie" as "Set-Cookie": each part of the name begins with a capital. */
        private static String spelled(String name)
        {
            StringBuilder b = new StringBuilder(name);
            for (int i = 1; i < b.length(); i++)
            {
                if (b.charAt(i - 1) == '-')
                {
                    b.setCharAt(i, Character.toUpperCase(b.charAt(i)));
                }
            }
            return b.toString();
        }

        public Headers getRequestHeaders() { return requestHeaders; }
        public Headers getResponseHeaders() { return responseHeaders; }
        public URI getRequestURI() { return uri; }
        public String getRequestMethod() { return method; }
        /**
         * The context, both socket addresses and the principal are always null here, where the
         * JDK's exchange returns the request's context, its addresses and, after authentication,
         * its principal.
         */
        public HttpContext getHttpContext() { return null; }
        /**
         * close() does nothing here, where the JDK's exchange closes its streams. The socket is
         * closed instead when the try-with-resources in serve() ends.
         */
        public void close() { }
        public InputStream getRequestBody() { return body; }
        public OutputStream getResponseBody() { return out; }
        public InetSocketAddress getRemoteAddress() { return null; }
        public int getResponseCode() { return status; }
        public InetSocketAddress getLocalAddress() { return null; }
        public String getProtocol() { return "HTTP/1.1"; }
        /**
         * Attributes are not kept: setAttribute drops the value and getAttribute always gives
         * null, unlike the JDK's exchange, which stores and returns them.
         */
        public Object getAttribute(String name) { return null; }
        public void setAttribute(String name, Object value) { }
        /**
         * Both streams are ignored, so a filter that wraps the request or response stream has no
         * effect, where the JDK's exchange swaps the new streams in.
         */
        public void setStreams(InputStream i, OutputStream o) { }
        public HttpPrincipal getPrincipal() { return null; }
    }

    public void handle(HttpExchange exchange) throws IOException
    {
        String path = exchange.getRequestURI().getPath();
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        if (authorization != null && !validUser(authorization))
        {
            answer(exchange, 401, "text/plain", "The user name or password is not correct.");
        }
        else if ("POST".equals(exchange.getRequestMethod()) && path.endsWith("/datasets"))
        {
            Document dataSet;
            try (InputStream in = exchange.getRequestBody())
            {
                dataSet = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(in.readAllBytes()));
            }
            catch (Exception e)
            {
                answer(exchange, 400, "text/plain", "Not a data set: " + e.getMessage());
                return;
            }
            String id = UUID.randomUUID().toString();
            dataSets.put(id, dataSet);
            newSession(exchange);
            answer(exchange, 201, "text/plain", "/datasets/" + id + "\n");
        }
        else if (path.endsWith("/session/new"))
        {
            if (authorization == null)
            {
                answer(exchange, 401, "text/plain", "A user name and password are needed.");
                return;
            }
            newSession(exchange);
            answer(exchange, 200, "text/plain", "Logged on.");
        }
        else if (path.contains("/show_exploration/"))
        {
            String query = exchange.getRequestURI().getQuery();
            String session = query != null && query.startsWith("_whohar_session=") ? query.substring(16) : null;
            Document dataSet = dataSets.get(path.substring(path.lastIndexOf('/') + 1));
            if (session == null || !sessions.contains(session))
            {
                answer(exchange, 403, "text/plain", "No session.");
            }
            else if (dataSet == null)
            {
                answer(exchange, 404, "text/plain", "No such data set.");
            }
            else
            {
                answer(exchange, 200, "text/html", table(dataSet));
            }
        }
        else
        {
            answer(exchange, 404, "text/plain", "Nothing at " + path);
        }
    }

    private static boolean validUser(String authorization)
    {
        if (!authorization.startsWith("Basic "))
        {
            return false;
        }
        String given = new String(Base64.getDecoder().decode(authorization.substring(6).trim()), StandardCharsets.UTF_8);
        String users = System.getProperty("com.crystalreports.ws.standin.users", System.getenv("CRDC_STANDIN_USERS"));
        for (String entry : users == null ? new String[0] : users.split(","))
        {
            if (entry.trim().length() > 0 && entry.trim().equals(given))
            {
                return true;
            }
        }
        return false;
    }

    private void newSession(HttpExchange exchange)
    {
        String session = UUID.randomUUID().toString();
        sessions.add(session);
        exchange.getResponseHeaders().add("Set-Cookie", "_whohar_session=" + session + "; path=/");
    }

    /** The data set's fields as the head and its rows as the body of an HTML table. */
    private static String table(Document dataSet)
    {
        StringBuilder html = new StringBuilder("<html><body><table border=\"1\"><tr>");
        NodeList fields = dataSet.getElementsByTagName("field");
        for (int i = 0; i < fields.getLength(); i++)
        {
            Element f = (Element) fields.item(i);
            html.append("<th>").append(escape(f.getAttribute("name"))).append(" (").append(escape(f.getAttribute("type"))).append(")</th>");
        }
        html.append("</tr>");
        NodeList rows = dataSet.getElementsByTagName("r");
        for (int i = 0; i < rows.getLength(); i++)
        {
            html.append("<tr>");
            NodeList values = ((Element) rows.item(i)).getElementsByTagName("v");
            for (int j = 0; j < values.getLength(); j++)
            {
                html.append("<td>").append(escape(values.item(j).getTextContent())).append("</td>");
            }
            html.append("</tr>");
        }
        return html.append("</table></body></html>").toString();
    }

    private static String escape(String s)
    {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void answer(HttpExchange exchange, int status, String type, String body) throws IOException
    {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody())
        {
            out.write(bytes);
        }
    }

    /** Makes the self-signed key for localhost with the JDK's keytool when the key store is not there. */
    static File keyStore() throws IOException, InterruptedException
    {
        File store = new File(System.getProperty("user.home"), ".dataset-standin/standin.p12");
        if (!store.exists())
        {
            store.getParentFile().mkdirs();
            File keytool = new File(System.getProperty("java.home"), "bin/keytool");
            Process p = new ProcessBuilder(keytool.getPath(), "-genkeypair", "-alias", "standin", "-keyalg", "RSA",
                "-keysize", "2048", "-validity", "3650", "-dname", "CN=localhost", "-ext", "san=dns:localhost",
                "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", PASSWORD, "-keypass", PASSWORD)
                .inheritIO().start();
            if (p.waitFor() != 0)
            {
                throw new IOException("keytool could not make " + store);
            }
        }
        return store;
    }

    public static void main(String[] args) throws Exception
    {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8443, keyStore());
    }
}
