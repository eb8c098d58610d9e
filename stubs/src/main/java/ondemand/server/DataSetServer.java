// Stand-in for the online data exploring service (not rebuilt): an HTTPS server on this machine that takes the data
// sets a report sends (POST .../datasets: 201 and "/datasets/<id>"), opens sessions (GET .../session/new, a
// "_whohar_session" cookie) and shows a stored data set as an HTML table (GET .../show_exploration/<id>). Anonymous
// posts are taken; given credentials must be among ${com.crystalreports.ws.standin.users} (or $CRDC_STANDIN_USERS),
// "user:password,...". Start: java -cp stubs.jar ondemand.server.DataSetServer [port] (default 8443); it makes a
// self-signed key for "localhost" with the JDK's keytool in ~/.dataset-standin/standin.p12 (password "standin"),
// which the client is to trust (-Djavax.net.ssl.trustStore=... -Djavax.net.ssl.trustStorePassword=standin).
package ondemand.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Base64;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class DataSetServer implements HttpHandler
{
    public static final String PASSWORD = "standin";

    private final Map<String, Document> dataSets = new ConcurrentHashMap<String, Document>();
    private final Set<String> sessions = ConcurrentHashMap.newKeySet();

    public static HttpsServer start(int port, File keyStore) throws Exception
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
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(context));
        server.createContext("/", new DataSetServer());
        server.start();
        return server;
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
