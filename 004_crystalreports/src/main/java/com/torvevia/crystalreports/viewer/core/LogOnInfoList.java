/*
 * Collects logon entries in insertion order and merges matching ones instead of adding duplicates.
 * add keeps only entries that need a prompt and replaces a matching entry in place. put parses a
 * key and value into an entry, then copies its password and options onto a matching entry or
 * appends it. toString serializes only entries that no longer need a prompt and carry a password.
 */
package com.torvevia.crystalreports.viewer.core;

import java.util.Enumeration;
import java.util.Vector;

public class LogOnInfoList
   implements CountedCollection
{

   private Vector entries;

   public LogOnInfoList()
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
   public boolean add(LogOnInfo spec)
   {
      if(!spec.needsPrompt())
         return true;
      for(int i = 0; i < entries.size(); i++)
      {
         LogOnInfo existing = (LogOnInfo)entries.elementAt(i);
         // Two match rules apply. An existing entry with an empty data source and user name
         // matches a spec with the same index, unless that index is -1. Otherwise the data source,
         // user name and user value must all be equal, ignoring case.
         if(existing.getDataSource().length() == 0 && existing.getUserName().length() == 0 && existing.getIndex() != -1 && existing.getIndex() == spec.getIndex() || existing.getDataSource().equalsIgnoreCase(spec.getDataSource()) && existing.getUserName().equalsIgnoreCase(spec.getUserName()) && existing.getUserValue().equalsIgnoreCase(spec.getUserValue()))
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

   public void put(String key, String value)
   {
      LogOnInfo spec = new LogOnInfo(key, value);
      for(int i = 0; i < entries.size(); i++)
      {
         LogOnInfo existing = (LogOnInfo)entries.elementAt(i);
         // A spec without an index (-1) matches on data source, user name and user value; a spec
         // with an index matches on index and user value only.
         if(spec.getIndex() == -1 && existing.getDataSource().equalsIgnoreCase(spec.getDataSource()) && existing.getUserName().equalsIgnoreCase(spec.getUserName()) && existing.getUserValue().equalsIgnoreCase(spec.getUserValue()) || spec.getIndex() != -1 && existing.getIndex() == spec.getIndex() && existing.getUserValue().equalsIgnoreCase(spec.getUserValue()))
         {
            // An empty password or empty options never overwrite stored ones, so separate put
            // calls can supply each.
            if(spec.getPassword().length() > 0)
               ((LogOnInfo)entries.elementAt(i)).setPassword(spec.getPassword());
            if(spec.getOptions().length() > 0)
               ((LogOnInfo)entries.elementAt(i)).setOptions(spec.getOptions());
            return;
         }
      }

      entries.addElement(spec);
   }

   // Joins the filled-in specs with '&'; returns null when there are none
   public String toString()
   {
      StringBuffer buffer = new StringBuffer();
      int count = entries.size();
      for(int j = 0; j < count; j++)
      {
         LogOnInfo spec = (LogOnInfo)entries.elementAt(j);
         // Entries that still need a prompt, or that lack a password, are left out.
         if(!spec.needsPrompt() && spec.getPassword().length() > 0)
         {
            if(buffer.length() > 0)
               buffer.append('&');
            buffer.append(spec.toString());
         }
      }

      return buffer.length() != 0 ? buffer.toString() : null;
   }
}
