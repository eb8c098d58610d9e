package com.torvevia.crystalreports.designer.core.elements.data;

import com.torvevia.crystalreports.designer.core.elements.Element;
import com.torvevia.crystalreports.designer.core.elements.ElementImageID;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.property.BridgedPropertyValue;
import com.torvevia.crystalreports.designer.core.property.CorePropertyBag;
import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;
import com.torvevia.crystalreports.designer.core.property.TransactionalPropertyBridge;
import com.dranetor.sdk.occa.report.application.DatabaseController;
import com.dranetor.sdk.occa.report.data.IFieldLink;
import com.dranetor.sdk.occa.report.data.ITableJoin;
import com.dranetor.sdk.occa.report.data.TableJoinEnforced;
import com.dranetor.sdk.occa.report.data.TableJoinOperator;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.util.List;

/**
 * Wrapper for the table join object
 */
public class TableJoinElement extends Element
{
	/**
	 * Constructor for TableJoinElement
	 * @param join    the table join
	 * @param element parent table join container 
	 */
	TableJoinElement( ITableJoin join, TableJoinContainerElement element )
	{
		super( element );
		
		tableJoin = join;
	}

	/**
	 * Clone the table join structure
	 */
	public Object clone()
	{
		TableJoinElement clonedJoin = (TableJoinElement) super.clone();

		// Clone the tablejoin object
		clonedJoin.tableJoin =	(ITableJoin) clonedJoin.tableJoin.clone( true );

		return clonedJoin;
	}
	
	/**
	 * @see com.torvevia.crystalreports.designer.core.elements.IElement#modify(com.torvevia.crystalreports.designer.core.elements.IElement)
	 */
	protected void modify( IElement element ) throws ReportSDKException
	{
		TableJoinElement newJoin = (TableJoinElement) element;
		
		DatabaseController controller	= getDocument().getDatabaseController();	
		// The whole join is replaced in the report with the new element's join, using the current
		// join to find the one to replace.
		controller.modifyTableJoin( getTableJoin(), newJoin.getTableJoin() );
	}

	/**
	 * Get the children list of the table join
	 * 
	 * @return List of the field links
	 */
	protected List<IFieldLink> getModelChildren()
	{
		// Returns list of field links
		return tableJoin.getFieldLinks();
	}

	/**
	 * Transform IFieldLink to LinkElement
	 * 
	 * @param model
	 *            IFieldLink
	 * @return LinkElement The converted element.
	 */
	protected LinkElement createChild( Object model )
	{
		return new LinkElement( (IFieldLink) model, this );
	}

	/**
	 * Get the name
	 * @return String the combined name of source table and destination table
	 */
	public String getName()
	{
		String srcAlias = tableJoin.getSourceTableAlias();
		String targetAlias = tableJoin.getTargetTableAlias();
		
		// Generate the name string
		return srcAlias + " - " +  targetAlias;
	}
	
	/**
	 * Get the alias of the source table
	 * 
	 * @return source table alias
	 */
	public String getSourceTableAlias()
	{
		return tableJoin.getSourceTableAlias();
	}
	
	/**
	 * Get the alias of the target table
	 * 
	 * @return target table alias
	 */
	public String getTargetTableAlias()
	{
		return tableJoin.getTargetTableAlias();
	}

	/**
	 * Get the ITableJoin obj
	 * 
	 * @return ITableJoin obj
	 */
	ITableJoin getTableJoin()
	{
		return tableJoin;
	}

	/**
	 * Get table join model
	 * 
	 * @return returns ITableJoin
	 */
	public ITableJoin getModel()
	{
		return tableJoin;
	}

	// ITableJoin obj 
	private ITableJoin tableJoin;
	
	private static class JoinOperatorBridge extends TransactionalPropertyBridge {

		/**
		 * @see com.torvevia.crystalreports.designer.core.property.IPropertyBridge#set(java.lang.Object)
		 */
		protected void set( Object value ) {
			assert getElement() != null && getElement() instanceof TableJoinElement;
			assert value instanceof Integer;
			
            // The selection index is 0 inner, 1 left outer, 2 right outer, 3 full outer. Any other
            // value falls back to an inner join.
            int sel = ((Integer) value).intValue();
            TableJoinOperator operator = TableJoinOperator.innerJoin;
            
            switch(sel) {
            	
            	case 0: operator = TableJoinOperator.innerJoin; break;
            	case 1: operator = TableJoinOperator.leftOuterJoin; break;
            	case 2: operator = TableJoinOperator.rightOuterJoin; break;
            case 3: operator = TableJoinOperator.fullOuterJoin; break;
            	
            	default: break;
            }
			
			((TableJoinElement) getElement()).getTableJoin().setJoinOperator(operator);
		}
		
		/**
		 * @see com.torvevia.crystalreports.designer.core.property.IPropertyBridge#get()
		 */
		protected Object get() {
			assert getElement() instanceof TableJoinElement;
			// The SDK operator values are single bits (1, 2, 4, 8), and they map to the indexes 0
			// to 3 used by set().
			int operator = ((TableJoinElement) getElement()).getTableJoin().getJoinOperator().value();
		    int type = -1;
		    
		    // Map the SDK operator value to the selection index
		    switch(operator) {
	        
	        case 1: type = 0; break;
	        case 2: type = 1; break;
	        case 4: type = 2; break;
	        case 8: type = 3; break;
	        
	        default: break;
		    }
		    
		    // Any other operator value gives -1, meaning no selection.
		    return type;
		}
	}
	
	private static class JoinEnforceBridge extends TransactionalPropertyBridge {

		/**
		 * @see com.torvevia.crystalreports.designer.core.property.IPropertyBridge#set(java.lang.Object)
		 */
		protected void set( Object value ) {
			assert getElement() != null && getElement() instanceof TableJoinElement;
			assert value instanceof Integer;
			
            // The selection index is 0 not enforced, 1 from, 2 to, 3 both. Any other value falls
            // back to not enforced.
            int sel = ((Integer) value).intValue();
            TableJoinEnforced enforce = TableJoinEnforced.notEnforced;
            
            switch(sel) {
            	
            	case 0: enforce = TableJoinEnforced.notEnforced; break;
            	case 1: enforce = TableJoinEnforced.from; break;
            	case 2: enforce = TableJoinEnforced.to; break;
            	case 3: enforce = TableJoinEnforced.both; break;
            	
            	default: break;
            }
			
			((TableJoinElement) getElement()).getTableJoin().setEnforceJoin(enforce);
		}
		
		/**
		 * @see com.torvevia.crystalreports.designer.core.property.IPropertyBridge#get()
		 */
		protected Object get() {
			assert getElement() instanceof TableJoinElement;
			// As with the operator, the enforcement values 1, 2, 4 and 8 map to the indexes 0 to
			// 3, and any other value gives -1.
			int operator = ((TableJoinElement) getElement()).getTableJoin().getEnforceJoin().value();
		    int type = -1;
		    
		    // Map the SDK enforcement value to the selection index
		    switch(operator) {
	        
	        case 1: type = 0; break;
	        case 2: type = 1; break;
	        case 4: type = 2; break;
	        case 8: type = 3; break;
	        
	        default: break;
		    }
		    
		    return type;
		}
	}

	/**
	 * @see com.torvevia.crystalreports.designer.core.elements.Element#createProperties()
	 */
	protected CorePropertyBag createProperties()
	{
		CorePropertyBag bag = super.createProperties();
		
		// A new bridge is created for each property, and the bridge reaches the join through the
		// element passed in.
		bag.put( new BridgedPropertyValue( PropertyIdentifier.joinOperatorType, new JoinOperatorBridge(), this ) );
		bag.put( new BridgedPropertyValue( PropertyIdentifier.joinEnforcement, new JoinEnforceBridge(), this ) );
		
		return bag;
	}

	public ElementImageID  getImageID()
	{
		return ElementImageID.tableJoin;
	}

}
