package com.torvevia.crystalreports.viewer.core;

import com.dranetor.Utilities.EncoderDecoder;
import com.dranetor.Utilities.EscStringTokenizer;
import com.dranetor.Utilities.StringUtil;

import java.io.IOException;

public class LogOnInfo extends ReportObject
{

    private static final String USER_PREFIX = "user";
    private static final String PASSWORD_PREFIX = "password";
    private static final String DASH_SEPARATOR = "-";
    private static final String DOT_SEPARATOR = ".";
    private static final String AT_SEPARATOR = "@";
    /**
     * Case-insensitive prefix test, so any key beginning with "user" or "password" matches,
     * including longer words such as "username". A null key throws NullPointerException.
     */
    public static boolean isCredentialKey(String paramString)
    {
        paramString = paramString.toLowerCase();
        return paramString.startsWith("user") || paramString.startsWith("password");
    }

    /**
     * Returns the integer after the prefix, or -1 when there is no prefix or the rest is not an
     * integer. For example "User3" gives 3, while "user" and "user-db.x" give -1.
     */
    private static int parseIndex(String s)
    {
        s = s.toLowerCase();
        int i = -1;
        try
        {
          if (s.startsWith("user"))
              i = Integer.parseInt(s.substring("user".length()));
          else if (s.startsWith("password"))
              i = Integer.parseInt(s.substring("password".length()));
        }
        catch (NumberFormatException e)
        {
          i = -1;
        }
        return i;
    }

    public LogOnInfo()
    {
        active = false;
        dataSource = "";
        userName = "";
        options = "";
        password = "";
        userValue = "";
        index = -1;
        extraH = "";
        extraF = "";
    }

    /**
     * Parses key s and stores value s1 as the user value or password. The result stays inactive.
     */
    public LogOnInfo(String s, String s1)
    {
        active = false;
        dataSource = "";
        userName = "";
        options = "";
        password = "";
        userValue = "";
        index = -1;
        extraH = "";
        extraF = "";
        parseConnectionString(s, s1);
    }

    /**
     * Only options is normalized from null to "". The other values are stored as given, the
     * password stays "", and the result is active.
     */
    public LogOnInfo(String s, String s1, String s2, String s3)
    {
        active = false;
        dataSource = "";
        userName = "";
        options = "";
        password = "";
        userValue = "";
        index = -1;
        extraH = "";
        extraF = "";
        dataSource = s;
        userName = s1;
        options = s2;
        if (options == null)
        {
            options = "";
        }
        userValue = s3;
        active = true;
    }

    public boolean needsPrompt()
    {
        return active;
    }

    public void setActive(boolean flag)
    {
        active = flag;
    }

    public String getDataSource()
    {
        return dataSource;
    }

    public String getUserName()
    {
        return userName;
    }

    public String getUserValue()
    {
        return userValue;
    }

    public void setUserValue(String s)
    {
        userValue = s;
    }

    public String getPassword()
    {
        return password;
    }

    public void setPassword(String s)
    {
        password = s;
    }

    public String getOptions()
    {
        return options;
    }

    public void setOptions(String s)
    {
        options = s;
    }

    public boolean hasOptions()
    {
        return options.length() > 0;
    }

    public int getIndex()
    {
        return index;
    }

    // Key forms: "user<index>[@options]" or "user-<dataSource>.<userName>[@options]" (same for "password")
    private void parseConnectionString(String s, String s1)
    {
        dataSource = "";
        userName = "";
        options = "";
        index = -1;
        // A dash before the first "@" selects the named form. Otherwise the index form is used.
        int i = s.indexOf("-");
        int at = s.indexOf("@");
        if (at >= 0 && at < i)
            i = -1;
        if (i < 0)
        {
            EscStringTokenizer est = new EscStringTokenizer(s, "@");
            if (est.hasMoreTokens())
            {
                s = est.nextToken();
                // Options are the unescaped rest after the first unescaped "@". The index is
                // parsed only from the part before it.
                options = StringUtil.unescapeChars(est.restOfString());
            }
            index = parseIndex(s);
        } else
        {
            EscStringTokenizer est = new EscStringTokenizer(s.substring(i + 1), ".");
            if (est.hasMoreTokens())
            {
                dataSource = StringUtil.unescapeChars(est.nextToken());
                if (est.hasMoreTokens())
                {
                    // The first "." ends the data source, so a user name may contain further dots.
                    // The first "@" after that starts the options.
                    EscStringTokenizer est1 = new EscStringTokenizer(est.restOfString(), "@");
                    if (est1.hasMoreTokens())
                    {
                        userName = StringUtil.unescapeChars(est1.nextToken());
                        options = StringUtil.unescapeChars(est1.restOfString());
                    }
                }
            }
        }
        // In the index form, s is now the part before "@". A key that matches neither prefix
        // leaves both the user value and the password unchanged.
        String s2 = s.toLowerCase();
        if (s2.startsWith("user"))
        {
            userValue = s1;
        } else
        if (s2.startsWith("password"))
            password = s1;
    }

    /**
     * The user value and password are never part of the record and are cleared here. The index is
     * an unsigned byte, 0 to 255. The two trailing strings are optional. If either read fails,
     * both fall back to "" and state value 1793 is not set.
     */
    public boolean readFrom(ValueReader recordreader, TotallerBase totalverbase)
    {
        try
        {
            active = recordreader.readBoolean();
            dataSource = recordreader.readString();
            userName = recordreader.readString();
            userValue = "";
            password = "";
            options = recordreader.readString();
            index = recordreader.readUnsignedByte();
            try
            {
                extraH = recordreader.readString();
                extraF = recordreader.readString();
                totalverbase.setStateValue(1793);
            }
            catch (IOException ioexception1)
            {
                extraH = "";
                extraF = "";
            }
        }
        catch (IOException ioexception)
        {
            return false;
        }
        // Returns false only when a required field cannot be read.
        return writeTo(totalverbase);
    }

    public boolean writeTo(TotallerBase totalverbase)
    {
        totalverbase.setRenderSettings(this);
        return true;
    }

    /**
     * Builds "user<key>=<value>&password<key>=<password>" with the same encoded key for both. For
     * example, index 2 without options gives "user2=...&password2=...". "." and "@" are escaped in
     * the data source, and "@" in the user name, so parsing splits at the same places.
     */
    public String toString()
    {
        StringBuffer stringbuffer = new StringBuffer();
        if (dataSource.length() > 0)
        {
            stringbuffer.append("-");
            stringbuffer.append(StringUtil.escapeChars(dataSource, ".@"));
            stringbuffer.append(".");
            stringbuffer.append(StringUtil.escapeChars(userName, "@"));
        } else
        if (index >= 0)
        {
            stringbuffer.append(index);
        }
        if (options.length() > 0)
            stringbuffer.append("@").append(StringUtil.escapeChars(options, ""));
        String s = EncoderDecoder.encode(stringbuffer.toString());
        StringBuffer stringbuffer1 = new StringBuffer();
        stringbuffer1.append("user").append(s).append('=');
        stringbuffer1.append(EncoderDecoder.encode(userValue));
        stringbuffer1.append('&');
        stringbuffer1.append("password").append(s).append('=');
        stringbuffer1.append(EncoderDecoder.encode(password));
        return stringbuffer1.toString();
    }

    private boolean active;
    private String dataSource;
    private String userName;
    private String options;
    private String userValue;
    private String password;
    private int index;
    private String extraH;
    private String extraF;
}
