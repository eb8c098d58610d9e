package com.torvevia.crystalreports.designer.core.elements.data;

import com.torvevia.crystalreports.designer.core.ElementLookups;
import com.torvevia.crystalreports.designer.core.elements.ElementImageID;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.fields.FieldElement;
import com.torvevia.crystalreports.designer.core.elements.fields.FieldType;
import com.torvevia.crystalreports.designer.core.property.BridgedPropertyValue;
import com.torvevia.crystalreports.designer.core.property.CorePropertyBag;
import com.dranetor.sdk.occa.report.data.FieldDisplayNameType;
import com.dranetor.sdk.occa.report.data.IDBField;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * A select database field iconElement corresponding to a database field.
 * 
 */
public class ColumnElement extends FieldElement implements IBrowsableElement
{

   /**
    * Property bridge for connection info from
    */
   public static final String SOURCE_CONNECTION = "source connection"; //$NON-NLS-1$

   /**
    * Property bridge for connection info to
    */
   public static final String TARGET_CONNECTION = "target connection"; //$NON-NLS-1$

   /**
    * Create an iconElement for a given iconElement, parented to the tree part and document.
    */
   public static ColumnElement create( IDBField field, IElement parent )
   {
      // A null field yields no element rather than an element wrapping null, so callers must
      // handle a null result.
      if ( field != null )
      {
         return new ColumnElement( field, parent );
      }
      else
      {
         return null;
      }
   }

   /**
    * Protect the constructor
    */
   protected ColumnElement( IDBField field, IElement parent )
   {
      super( field, parent );
   }

   /**
    * Get the field length.
    */
   public int getLength()
   {
      return getField().getLength();
   }

   /**
    * Return true if the column holds plain values (numbers, text, dates, booleans) that a link
    * can join on; memo, picture and unknown columns can't be linked.
    */
   public boolean isPrimitiveType()
   {
      FieldType type = getType();
      return type != null && type != FieldType.memoType && type != FieldType.pictureType && type != FieldType.unknownType;
   }

   /**
    * Get the associated table iconElement.
    */
   private TableElement getTable()
   {
      // The cast assumes the wrapped field is always a database field, which holds because only
      // the factory above builds this element from an IDBField.
      String tableAlias = ( (IDBField) getField() ).getTableAlias();
      // The table is found by alias, not by name, so two aliases of the same database table
      // resolve to different table elements; null when no table carries the alias.
      return getDocument().lookup( tableAlias, ElementLookups.tableByAlias );
   }

   /**
    * Return true if the owning table can be browsed and the field itself is browsable.
    */
   public boolean canBrowseData() throws ReportSDKException
   {
      TableElement table = getTable();
      // The table check comes first so the rowset controller is asked about the field only when
      // its owning table is browsable and exists.
      if ( table != null && table.canBrowseData() )
      {
         return getDocument().getClientDocument().getRowsetController().canBrowseField( getField() );
      }
      else
      {
         return false;
      }
   }

   /**
    * Return an unmodifiable list of the field's browse values.
    */
   public List getBrowseData() throws ReportSDKException
   {
      // The second argument is passed as zero on every call; the result is wrapped so callers
      // cannot alter the list the controller returned.
      List browseValues = getDocument().getClientDocument().getRowsetController().browseFieldValues( getField(), 0 );
      browseValues = Collections.unmodifiableList( browseValues );
      return browseValues;

   }

   /**
    * Creates the properties available on this element.
    * 
    * @see com.torvevia.crystalreports.designer.core.elements.fields.FieldElement#createProperties()
    */
   @Override
   protected CorePropertyBag createProperties()
   {
      CorePropertyBag bag = super.createProperties();
      //Database name is a read-only property...
      BridgedPropertyValue propertyValue = (BridgedPropertyValue) bag.get( getNameIdentifier() );
      // The name property may be absent from the inherited bag, in which case nothing is marked
      // read-only.
      if ( propertyValue != null )
      {
         propertyValue.setReadOnly( true );
      }
      return bag;
   }

   /**
    * @see com.torvevia.crystalreports.designer.core.elements.Element#getName()
    */
   @Override
   public String getName()
   {
      // The long name is used for identity and lookups while the short name below is what the tree
      // shows.
      return getField().getDisplayName( FieldDisplayNameType.longName, Locale.getDefault() );
   }

   /**
    * @see com.torvevia.crystalreports.designer.core.elements.Element#getDisplayName()
    */
   @Override
   public String getDisplayName()
   {
      return getShortFieldName();
   }

   public String getShortFieldName()
   {
      return getField().getDisplayName( FieldDisplayNameType.shortName, Locale.getDefault() );
   }

   /**
    * @see com.torvevia.crystalreports.designer.core.elements.Element#getImageID()
    */
   @Override
   public ElementImageID getImageID()
   {
      return ElementImageID.dbField;
   }

}
