package com.torvevia.crystalreports.viewer.core;

import java.util.Enumeration;
import java.util.Vector;

public class ObjectList
   implements CountedCollection
{

   private Vector entries;

   public ObjectList()
   {
      entries = new Vector();
   }

   public int size()
   {
      return entries.size();
   }

   public Enumeration elements()
   {
      return entries.elements();
   }

   // Replaces a matching entry or appends the spec; specs that are not requests are ignored
   public boolean addUnique(DatabaseLogOnSpec spec)
   {
      if(!spec.isRequest())
         return true;
      for(int i = 0; i < entries.size(); i++)
      {
         DatabaseLogOnSpec existing = (DatabaseLogOnSpec)entries.elementAt(i);
         // A spec matches either through an index with an empty server and database, or through
         // server, database and user compared without case.
         if(existing.getServer().length() == 0 && existing.getDatabase().length() == 0 && existing.getIndex() != -1 && existing.getIndex() == spec.getIndex() || existing.getServer().equalsIgnoreCase(spec.getServer()) && existing.getDatabase().equalsIgnoreCase(spec.getDatabase()) && existing.getUser().equalsIgnoreCase(spec.getUser()))
         {
            try
            {
               entries.setElementAt(spec, i);
            }
            catch(ArrayIndexOutOfBoundsException e) { }
            return true;
         }
      }

      entries.addElement(spec);
      return true;
   }

   public void addOrMerge(String s, String s1)
   {
      DatabaseLogOnSpec spec = new DatabaseLogOnSpec(s, s1);
      for(int i = 0; i < entries.size(); i++)
      {
         DatabaseLogOnSpec existing = (DatabaseLogOnSpec)entries.elementAt(i);
         // Specs without an index match on server, database and user; specs with an index match on
         // index and user.
         if(spec.getIndex() == -1 && existing.getServer().equalsIgnoreCase(spec.getServer()) && existing.getDatabase().equalsIgnoreCase(spec.getDatabase()) && existing.getUser().equalsIgnoreCase(spec.getUser()) || spec.getIndex() != -1 && existing.getIndex() == spec.getIndex() && existing.getUser().equalsIgnoreCase(spec.getUser()))
         {
            // Only a non-empty password or options value replaces the stored one, so empty fields
            // keep what is already stored.
            if(spec.getPassword().length() > 0)
               ((DatabaseLogOnSpec)entries.elementAt(i)).setPassword(spec.getPassword());
            if(spec.getOptions().length() > 0)
               ((DatabaseLogOnSpec)entries.elementAt(i)).setOptions(spec.getOptions());
            return;
         }
      }

      entries.addElement(spec);
   }

   public String toString()
   {
      return formatAll(null);
   }

   // Joins the filled-in specs with '&'; returns null when there are none
   public String formatAll(FormatOptions options)
   {
      StringBuffer buffer = new StringBuffer();
      int i = entries.size();
      for(int j = 0; j < i; j++)
      {
         DatabaseLogOnSpec spec = (DatabaseLogOnSpec)entries.elementAt(j);
         // Only filled-in specs are written: requests and specs with no password are left out of
         // the string.
         if(!spec.isRequest() && spec.getPassword().length() > 0)
         {
            if(buffer.length() > 0)
               buffer.append('&');
            buffer.append(spec.toQueryString(options));
         }
      }

      String s = buffer.length() != 0 ? buffer.toString() : null;
      return s;
   }
}
