// Stand-in for the BI platform server behind the web services client (com.torvevia.dsws, not served by any
// registry): a repository on this machine, one folder per server address (host_port) under
// ${com.torvevia.dsws.standin.root} (or $DSWS_STANDIN_ROOT, else ~/.dsws-standin). Sub-folders of "public" are the
// public folders and *.rpt files the reports; "favorites/<user>" and "inbox/<user>" are each user's own folders.
// Users and passwords: ${com.torvevia.dsws.standin.users} (or $DSWS_STANDIN_USERS) as "user:password,...",
// else "Administrator" with an empty password. Uploaded reports are written there and read back on download.
// ${com.torvevia.dsws.standin.damagedChunks} (or $DSWS_STANDIN_DAMAGED_CHUNKS): the first n chunk answers of each
// download arrive damaged (one byte changed after the checksum is taken), as over a bad line.
package com.torvevia.dsws;

import com.dranetor.sdk.occa.report.application.ReportClientDocument;
import com.dranetor.sdk.occa.report.data.FieldValueType;
import com.dranetor.sdk.occa.report.data.IParameterField;
import com.torvevia.dsws.biplatform.CheckSumInfo;
import com.torvevia.dsws.biplatform.CheckSumMethodEnum;
import com.torvevia.dsws.biplatform.DownloadStatus;
import com.torvevia.dsws.reportengine.Action;
import com.torvevia.dsws.reportengine.BinaryView;
import com.torvevia.dsws.reportengine.DBLogonInfo;
import com.torvevia.dsws.reportengine.DocumentInformation;
import com.torvevia.dsws.reportengine.FillPrompt;
import com.torvevia.dsws.reportengine.FillPrompts;
import com.torvevia.dsws.reportengine.PromptInfo;
import com.torvevia.dsws.reportengine.RetrieveData;
import com.torvevia.dsws.reportengine.RetrieveMustFillInfo;
import com.torvevia.enterprise.crystalreport.CrystalReport;
import com.torvevia.enterprise.crystalreport.ReportParameter;
import com.torvevia.enterprise.folder.Folder;
import com.torvevia.enterprise.infoobject.InfoObject;
import com.torvevia.enterprise.infoobject.InfoObjects;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.attribute.BasicFileAttributes;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInRepository
{
    public static final String DUPLICATE_OBJECTS = "com.torvevia.dsws.wsc.biplatform.util.BIPConstants$DuplicateObjects";
    private static final String NOT_FOUND = "com.torvevia.dsws.wsc.biplatform.util.BIPConstants$ObjectNotFound";
    private static final int DOWNLOAD_CHUNK = 64 * 1024;
    private static final Map<String, StandInRepository> REPOSITORIES = new HashMap<String, StandInRepository>();

    private final File dir;
    private final Map<String, ByteArrayOutputStream> uploads = new HashMap<String, ByteArrayOutputStream>();
    private final Map<String, byte[]> downloads = new HashMap<String, byte[]>();
    private final Map<String, Integer> damagedAnswers = new HashMap<String, Integer>();
    private final Map<String, Object[]> documents = new HashMap<String, Object[]>();
    private int counter;

    private StandInRepository(File dir)
    {
        this.dir = dir;
        new File(dir, "public").mkdirs();
    }

    /** The repository of the server whose session service is at <code>url</code>. */
    public static synchronized StandInRepository forSessionURL(URL url) throws DSWSException
    {
        try
        {
            InetAddress.getByName(url.getHost());
        }
        catch (UnknownHostException e)
        {
            throw new DSWSException(e.toString(), UnknownHostException.class.getName());
        }
        if (!url.getPath().endsWith("/session"))
        {
            throw new DSWSException("HTTP 404: no session service at " + url, "java.io.FileNotFoundException");
        }
        String key = url.getHost() + '_' + (url.getPort() < 0 ? url.getDefaultPort() : url.getPort());
        StandInRepository r = REPOSITORIES.get(key);
        if (r == null)
        {
            String base = setting("com.torvevia.dsws.standin.root", "DSWS_STANDIN_ROOT",
                new File(System.getProperty("user.home"), ".dsws-standin").getPath());
            r = new StandInRepository(new File(base, key));
            REPOSITORIES.put(key, r);
        }
        return r;
    }

    private static String setting(String property, String variable, String fallback)
    {
        String value = System.getProperty(property);
        if (value == null)
        {
            value = System.getenv(variable);
        }
        return value == null ? fallback : value;
    }

    /** Refuses a user or password that the configured users don't hold. */
    public void logon(String user, String password) throws DSWSException
    {
        for (String entry : setting("com.torvevia.dsws.standin.users", "DSWS_STANDIN_USERS", "Administrator:").split(","))
        {
            int colon = entry.indexOf(':');
            String name = colon < 0 ? entry : entry.substring(0, colon);
            String secret = colon < 0 ? "" : entry.substring(colon + 1);
            if (name.trim().equalsIgnoreCase(user == null ? "" : user.trim()) && secret.equals(password == null ? "" : password))
            {
                new File(dir, "favorites/" + name.trim()).mkdirs();
                new File(dir, "inbox/" + name.trim()).mkdirs();
                return;
            }
        }
        throw new DSWSException("Enterprise authentication could not log you on. Please make sure your logon information is correct.",
            "com.torvevia.dsws.session.LogonFailed");
    }

    public void checkServiceURL(String url, String service) throws DSWSException
    {
        if (url == null || !url.endsWith("/" + service))
        {
            throw new DSWSException("HTTP 404: no " + service + " service at " + url, "java.io.FileNotFoundException");
        }
    }

    public String userCuid(String user)
    {
        return "U" + Base64.getUrlEncoder().withoutPadding().encodeToString(user.getBytes(StandardCharsets.UTF_8));
    }

    String cuidOf(File file)
    {
        String relative = dir.toURI().relativize(file.toURI()).getPath();
        if (relative.endsWith("/"))
        {
            relative = relative.substring(0, relative.length() - 1);
        }
        return "A" + Base64.getUrlEncoder().withoutPadding().encodeToString(relative.getBytes(StandardCharsets.UTF_8));
    }

    /** @return the file of a CUID made by cuidOf, or null for any other. */
    File fileOf(String cuid)
    {
        if (cuid == null || !cuid.startsWith("A"))
        {
            return null;
        }
        String relative;
        try
        {
            relative = new String(Base64.getUrlDecoder().decode(cuid.substring(1)), StandardCharsets.UTF_8);
        }
        catch (IllegalArgumentException e)
        {
            return null;
        }
        if (Arrays.asList(relative.split("/")).contains(".."))
        {
            return null;
        }
        File file = new File(dir, relative);
        return file.exists() ? file : null;
    }

    private static final Pattern CUID_PATH = Pattern.compile("cuid://<([^>]*)>(/?)(.*)", Pattern.DOTALL);
    private static final Pattern QUERY = Pattern.compile("query://\\{.*\\bwhere\\b(.*?)(\\border by\\b.*)?\\}",
        Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    /** Answers a "cuid://" path (the object, or its children when a '/' follows) or a "query://" query. */
    public synchronized InfoObjects get(String path, String user) throws DSWSException
    {
        List<File> found = new ArrayList<File>();
        boolean prompts = path.contains("SI_PROMPTS");
        Matcher m = CUID_PATH.matcher(path);
        Matcher q = QUERY.matcher(path);
        if (m.matches())
        {
            File file = fileOf(m.group(1));
            if (file != null && m.group(2).length() > 0)
            {
                found.addAll(children(file));
            }
            else if (file != null)
            {
                found.add(file);
            }
        }
        else if (q.matches())
        {
            Map<String, String> where = new HashMap<String, String>();
            for (String condition : q.group(1).split("(?i)\\band\\b"))
            {
                String[] pair = condition.split("=", 2);
                if (pair.length != 2)
                {
                    throw new DSWSException("Unsupported condition: " + condition, "com.torvevia.dsws.InvalidQuery");
                }
                where.put(pair[0].trim().toLowerCase(Locale.ENGLISH), pair[1].trim().replaceAll("^'|'$", "").replace("''", "'"));
            }
            List<File> candidates = new ArrayList<File>();
            if ("0".equals(where.remove("si_parentid")))
            {
                candidates.addAll(children(new File(dir, "public")));
            }
            else
            {
                candidates.add(new File(dir, "favorites/" + user));
                candidates.add(new File(dir, "inbox/" + user));
            }
            String kind = where.remove("si_kind");
            String name = where.remove("si_name");
            if (!where.isEmpty())
            {
                throw new DSWSException("Unsupported condition: " + where.keySet(), "com.torvevia.dsws.InvalidQuery");
            }
            for (File file : candidates)
            {
                if (file.exists() && (kind == null || kind.equalsIgnoreCase(kindOf(file)))
                    && (name == null || name.equalsIgnoreCase(nameOf(file))))
                {
                    found.add(file);
                }
            }
        }
        else
        {
            throw new DSWSException("Unsupported query: " + path, "com.torvevia.dsws.InvalidQuery");
        }
        InfoObject[] objects = new InfoObject[found.size()];
        for (int i = 0; i < objects.length; i++)
        {
            objects[i] = toInfoObject(found.get(i), prompts);
        }
        InfoObjects result = new InfoObjects();
        result.setInfoObject(objects);
        return result;
    }

    private static List<File> children(File folder)
    {
        List<File> result = new ArrayList<File>();
        File[] files = folder.listFiles();
        for (File f : files == null ? new File[0] : files)
        {
            if (f.isDirectory() || f.getName().toLowerCase(Locale.ENGLISH).endsWith(".rpt"))
            {
                result.add(f);
            }
        }
        result.sort(Comparator.comparing(StandInRepository::nameOf, String.CASE_INSENSITIVE_ORDER));
        return result;
    }

    private static String nameOf(File file)
    {
        String name = file.getName();
        return file.isFile() ? name.substring(0, name.length() - 4) : name;
    }

    private String kindOf(File file)
    {
        if (file.isFile())
        {
            return "CrystalReport";
        }
        File parent = file.getParentFile();
        if (parent.equals(new File(dir, "favorites")))
        {
            return "FavoritesFolder";
        }
        return parent.equals(new File(dir, "inbox")) ? "Inbox" : "Folder";
    }

    private InfoObject toInfoObject(File file, boolean prompts) throws DSWSException
    {
        InfoObject o;
        if (file.isFile())
        {
            CrystalReport report = new CrystalReport();
            report.getPluginProcessingInterface().setHasSavedData(Boolean.TRUE);
            if (prompts)
            {
                List<ReportParameter> parameters = new ArrayList<ReportParameter>();
                for (IParameterField p : parameters(file))
                {
                    ReportParameter parameter = new ReportParameter();
                    parameter.setParameterName(p.getName());
                    parameter.setReportName(p.getReportName());
                    parameters.add(parameter);
                }
                report.getPluginProcessingInterface().getReportParameters().setParameters(parameters.toArray(new ReportParameter[0]));
            }
            report.setSize(file.length());
            o = report;
        }
        else
        {
            o = new Folder();
            o.setChildren(children(file).size());
        }
        o.setCUID(cuidOf(file));
        o.setName(nameOf(file));
        o.setKind(kindOf(file));
        o.setParentCUID(file.getParentFile().equals(new File(dir, "public")) ? null : cuidOf(file.getParentFile()));
        try
        {
            o.setCreationTime(new Date(Files.readAttributes(file.toPath(), BasicFileAttributes.class).creationTime().toMillis()));
        }
        catch (IOException e)
        {
            o.setCreationTime(new Date(file.lastModified()));
        }
        o.setUpdateTimeStamp(new Date(file.lastModified()));
        return o;
    }

    /** The report's parameters, read with the report engine; none when the file is no report it can open. */
    private static List<IParameterField> parameters(File report)
    {
        List<IParameterField> result = new ArrayList<IParameterField>();
        try
        {
            ReportClientDocument doc = ReportClientDocument.openReport(report);
            try
            {
                for (IParameterField p : doc.getDataDefController().getDataDefinition().getParameterFields())
                {
                    result.add(p);
                }
            }
            finally
            {
                doc.close();
            }
        }
        catch (Exception e)
        {
            // not a report the engine reads: nothing to prompt for
        }
        return result;
    }

    /** VIEW and DOWNLOAD need a readable object, ADD a writable folder, REFRESH_ON_DEMAND a readable report. */
    public synchronized boolean hasRight(String cuid, String right)
    {
        File file = fileOf(cuid);
        if (file == null)
        {
            return false;
        }
        if ("ADD".equals(right))
        {
            return file.isDirectory() && file.canWrite();
        }
        if ("REFRESH_ON_DEMAND".equals(right))
        {
            return file.isFile() && file.canRead();
        }
        return file.canRead();
    }

    public String[] generateCuids(int count)
    {
        String[] result = new String[count];
        for (int i = 0; i < count; i++)
        {
            result[i] = "N" + UUID.randomUUID();
        }
        return result;
    }

    public synchronized String startUpload()
    {
        String id = "upload" + ++counter;
        uploads.put(id, new ByteArrayOutputStream());
        return id;
    }

    public synchronized void uploadChunk(String uploadID, CheckSumInfo checkSum, byte[] data) throws DSWSException
    {
        ByteArrayOutputStream upload = uploads.get(uploadID);
        if (upload == null)
        {
            throw new DSWSException("No upload " + uploadID, NOT_FOUND);
        }
        if (!checkSumMatches(checkSum, data))
        {
            throw new DSWSException("The checksum of the chunk does not match its data", "com.torvevia.dsws.ChecksumMismatch");
        }
        upload.write(data, 0, data.length);
    }

    /** Computes the checksum of <code>data</code> by the method of <code>checkSum</code> and compares. */
    static boolean checkSumMatches(CheckSumInfo checkSum, byte[] data)
    {
        if (checkSum == null || checkSum.getCheckSumMethod() == null || checkSum.getCheckSumMethod() == CheckSumMethodEnum.NONE)
        {
            return true;
        }
        if (checkSum.getTotalByteCount() != data.length)
        {
            return false;
        }
        return checkSum.getCheckSumMethod() == CheckSumMethodEnum.BYTECOUNT
            || Arrays.equals(checkSum(checkSum.getCheckSumMethod(), data).getCheckSumValue(), checkSum.getCheckSumValue());
    }

    static CheckSumInfo checkSum(CheckSumMethodEnum method, byte[] data)
    {
        CheckSumInfo info = new CheckSumInfo();
        info.setCheckSumMethod(method);
        info.setTotalByteCount(data.length);
        if (method == CheckSumMethodEnum.SIMPLE)
        {
            byte sum = 0;
            for (byte b : data)
            {
                sum += b;
            }
            info.setCheckSumValue(Byte.toString(sum).getBytes());
        }
        else if (method == CheckSumMethodEnum.MD5)
        {
            try
            {
                info.setCheckSumValue(MessageDigest.getInstance("MD5").digest(data));
            }
            catch (NoSuchAlgorithmException e)
            {
                info.setCheckSumMethod(CheckSumMethodEnum.NONE);
            }
        }
        else if (method == CheckSumMethodEnum.BYTECOUNT)
        {
            info.setCheckSumValue(String.valueOf(data.length).getBytes());
        }
        return info;
    }

    /** Writes the uploaded bytes as report <code>fileName</code> into the folder of the first object's parent. */
    public synchronized void finishUpload(String uploadID, String fileName, InfoObjects objects) throws DSWSException
    {
        ByteArrayOutputStream upload = uploads.remove(uploadID);
        InfoObject object = objects.getInfoObject()[0];
        File folder = fileOf(object.getParentCUID());
        if (upload == null || folder == null || !folder.isDirectory())
        {
            throw new DSWSException("No upload " + uploadID + " into folder " + object.getParentCUID(), NOT_FOUND);
        }
        if (fileName.indexOf('/') >= 0 || fileName.indexOf('\\') >= 0 || fileName.trim().length() == 0)
        {
            throw new DSWSException("Not a valid object name: " + fileName, "com.torvevia.dsws.InvalidName");
        }
        File target = new File(folder, fileName + ".rpt");
        if (target.exists())
        {
            throw new DSWSException("An object named " + fileName + " exists in the folder", DUPLICATE_OBJECTS);
        }
        try
        {
            Files.write(target.toPath(), upload.toByteArray());
        }
        catch (IOException e)
        {
            throw new DSWSException(e.toString(), IOException.class.getName());
        }
        object.setCUID(cuidOf(target));
    }

    public synchronized void delete(InfoObjects objects) throws DSWSException
    {
        for (InfoObject object : objects.getInfoObject())
        {
            File file = fileOf(object.getCUID());
            if (file == null || !file.delete())
            {
                throw new DSWSException("Can't delete " + object.getCUID(), NOT_FOUND);
            }
        }
    }

    private byte[] read(String cuid) throws DSWSException
    {
        File file = fileOf(cuid);
        if (file == null || !file.isFile())
        {
            throw new DSWSException("No report " + cuid, NOT_FOUND);
        }
        try
        {
            return Files.readAllBytes(file.toPath());
        }
        catch (IOException e)
        {
            throw new DSWSException(e.toString(), IOException.class.getName());
        }
    }

    public synchronized String startDownload(String cuid) throws DSWSException
    {
        String id = "download" + ++counter;
        downloads.put(id, read(cuid));
        damagedAnswers.put(id, Integer.valueOf(setting("com.torvevia.dsws.standin.damagedChunks", "DSWS_STANDIN_DAMAGED_CHUNKS", "0")));
        return id;
    }

    public synchronized DownloadStatus downloadChunk(String downloadID, long position) throws DSWSException
    {
        byte[] content = downloads.get(downloadID);
        if (content == null || position < 0 || position > content.length)
        {
            throw new DSWSException("No download " + downloadID + " at " + position, NOT_FOUND);
        }
        int end = (int) Math.min(content.length, position + DOWNLOAD_CHUNK);
        byte[] data = Arrays.copyOfRange(content, (int) position, end);
        DownloadStatus status = new DownloadStatus(data, checkSum(CheckSumMethodEnum.MD5, data), Long.valueOf(end), end == content.length);
        Integer damaged = damagedAnswers.get(downloadID);
        if (damaged != null && damaged.intValue() > 0 && data.length > 0)
        {
            damagedAnswers.put(downloadID, Integer.valueOf(damaged.intValue() - 1));
            data[0] ^= 1;
        }
        return status;
    }

    public synchronized void finishDownload(String downloadID)
    {
        downloads.remove(downloadID);
        damagedAnswers.remove(downloadID);
    }

    /**
     * A report's CUID: the prompts of the report not filled by the actions when asked for, else the first chunk;
     * the reference of an earlier answer: its next chunk.
     */
    public synchronized DocumentInformation documentInformation(String cuidOrReference, RetrieveMustFillInfo mustFill,
        Action[] actions, RetrieveData retrieveData) throws DSWSException
    {
        Object[] document = documents.get(cuidOrReference);
        if (document == null)
        {
            File file = fileOf(cuidOrReference);
            byte[] content = read(cuidOrReference);
            Set<String> filled = new HashSet<String>();
            for (Action action : actions == null ? new Action[0] : actions)
            {
                if (action instanceof FillPrompts)
                {
                    for (FillPrompt fill : ((FillPrompts) action).getFillPromptList())
                    {
                        filled.add(fill.getID());
                    }
                }
            }
            List<PromptInfo> missing = new ArrayList<PromptInfo>();
            for (IParameterField p : parameters(file))
            {
                String sub = p.getReportName();
                String id = "{?" + p.getName() + "}" + (sub == null || sub.length() == 0 ? "" : "(" + sub + ")");
                if (!filled.contains(id))
                {
                    FieldValueType type = p.getType();
                    String format = type == FieldValueType.dateField ? "yyyy-MM-dd"
                        : type == FieldValueType.timeField ? "HH:mm:ss" : "yyyy-MM-dd HH:mm:ss";
                    missing.add(new PromptInfo(id, new String[] { format }));
                }
            }
            if (mustFill != null && mustFill.getRetrievePromptsInfo() != null && !missing.isEmpty())
            {
                return new DocumentInformation(null, missing.toArray(new PromptInfo[0]), new DBLogonInfo[0], null);
            }
            int chunk = retrieveData == null || retrieveData.getRetrieveView() == null ? 256
                : Math.max(1, retrieveData.getRetrieveView().getChunkSize());
            document = new Object[] { content, Integer.valueOf(0), Integer.valueOf(chunk * 1024) };
            cuidOrReference = "document" + ++counter;
            documents.put(cuidOrReference, document);
        }
        byte[] content = (byte[]) document[0];
        int start = (Integer) document[1];
        int end = Math.min(content.length, start + (Integer) document[2]);
        document[1] = Integer.valueOf(end);
        if (end == content.length)
        {
            documents.remove(cuidOrReference);
        }
        BinaryView view = new BinaryView(Arrays.copyOfRange(content, start, end), content.length, end == content.length);
        return new DocumentInformation(cuidOrReference, new PromptInfo[0], new DBLogonInfo[0], view);
    }
}
