/*
 * Builds a report's group-node tree from a record stream on its own thread. processRecord maps
 * each tag to a record class. That class's read method updates the root tree's level count,
 * visibility and flag arrays, current level and root node. A child tree made by child shares the
 * root's owner, channel and flag arrays, copies the visibility array, and forwards level,
 * completion and node-lookup queries to its parent; the methods that change level state do nothing
 * on a child. Observers are notified by the info record, by a level-end record and at end of
 * stream.
 */
package com.torvevia.crystalreports.viewer.core;

import com.dranetor.Utilities.HexString;

import java.io.IOException;

/**
 * Reads totaller records and builds the report's group node tree.
 * Child trees share the level information of their parent.
 */
public class TotallerTree extends TotallerBase {

  public static final int SIZE_TAG = 0x24;

  private Owner owner;

  /**
   * A null parent marks the root, which owns the level state.
   */
  private TotallerTree parent = null;
  private ReportNode node = null;

  private int levelCount;
  private int currentLevel;
  /**
   * The arrays have levelCount+1 entries, so index levelCount is valid.
   */
  private boolean[] visible;
  private boolean[] flagsA;
  private boolean[] flagsB;

  public TotallerTree(Viewer viewer,Context context,
                      Owner owner, ReportChannel channel) {
    super("TotallerTree",viewer,context,channel);
    this.owner = owner;
  }

  public TotallerTree(Viewer viewer,Context context,TotallerTree parentTree,ReportNode node) {
    this(viewer,context,parentTree.owner,parentTree.connectionState);
    parent = parentTree;
    this.node = node;
    // A null node, meaning the parent found no match, becomes a fresh node titled after the owner.
    if (this.node == null)  this.node = new ReportNode(parentTree.getOwner().getTitle(),null,parentTree.getOwner());
    levelCount = parentTree.getLevelCount();
    // Only withinLevel reads this field; getCurrentLevel on a child still answers from the parent.
    currentLevel = this.node.getIndexCount() + 1;
    visible = new boolean[levelCount+1];
    for (int i=0 ; i<=levelCount ; i++) {
      visible[i] = parentTree.isVisible(i);
    }
    // The node's own depth and the depth below it are forced visible. Example: a node at depth 2
    // with levelCount 4 sets visible[2] and visible[3]. The depth must not exceed levelCount.
    int level = this.node.getIndexCount();
    visible[level] = true;
    if (level < levelCount)  visible[level+1] = true;
    // The flag arrays are shared, not copied, so later changes made by the root are visible to
    // children.
    flagsA = parentTree.flagsA;
    flagsB = parentTree.flagsB;

    // The shared constructor chain does not add the tree, and only startThread registers one, so
    // the child is removed from the active jobs.
    context.removeActiveJob(this);
  }

  public Owner getOwner() {
    return owner;
  }

  public boolean isComplete() {
    // A root is complete once it has started and holds a node; a child needs its own node and a
    // complete parent.
    return node != null && (parent == null ? super.isStarted() : parent.isComplete());
  }

  public boolean isDone() {
    return parent == null ? super.isDone() : parent.isDone();
  }

  public void setDone(boolean done) {
    this.done = done;
  }

  // ------------------------------
  // Child and Parent navigation.
  // ------------------------------

  public TotallerTree child(ReportNode node) {
    // Calls on a child forward upward, so the new tree is built by a tree with no parent, around
    // the node that matches the given node's indices.
    if (parent != null)  return parent.child(node);
    TotallerTree c2 = new TotallerTree(host,connection,this,this.node.findNode(node.getIndices()));
    return c2;
  }

  public boolean hasParent() {
    return parent != null;
  }

  // ------------------------------
  // Section getters and setters
  // ------------------------------

  public int getLevelCount() {
    return parent == null ? levelCount : parent.getLevelCount();
  }

  void setLevelCount(int maxLevel) {
    // Only the root reallocates the arrays: every level starts visible with both flags cleared.
    if (parent != null)  return;
    levelCount = maxLevel;
    visible = new boolean[levelCount+1];
    flagsA = new boolean[levelCount+1];
    flagsB = new boolean[levelCount+1];
    for (int j = 0;j <= levelCount;j++) {
      visible[j] = true;
      flagsA[j] = false;
      flagsB[j] = false;
    }
  }

  void resetLevel() {
    if (parent != null)  return;
    currentLevel = 0;
  }

  void advanceLevel() {
    if (parent != null)  return;
    currentLevel++;
  }

  public int getCurrentLevel() {
    return parent == null ? currentLevel : parent.getCurrentLevel();
  }

  public boolean withinLevel(int level) {
    // Compares against this tree's own currentLevel field, not against getCurrentLevel.
    return level <= currentLevel;
  }

  public boolean isVisible(int level) {
    // A level at or past the array length reads as not visible.
    return level < visible.length && visible[level];
  }

  void setVisible(int level, boolean value) {
    // Setters ignore levels outside the array, and also ignore a null array before setLevelCount
    // has run.
    if (inRange(visible,level))  visible[level] = value;
  }

  public boolean isFlagA(int level) {
    return inRange(flagsA,level) && flagsA[level];
  }

  void setFlagA(int level,boolean value) {
    if (inRange(flagsA,level))  flagsA[level] = value;
  }

  void setFlagB(int level,boolean value) {
    if (inRange(flagsB,level))  flagsB[level] = value;
  }

  private static boolean inRange(boolean[] values,int level) {
    return values != null && level >= 0 && level < values.length;
  }

  public ReportNode getNode() {
    return node;
  }

  void setNodeIfAbsent(ReportNode node) {
    if (this.node == null)  this.node = node;
  }

  void attach(ReportNode node,int level) {
    if (parent != null)  return;
    if (this.node != null) {
      // The level's flagB is passed to addChild. Nothing happens on a child or when the tree has
      // no node yet.
      this.node.addChild(node,inRange(flagsB,level) && flagsB[level]);
    }
  }

  public ReportNode findNode(int[] elements) {
    if (parent != null)  return parent.findNode(elements);
    if (elements == null || node == null)  return null;
    return node.findNode(elements);
  }

  //
  // Threading.
  //

  void startThread() {
    connection.addActiveJob(this);
    thread = new Thread(this,"Totaller Tree #" + threadNumber);
    // Priority 4 is one below Thread.NORM_PRIORITY.
    thread.setPriority(4);
    thread.start();
    cancelled = false;
  }

  boolean processRecord(RecordSource record) {
    // A record the base class handles is not examined here.
    if (super.processRecord(record))  return true;
    if (record == null) {
      // end of stream
      notifyObservers();
      return true;
    } else if (record instanceof ValueReader) {
      ValueReader stream = (ValueReader) record;
      // An unknown tag is logged and skipped, and so is a known record whose read fails. Both
      // cases return true, so reading continues.
      String name = TotallerRecord.getClassName(stream.tag);
      if (name != null) {
        TotallerRecord totallerRecord = TotallerRecord.create(stream.tag);
        if (totallerRecord == null || !totallerRecord.read(stream, this)) {
          System.err.println("Couldn't initialize an '" + name + "' object.");
        }
      } else {
        System.err.println("Ignoring unknown ET record with tag = 0x" + HexString.to4HexDigits(stream.tag) + ".");
      }
      return true;
    } else {
      // Any other kind of record is reported as not handled.
      return false;
    }
  }

  String describe() {
    return "TotallerTree #" + threadNumber;
  }


  // ----------------------------------------------------------------
  // Records.
  // ----------------------------------------------------------------

  private static class TotallerRecord extends E_Object {

    /**
     * 0x190 is 400, so getClassName names only tags 400 to 405, indexing CLASS_NAMES by id-400.
     * Example: tag 402 gives "ETTotallerLevelStart".
     */
    private static final int TAG_MIN = 0x190;
    private static final int TAG_MAX = 0x1f3;

    private static final String[] CLASS_NAMES = new String[]{
      "ETTotaller",
      "ETTotallerGroupNode",
      "ETTotallerLevelStart",
      "ETTotallerLevelEnd",
      "ETViewContext",
      "ETDebugInformation"
    };

    public static String getClassName(int id) {
      return TAG_MIN <= id && id-TAG_MIN < CLASS_NAMES.length ?
        CLASS_NAMES[id-TAG_MIN] : null;
    }

    /**
     * Uses the same 400-to-405 numbering as CLASS_NAMES, so every tag that has a name gets a
     * record object.
     */
    public static TotallerRecord create(int id) {
      switch (id) {
        case 400: return new TotallerInfoRecord();
        case 401: return new GroupNodeRecord();
        case 402: return new LevelStartRecord();
        case 403: return new LevelEndRecord();
        case 404: return new ViewContextRecord();
        case 405: return new DebugInfoRecord();
        default: return null;
      }
    }

    public boolean read(ValueReader stream, TotallerTree handler) {
      // The base record accepts without reading any bytes.
      return true;
    }

  }

  private static class TotallerInfoRecord extends TotallerRecord {
    public boolean read(ValueReader stream,TotallerTree handler) {
      try {
        // The level count sizes the arrays to maxLevel+1. Example: 3 gives levels 0 to 3, and bits
        // 0 to 3 of the following int are read.
        int maxLevel = stream.readCompactShort();
        if (maxLevel < 0)  return false;
        handler.setLevelCount(maxLevel);
        handler.resetLevel();
        int mask = 1;
        // one visibility bit per level
        int visible = stream.readInt();
        for (int j = 0;j <= handler.getLevelCount();j++) {
          handler.setVisible(j, (visible & mask) != 0);
          mask <<= 1;
        }
        ReportNode node = handler.getNode();
        if (node == null) {
          node = new ReportNode(handler.getOwner().getTitle(),null,handler.getOwner());
          handler.setNodeIfAbsent(node);
        }
        node.ensureChildCapacity(stream.readCompactInt());
        // Sibling capacity is an optional trailing field; a stream that ends before it still
        // counts as success.
        try {
          node.ensureSiblingCapacity(stream.readCompactInt());
        } catch (IOException ex) {
          // OK
        }
        handler.notifyObservers();
        return true;
      } catch (IOException ex) {
        return false;
      }
    }
  }

  private static class GroupNodeRecord extends TotallerRecord {
    public boolean read(ValueReader stream,TotallerTree handler) {
      try {
        int level = stream.readCompactShort();
        if (level < 0)  return false;
        String path = stream.readString();
        // The level gives how many compact ints of path indices follow. Example: level 2 reads
        // two.
        int[] elements = new int[level];
        for (int j = 0;j < elements.length;j++)  elements[j] = stream.readCompactInt();
        ReportNode node = new ReportNode(path,elements,handler.getOwner());
        node.ensureChildCapacity(stream.readCompactInt());
        // The fields after child capacity are optional; if they are missing, the node is still
        // attached.
        try {
          node.setLevel(stream.readCompactShort());
          node.allocSubNodes(stream.readCompactInt());
          handler.setStateValue(ReportChannel.TICKET_2048);
          node.ensureSiblingCapacity(stream.readCompactInt());
        } catch (IOException ex) {
          // OK
        }
        // Has an effect only on a root that holds a node.
        handler.attach(node,level);
        return true;
      } catch (IOException ex) {
        return false;
      }
    }
  }

  private static class LevelStartRecord extends TotallerRecord {
    public boolean read(ValueReader stream,TotallerTree handler) {
      try {
        int level = stream.readCompactShort();
        // The counter advances regardless of the level value; that value only selects which flag
        // entries to set.
        handler.advanceLevel();
        try {
          int value = stream.readUnsignedByte();
          // Bit 0 sets flagA and bit 1 sets flagB. Example: a value of 3 sets both.
          boolean flagA = (value & 1) != 0;
          boolean flagB = (value & 2) != 0;
          handler.setFlagA(level,flagA);
          handler.setFlagB(level,flagB);
          handler.setStateValue(ReportChannel.TICKET_2048);
        } catch (IOException ex) {
          // OK
        }
        return true;
      } catch (IOException ex) {
        return false;
      }
    }
  }

  private static class LevelEndRecord extends TotallerRecord {
    public boolean read(ValueReader stream,TotallerTree handler) {
      // Reads no bytes.
      handler.notifyObservers();
      return true;
    }
  }

  private static class ViewContextRecord extends TotallerRecord {
    public boolean read(ValueReader stream, TotallerTree handler) {
      handler.setStateValue(ReportChannel.TICKET_2144);
      try {
        String masterReportName = stream.readString();
        String document = stream.readString();
        int pageCount = stream.readCompactShort();
        String zoomFactor = stream.readString();
        int viewerWidth = stream.readCompactInt();
        String exportDataChecksum = stream.readString();
        String treeUrl = stream.readString();
        int tocWidth = stream.readCompactInt();
        int tocHeight = stream.readCompactInt();
        return true;
      } catch (IOException ex) {
        return false;
      }
    }
  }

  private static class DebugInfoRecord extends TotallerRecord {
    public boolean read(ValueReader stream, TotallerTree handler) {
      handler.setStateValue(ReportChannel.TICKET_2144);
      try {
        int printJobID = stream.readCompactShort();
        int processID = stream.readCompactInt();
        String dataDateTimeStamp = stream.readString();
        // All four fields are read before printing, so a short stream returns false without any
        // output.
        int debugRecordID = stream.readInt();

        System.out.println("ETDebugInformation:");
        System.out.println("    printJobID = " + printJobID);
        System.out.println("    processID = " + processID);
        System.out.println("    dataDateTimeStamp = " + dataDateTimeStamp);
        System.out.println("    debugRecordID = " + debugRecordID);

        return true;
      } catch (IOException ex) {
        return false;
      }
    }
  }

}
