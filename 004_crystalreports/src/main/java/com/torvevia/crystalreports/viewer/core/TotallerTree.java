/*
 * Processes a stream of ET records with class ids 400 to 405 on a worker thread and builds a
 * hierarchy of Shape group nodes plus per-level enabled, used and hidden flags. The root tree,
 * which has no parent, owns the state: record 400 sizes the level arrays, 401 records add group
 * nodes, and 402 and 403 track depth and level flags. Observers are notified on 400, on 403 and at
 * end of stream. Child trees come from createChild, share the root's used and hidden arrays, keep
 * a private copy of the enabled flags, and delegate done, processing, depth and group lookups to
 * the root.
 */
package com.torvevia.crystalreports.viewer.core;

import com.dranetor.Utilities.HexString;

import java.io.IOException;

public class TotallerTree extends RecordContext
{
  public static final int LEVEL_LIMIT = 36;
  private ReportDocument viewer;
  private TotallerTree parent = null;
  private Shape group = null;
  private int maxLevel;
  /**
   * In the root, this counts level-start records; in a child, it is the group path length plus 1,
   * which only isDepthReached reads.
   */
  private int depth;
  private boolean[] levelEnabled;
  private boolean[] levelUsed;
  private boolean[] levelHidden;
  
  public TotallerTree(Owner parent, RecordRegistry registry, ReportDocument viewer, ReportChannel channel)
  {
    super("TotallerTree", parent, registry, channel);
    this.viewer = viewer;
  }
  
  /**
   * Copies the root's enabled flags and forces the group's own level and the next one on. For
   * example, a path length of 2 with maxLevel 4 enables levels 2 and 3. The path length must not
   * exceed the root's maxLevel, or the array store fails.
   */
  public TotallerTree(Owner parent, RecordRegistry registry, TotallerTree tree, Shape group)
  {
    this(parent, registry, tree.viewer, tree.payload);
    
    this.parent = tree;
    this.group = group;
    if (this.group == null)
      this.group = new Shape(this.parent.getViewer().getTitle(), null, this.parent.getViewer());
    this.maxLevel = this.parent.getMaxLevel();
    this.depth = (this.group.getPathLength() + 1);
    this.levelEnabled = new boolean[this.maxLevel + 1];
    for (int i = 0; i <= this.maxLevel; i++) {
      this.levelEnabled[i] = this.parent.isLevelEnabled(i);
    }
    int i1 = this.group.getPathLength();
    this.levelEnabled[i1] = true;
    if (i1 < this.maxLevel) {
      this.levelEnabled[(i1 + 1)] = true;
    }
    this.levelUsed = this.parent.levelUsed;
    this.levelHidden = this.parent.levelHidden;
    
    // The child is taken out of the registry; startThread is where a tree registers itself.
    this.registry.unregister(this);
  }
  
  public ReportDocument getViewer()
  {
    return this.viewer;
  }
  
  public boolean isProcessing()
  {
    // A tree counts as processing only once it has a group, and a child then defers to the root.
    return (this.group != null) && (this.parent == null ? super.isProcessing() : this.parent.isProcessing());
  }
  
  public boolean isDone()
  {
    return this.parent == null ? super.isDone() : this.parent.isDone();
  }
  
  public void setDone(boolean done)
  {
    this.done = done;
  }
  
  /**
   * Every child is created by the root, with the node found by path in the root's group. If
   * findNode yields null, the child constructor substitutes a title node.
   */
  public TotallerTree createChild(Shape group)
  {
    if (this.parent != null) {
      return this.parent.createChild(group);
    }
    return new TotallerTree(this.listener, this.registry, this, this.group.findNode(group.getPath()));
  }
  
  public boolean isChild()
  {
    return this.parent != null;
  }
  
  public int getMaxLevel()
  {
    return this.parent == null ? this.maxLevel : this.parent.getMaxLevel();
  }
  
  void initLevels(int maxLevel)
  {
    if (this.parent == null)
    {
      this.maxLevel = maxLevel;
      this.levelEnabled = new boolean[this.maxLevel + 1];
      this.levelUsed = new boolean[this.maxLevel + 1];
      this.levelHidden = new boolean[this.maxLevel + 1];
      for (int i = 0; i <= this.maxLevel; i++)
      {
        this.levelEnabled[i] = true;
        this.levelUsed[i] = false;
        this.levelHidden[i] = false;
      }
    }
  }
  
  void resetDepth()
  {
    if (this.parent == null) this.depth = 0;
  }
  
  void incrementDepth()
  {
    if (this.parent == null) this.depth += 1;
  }
  
  public int getDepth()
  {
    return this.parent == null ? this.depth : this.parent.getDepth();
  }
  
  public boolean isDepthReached(int height)
  {
    return height <= this.depth;
  }
  
  public boolean isLevelEnabled(int level)
  {
    // Levels beyond the array read as disabled instead of failing.
    return (level < this.levelEnabled.length) && (this.levelEnabled[level]);
  }
  
  void setLevelEnabled(int level, boolean enabled)
  {
    this.levelEnabled[level] = enabled;
  }
  
  public boolean isLevelUsed(int level)
  {
    // level must lie within 0..maxLevel, and initLevels must have run.
    return this.levelUsed[level];
  }
  
  void setLevelUsed(int level, boolean used)
  {
    // Out-of-range levels, and calls made before initLevels (while the arrays are null), are
    // ignored.
    if (isLevelInRange(this.levelUsed, level)) this.levelUsed[level] = used;
  }
  
  void setLevelHidden(int level, boolean hidden)
  {
    if (isLevelInRange(this.levelHidden, level)) this.levelHidden[level] = hidden;
  }
  
  private static boolean isLevelInRange(boolean[] levels, int level)
  {
    return (levels != null) && (level >= 0) && (level < levels.length);
  }
  
  public Shape getGroup()
  {
    return this.group;
  }
  
  void initGroup(Shape group)
  {
    if (this.group == null) this.group = group;
  }
  
  void addToGroup(Shape node, int level)
  {
    // Only the root adds nodes, and the hidden flag is taken from the level equal to the node's
    // path length.
    if ((this.parent == null) && (this.group != null)) this.group.addChild(node, isLevelInRange(this.levelHidden, level) && this.levelHidden[level]);
  }
  
  public Shape findGroup(int[] path)
  {
    // A child defers to the root, and the root returns null when there is no path or no group yet.
    return this.parent == null ? (path == null) || (this.group == null) ? null : this.group.findNode(path) : this.parent.findGroup(path);
  }
  
  void startThread()
  {
    this.registry.register(this);
    this.worker = new Thread(this, "Totaller Tree #" + this.instanceId);
    // Priority 4 is one below Thread.NORM_PRIORITY.
    this.worker.setPriority(4);
    this.worker.start();
    this.stopped = false;
  }
  
  boolean processRecord(RecordSource record)
  {
    // The base class gets the first chance at each record.
    if (super.processRecord(record)) {
      return true;
    }
    // A null record marks the end of the stream: observers are notified, and any pending request
    // is reported.
    if (record == null)
    {
      notifyObservers();
      if (getCurrentRequest() != null)
        getCurrentRequest().report();
      return true;
    }
    if ((record instanceof ValueReader))
    {
      ValueReader valueReader = (ValueReader)record;
      String className = ETTotallerHandler.getClassName(valueReader.classId);
      // The name and handler tables cover the same ids 400 to 405, so a non-null name implies a
      // handler. The log line shows kind, not classId.
      if (className == null)
      {
        System.err.println("Ignoring unknown ET record with tag = 0x" + HexString.to4HexDigits(valueReader.kind) + ".");
        return true;
      }
      ETTotallerHandler handler = ETTotallerHandler.createForTag(valueReader.classId);
      if ((handler == null) || (!handler.post(valueReader, this)))
        System.err.println("Couldn't initialize an '" + className + "' object.");
      return true;
    }
    return false;
  }
  
  String describe()
  {
    return "TotallerTree #" + this.instanceId;
  }
  
  private static class GroupNodeHandler extends TotallerTree.ETTotallerHandler {
    private GroupNodeHandler() {
      super();
    }
    
    /**
     * Layout: a compact short path length, a label string, that many compact-int path entries, and
     * a child capacity. An optional trailer follows, and an IOException in it is ignored, so
     * shorter records still add the node.
     */
    public boolean post(ValueReader valueReader, TotallerTree tree) {
      try {
        int len = valueReader.readCompactShort();
        if (len < 0) {
          return false;
        }
        String value = valueReader.readString();
        int[] path = new int[len];
        for (int i = 0; i < len; i++)
          path[i] = valueReader.readCompactInt();
        Shape node = new Shape(value, path, tree.getViewer());
        node.ensureChildCapacity(valueReader.readCompactInt());
        try {
          node.setIndex(valueReader.readCompactShort());
          node.setNextCapacity(valueReader.readCompactInt());
          tree.setPayloadPosition(2048);
          node.ensurePrevCapacity(valueReader.readCompactInt()); } catch (IOException e) {
        }
        tree.addToGroup(node, path.length);
        return true;
      }
      catch (IOException e) {}
      return false;
    }
  }
  
  private static class TotallerRecordHandler extends TotallerTree.ETTotallerHandler {
    private TotallerRecordHandler() {
      super();
    }
    
    /**
     * Sizes the levels to maxLevel+1 and resets depth, then bit i of the int enables level i. For
     * example, 0b101 with maxLevel 2 enables levels 0 and 2 only. After 32 shifts the mask becomes
     * 0, so any level from 32 up is disabled.
     */
    public boolean post(ValueReader valueReader, TotallerTree tree) {
      try {
        int maxLevel = valueReader.readCompactShort();
        if (maxLevel < 0) {
          return false;
        }
        tree.initLevels(maxLevel);
        tree.resetDepth();
        
        int levelsEnabled = valueReader.readInt();
        int mask = 1;
        for (int i = 0; i <= tree.getMaxLevel(); i++) {
          tree.setLevelEnabled(i, (levelsEnabled & mask) != 0);
          mask <<= 1;
        }
        Shape group = tree.getGroup();
        // Creates a title-labelled root group if none exists, before its capacities are set.
        if (group == null) {
          group = new Shape(tree.getViewer().getTitle(), null, tree.getViewer());
          tree.initGroup(group);
        }
        group.ensureChildCapacity(valueReader.readCompactInt());
        try {
          group.ensurePrevCapacity(valueReader.readCompactInt()); } catch (IOException e) {
        }
        tree.notifyObservers();
        return true;
      }
      catch (IOException e) {}
      return false;
    }
  }
  
  private static class LevelStartHandler extends TotallerTree.ETTotallerHandler {
    private LevelStartHandler() {
      super();
    }
    
    /**
     * Depth is incremented before the optional flag byte. Bit 1 marks the level used and bit 2
     * marks it hidden, so a flag value of 3 sets both.
     */
    public boolean post(ValueReader valueReader, TotallerTree tree) {
      try {
        int level = valueReader.readCompactShort();
        tree.incrementDepth();
        try {
          int flags = valueReader.readUnsignedByte();
          boolean used = (flags & 0x1) != 0;
          boolean hidden = (flags & 0x2) != 0;
          tree.setLevelUsed(level, used);
          tree.setLevelHidden(level, hidden);
          tree.setPayloadPosition(2048);
        }
        catch (IOException e) {}
        return true;
      }
      catch (IOException e) {}
      return false;
    }
  }
  
  private static class LevelEndHandler extends TotallerTree.ETTotallerHandler {
    private LevelEndHandler() {
      super();
    }
    
    public boolean post(ValueReader valueReader, TotallerTree tree) {
      tree.notifyObservers();
      return true;
    }
  }
  
  private static class ViewContextHandler extends TotallerTree.ETTotallerHandler {
    private ViewContextHandler() {
      super();
    }
    
    /**
     * The fields are read and discarded so that the record is fully consumed.
     */
    public boolean post(ValueReader valueReader, TotallerTree tree) {
      tree.setPayloadPosition(2144);
      try {
        valueReader.readString();
        valueReader.readString();
        valueReader.readCompactShort();
        valueReader.readString();
        valueReader.readCompactInt();
        valueReader.readString();
        valueReader.readString();
        valueReader.readCompactInt();
        valueReader.readCompactInt();
        return true;
      }
      catch (IOException e1) {}
      return false;
    }
  }
  
  private static class DebugInfoHandler extends TotallerTree.ETTotallerHandler {
    private DebugInfoHandler() {
      super();
    }
    
    public boolean post(ValueReader valueReader, TotallerTree tree) {
      // Reads the fields and prints them to standard output.
      tree.setPayloadPosition(2144);
      try {
        int jobId = valueReader.readCompactShort();
        int processId = valueReader.readCompactInt();
        String dataDateTime = valueReader.readString();
        int recordId = valueReader.readInt();
        System.out.println("ETDebugInformation:");
        System.out.println("    printJobID = " + jobId);
        System.out.println("    processID = " + processId);
        System.out.println("    dataDateTimeStamp = " + dataDateTime);
        System.out.println("    debugRecordID = " + recordId);
        return true;
      }
      catch (IOException e) {}
      return false;
    }
  }
  
  private static class ETTotallerHandler extends E_Object {
    private static final int FIRST_TAG = 400;
    private static final int LAST_TAG = 499;
    private static final String[] TAG_NAMES = { "ETTotaller", "ETTotallerGroupNode", "ETTotallerLevelStart", "ETTotallerLevelEnd", "ETViewContext", "ETDebugInformation" };
    
    /**
     * Maps a class id to its name by offset from 400: 402 gives "ETTotallerLevelStart", and 406 or
     * anything below 400 gives null.
     */
    public static String getClassName(int tag) {
      return (400 <= tag) && (tag - 400 < TAG_NAMES.length) ? 
        TAG_NAMES[(tag - 400)] : 
        null;
    }
    
    public static ETTotallerHandler createForTag(int tag) {
      switch (tag) {
      case 400:  return new TotallerTree.TotallerRecordHandler();
      case 401:  return new TotallerTree.GroupNodeHandler();
      case 402:  return new TotallerTree.LevelStartHandler();
      case 403:  return new TotallerTree.LevelEndHandler();
      case 404:  return new TotallerTree.ViewContextHandler();
      case 405:  return new TotallerTree.DebugInfoHandler();
      }
      return null;
    }
    
    /**
     * The base handler accepts any record without reading it.
     */
    public boolean post(ValueReader valueReader, TotallerTree tree) {
      return true;
    }
  }
}
