/*
 * Holds connection settings (a name, a user, a password and a list of DatabaseItem entries with
 * one of them selected). They are filled either from key/value pairs through setParameter or from
 * a stream through readFrom, and toString turns them back into a key=value string joined with
 * ampersands. selectAuthType keeps the selected index on an entry whose first value matches, and
 * adds an entry when none does.
 */
package com.torvevia.crystalreports.viewer.core;

import com.dranetor.Utilities.EncoderDecoder;

import java.io.IOException;
import java.util.Vector;

public class ConnectionParams extends ReportObject
{
  private static final String KEY_NAME = "apsname";
  private static final String KEY_AUTH_TYPE = "apsauthtype";
  private static final String KEY_USER = "apsuser";
  private static final String KEY_PASSWORD = "apspassword";

  private boolean loaded;
  private String name = "";
  private int selectedIndex;
  private String user = "";
  private String password = "";
  private Vector entries = new Vector();

  public boolean needsPrompt()
  {
    return loaded;
  }

  public void setLoaded(boolean loaded)
  {
    this.loaded = loaded;
  }

  public String getName()
  {
    return name;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public DatabaseItem getSelectedEntry()
  {
    // Vector.elementAt throws ArrayIndexOutOfBoundsException if selectedIndex is not below the
    // entry count, for example when the list is empty.
    return (DatabaseItem)entries.elementAt(selectedIndex);
  }

  public Vector getEntries()
  {
    return entries;
  }

  public void setSelectedIndex(int index)
  {
    selectedIndex = index;
  }

  /**
   * Compares first values case-insensitively. With entries A and B, "b" selects index 1, while "C"
   * is appended as a new DatabaseItem at index 2 and selected.
   */
  public void selectAuthType(String authType)
  {
    for (int i = 0, size = entries.size(); i < size; i++)
    {
      if (((DatabaseItem)entries.elementAt(i)).getFirstValue().equalsIgnoreCase(authType))
      {
        selectedIndex = i;
        return;
      }
    }

    selectedIndex = entries.size();
    entries.addElement(new DatabaseItem(authType));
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

  public void setParameter(String key, String value)
  {
    // Keys match by lowercase prefix, so "APSUser1" sets the user; a key matching no prefix is
    // ignored.
    key = key.toLowerCase();
    if (key.startsWith(KEY_NAME))
    {
      setName(value);
    }
    else if (key.startsWith(KEY_AUTH_TYPE))
    {
      selectAuthType(value);
    }
    else if (key.startsWith(KEY_USER))
    {
      setUser(value);
    }
    else if (key.startsWith(KEY_PASSWORD))
    {
      setPassword(value);
    }
  }

  public static boolean isConnectionKey(String key)
  {
    key = key.toLowerCase();
    return key.startsWith(KEY_NAME)
        || key.startsWith(KEY_AUTH_TYPE)
        || key.startsWith(KEY_USER)
        || key.startsWith(KEY_PASSWORD);
  }

  /**
   * Reads the name, one skipped byte, the selected index and the user, in that order. On
   * IOException it returns false, with loaded already true and the fields read so far replaced.
   */
  public boolean readFrom(ValueReader reader, TotallerBase totaller)
  {
    totaller.setStateValue(ReportChannel.TICKET_2048);
    loaded = true;

    try
    {
      name = reader.readString();
      reader.readUnsignedByte();
      selectedIndex = reader.readUnsignedByte();
      user = reader.readString();
    }
    catch (IOException e)
    {
      return false;
    }

    return writeTo(totaller);
  }

  /**
   * Registers this object as the totaller's cursor and returns true.
   */
  public boolean writeTo(TotallerBase totaller)
  {
    totaller.setCursor(this);
    return true;
  }

  public void addEntry(DatabaseItem entry)
  {
    entries.addElement(entry);
  }

  public String toString()
  {
    StringBuffer toString = new StringBuffer();
    // The name pair is left out when the name is empty and the auth-type pair when there are no
    // entries, while user and password always appear, possibly with empty values.
    if (name.length() > 0)
    {
      toString.append(KEY_NAME).append('=').append(EncoderDecoder.encode(name));
      toString.append('&');
    }
    if (entries.size() > 0)
    {
      toString.append(KEY_AUTH_TYPE).append('=');
      toString.append(EncoderDecoder.encode(getSelectedEntry().getFirstValue()));
      toString.append('&');
    }

    toString.append(KEY_USER).append('=').append(EncoderDecoder.encode(user));
    toString.append('&');
    toString.append(KEY_PASSWORD).append('=').append(EncoderDecoder.encode(password));

    return toString.toString();
  }
}
