/*
 * Builds a tree of PageFilter nodes from tagged records on its own thread once startThread runs.
 * handleRecord hands each TslvRecord to a RecordHandler chosen by type, 400 to 405. That handler
 * sets the level tables, reads the root node or attaches group nodes, and a null record finishes
 * the tree and notifies the delegate. Only the root owns maxLevel, the level counter and the
 * included, expanded and summary tables; a child copies included, shares the other two arrays and
 * forwards level, completion, lookup and child creation to its parent. A type 400 record must come
 * before group nodes, since until setMaxLevel runs the root has no summary table and addChild
 * drops them.
 */
package com.torvevia.crystalreports.viewer.core;

import com.dranetor.Utilities.HexString;

import java.io.IOException;

public class TotallerTree extends ResultConsumer
{
   public static final int DEFAULT_FLAGS = 36;

   private ReportSession view;
   private TotallerTree parent;
   private PageFilter node;
   /**
    * Levels run from 0 to maxLevel inclusive, so every table holds maxLevel + 1 entries.
    */
   private int maxLevel;
   /**
    * On the root this counts LevelStart records since the last reset; on a child it is fixed at
    * construction from its node's index.
    */
   private int level;
   private boolean[] included;
   private boolean[] expanded;
   private boolean[] summary;

   {
      // Runs before each constructor body, so a root tree starts with no parent and no node until
      // initNode or a type 400 record supplies one.
      parent = null;
      node = null;
   }

   public TotallerTree(ReportContext ctx, ListenerRegistry closer, ReportSession view, ReportDocument sourceDocument){
      super("TotallerTree", ctx, closer, sourceDocument);
      this.view = view;
   }

   // child constructor
   public TotallerTree(ReportContext ctx, ListenerRegistry closer, TotallerTree parent, PageFilter node){
      // Chains to the root constructor with the parent's view and document, so a child renders
      // against the same session and source.
      this(ctx, closer, parent.view, parent.document);
      this.parent = parent;
      this.node = node;
      // A missing node, for example when the root has no child at the requested position, is
      // replaced by a node named after the view's text with no path.
      if (this.node == null) // treat special case
         this.node = new PageFilter(parent.getView().getText(), null, parent.getView());

      // A child tree's level is one past the index of the node it's rooted on.
      maxLevel = parent.getMaxLevel();
      level = this.node.getIndex() + 1;
      // Starts from the parent's flags, then forces on the node's own level and the one below it.
      // For example, with maxLevel 3 a node at index 2 sets entries 2 and 3, while one at index 3
      // sets only entry 3. The node index must lie in 0..maxLevel for these stores to fit.
      included = new boolean[maxLevel + 1];
      for (int i = 0; i <= maxLevel; i++)
         included[i] = parent.isIncluded(i);

      int levelIndex = this.node.getIndex();
      included[levelIndex] = true;
      if (levelIndex < maxLevel)
         included[levelIndex + 1] = true;

      // share references to parent's tables of attributes
      expanded = parent.expanded;
      summary = parent.summary;
      // Takes the child out of the listener registry; startThread is the only place shown that
      // registers a tree.
      listeners.unregister(this);
   }

   public ReportSession getView(){
      return view;
   }

   public boolean isNodeDefined(){
      // A child has no definition of its own: it needs a node and then defers up the chain to the
      // root's superclass check.
      return node != null && (parent == null ? super.isNodeDefined() : parent.isNodeDefined());
   }

   public boolean isComplete(){
      return parent == null ? super.isComplete() : parent.isComplete();
   }

   /**
    * Writes the inherited field directly, but isComplete on a child reads the root, so calling
    * this on a child does not change what that child reports.
    */
   public void setCompleted(boolean cur){
      completed = cur;
   }

   /**
    * Children are always built from the root: a child forwards the call, and the root looks up its
    * own node's child at the given node's position and roots the new tree there.
    */
   public TotallerTree createChild(PageFilter node){
      if (parent != null)
         return parent.createChild(node);
      return new TotallerTree(context, listeners, this, this.node.getChild(node.getPosition()));
   }

   public boolean hasParent(){
      return parent != null;
   }

   public int getMaxLevel(){
      // A child's own maxLevel copy is used only to size its included table; callers always see
      // the root's value.
      return parent == null ? maxLevel : parent.getMaxLevel();
   }

   void setMaxLevel(int totalLevels){
      // Only the root rebuilds its tables, at totalLevels + 1 entries with all levels included and
      // none expanded or summarised. For example, totalLevels 2 gives three entries each. Children
      // made earlier keep references to the old expanded and summary arrays.
      if (parent == null){
         maxLevel = totalLevels;
         included = new boolean[totalLevels + 1];
         expanded = new boolean[totalLevels + 1];
         summary = new boolean[totalLevels + 1];
         for (int i = 0; i <= totalLevels; i++){
            included[i] = true;
            expanded[i] = false;
            summary[i] = false;
         }
      }
   }

   void resetLevel(){
      // Ignored on a child, whose level stays at its node index plus one.
      if (parent == null)
         level = 0;
   }

   void incrementLevel(){
      if (parent == null)
         level++;
   }

   public int getLevel(){
      return parent == null ? level : parent.getLevel();
   }

   public boolean isWithinLevel(int level){
      // Compares against this tree's own level field rather than getLevel, so on a child it tests
      // the node's depth instead of the root's count.
      return level <= this.level;
   }

   public boolean isIncluded(int level){
      // Has no null or negative guard, so it expects setMaxLevel to have run on the root and a
      // non-negative level.
      return level < included.length && included[level];
   }

   void setIncluded(int level, boolean cur){
      // Like the other setters, this silently ignores missing tables and out-of-range levels.
      if (included != null && level >= 0 && level < included.length)
         included[level] = cur;
   }

   public boolean isExpanded(int level){
      return expanded != null && level >= 0 && level < expanded.length && expanded[level];
   }

   void setExpanded(int level, boolean cur){
      if (expanded != null && level >= 0 && level < expanded.length)
         expanded[level] = cur;
   }

   void setSummary(int level, boolean cur){
      if (summary != null && level >= 0 && level < summary.length)
         summary[level] = cur;
   }

   public PageFilter getNode(){
      return node;
   }

   void initNode(PageFilter node){
      // The first node set wins; later calls leave it unchanged.
      if (this.node == null)
         this.node = node;
   }

   void addChild(PageFilter child, int levelIndex){
      // Only the root attaches children; the summary flag of the node's path length decides how
      // the child is attached. Group records keep that length within 0..maxLevel, so it always
      // fits the table.
      if (parent == null && node != null && summary != null
         && levelIndex >= 0 && levelIndex < summary.length)
         node.attachChild(child, summary[levelIndex]);
   }

   public PageFilter findNode(int[] pos){
      // Lookups always run on the root's node, returning null when no path is given or no node is
      // set yet.
      return parent == null ? (pos == null || node == null ? null : node.findChild(pos)) : parent.findNode(pos);
   }

   void startThread(){
      listeners.register(this);
      // The thread name carries the instance id so each totaller can be told apart in thread
      // dumps.
      thread = new Thread(this, new StringBuffer().append("Totaller Tree #").append(instanceId).toString());
      thread.setPriority(4);
      thread.start();
      idle = false;
   }

   // Common message processing method for totaller thread
   boolean handleRecord(ResultSink rec){
      // The superclass gets the first chance at every record; anything it consumes is not handled
      // here.
      if (super.handleRecord(rec))
         return true;

      // A null record marks the end of input: the tree finishes, then any delegate is told.
      if (rec == null){
         finish();
         if (getDelegate() != null)
            getDelegate().onFinish();
         return true;
      }

      if (rec instanceof TslvRecord){
         TslvRecord r = (TslvRecord) rec;
         String className = RecordHandler.getClassName(r.type);
         // Unknown types are logged with their tag in hex and still reported as handled, so one
         // bad record does not stop processing.
         if (className == null){
            System.err.println(new StringBuffer().append("Ignoring unknown ET record with tag = 0x").
               append(HexString.to4HexDigits(r.tag)).
               append(".").toString());
            return true;
         }
            
         // dispatch to the handler for this tag
         RecordHandler handler = RecordHandler.createHandler(r.type);
         // A handler that fails is only logged; the record still counts as handled.
         if(handler == null || handler.handle(r, this) == false)
            System.err.println(new StringBuffer().append("Couldn't initialize an '").
               append(className).append("' object.").toString());
         return true;
      }

      // Returns false for records that are not TslvRecords and that the superclass left alone.
      return false;
   }

   /**
    * Overriden for debugging purposes.
    */
   String getName(){
      return new StringBuffer().append("TotallerTree #").append(instanceId).toString();
   }

   // PRIVATE, SPECIAL "HANDLER" CLASSES

   private static class RecordHandler extends E_Object
   {
      /**
       * Names follow tag order from 400, so getClassName maps 403 to index 3,
       * "ETTotallerLevelEnd", while 406 or 399 fall outside the array and give null.
       */
      private static final int TAG_MIN = 400, TAG_MAX = 499;
      private static final String[] CLASS_NAMES = {"ETTotaller",
         "ETTotallerGroupNode", "ETTotallerLevelStart", "ETTotallerLevelEnd",
         "ETViewContext", "ETDebugInformation"};

      public static String getClassName(int tag){
         return TAG_MIN <= tag && tag - TAG_MIN < CLASS_NAMES.length ? CLASS_NAMES[tag - TAG_MIN] : null;
      }

      public static RecordHandler createHandler(int tag){
         // Cases match the names array one to one, so any type with a name also gets a handler.
         switch (tag){
            case 400:
               return new TotallerHandler();
            case 401:
               return new GroupNodeHandler();
            case 402:
               return new LevelStartHandler();
            case 403:
               return new LevelEndHandler();
            case 404:
               return new ViewContextHandler();
            case 405:
               return new DebugInfoHandler();
            default:
               return null;
         }
      }

      public boolean handle(TslvRecord rec, TotallerTree sink){
         // The base handler accepts any record without reading it.
         return true;
      }
   }

   private static class TotallerHandler extends RecordHandler
   {
      public boolean handle(TslvRecord rec, TotallerTree sink){
         try{
            int totalLevels = rec.readCount();
            // A negative level count rejects the record before any table is built.
            if (totalLevels < 0)
               return false;
            sink.setMaxLevel(totalLevels);
            sink.resetLevel(); // resets to 0
            int mask = rec.readInt();
            // Bit i of the mask sets included[i]. For example, mask 5 (binary 101) with maxLevel 2
            // includes levels 0 and 2 and excludes level 1.
            for (int i = 0, n = sink.getMaxLevel(), sortOrderFlag = 1; i <= n; sortOrderFlag <<= 1, i++){
               // this should be all one on the master totaller
               sink.setIncluded(i, (mask & sortOrderFlag) != 0);
            }
            PageFilter node = sink.getNode();
            // Creates the root node on the first such record; a later one reuses the node and only
            // updates its index and sort key.
            if (node == null){
               node = new PageFilter(sink.getView().getText(), null, sink.getView());
               sink.initNode(node); // root of page tree
            }
            node.setIndex(rec.readValue());
            // The sort key is optional: a short record still succeeds and finishes the tree.
            try{
               node.setSortKey(rec.readValue());
            }
            catch (IOException e){
            }
            sink.finish();
            return true;
         }
         catch (IOException e){
         }
         return false;
      }
   }

   private static class GroupNodeHandler extends RecordHandler
   {
      public boolean handle(TslvRecord rec, TotallerTree sink){
         try{
            int pathLen = rec.readCount();
            // The path length must lie in 0..maxLevel; the name and that many path positions must
            // all be present or the record fails.
            if (pathLen < 0 || pathLen > sink.getMaxLevel())
               return false;
            String sbstrName = rec.readString();
            int[] pos = new int[pathLen];
            for (int i = 0; i < pathLen; i++)
               pos[i] = rec.readValue();
            PageFilter probe = new PageFilter(sbstrName, pos, sink.getView());

            probe.setIndex(rec.readValue()); // absolute number of node by view order
            // The trailing fields are optional and read in order; a read failure skips the rest,
            // so flag 2048 is added only when total and position were both read, and the node is
            // attached either way.
            try{
               probe.setTotal(rec.readCount()); // total number of children
               probe.setPosition(rec.readValue()); // page position relative to parent
               sink.addFlags(2048);
               probe.setSortKey(rec.readValue());
            }
            catch (IOException e){
            }
            sink.addChild(probe, pathLen);

            return true;
         }
         catch (IOException e){
            return false;
         }
      }
   }

   private static class LevelStartHandler extends RecordHandler
   {
      public boolean handle(TslvRecord rec, TotallerTree sink){
         try{
            int levelIndex = rec.readCount(); // level Index (zero based)
            // The level counter advances even when the flags byte is missing; in that case
            // expanded and summary keep their previous values.
            if (levelIndex < 0 || levelIndex > sink.getMaxLevel())
               return false;
            sink.incrementLevel();
            try{
               int flags = rec.readUnsignedByte();
               // Bit 0 means expanded and bit 1 means summary; for example, flags 3 sets both, and
               // flags 2 sets only summary.
               boolean expanded = (flags & 1) != 0;
               boolean summary = (flags & 2) != 0;
               sink.setExpanded(levelIndex, expanded);
               sink.setSummary(levelIndex, summary);

               sink.addFlags(2048);
            }
            catch (IOException e){
            }
            return true;
         }
         catch (IOException e){
         }
         return false;
      }
   }

   private static class LevelEndHandler extends RecordHandler
   {
      public boolean handle(TslvRecord rec, TotallerTree sink){
         // Carries no data, so it always succeeds and just finishes the tree.
         sink.finish(); // assume last child returned
         return true; // NOTE: since no attributes, always success
      }
   }

   private static class ViewContextHandler extends RecordHandler
   {
      public boolean handle(TslvRecord rec, TotallerTree sink){
         // The flag is added before reading, so it remains even when the record turns out short
         // and fails; the fields are read only to move past them.
         sink.addFlags(2144);
         try{
            // the values are read and skipped
            String viewName = rec.readString();
            String sort = rec.readString();
            int viewFlags = rec.readCount();
            String contextTitle = rec.readString();
            int contextId = rec.readValue();
            String formatName = rec.readString();
            String modifiedDate = rec.readString();
            int id = rec.readValue();
            int isCurrentLevel = rec.readValue();
         }
         catch (IOException e){
            return false;
         }
         return true;
      }
   }

   private static class DebugInfoHandler extends RecordHandler
   {
      public boolean handle(TslvRecord rec, TotallerTree sink){
         // Adds the same flag as the view context record, and prints the four fields to standard
         // output only when all of them were read.
         sink.addFlags(2144);
         try{
            int printJobID = rec.readCount();
            int processID = rec.readValue();
            String dataDateTimeStamp = rec.readString();
            int debugRecordID = rec.readInt();
            System.out.println("ETDebugInformation:");
            System.out.println(new StringBuffer().append("    printJobID = ").append(printJobID).toString());
            System.out.println(new StringBuffer().append("    processID = ").append(processID).toString());
            System.out.println(new StringBuffer().append("    dataDateTimeStamp = ").append(dataDateTimeStamp).toString());
            System.out.println(new StringBuffer().append("    debugRecordID = ").append(debugRecordID).toString());
         }
         catch (IOException e){
            return false;
         }
         return true;
      }
   }
}
