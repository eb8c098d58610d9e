/*
 * Holds one database logon: server, database, catalog, user name, password and a numeric index.
 * Logon values arrive in query keys that start with "user" or "password", followed either by an
 * index form such as "user2@cat" or by a dash form naming server and database. parse reads these
 * keys and toQueryString writes them, escaping the separators inside names. read loads the other
 * fields from a binary reader and clears user and password.
 */
package com.torvevia.crystalreports.viewer.core;

import com.dranetor.Utilities.EncoderDecoder;
import com.dranetor.Utilities.EscStringTokenizer;
import com.dranetor.Utilities.StringUtil;

import java.io.IOException;

public class DatabaseLogOnSpec extends FieldValueBase
{
    private static final String USER_KEY = "user"; //$NON-NLS-1$
    private static final String PASSWORD_KEY = "password"; //$NON-NLS-1$

    private static final String DASH = "-"; //$NON-NLS-1$
    private static final String DOT = "."; //$NON-NLS-1$
    private static final String AT = "@"; //$NON-NLS-1$
       
    /**
     * Lower-cased prefix test, so keys like "username" or "passwords" also match.
     */
    public static boolean isDatabaseKey(String key)
    {
        String s = key.toLowerCase();
        return s.startsWith(USER_KEY) || s.startsWith(PASSWORD_KEY);
    }

    /**
     * Parses the text after the prefix as an int and returns -1 when neither prefix is present or
     * the rest is not a number. "User3" gives 3, while "user" gives -1 because parseInt("")
     * throws, and "userX" also gives -1.
     */
    private static int parseIndex(String spec)
    {
        int index = -1;
        String s = spec.toLowerCase();
        try
        {
            if (s.startsWith(USER_KEY))
            {
                index = Integer.parseInt(spec.substring(USER_KEY.length()));
            } else
            {
                if (s.startsWith(PASSWORD_KEY))
                {
                    index = Integer.parseInt(spec.substring(PASSWORD_KEY.length()));
                }
            }
        } catch (NumberFormatException e)
        {
            // keep it
        }
        return index;
    }

    private boolean enabled;
    private String serverName = ""; //$NON-NLS-1$
    private String databaseName = ""; //$NON-NLS-1$
    private String catalog = ""; //$NON-NLS-1$
    private String userName = ""; //$NON-NLS-1$
    private String password = ""; //$NON-NLS-1$

    /**
     * -1 means the key carried no index, which is always the case in the dash form.
     */
    private int index = -1;
    private String extra1 = ""; //$NON-NLS-1$
    private String extra2 = ""; //$NON-NLS-1$

    public DatabaseLogOnSpec()
    {
    }

    public DatabaseLogOnSpec(String key, String value)
    {
        parse(key, value);
    }

    /**
     * Null arguments become empty strings so the length checks in hasCatalog and toQueryString
     * never see null. The fourth argument is stored as the catalog, the spec is enabled, and the
     * password stays "".
     */
    public DatabaseLogOnSpec(String serverName, String databaseName, String tableOrSproc, String userName)
    {
        this.serverName = serverName;
        if (this.serverName == null)
        {
            this.serverName = ""; //$NON-NLS-1$
        }
        this.databaseName = databaseName;
        if (this.databaseName == null)
        {
            this.databaseName = ""; //$NON-NLS-1$
        }
        this.catalog = tableOrSproc;
        if (this.catalog == null)
        {
            this.catalog = ""; //$NON-NLS-1$
        }
        this.userName = userName;
        if (this.userName == null)
        {
            this.userName = ""; //$NON-NLS-1$
        }
        enabled = true;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public String getServerName()
    {
        return serverName;
    }

    public String getDatabaseName()
    {
        return databaseName;
    }

    public String getUserName()
    {
        return userName;
    }

    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    public String getPassword()
    {
        return password;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }

    public String getCatalog()
    {
        return catalog;
    }

    public boolean hasCatalog()
    {
        return catalog.length() > 0;
    }

    public int getIndex()
    {
        return index;
    }

    /* ********* Internal methods ************** */

    private void parse(String key, String value)
    {
        serverName = ""; //$NON-NLS-1$
        databaseName = ""; //$NON-NLS-1$
        catalog = ""; //$NON-NLS-1$
        index = -1;
        // A dash anywhere in the key selects the server form; otherwise the key is read as an
        // index form.
        int i = key.indexOf(DASH);
        if (i < 0)
        {
            // key<index>@catalog
            EscStringTokenizer tokenizer = new EscStringTokenizer(key, AT);
            // The text before '@' replaces key, so parseIndex sees only prefix and digits, and the
            // unescaped remainder becomes the catalog.
            if (tokenizer.hasMoreTokens())
            {
                key = tokenizer.nextToken();
                catalog = StringUtil.unescapeChars(tokenizer.restOfString());
            }
            index = parseIndex(key);
        } else
        {
            // user-server.database@tableProcedure
            EscStringTokenizer tokenizer = new EscStringTokenizer(key.substring(i + 1), DOT);
            // The text after the dash splits at '.' into the server and the rest, and the rest
            // splits at '@' into database and catalog. Any missing part leaves its field empty.
            if (tokenizer.hasMoreTokens())
            {
                serverName = StringUtil.unescapeChars(tokenizer.nextToken());
                if (tokenizer.hasMoreTokens())
                {
                    EscStringTokenizer tokenizer2 = new EscStringTokenizer(tokenizer.restOfString(), AT);
                    if (tokenizer2.hasMoreTokens())
                    {
                        databaseName = StringUtil.unescapeChars(tokenizer2.nextToken());
                        catalog = StringUtil.unescapeChars(tokenizer2.restOfString());
                    }
                }
            }
        }
        // userName and password are not reset above, so only the one named by the prefix changes
        // and the other keeps its earlier value.
        String k = key.toLowerCase();
        if (k.startsWith(USER_KEY))
        {
            userName = value;
        } else
        {
            if (k.startsWith(PASSWORD_KEY))
            {
                password = value;
            }
        }
    }

    /**
     * Reads the enabled flag, server, database, catalog and a one-byte index, so the index is 0 to
     * 255 here, never -1. The two trailing strings are optional: when they are present the context
     * gets LEVEL_3, and when they are missing both become empty without failing the read. A
     * failure in any earlier field returns false and skips process.
     */
    public boolean read(ValueReader byteReader, ObjectContext context)
    {
        try
        {
            enabled = byteReader.readBoolean();
            serverName = byteReader.readString();
            databaseName = byteReader.readString();
            // clear user & password
            userName = ""; //$NON-NLS-1$
            password = ""; //$NON-NLS-1$
            catalog = byteReader.readString();
            index = byteReader.readUnsignedByte();
            
            try
            {
                extra1 = byteReader.readString();
                extra2 = byteReader.readString();
                context.setFlags(ReportChannel.LEVEL_3);
            } catch (IOException e2)
            {
                extra1 = ""; //$NON-NLS-1$
                extra2 = ""; //$NON-NLS-1$
            }
        } catch (IOException e)
        {
            return false;
        }
        return process(context);
    }

    public boolean process(ObjectContext context)
    {
        context.visit(this);
        return true;
    }
    
    public String toString()
    {
        return toQueryString(null);
    }

    public String toQueryString(FormatOptions options)
    {
        StringBuffer buffer = new StringBuffer();
        if (serverName.length() > 0)
        {
            buffer.append(DASH);
            buffer.append(StringUtil.escapeChars(serverName, DOT + AT));
            buffer.append(DOT);
            buffer.append(StringUtil.escapeChars(databaseName, AT));
        } else
        {
            buffer.append(index);
        }
        if (catalog.length() > 0)
        {
            buffer.append(AT).append(StringUtil.escapeChars(catalog, ""));
        }
        String name = EncoderDecoder.encode(buffer.toString());
        StringBuffer buffer2 = new StringBuffer();
        buffer2.append(USER_KEY).append(name).append('=');
        buffer2.append(EncoderDecoder.encode(FormatOptions.formatValue(userName, options)));
        buffer2.append('&');
        buffer2.append(PASSWORD_KEY).append(name).append('=');
        buffer2.append(EncoderDecoder.encode(FormatOptions.formatValue(password, options)));
        return buffer2.toString();
    }
}
