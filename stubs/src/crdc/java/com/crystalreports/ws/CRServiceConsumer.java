// Stand-in for the online sharing service client (com.crystalreports.ws, not served by any registry) and its
// service: the reports are kept on this machine, one folder per user under ${com.crystalreports.ws.standin.root}
// (or $CRDC_STANDIN_ROOT, else ~/.crdc-standin); that folder is the user's account root, its sub-folders the
// folders and its *.rpt files the reports. Users and passwords: ${com.crystalreports.ws.standin.users} (or
// $CRDC_STANDIN_USERS) as "user:password,..."; with none set every logon is refused. A call asks for at most
// MAX_PAGE objects.
package com.crystalreports.ws;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.axis2.AxisFault;
import org.apache.axis2.client.ServiceClient;
import org.apache.axis2.client.Stub;

public class CRServiceConsumer
{
    /** The most ids one call takes. */
    public static final int MAX_PAGE = 100;

    private final File root;
    private String user;
    private Stub stub;

    public CRServiceConsumer()
    {
        String base = System.getProperty("com.crystalreports.ws.standin.root");
        if (base == null)
        {
            base = System.getenv("CRDC_STANDIN_ROOT");
        }
        root = new File(base != null ? base : new File(System.getProperty("user.home"), ".crdc-standin").getPath());
    }

    /** The SOAP stub whose client options (proxy, protocol) the caller may set. */
    public synchronized Stub getStub() throws AxisFault
    {
        if (stub == null)
        {
            final ServiceClient client = new ServiceClient();
            stub = new Stub()
            {
                {
                    _serviceClient = client;
                }
            };
        }
        return stub;
    }

    public synchronized CRLoginInfo login(String userName, String password, String accountId) throws CRException, RemoteException
    {
        String users = System.getProperty("com.crystalreports.ws.standin.users");
        if (users == null)
        {
            users = System.getenv("CRDC_STANDIN_USERS");
        }
        for (String entry : users == null ? new String[0] : users.split(","))
        {
            int colon = entry.indexOf(':');
            if (colon > 0 && entry.substring(0, colon).trim().equalsIgnoreCase(userName)
                && entry.substring(colon + 1).equals(password))
            {
                user = entry.substring(0, colon).trim();
                File home = new File(root, user);
                home.mkdirs();
                return new CRLoginInfo(user, new CRAccount[] { new CRAccount(user, idOf(home)) });
            }
        }
        throw new CRException("The user name or password is not correct");
    }

    public synchronized void logout() throws CRException, RemoteException
    {
        checkLoggedOn();
        user = null;
    }

    /** The objects of the ids that exist, in the order asked. */
    public synchronized CRObject[] getObjects(String[] ids) throws CRException, RemoteException
    {
        checkPage(ids);
        List<CRObject> result = new ArrayList<CRObject>();
        for (String id : ids)
        {
            File file = fileOf(id);
            if (file != null)
            {
                result.add(toObject(file));
            }
        }
        return result.toArray(new CRObject[0]);
    }

    /** DOWNLOAD needs a readable report, CREATE a writable folder, MODIFY a writable object. */
    public synchronized CRRightsInfo[] checkRights(String[] ids, CRRightIds[] rights) throws CRException, RemoteException
    {
        checkPage(ids);
        CRRightsInfo[] result = new CRRightsInfo[ids.length];
        for (int i = 0; i < ids.length; i++)
        {
            File file = fileOf(ids[i]);
            CRObjectRight[] answers = new CRObjectRight[rights.length];
            for (int j = 0; j < rights.length; j++)
            {
                boolean granted = file != null && (rights[j] == CRRightIds.DOWNLOAD ? file.isFile() && file.canRead()
                    : rights[j] == CRRightIds.CREATE ? file.isDirectory() && file.canWrite() : file.canWrite());
                answers[j] = new CRObjectRight(rights[j], granted);
            }
            result[i] = new CRRightsInfo(ids[i], answers);
        }
        return result;
    }

    /** Stores <code>report</code> as a new report named <code>name</code> in the folder. */
    public synchronized CRObject createObject(String parentId, String name, String description, File report)
        throws CRException, RemoteException
    {
        File folder = fileOf(parentId);
        if (folder == null || !folder.isDirectory())
        {
            throw new CRException("No folder " + parentId);
        }
        if (name == null || name.trim().length() == 0 || name.indexOf('/') >= 0 || name.indexOf('\\') >= 0)
        {
            throw new CRException("Not a valid name: " + name);
        }
        File target = new File(folder, name + ".rpt");
        if (target.exists())
        {
            throw new CRException("An object named " + name + " exists in the folder");
        }
        copy(report, target);
        return toObject(target);
    }

    public synchronized void replaceFile(String objectId, File report) throws CRException, RemoteException
    {
        File target = fileOf(objectId);
        if (target == null || !target.isFile())
        {
            throw new CRException("No report " + objectId);
        }
        copy(report, target);
    }

    /** @return a temporary copy of the report */
    public synchronized File downloadFile(String objectId) throws CRException, IOException
    {
        File source = fileOf(objectId);
        if (source == null || !source.isFile())
        {
            throw new CRException("No report " + objectId);
        }
        File copy = File.createTempFile("crdc", ".rpt");
        Files.copy(source.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return copy;
    }

    private void copy(File from, File to) throws RemoteException
    {
        try
        {
            Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        catch (IOException e)
        {
            throw new RemoteException("Can't store the report", e);
        }
    }

    private void checkLoggedOn() throws CRException
    {
        if (user == null)
        {
            throw new CRException("Not logged on");
        }
    }

    private void checkPage(String[] ids) throws CRException
    {
        checkLoggedOn();
        if (ids.length > MAX_PAGE)
        {
            throw new CRException("At most " + MAX_PAGE + " objects are answered per call, not " + ids.length);
        }
    }

    private String idOf(File file)
    {
        String relative = root.toURI().relativize(file.toURI()).getPath();
        if (relative.endsWith("/"))
        {
            relative = relative.substring(0, relative.length() - 1);
        }
        return "C" + Base64.getUrlEncoder().withoutPadding().encodeToString(relative.getBytes(StandardCharsets.UTF_8));
    }

    /** @return the file of an id within the logged-on user's folder, or null */
    private File fileOf(String id)
    {
        if (id == null || !id.startsWith("C") || user == null)
        {
            return null;
        }
        String relative;
        try
        {
            relative = new String(Base64.getUrlDecoder().decode(id.substring(1)), StandardCharsets.UTF_8);
        }
        catch (IllegalArgumentException e)
        {
            return null;
        }
        List<String> segments = Arrays.asList(relative.split("/"));
        if (segments.contains("..") || !segments.get(0).equals(user))
        {
            return null;
        }
        File file = new File(root, relative);
        return file.exists() ? file : null;
    }

    private CRObject toObject(File file)
    {
        Calendar updated = Calendar.getInstance();
        updated.setTimeInMillis(file.lastModified());
        if (file.isDirectory())
        {
            List<String> children = new ArrayList<String>();
            File[] files = file.listFiles();
            for (File child : files == null ? new File[0] : files)
            {
                if (child.isDirectory() || child.getName().toLowerCase(Locale.ENGLISH).endsWith(".rpt"))
                {
                    children.add(idOf(child));
                }
            }
            return new CRObject(idOf(file), file.getName(), "Folder", children.toArray(new String[0]), 0, updated);
        }
        String name = file.getName();
        return new CRObject(idOf(file), name.substring(0, name.length() - 4), "CrystalReport", new String[0], file.length(), updated);
    }
}
