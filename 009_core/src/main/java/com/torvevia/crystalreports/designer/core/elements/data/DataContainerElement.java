package com.torvevia.crystalreports.designer.core.elements.data;

import com.torvevia.crystalreports.designer.core.MainReportDocument;
import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.SubreportDocument;
import com.torvevia.crystalreports.designer.core.commands.VerifyDatabaseCommand;
import com.torvevia.crystalreports.designer.core.data.TableLinkGraph;
import com.torvevia.crystalreports.designer.core.elements.Element;
import com.torvevia.crystalreports.designer.core.elements.ElementImageID;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.fields.FieldElement;
import com.torvevia.crystalreports.designer.core.problems.DescriptionOnlyProblem;
import com.torvevia.crystalreports.designer.core.problems.IProblem;
import com.torvevia.crystalreports.designer.core.resources.CoreResources;
import com.torvevia.crystalreports.designer.core.util.TypesafeGenerator;
import com.dranetor.reports.common.StringUtil;
import com.dranetor.sdk.occa.report.application.ISubreportClientDocument;
import com.dranetor.sdk.occa.report.application.SubreportController;
import com.dranetor.sdk.occa.report.data.Connection;
import com.dranetor.sdk.occa.report.data.Connections;
import com.dranetor.sdk.occa.report.data.IConnection;
import com.dranetor.sdk.occa.report.data.IConnectionInfo;
import com.dranetor.sdk.occa.report.lib.PropertyBag;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This iconElement represents a folder which is either an ancestor or a descendant of a report document. It stores
 * connection iconElement and join iconElement but does not define how the content is edited.
 */
public class DataContainerElement extends Element
{
   /**
    * The iconElement containing the connections
    */
   private final DataConnectionContainerElement connectionContainer;

   /**
    * The Iconelement containing the joins
    */
   private final TableJoinContainerElement joinContainer;

   /**
    * Lazy-loaded cache of whether this data container has unlinked tables (null if not yet calculated)
    */
   private Boolean unlinkedTables = null;

   //**************** Problems **************************
   /**
    * The message for unlinked tables.
    */
   private static final String UNLINKED_TABLES_MESSAGE = CoreResources.core_data_error_unlinked_tables;

   /**
    * The problem object for unlinked tables
    */
   private static final IProblem unlinkedTablesProblem = new DescriptionOnlyProblem( UNLINKED_TABLES_MESSAGE );
   //****************************************************

   /**
    * Create a data container for the given document.
    */
   public DataContainerElement( ReportDocument document )
   {
      super( document );
      // Both containers are built once and are final, so the children list below always holds
      // exactly these two.
      connectionContainer = new DataConnectionContainerElement( this );
      joinContainer = new TableJoinContainerElement( this );
   }

   /**
    * Return the two children
    * 
    * @see com.torvevia.crystalreports.designer.core.elements.Element#getModelChildren()
    */
   @Override
   public List<IElement> getModelChildren()
   {
      List<IElement> kids = new ArrayList<IElement>( 2 );
      kids.add( connectionContainer );
      kids.add( joinContainer );
      return kids;
   }

   /**
    * Get the container for connection iconElement. Clients can set the expanded state of these iconElement.
    */
   public DataConnectionContainerElement getConnectionContainer()
   {
      return connectionContainer;
   }

   /**
    * Get the container of joins.
    */
   public TableJoinContainerElement getTableJoinContainer()
   {
      return joinContainer;
   }

   /**
    * Returns <code>true</code> if there are tables that are not linked together.
    * 
    * @return <code>true</code> if there are tables that cannot be reached from any other table
    */
   public boolean hasUnlinkedTables()
   {
      // The result is computed once and kept until updateProperties clears it, since walking the
      // link graph can be costly.
      if ( unlinkedTables == null )
      {
         unlinkedTables = TableLinkGraph.hasUnlinkedTables( getDocument() );
      }
      return unlinkedTables.booleanValue();
   }

   /**
    * Checks if this data container element has any problems and returns the list of problems.
    * 
    * @return a <code>List</code> of {@link IProblem problems}, or <code>null</code>if there no problems were found
    */
   @Override
   public List<IProblem> getProblems()
   {
      // The inherited list may be null; it is created only when there is a problem to add.
      List<IProblem> problems = super.getProblems();

      if ( hasUnlinkedTables() )
      {
         if ( problems == null )
         {
            problems = new ArrayList<IProblem>();
         }
         problems.add( unlinkedTablesProblem );
         return problems;
      }

      return problems;
   }

   /**
    * Returns all fields of all tables.
    * 
    * @return a list of all fields in all tables
    */
   public List<FieldElement> getAllFields()
   {
      List<FieldElement> fields = new ArrayList<FieldElement>();

      Iterator<TableElement> i = getTables().iterator();
      while ( i.hasNext() )
      {
         TableElement table = i.next();
         // Fields come in table order, and tables come in connection order.
         fields.addAll( TypesafeGenerator.getList( table.getChildren(), FieldElement.class, true ) );
      }
      return fields;
   }

   /**
    * Returns a list of all TableElements in all connections.
    * 
    * @return a List of TableElements
    */
   public List<TableElement> getTables()
   {
      List<TableElement> tables = new ArrayList<TableElement>();
      Iterator<DataConnectionElement> i = getConnections().iterator();
      while ( i.hasNext() )
      {
         DataConnectionElement element = i.next();
         tables.addAll( TypesafeGenerator.getList( element.getChildren(), TableElement.class, true ) );
      }
      return tables;
   }

   /**
    * Returns a list of all DataConnectionElements in this DataElement.
    * 
    * @return a <code>List</code> of <code>DataConnectionElement</code> objects.
    */
   public List<DataConnectionElement> getConnections()
   {
      return TypesafeGenerator.getList( connectionContainer.getChildren(), DataConnectionElement.class, true );
   }

   /**
    * Returns a list of all table joins.
    * 
    * @return a List of TableJoinElements
    */
   public List<TableJoinElement> getTableJoins()
   {
      return TypesafeGenerator.getList( joinContainer.getChildren(), TableJoinElement.class, true );
   }

   /**
    * Provide a human-readable name for the iconElement.
    * 
    * @see com.torvevia.crystalreports.designer.core.elements.Element#getName()
    */
   public String getName()
   {
      return CoreResources.core_element_name_data_container_element;
   }

   /**
    * Looks for LinkElements with from fields matching the given field.
    * 
    * @param field
    *           The field to look for.
    * @return a List of LinkElements; if none are found, List is empty
    */
   public List<LinkElement> lookupSourceLinks( ColumnElement field )
   {
      List<TableJoinElement> joins = getTableJoins();

      List<LinkElement> sourceLinks = new ArrayList<LinkElement>();
      Iterator<TableJoinElement> i = joins.iterator();
      while ( i.hasNext() )
      {

         TableJoinElement join = i.next();
         sourceLinks.addAll( getLinksFrom( join, field ) );
      }

      return sourceLinks;
   }

   /**
    * Searches a given join for LinkElements with from fields matching the given field.
    * 
    * @param join
    *           The join Element to search.
    * @param field
    *           The field to look for.
    * @return a List of LinkElements; if none are found, List is empty
    */
   private List<LinkElement> getLinksFrom( TableJoinElement join, ColumnElement field )
   {
      List<LinkElement> fromList = new ArrayList<LinkElement>();

      Iterator<IElement> e = join.getChildren().iterator();
      while ( e.hasNext() )
      {
         LinkElement link = (LinkElement) e.next();
         // Every child of a join is assumed to be a link element, and fields are matched by
         // content, not identity.
         if ( field.getField().hasContent( link.getSourceField() ) )
         {
            fromList.add( link );
         }
      }

      return fromList;
   }

   /**
    * Looks for LinkElements with to fields matching the given field.
    * 
    * @param field
    *           The field to look for.
    * @return a List of LinkElements; if none are found, List is empty
    */
   public List<LinkElement> lookupTargetLinks( ColumnElement field )
   {
      List<LinkElement> targetLinks = new ArrayList<LinkElement>();

      // This reads joins through the document's data element instead of this container; the two
      // are the same when this container is the document's data element.
      List<TableJoinElement> joins = getDocument().getDataElement().getTableJoins();
      Iterator<TableJoinElement> i = joins.iterator();
      while ( i.hasNext() )
      {
         TableJoinElement join = i.next();
         targetLinks.addAll( getLinksTo( join, field ) );
      }

      return targetLinks;
   }

   /**
    * Searches a given join for LinkElements with to fields matching the given field.
    * 
    * @param join
    *           The join iconElement to search.
    * @param field
    *           The field to look for.
    * @return a List of LinkElements; if none are found, List is empty
    */
   private List<LinkElement> getLinksTo( TableJoinElement join, ColumnElement field )
   {
      ArrayList<LinkElement> toList = new ArrayList<LinkElement>();

      for ( IElement child : join.getChildren() )
      {
         LinkElement link = (LinkElement) child;
         // A link matches when its target field has the same content as the given field.
         if ( field.getField().hasContent( link.getTargetField() ) )
         {
            toList.add( link );
         }
      }

      return toList;
   }

   /**
    * @see com.torvevia.crystalreports.designer.core.elements.Element#updateProperties()
    */
   @Override
   public void updateProperties()
   {
      // updateProperties clears the cached link check so the next problem check recomputes it.
      unlinkedTables = null;
      super.updateProperties();
   }

   /**
    * Get the SQL statement for all purpose.
    */
   public String getSQLStatement() throws ReportSDKException
   {
      // A null group and an empty option string request the SQL for the whole report.
      return getDocument().getClientDocument().getRowsetController().getSQLStatement( null, StringUtil.EMPTY_STRING );
   }

   /**
    * Return true if the SQL statement can be shown, that is if the database has any tables.
    */
   public boolean canShowSQLStatement()
   {
      return getDocument().getDatabaseController().getDatabase().getTables().size() > 0;
   }

   /**
    * Retrieves list of database connections that are supposed to be logged into.
    * 
    * @return A list of <tt>DataConnectionElement</tt> objects.
    */
   public List<DataConnectionElement> getUnconnectedServers() throws ReportSDKException
   {
      List<DataConnectionElement> logonList = new ArrayList<DataConnectionElement>();
      PropertyBag bag = new PropertyBag();
      // Requests connection infos for this document only, not all of them; on-demand subreports
      // must add their own name to be included.
      bag.putBooleanValue( "All", false ); //$NON-NLS-1$

      ReportDocument doc = getDocument();

      boolean isOnDemand = false;
      if ( doc instanceof SubreportDocument )
      {
         isOnDemand = ( (SubreportDocument) doc ).getClientDocument().getEnableOnDemand();
      }
      if ( isOnDemand )
      {
         bag.putStringValue( "ReportName", //$NON-NLS-1$
               ( (SubreportDocument) doc ).getName() );
         bag.putBooleanValue( "IncludeOndemandSubreport", true ); //$NON-NLS-1$
      }
      List infoList = doc.getDatabaseController().getConnectionInfos( bag );

      Iterator connInfoItr = infoList.iterator();
      while ( connInfoItr.hasNext() )
      {
         IConnectionInfo connInfo = (IConnectionInfo) connInfoItr.next();
         // The main report's connections are searched first, so a matching connection there wins
         // over one in a subreport.
         Connections connections = getDocument().getMainDocument().getDatabaseController().getDatabase()
               .getConnections();
         boolean found = handleConnectionInfos( connections.iterator(), connInfo, logonList );

         if ( !found )
         {
            MainReportDocument rootDoc = doc.getMainDocument();
            SubreportController subreportController = rootDoc.getSubreportController();
            List<String> subreportNames = subreportController.getSubreportNames();
            Iterator<String> subreportNamesItr = subreportNames.iterator();
            while ( subreportNamesItr.hasNext() )
            {
               String subrptName = subreportNamesItr.next();
               ISubreportClientDocument subreport = subreportController.getSubreport( subrptName );
               // The first subreport with a matching connection stops the search, so each
               // connection info adds at most one element.
               Connections conns = subreport.getDatabaseController().getDatabase().getConnections();
               found = handleConnectionInfos( conns.iterator(), connInfo, logonList );
               if ( found )
               {
                  break;
               }
            }
         }

         if ( !found )
         {
            // When no existing connection matches, a bare connection is wrapped so the info can
            // still be offered for logon.
            IConnection connection = new Connection();
            connection.setConnectionInfo( connInfo );
            logonList.add( DataConnectionFactory.createConnection( connection, getDocument() ) );
         }
      }

      return logonList;
   }

   private boolean handleConnectionInfos( Iterator<IConnection> connsItr, IConnectionInfo connInfo,
         List<DataConnectionElement> logonList )
   {
      while ( connsItr.hasNext() )
      {
         IConnection connection = connsItr.next();
         // isMatch is given true here, the same value used when matching tables to connection info
         // elsewhere.
         if ( connInfo.isMatch( connection.getConnectionInfo(), true ) )
         {
            logonList.add( DataConnectionFactory.createConnection( connection, getDocument() ) );
            return true;
         }
      }
      return false;
   }

   /**
    * Verify all data sources used by this report against the database.
    */
   public void verifyDatabase() throws ReportSDKException
   {
      VerifyDatabaseCommand verifyDbCmd = new VerifyDatabaseCommand( getDocument() );
      verifyDbCmd.execute();
   }

   /**
    * @see com.torvevia.crystalreports.designer.core.elements.Element#getImageID()
    */
   @Override
   public ElementImageID getImageID()
   {
      return ElementImageID.database;
   }
}
