/*
 * Reads a printer record in fixed order: printer, driver and port name strings, then copies and
 * maximum copies as 16-bit shorts; finish adds nothing and reports success.
 */
package com.torvevia.crystalreports.viewer.core;

import java.io.IOException;

public class PrinterInfo extends RecordHandler {
   private String printerName;
   private String driverName;
   private String portName;
   private int copies;
   private int maxCopies;

   public boolean read(TSLVRecord record, RecordContext context) {
      try {
         this.printerName = record.readString();
         this.driverName = record.readString();
         this.portName = record.readString();
         this.copies = record.readShort();
         this.maxCopies = record.readShort();
         return this.finish(context);
      } catch (IOException e) {
         // An exception part-way leaves the earlier fields set and returns false.
         return false;
      }
   }

   public boolean finish(RecordContext context) {
      return true;
   }
}
