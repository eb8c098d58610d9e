/*
 * Holds one set of database logon values (data source, user name, options, user value, password
 * and an index). The values come from a query-string key and value, from explicit arguments, or
 * from a ValueReader. parseConnectionString reads keys in two forms, and toString writes the same
 * fields back as a user pair and a password pair that share one encoded key. readFrom fills the
 * fields from the stream, empties the user value and password, and then registers the object with
 * the totaller through writeTo. The active flag that needsPrompt returns is true after the
 * four-argument constructor, and otherwise comes from setActive or readFrom.
 */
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
     * This is a case-insensitive prefix test, so "UserName" and "password2@x" both match. A null
     * key throws NullPointerException.
     */
    public static boolean isCredentialKey(String key)
    {
        key = key.toLowerCase();
        return key.startsWith("user") || key.startsWith("password");
    }

    /**
     * Parses the text after the prefix, so "User3" gives 3. A bare "user", or trailing text such
     * as "userx", hits NumberFormatException and gives -1.
     */
    private static int parseIndex(String key)
    {
        key = key.toLowerCase();
        int index = -1;
        try
        {
          if (key.startsWith("user"))
              index = Integer.parseInt(key.substring("user".length()));
          else if (key.startsWith("password"))
              index = Integer.parseInt(key.substring("password".length()));
        }
        catch (NumberFormatException e)
        {
          index = -1;
        }
        return index;
    }

    public LogOnInfo()
    {
        // Every string starts empty rather than null, so hasOptions and toString can call length()
        // on them.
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
     * Parses the key and stores the value as the user value or password. The result stays inactive.
     */
    public LogOnInfo(String key, String value)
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
        parseConnectionString(key, value);
    }

    /**
     * Null options become empty, while source and user are stored as given. The index stays -1, so
     * toString writes the named form only when the data source is non-empty.
     */
    public LogOnInfo(String source, String user, String connectionOptions, String value)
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
        dataSource = source;
        userName = user;
        options = connectionOptions;
        if (options == null)
        {
            options = "";
        }
        userValue = value;
        active = true;
    }

    public boolean needsPrompt()
    {
        return active;
    }

    public void setActive(boolean newActive)
    {
        active = newActive;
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

    public void setUserValue(String value)
    {
        userValue = value;
    }

    public String getPassword()
    {
        return password;
    }

    public void setPassword(String newPassword)
    {
        password = newPassword;
    }

    public String getOptions()
    {
        return options;
    }

    public void setOptions(String newOptions)
    {
        options = newOptions;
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
    private void parseConnectionString(String key, String value)
    {
        // The named form leaves the index at -1, and the index form leaves the data source and
        // user name empty.
        dataSource = "";
        userName = "";
        options = "";
        index = -1;
        // A dash before the first "@" selects the named form. Otherwise the index form is used.
        int dash = key.indexOf("-");
        int at = key.indexOf("@");
        // For example, "user@a-b" has its dash after "@", so it is parsed in the index form and
        // the "a-b" part becomes options.
        if (at >= 0 && at < dash)
            dash = -1;
        if (dash < 0)
        {
            // The first token becomes the key used below, and the rest, unescaped, becomes the
            // options.
            EscStringTokenizer tokens = new EscStringTokenizer(key, "@");
            if (tokens.hasMoreTokens())
            {
                key = tokens.nextToken();
                options = StringUtil.unescapeChars(tokens.restOfString());
            }
            // The index is parsed from the key after the options part has been cut off.
            index = parseIndex(key);
        } else
        {
            // The key itself is not shortened in this branch, so it still starts with "user" or
            // "password" for the prefix check below.
            EscStringTokenizer tokens = new EscStringTokenizer(key.substring(dash + 1), ".");
            if (tokens.hasMoreTokens())
            {
                dataSource = StringUtil.unescapeChars(tokens.nextToken());
                if (tokens.hasMoreTokens())
                {
                    EscStringTokenizer userTokens = new EscStringTokenizer(tokens.restOfString(), "@");
                    if (userTokens.hasMoreTokens())
                    {
                        userName = StringUtil.unescapeChars(userTokens.nextToken());
                        options = StringUtil.unescapeChars(userTokens.restOfString());
                    }
                }
            }
        }
        // In the index form, key is now the part before "@". A key that matches neither prefix
        // leaves both the user value and the password unchanged.
        String lowerKey = key.toLowerCase();
        if (lowerKey.startsWith("user"))
        {
            userValue = value;
        } else
        if (lowerKey.startsWith("password"))
            password = value;
    }

    /**
     * The read order is fixed: active flag, data source, user name, options, one unsigned byte for
     * the index, then two optional strings. An IOException in the optional part only empties those
     * two strings. An IOException earlier returns false without calling writeTo. The user value
     * and password are never read from the stream and are reset to empty.
     */
    public boolean readFrom(ValueReader reader, TotallerBase totaller)
    {
        try
        {
            active = reader.readBoolean();
            dataSource = reader.readString();
            userName = reader.readString();
            userValue = "";
            password = "";
            options = reader.readString();
            index = reader.readUnsignedByte();
            try
            {
                extraH = reader.readString();
                extraF = reader.readString();
                // The totaller receives this state value only when both optional strings were read
                // successfully.
                totaller.setStateValue(ReportChannel.TICKET_1793);
            }
            catch (IOException optionalMissing)
            {
                extraH = "";
                extraF = "";
            }
        }
        catch (IOException e)
        {
            return false;
        }
        return writeTo(totaller);
    }

    public boolean writeTo(TotallerBase totaller)
    {
        totaller.setRenderSettings(this);
        return true;
    }

    /**
     * Builds one key for both pairs. It is "-<dataSource>.<userName>" when a data source is set,
     * otherwise the index when it is 0 or more, otherwise nothing. "@<options>" is appended when
     * options are non-empty. For example, index 2 with options "x" gives the key "2@x" before
     * encoding, and the result is "user", the encoded key, "=", the encoded user value, then
     * "&password", the same encoded key, "=" and the encoded password.
     */
    public String toString()
    {
        StringBuffer key = new StringBuffer();
        if (dataSource.length() > 0)
        {
            key.append("-");
            // The characters escaped here are the separators that parseConnectionString splits the
            // named form on.
            key.append(StringUtil.escapeChars(dataSource, ".@"));
            key.append(".");
            key.append(StringUtil.escapeChars(userName, "@"));
        } else
        if (index >= 0)
        {
            key.append(index);
        }
        if (options.length() > 0)
            key.append("@").append(StringUtil.escapeChars(options, ""));
        String encodedKey = EncoderDecoder.encode(key.toString());
        StringBuffer text = new StringBuffer();
        text.append("user").append(encodedKey).append('=');
        text.append(EncoderDecoder.encode(userValue));
        text.append('&');
        text.append("password").append(encodedKey).append('=');
        text.append(EncoderDecoder.encode(password));
        return text.toString();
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
