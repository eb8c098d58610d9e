/*
 * Holds one logon entry: name, user, password and a list of authentication types with a selected
 * index. It is filled from query keys through setValue or from a binary reader through read, and
 * written back as query text by toQueryString. Keys are matched by prefix ignoring case, and
 * isLogonKey and setValue accept the same four prefixes.
 */
package com.torvevia.crystalreports.viewer.core;

import com.dranetor.Utilities.EncoderDecoder;

import java.io.IOException;
import java.util.Vector;

public class ApsLogonInfo extends FieldValueBase
{
    private static final String NAME_KEY = "apsname"; //$NON-NLS-1$
    private static final String AUTH_TYPE_KEY = "apsauthtype"; //$NON-NLS-1$
    private static final String USER_KEY = "apsuser"; //$NON-NLS-1$
    private static final String PASSWORD_KEY = "apspassword"; //$NON-NLS-1$

    /**
     * The key is lower-cased and matched by prefix, so "APSUser2" also counts. A null key throws
     * NullPointerException from toLowerCase.
     */
    public static boolean isLogonKey(String key)
    {
        String s = key.toLowerCase();
        return s.startsWith(NAME_KEY) || s.startsWith(AUTH_TYPE_KEY)
            || s.startsWith(USER_KEY) || s.startsWith(PASSWORD_KEY);
    }

    private boolean enabled;
    private String name = ""; //$NON-NLS-1$
    private int selectedIndex;
    private String user = ""; //$NON-NLS-1$
    private String password = ""; //$NON-NLS-1$
    private Vector authTypes = new Vector();

    public ApsLogonInfo()
    {
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    /**
     * Throws ArrayIndexOutOfBoundsException when the list is empty or selectedIndex is past its
     * end.
     */
    public StringPairRecord getSelectedAuthType()
    {
        return (StringPairRecord)authTypes.elementAt(selectedIndex);
    }

    public Vector getAuthTypes()
    {
        return authTypes;
    }

    public void setSelectedIndex(int selection)
    {
        this.selectedIndex = selection;
    }

    /**
     * Selects the first type whose name equals id, ignoring case. If none matches, a new record
     * for id is appended and selected, so the index becomes the old size. Example: [A, B] and "c"
     * give [A, B, c] with index 2.
     */
    public void selectAuthType(String id)
    {
        int n = authTypes.size();
        for (int i = 0; i < n; i++)
        {
            if (((StringPairRecord)authTypes.elementAt(i)).getName().equalsIgnoreCase(id))
            {
                selectedIndex = i;
                return;
            }
        }
        selectedIndex = n;
        authTypes.addElement(new StringPairRecord(id));
    }

    public String getUser()
    {
        return user;
    }

    public void setUser(String user)
    {
        this.user = user;
    }

    public String getPassword()
    {
        return password;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }

    public void addAuthType(StringPairRecord authType)
    {
        authTypes.addElement(authType);
    }

    /**
     * Checks the prefixes in the order name, auth type, user, password. A key matching none of
     * them is ignored.
     */
    public void setValue(String key, String value)
    {
        String k = key.toLowerCase();
        if (k.startsWith(NAME_KEY))
        {
            setName(value);
        } else
        {
            if (k.startsWith(AUTH_TYPE_KEY))
            {
                selectAuthType(value);
            } else
            {
                if (k.startsWith(USER_KEY))
                {
                    setUser(value);
                } else
                {
                    if (k.startsWith(PASSWORD_KEY))
                    {
                        setPassword(value);
                    }
                }
            }
        }
    }

    /**
     * The context flag is set before reading, so it stays set even when reading fails. Only name,
     * selected index and user are read; password and the auth type list keep their previous
     * values. An IOException returns false without visiting the context.
     */
    public boolean read(ValueReader byteReader, ObjectContext context)
    {
        context.setFlags(ReportChannel.LEVEL_4);
        enabled = true;
        try
        {
            name = byteReader.readString();
            byteReader.readUnsignedByte(); // ignored
            selectedIndex = byteReader.readUnsignedByte();
            user = byteReader.readString();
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
    
    /**
     * The output has the shape apsname=N&apsauthtype=A&apsuser=U&apspassword=P, with no trailing
     * '&'. The first pair is dropped when name is empty, and the second when no auth types exist.
     * User and password always appear and pass through FormatOptions.formatValue before encoding.
     * The keys pass isLogonKey, so parseQuery routes this text back to a logon entry.
     */
    public String toQueryString(FormatOptions options)
    {
    	StringBuffer buffer = new StringBuffer();
        if (name.length() > 0)
        {
            buffer.append(NAME_KEY).append('=').append(EncoderDecoder.encode(name));
            buffer.append('&');
        }
        if (authTypes.size() > 0)
        {
            buffer.append(AUTH_TYPE_KEY).append('=');
            buffer.append(EncoderDecoder.encode(getSelectedAuthType().getName()));
            buffer.append('&');
        }
        buffer.append(USER_KEY).append('=');
        buffer.append(EncoderDecoder.encode(FormatOptions.formatValue(user, options)));
        buffer.append('&');
        buffer.append(PASSWORD_KEY).append('=');
        buffer.append(EncoderDecoder.encode(FormatOptions.formatValue(password, options)));
        return buffer.toString();
    }
}
