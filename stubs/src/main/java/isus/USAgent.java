// Stand-in for the update service agent library (isus, not served by any registry): asks the update server registered for a product
// over HTTP (GET with product, version, language and instance) and reads the notifications from its answer
// (java.util.Properties: "<i>.title", "<i>.downloadUrl", "<i>.update"); any other status than 200 is an error.
package isus;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

public class USAgent implements IUSAgent
{
    private String productBaseDir = System.getProperty("user.home");
    private final Map<String, String[]> registrations = new HashMap<String, String[]>();

    public void setProductBaseDir(String dir)
    {
        productBaseDir = dir;
    }

    public String getDatabaseDir()
    {
        return new File(productBaseDir, "isus").getPath();
    }

    public void register(String productCode, String productVersion, String languageCode, String serverUrl, String instanceCode)
    {
        registrations.put(productCode, new String[] { productVersion, languageCode, serverUrl, instanceCode });
    }

    public INotificationCollection getNotificationCollection(String productCode) throws UpdateServiceException
    {
        String[] reg = registrations.get(productCode);
        if (reg == null)
        {
            throw new UpdateServiceException("product not registered: " + productCode, null);
        }
        final List<INotification> items = new ArrayList<INotification>();
        try
        {
            URL base = new URL(reg[2]);
            String query = "product=" + enc(productCode) + "&version=" + enc(reg[0]) + "&language=" + enc(reg[1])
                + "&instance=" + enc(reg[3]);
            URL url = new URL(reg[2] + (reg[2].indexOf('?') >= 0 ? '&' : '?') + query);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            try
            {
                if (con.getResponseCode() != HttpURLConnection.HTTP_OK)
                {
                    throw new UpdateServiceException("update server answered " + con.getResponseCode() + ' '
                        + con.getResponseMessage(), null);
                }
                Properties answer = new Properties();
                InputStream in = con.getInputStream();
                try
                {
                    answer.load(in);
                }
                finally
                {
                    in.close();
                }
                for (int i = 0; answer.getProperty(i + ".downloadUrl") != null; i++)
                {
                    items.add(new Notification(base, answer, i + "."));
                }
            }
            finally
            {
                con.disconnect();
            }
        }
        catch (IOException e)
        {
            throw new UpdateServiceException(e.getMessage(), e);
        }
        return new INotificationCollection()
        {
            public int getCount()
            {
                return items.size();
            }

            public INotification item(int index)
            {
                return items.get(index);
            }
        };
    }

    private static String enc(String s) throws IOException
    {
        return URLEncoder.encode(s == null ? "" : s, "UTF-8");
    }

    private static class Notification implements INotification
    {
        private final URL base;
        private final Properties answer;
        private final String prefix;
        private final List<IUpdateEvents> listeners = new CopyOnWriteArrayList<IUpdateEvents>();
        private volatile boolean cancelled;
        private String downloadedFile;

        Notification(URL base, Properties answer, String prefix)
        {
            this.base = base;
            this.answer = answer;
            this.prefix = prefix;
        }

        public String getProperty(NotificationProperty property)
        {
            return answer.getProperty(prefix + property.getKey());
        }

        public boolean isUpdate()
        {
            return Boolean.parseBoolean(answer.getProperty(prefix + "update"));
        }

        public void addUpdateListener(IUpdateEvents listener)
        {
            listeners.add(listener);
        }

        public void removeUpdateListener(IUpdateEvents listener)
        {
            listeners.remove(listener);
        }

        public void cancelDownload()
        {
            cancelled = true;
        }

        public void download(String fileName, boolean noUI)
        {
            cancelled = false;
            for (IUpdateEvents l : listeners)
            {
                l.OnDownloadBegin();
            }
            try
            {
                HttpURLConnection con = (HttpURLConnection) new URL(base, getProperty(NotificationProperty.NP_DOWNLOAD_URL)).openConnection();
                if (con.getResponseCode() != HttpURLConnection.HTTP_OK)
                {
                    throw new IOException("update server answered " + con.getResponseCode() + ' ' + con.getResponseMessage());
                }
                int total = con.getContentLength();
                long start = System.currentTimeMillis();
                InputStream in = con.getInputStream();
                OutputStream out = new FileOutputStream(fileName);
                try
                {
                    byte[] buf = new byte[8192];
                    int done = 0;
                    for (int n; (n = in.read(buf)) > 0;)
                    {
                        if (cancelled)
                        {
                            throw new IOException("download cancelled");
                        }
                        out.write(buf, 0, n);
                        done += n;
                        long ms = Math.max(1, System.currentTimeMillis() - start);
                        for (IUpdateEvents l : listeners)
                        {
                            l.OnDownloadProgress(total > 0 ? (int) (100L * done / total) : 0, total, (int) (done * 1000L / ms));
                        }
                    }
                }
                finally
                {
                    out.close();
                    in.close();
                }
                downloadedFile = fileName;
                for (IUpdateEvents l : listeners)
                {
                    l.OnDownloadComplete();
                }
            }
            catch (IOException e)
            {
                for (IUpdateEvents l : listeners)
                {
                    l.OnDownloadError(String.valueOf(e.getMessage()));
                }
            }
        }

        public void execute()
        {
            if (downloadedFile == null)
            {
                return;
            }
            for (IUpdateEvents l : listeners)
            {
                l.OnInstallStart();
            }
            int result;
            try
            {
                result = new ProcessBuilder(downloadedFile).inheritIO().start().waitFor();
            }
            catch (IOException e)
            {
                result = -1;
            }
            catch (InterruptedException e)
            {
                result = -1;
            }
            for (IUpdateEvents l : listeners)
            {
                l.OnInstallEnd(result);
            }
        }
    }
}
