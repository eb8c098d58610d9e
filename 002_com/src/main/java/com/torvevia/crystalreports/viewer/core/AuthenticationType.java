/*
 * Holds one authentication type read from a record: read takes two strings in order, name then
 * display name, and finish appends this object to the context's tree; the one-argument constructor
 * reuses the name as the display name.
 */
package com.torvevia.crystalreports.viewer.core;

import java.io.IOException;

public class AuthenticationType extends RecordHandler {
   private String name;
   private String displayName;

   public AuthenticationType() {
   }

   public AuthenticationType(String name) {
      this.name = name;
      this.displayName = this.name;
   }

   public String getName() {
      return this.name;
   }

   public String getDisplayName() {
      return this.displayName;
   }

   public boolean read(TSLVRecord record, RecordContext context) {
      context.setFlags(32768);

      try {
         this.name = record.readString();
         this.displayName = record.readString();
         return this.finish(context);
      } catch (IOException e) {
         // A failed read skips finish, so nothing joins the tree.
         return false;
      }
   }

   public boolean finish(RecordContext context) {
      context.getTree().add(this);
      return true;
   }
}
