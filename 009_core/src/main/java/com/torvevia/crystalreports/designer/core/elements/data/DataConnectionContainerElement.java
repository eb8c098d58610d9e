package com.torvevia.crystalreports.designer.core.elements.data;

import com.torvevia.crystalreports.designer.core.data.ConnectionTemplateManager;
import com.torvevia.crystalreports.designer.core.data.DatabaseConnection;
import com.torvevia.crystalreports.designer.core.elements.Element;
import com.dranetor.reports.common.StringUtil;
import com.dranetor.sdk.occa.report.data.IConnection;

import java.util.List;

/**
 * The iconElement which contains connections as children.
 * 
 */
public class DataConnectionContainerElement extends Element
{

   DataConnectionContainerElement( DataContainerElement parent )
   {
      super( parent );
   }

   /**
    * Return the list of model connections from the database controller.
    */
   @Override
   protected List<IConnection> getModelChildren()
   {
      return getDocument().getDatabaseController().getDatabase().getConnections();
   }

   /**
    * Create a connection iconElement for the given model connection, parented to the tree editpart and document.
    */
   @Override
   protected DataConnectionElement createChild( Object model )
   {
      // Only connections come from getModelChildren, so any other model type means the child list
      // and this factory disagree.
      assert model instanceof IConnection;
      IConnection connection = (IConnection) model;
      // Each connection shown in the tree is also registered as a template, so creating children
      // has a side effect beyond building the element.
      ConnectionTemplateManager.addConnection( new DatabaseConnection( connection ) );
      return new DataConnectionElement( connection, this );
   }

   /**
    * This Element has no Name.
    * 
    * @see com.torvevia.crystalreports.designer.core.elements.Element#getName()
    */
   public String getName()
   {
      // The container is unnamed; the tree shows it through its children only.
      return StringUtil.EMPTY_STRING;
   }

}
