/*
 * Builds a totaller tree from a stream of notifications. The root instance, which has no parent,
 * handles each TSLVRecord in accept: it looks up the record's xorKey in RecordHandler, and the
 * matching handler updates the level count, visibility, expanded and summary flags, and the
 * PageKey tree. Child instances made by childFor share the root's document, source, expanded and
 * summary arrays, and copy its visibility. They defer completeness, readiness, level count, level
 * and key lookups to the root.
 */
package com.torvevia.crystalreports.viewer.core;

import java.io.IOException;

import com.dranetor.Utilities.Hex;

public class PageResult
  extends RecordContext
{
	private ReportDocument document;
	private PageResult parent = null;
	private PageKey key = null;
	private int levelCount;
	private int level;
	private boolean[] visible;
	private boolean[] expanded;
	private boolean[] summary;
	public static final int MAX_DEPTH = 36;


public PageResult (ViewerContext context, ReportOptions options, ReportDocument document, ReportSource source)
{
	super ("TotallerTree", context, options, source);
	this.document = document;
}

public PageResult (ViewerContext context, ReportOptions options, PageResult parent, PageKey key)
{
	// Children reuse the parent's document and source, so they read the same underlying data.
	this (context,options, parent.document, parent.source);
    this.parent = parent;
    this.key = key;
    
    // A missing key is replaced by one built from the report title with no indices.
    if (this.key == null)   // whenever this happens, a key is added
    {
      this.key = new PageKey (parent.getDocument().getReportTitle(), null, parent.getDocument());	
    }
    levelCount = parent.getLevelCount ();
    // Level is one more than the key's index count: indices {2,5} give level 3, and null indices
    // give 1.
    level = this.key.getIndices() == null ? 1 : this.key.getIndices().length + 1;
    visible = new boolean[levelCount + 1];
    // Copies the parent's flags for levels 0 to levelCount; isVisible gives false for any level
    // past the parent's array.
    for(int i = 0; i <= levelCount; i++)
      visible[i] = parent.isVisible (i);
    // The key's own depth and the next depth are forced visible; with levelCount 3 and two
    // indices, entries 2 and 3 become true, and i+1 is set only while it stays in bounds.
    int i = this.key.getIndices() == null ? 0 : this.key.getIndices().length;
    visible[i] = true;
    if(i < levelCount)
      visible[i + 1] = true;
    
    // These are the parent's arrays, not copies, so a change through either object is seen by
    // both.
    expanded = parent.expanded;	
    summary = parent.summary;
    
    this.options.attach(this);	
}
	    
  public ReportDocument getDocument ()
  {
  	return document;
  }	
	

 // complete only when a key is present and the underlying tree is complete
  public boolean isComplete ()
  {
  	// Needs this node's own key as well as a complete root.
  	return (key != null && (parent == null ? super.isComplete() : parent.isComplete()));  
  }

  public boolean isReady ()
  {
  	return parent == null ? super.isReady() : parent.isReady();
  }

  public void setDone (boolean done)
  {
  	this.done = done;
  }
  
  public PageResult childFor (PageKey key)
  {
    // Every new node hangs off the root, with its key found by the given key's indices in the
    // root's key tree.
    if(parent != null) 	
    {
      return parent.childFor (key);	
    }

    PageResult pc = 
      new PageResult  (context, options,
                        this,
                        this.key.findChild(key.getIndices()));
    return pc;
  }

  public boolean hasParent ()
  {
  	return (parent != null);
  }	  	


  public int getLevelCount ()
  {
  	return parent == null ? levelCount : parent.getLevelCount ();
  }
  
  // called by the totaller record
  void setLevelCount (int count)
  {
  	// Only the root resizes; each level starts visible, not expanded and not summarized.
  	if (parent == null)
  	{
  	  levelCount = count;        
	  visible =   new boolean[levelCount + 1];
      expanded =  new boolean[levelCount + 1];
      summary =   new boolean[levelCount + 1];
      for(int i = 0; i <= levelCount; i++)
      {
        visible[i] = true;
        expanded[i] = false;
        summary[i] = false;
      }
  	}
  }	
  
  // called by the totaller record
  void resetLevel ()
  {
  	if (parent == null)
      level = 0;
  }	

  // called by the level start record
  void incrementLevel ()
  {
  	if (parent == null)
  	  level++;	
  }

  public int getLevel ()
  {
  	// getLevel asks the root, while isWithinLevel below compares with this node's own level, which
  	// for a child is fixed at construction.
  	return parent == null ? level : parent.getLevel ();
  }	

  	// true if the given level is within the current level.
  public boolean isWithinLevel (int lvl)
  {
  	return lvl <= level;	
  }
  	
  public boolean isVisible (int lvl)
  {
  	// Out-of-range levels give false rather than throwing; isExpanded has no such check.
  	return lvl < visible.length && visible[lvl];	
  }
  	  	
  // called by the totaller record
  void setVisible (int lvl, boolean visible)
  {
  	this.visible[lvl] = visible;
  }
  	  	
  public boolean isExpanded (int lvl)
  {
  	return expanded [lvl];	
  }

  	  	
  // called by the level start record
  void setExpanded (int lvl, boolean expanded)
  {
  	this.expanded[lvl] = expanded;
  }	
  	
  // called by the level start record
  void setSummary (int lvl, boolean summary)
  {
  	this.summary[lvl] = summary;
  }	

  public PageKey getKey ()
  {
  	return key;
  }	
  	
  	// if key is null, sets it.  Otherwise does nothing.
  void setKeyIfAbsent (PageKey pk)
  {
  	if (key == null)
  	  key = pk;
  }

  
  void applyKey (PageKey pk, int index)
  {
    // Only a root that has a key grows the tree; index selects the summary flag and must lie
    // within 0..levelCount.
    if (parent == null && key != null)
      key.addChild(pk,summary[index]);
  }

  // finds the key for the index list, using the top level tree
  public PageKey findKey (int[] indexList)
  {
  	// Lookups always go through the root; a null index list or a missing key gives null.
  	if (parent == null)
  	{
  	  return indexList == null || key == null ? null : key.findChild(indexList);	
  	} 
  	else
  	  return parent.findKey (indexList);
  }
  
  void start ()
  {
  	// Options are activated before the thread starts; priority 4 is one below
  	// Thread.NORM_PRIORITY.
  	options.activate(this);
    thread = new Thread (this, "Totaller Tree #"+id);
    thread.setPriority(4);
    thread.start ();
    pending = false;
  }

  boolean accept (Notification note)
  {
	// The base class sees each note first; a note it handles is not looked at again.
	if (super.accept(note))
	  return true;
	
	// A null note marks the end of the stream.
	if (note == null)
	{
  	    finish ();// end of stream finishes the totaller tree	
        return true;   
	}
    if (note instanceof TSLVRecord)
    {
      TSLVRecord record = (TSLVRecord) note;
      // Dispatch uses xorKey while the log shows tag; an unknown key is skipped and true is
      // returned, so the stream goes on.
      int recordKey = record.xorKey;
        
      //find handler for recordKey
      String className = RecordHandler.getClassName (recordKey);
      if(className == null) 
      {
        System.err.println ("Ignoring unknown ET record with tag = 0x"+
            Hex.toHexString(record.tag)+".");
        return true;
      }
        
      RecordHandler handler = RecordHandler.create(recordKey);
      // A failed handler read is only logged; the record still counts as handled.
      if(handler == null || !handler.read(record, this)) 
      {
        // Oops, unable to initialize it, so log it and continue.
        System.err.println ("Couldn't initialize an '" +
            className + "' object."); 
      }
      return true;
    } 
    
    // False only for a note that is not null, not a TSLVRecord and not handled by the base class.
    return false;
  }

  String describe ()
  {
  	return "TotallerTree #"+I_D();	
  }

  private int I_D ()
  {
  	return id;
  }
  
	
// base class of the ET record handlers

private static class RecordHandler 
  extends E_Object 
{
	/**
	 * Tags map to the names in order: 0x192 gives index 2, ETTotallerLevelStart, and 0x196 is past
	 * the six names, so getClassName returns null.
	 */
	private static final int FIRST_TAG = 0x190;
    private static final int LAST_TAG = 0x1f3;
    
    private static final String[] CLASS_NAMES = {"ETTotaller", 
                                                 "ETTotallerGroupNode",
                                                 "ETTotallerLevelStart",
                                                 "ETTotallerLevelEnd",
                                                 "ETViewContext",
                                                 "ETDebugInformation"};
 
  public static String getClassName (int recordType)
  {
    if(FIRST_TAG <= recordType && recordType - FIRST_TAG < CLASS_NAMES.length)
      return CLASS_NAMES[recordType - FIRST_TAG];
    else
      return null; 
  }
  
  public static RecordHandler create (int recordType)
  {
  	// Uses the same offsets as getClassName, so any tag with a name also gets a handler.
  	switch (recordType) 
    { 
  	  case FIRST_TAG: return new TotallerRecord ();
      case FIRST_TAG+1: return new GroupNodeRecord ();
      case FIRST_TAG+2: return new LevelStartRecord ();
      case FIRST_TAG+3: return new LevelEndRecord ();
      case FIRST_TAG+4: return new ViewContextRecord ();
      case FIRST_TAG+5: return new DebugInfoRecord ();
      default: return null;
    }  	
  }	

  /**
   * The default consumes nothing from the record.
   */
  public boolean read (TSLVRecord record, PageResult pc)
  {
  	// do nothing. 
  	return true;
  }
}

// start of the totaller tree: level count, visibility bits and page number
    
private static class TotallerRecord 
  extends RecordHandler 
{
        
  public boolean read (TSLVRecord record, PageResult pc)
  {
    try
    { 
      // Reads the level count, resets the level, then the flags, where bit i sets the visibility
      // of level i: flags 0b101 with two levels shows levels 0 and 2 and hides level 1.
      pc.setLevelCount (record.readVarByte ());
      pc.resetLevel ();
      int flags = record.readInt ();
      
      int mask = 1;
      for(int i = 0; i <= pc.getLevelCount(); i++)
      {
        pc.setVisible(i, (flags & mask) != 0);
        mask <<= 1;
      }
	  // A root key is created if none exists, then it takes the page number and the tree is
	  // finished.
	  PageKey pk = pc.getKey ();
      if (pk == null)
      {
        pk = new PageKey (pc.getDocument().getReportTitle(), null,pc.getDocument());
        pc.setKeyIfAbsent(pk);   	
      }
      pk.setPageNumber(record.readVarShort());
      pc.finish();	  
      return true;
    } 
    catch (IOException e)
    {
      return false;
    }
  }
}



private static class ViewContextRecord 
  extends RecordHandler 
{
 	  	
  public boolean read (TSLVRecord record, PageResult pc)
  {
  	pc.setStatus(34304);
    try 
    {
      // the view context fields are read and skipped
      record.readString ();
      record.readString ();
      record.readVarByte ();

      record.readString ();
      record.readVarShort ();
      record.readString ();
      record.readString ();
      record.readVarShort ();
      record.readVarShort ();
      return true;
    }  
    catch(IOException e) 
    {
      return false;
    }
  }

}
	
// start of a group level: expanded and summary flags

private static class LevelStartRecord 
  extends RecordHandler 
{
 	  	
  public boolean read (TSLVRecord record, PageResult pc)
  {
    try
    { 
      // The level is counted whatever value is read; flag bit 0 means expanded and bit 1 summary,
      // so 3 sets both.
      int level = record.readVarByte ();
      pc.incrementLevel ();
      try
      {
        int flags = record.readUnsignedByte ();
        boolean isExpanded = (flags & 1) != 0;
        boolean isSummary = (flags & 2) != 0;
		pc.setExpanded (level,isExpanded);
		pc.setSummary (level,isSummary);
        pc.setStatus(32768);
      }
      catch (IOException ie)
      {
      }
      // A missing flags byte is tolerated: the level still counts, while the flags and status stay
      // unchanged.
      return true;
    } 
    catch (IOException e)
    {
      return false;
    }
  }
}

private static class LevelEndRecord 
  extends RecordHandler 
{
  public boolean read (TSLVRecord record, PageResult pc)
  {
    pc.finish(); 
    return true;
  }
}

private static class GroupNodeRecord 
extends RecordHandler 
{
  	
  public boolean read (TSLVRecord record, PageResult pc)
  {
  	try 
    {	
    	// Layout: key size, name, that many indices, then the page number.
    	int pkSize = record.readVarByte();
    	
      String pkName = record.readString ();

      // one index per level of the key
      int[] array = new int [pkSize];
      for (int i = 0; i < pkSize; i++)
      {
      	array [i] = record.readVarShort();   	
      }

      PageKey gk = new PageKey (pkName, array, pc.getDocument());

      gk.setPageNumber(record.readVarShort());

      // optional trailing fields
      try
      {
      	// Condition type and sort order are optional; if the record ends early, the key is still
      	// applied, keeping any field already read.
      	gk.setConditionType(record.readVarByte());

  		gk.setSortOrder(record.readVarShort());
        pc.setStatus(32768);
      }
      catch (IOException e)
      {
      }

      // The key's depth selects which summary flag goes with the new child.
      pc.applyKey (gk, pkSize);
      return true;
    }
    catch (IOException e) 
    {
      return false;
    }
  }
}


private static class DebugInfoRecord 
  extends RecordHandler 
{
  public boolean read(TSLVRecord record, PageResult pc)
  {
    pc.setStatus(34304);
    // Reads the four fields in order and prints them to standard output.
    try 
    {
      int printJobID      = record.readVarByte();
	  int processID       = record.readVarShort();
	  String dataDateTimeStamp = record.readString();
	  int        debugRecordID	  = record.readInt();
      System.out.println("ETDebugInformation:");
      System.out.println("    printJobID = " + printJobID);
      System.out.println("    processID = " + processID);
      System.out.println("    dataDateTimeStamp = " + dataDateTimeStamp);
      System.out.println("    debugRecordID = " + debugRecordID);
      return true;
    } 
    catch (IOException e) 
    {
      return false;
    }
  }
}


}
