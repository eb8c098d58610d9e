/*
 * Builds the preference page for the part viewer's properties. init loads saved values into a
 * fresh DHTMLPartViewer model and registers each current value as a store default. createContents
 * then lists the properties by category in a two-column tree and builds a stack with one editor
 * control for each boolean, integer or string property. Selecting a tree row lets
 * PrefsTreeListener bring the matching editor to the top of the stack. performApply copies every
 * editor's value into the preference store, and performDefaults refills the editors from a new,
 * unpopulated model. init must run before createContents, because both the tree and the stack are
 * built from m_properties.
 */
package com.torvevia.integration.rad.crviewer.preferences;

import com.torvevia.integration.capabilities.librarycomponents.ILibraryComponentModel;
import com.torvevia.integration.capabilities.librarycomponents.jsp.crystalreports.DHTMLPartViewer;
import com.torvevia.integration.capabilities.librarycomponents.model.Property;
import com.torvevia.integration.capabilities.librarycomponents.model.PropertyCategory;
import com.torvevia.integration.capabilities.librarycomponents.model.PropertyType;
import com.torvevia.integration.eclipse.shared.UIUtilities;
import com.torvevia.integration.rad.crviewer.preferences.internal.BooleanPrefsStackItem;
import com.torvevia.integration.rad.crviewer.preferences.internal.DisplayHelpContextAction;
import com.torvevia.integration.rad.crviewer.preferences.internal.IntegerPrefsStackItem;
import com.torvevia.integration.rad.crviewer.preferences.internal.PrefsStackItem;
import com.torvevia.integration.rad.crviewer.preferences.internal.StringPrefsStackItem;
import com.torvevia.integration.shared.CommonStrings;
import com.torvevia.integration.shared.ResourceManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.ACC;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

public class CrystalReportsPartViewerPreferencePage extends PreferencePage
		implements IWorkbenchPreferencePage
{
    /**
     * Data key set to TRUE on category rows only; property rows leave it unset, which is how the
     * accessibility listener tells the two apart.
     */
    private static final String IS_CATEGORY = "IS_CATEGORY";
	private static List m_properties; //property category objects cached here
	private Composite prefsStack;
	private Font promptBoldFont;
	private Font titleBoldFont;
	/**
	 * Maps each property name to its tree row. It is filled while the tree is built and read by
	 * createPrefsControls to give each editor its row; properties kept out of the tree have no
	 * entry.
	 */
	private Map<String,TreeItem> treeItems = new HashMap<String, TreeItem>();
	private ILibraryComponentModel model;
	public CrystalReportsPartViewerPreferencePage() 
	{
		// Created here so that init can fill it from saved preferences before anything reads its
		// properties.
		model = new DHTMLPartViewer().getModel();
	}
	
	public void init(IWorkbench workbench) 
	{
		setPreferenceStore(CrystalReportsViewerPreferencesPlugin.getInstance().getPreferenceStore());
		// Saved values overwrite the model's current values before they are read below, so the
		// defaults registered next reflect what was last stored rather than the model's own
		// defaults.
		ViewerPreferenceCore.populatePartViewerModelFromPreference(model); 
		m_properties = model.getPropertiesList();
		//set the defaults from the current values of the model
		for (int i = 0; i < m_properties.size(); i++) 
		{
			PropertyCategory category = (PropertyCategory) m_properties.get(i);
			for (int j = 0; j < category.getNumberOfProperties(); j++) 
			{
				Property property = category.getPropertyAt(j);
				// Each cast assumes the current value's class matches the property type.
				// Multi-value properties match none of the three branches and get no default.
				if (property.getType()==PropertyType.booleanType)
				{
					getPreferenceStore().setDefault(property.getName(),((Boolean) property.getCurrentValue()).booleanValue());
				}
				if (property.getType()==PropertyType.integerType)
				{
					getPreferenceStore().setDefault(property.getName(),((Integer) property.getCurrentValue()).intValue());
				}
				if (property.getType()==PropertyType.stringType)
				{
					getPreferenceStore().setDefault(property.getName(),(String) property.getCurrentValue());				
				}
			}
		}
	}
	
	protected Control createContents(Composite parent) 
	{
		Composite container = new Composite(parent, SWT.NONE);
		// The help system may be null, in which case the container gets no help context.
		IWorkbenchHelpSystem helpSystem = UIUtilities.getHelpSystem();
		if(helpSystem!= null)
			helpSystem.setHelp
				(container,
			    "com.torvevia.integration.eclipse.crviewer.preferences.docroot");  //$NON-NLS-1$
		GridData gridDataLabel = new GridData(SWT.FILL, SWT.TOP, false, false);
        container.setLayoutData(gridDataLabel);
		container.setLayout(new FormLayout());
		
		
		Label instructionLabel = new Label(container,SWT.WRAP);
		String instruction = NLSResourceManager.taglib_preference_instruction + "\n";
		instructionLabel.setText(instruction);
		
		Label titleLabel = new Label(container,SWT.WRAP);
		String title = NLSResourceManager.taglib_preference_title;
		titleLabel.setText(title);
		// Copies the title's own font data with BOLD set, keeping its face and size. The new Font
		// belongs to this page and is freed in dispose.
		FontData[] fontData = titleLabel.getFont().getFontData();
		for(int i = 0; i < fontData.length; i++)
		{
			fontData[i].setStyle(SWT.BOLD);
		}
		titleBoldFont = new Font(UIUtilities.getDisplay(),fontData);
		
		//Establish the FormData constraints for Title
		FormData titleData = new FormData();
		titleData.top = new FormAttachment(0, 10);
		titleData.left = new FormAttachment(0, 10);
		titleData.right = new FormAttachment(100, -10);
		titleLabel.setLayoutData(titleData);
		titleLabel.setFont(titleBoldFont);

		//Establish the FormData constraints for Instructions
		FormData instructionData = new FormData();
		// Attached 5 pixels below the title, so the instruction follows the title at any title
		// height.
		instructionData.top = new FormAttachment(titleLabel, 5);
		instructionData.left = new FormAttachment(0, 10);
		instructionData.right = new FormAttachment(100, -10);
		instructionLabel.setLayoutData(instructionData);

		
		final Tree prefCatList = new Tree(container,SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
		prefCatList.setHeaderVisible(true);
		final TreeColumn prefColumn = new TreeColumn(prefCatList,SWT.NONE);
		prefColumn.setText(NLSResourceManager.table_column_header_name);
		final TreeColumn valColumn = new TreeColumn(prefCatList,SWT.NONE);
		valColumn.setText(NLSResourceManager.table_column_header_value);
		
		//This listener will ensure the column width is consistent
        prefCatList.addListener(SWT.Resize,new Listener()
        	{
    			public void handleEvent(Event event) 
    			{
    				// Splits the client width 80/20 on every resize; for example, 500 pixels gives
    				// 400 to the name column and 100 to the value column.
    				int width = prefCatList.getClientArea().width;
    				prefColumn.setWidth((int)(width * 0.8));
    				valColumn.setWidth((int)(width * 0.2));
    			}
        	}
        );
		
		//populate the tree
		for (int i = 0; i < m_properties.size(); i++) 
		{
			PropertyCategory category = (PropertyCategory) m_properties.get(i);
			// Categories whose display name equals the shared identification string are left out
			// of the tree entirely.
			if (!category.getDisplayName().equals(ResourceManager.getString(CommonStrings.COMMON_STRINGS,
				    CommonStrings.IDENTIFICATION)))
			{
				TreeItem cat = new TreeItem(prefCatList,SWT.NONE);
				cat.setText(category.getDisplayName());
				cat.setImage(getImage("preffolder.gif"));
				cat.setData(IS_CATEGORY,Boolean.TRUE);
				for (int k = 0; k < category.getNumberOfProperties(); k++) 
				{
					Property property = category.getPropertyAt(k);
			
					// These three properties never get a row, so treeItems has no entry for them.
					if (!(property.getName().equals("title") 
						|| (property.getName().equals("styleSheet")
						|| (property.getName().equals("isOwnPage"))))) //ignore these options
					{
						final TreeItem item = new TreeItem(cat,SWT.NONE);
						treeItems.put(property.getName(), item); //save these for later
						// The first column holds the property name, which PrefsTreeListener
						// compares with editor IDs; the second shows the current value's toString.
						item.setText(new String[] {property.getName(),property.getCurrentValue().toString()});
						//this listener is to ensure the column width remains consistent when the 
						//value changes
						item.addListener(SWT.Modify, 
							new Listener()
							{
								public void handleEvent(Event e) 
								{
									item.getParent().layout();	
								}							
							});
	
						//Set the appropriate image for the tree item
						if (property.getType()==PropertyType.booleanType)
						{
							item.setImage(getImage("check.jpg"));
						}
						else
						{
							if (property.getType()==PropertyType.integerType)
							{
								item.setImage(getImage("number.jpg"));
							}
							else
							{
								if (property.getType()==PropertyType.stringType)
								{
									item.setImage(getImage("dollar.jpg"));
								}
								else 
								{
									// Multi-value properties get a row and an icon but no editor
									// in the stack, so selecting one shows the empty placeholder.
									if (property.getType()==PropertyType.multiValueType)
									{
										item.setImage(getImage("combo.jpg"));
									}
									
								}
							}
						}
	
					}
	
				}
			}
		}
		
		//Composite to show the property values.
		Composite values = new Composite(container,SWT.MULTI);
		values.setLayout(new FormLayout());
		//display the prompt, and set the font
		Composite titleGroup = new Composite(values,SWT.NONE);
		
		FormData titleGroupData = new FormData();
		titleGroupData.top = new FormAttachment(0,5);
		titleGroupData.left = new FormAttachment(0,5);
		titleGroupData.right = new FormAttachment(100,-5);
		titleGroup.setLayoutData(titleGroupData);
		// FillLayout stretches the prompt label across the group's width so its wrapped text has
		// room.
		titleGroup.setLayout(new FillLayout());
		
		final Label prompt = new Label(titleGroup,SWT.WRAP);
		prompt.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		prompt.setText(NLSResourceManager.property_modify_prompt);
		// Stays hidden until PrefsTreeListener finds an editor for the selected row.
		prompt.setVisible(false);		
		fontData = prompt.getFont().getFontData();
		for(int i = 0; i < fontData.length; i++)
		{
			fontData[i].setStyle(SWT.BOLD);
		}
		promptBoldFont = new Font(UIUtilities.getDisplay(),fontData);
		prompt.setFont(promptBoldFont);

		//populate the property stack consisting of the common controls to 
		//set the property values
		final Composite stuff = new Composite(values,SWT.NONE);
		FormData prefsStackData = new FormData();
		prefsStackData.top = new FormAttachment(titleGroup,10);
		prefsStackData.left = new FormAttachment(0,5);
		prefsStackData.right = new FormAttachment(100,-5);
		stuff.setLayoutData(prefsStackData);
		// Kept in a field so that performApply and performDefaults can walk its children later.
		prefsStack = stuff;
		final StackLayout stack = new StackLayout();
		stuff.setLayout(stack);
		// Created before any editor, so it is child 0 of the stack. PrefsTreeListener falls back
		// to it when no editor matches, and it is also what shows first.
		Composite stackComposite = new Composite(stuff,SWT.NONE);
		stack.topControl = stackComposite;
		// Adds one editor for each boolean, integer or string property, after the placeholder.
		createPrefsControls(stuff,stack); //populate the stack
		
		//update the property values when the preference selection changes in the tree
		PrefsTreeListener listen = new PrefsTreeListener(prompt,stack,stuff);
		// Each selection in the tree is passed to the listener, which swaps the stack's top
		// control and toggles the prompt.
		prefCatList.addListener(SWT.Selection, listen);
		
		
		//lay out the overall prefs page, first the tree
		FormData listData = new FormData();
		listData.top = new FormAttachment(instructionLabel,10);
		listData.left = new FormAttachment(0,10);
		listData.right = new FormAttachment(100,-10);
		// The tree's bottom is tied to the top of the values composite, so the tree takes all the
		// height between the instructions and the editors.
		listData.bottom = new FormAttachment(values,-10);
		prefCatList.setLayoutData(listData);
		
		//then the values composite 
		FormData valuesData = new FormData();
		valuesData.left = new FormAttachment(0,10);
		valuesData.right = new FormAttachment(100,-10);
		// The values composite has no top attachment, so it keeps its preferred height and sits 10
		// pixels above the page bottom.
		valuesData.bottom = new FormAttachment(100,-10);
		values.setLayoutData(valuesData);
		
		//Add an accessible listener to the tree
		prefCatList.getAccessible().addAccessibleListener(new AccessibleAdapter()
			{
				public void getName(AccessibleEvent e) {
			       // Names are supplied only for child elements. For a property row, the modify
			       // prompt is appended to the row's text; category rows give their text alone.
			       if (e.childID != ACC.CHILDID_SELF) {
			      		TreeItem[] sel = prefCatList.getSelection();
	        		    if (sel.length > 0)
	        		    {
			            	e.result = sel[0].getText();
			            	if (sel[0].getData(IS_CATEGORY)==null)
			            		e.result+=NLSResourceManager.property_modify_prompt;
	        		    }
			       }
		       }
		
			});
		
		return container;
	}
	
	public void dispose()
	{
		// The fonts exist only once createContents has run, hence the null checks.
		if (promptBoldFont != null)
			promptBoldFont.dispose();
		if (titleBoldFont != null)
			titleBoldFont.dispose();
		super.dispose();
	}
	
	/**
	 * Builds an editor of the matching type for every property in m_properties, including those
	 * kept out of the tree. Each editor is a child of stackComposite, linked to its tree row (null
	 * when the property has no row) and seeded with the current value; multi-value properties get
	 * none.
	 */
	protected void createPrefsControls(final Composite stackComposite, StackLayout stack)
	{
		for (int i = 0; i < m_properties.size(); i++) 
        {
            PropertyCategory category = (PropertyCategory)
                m_properties.get(i);
            for(int j = 0; j < category.getNumberOfProperties(); j++) 
            {
                Property property = category.getPropertyAt(j);
                TreeItem treeItem = treeItems.get(property.getName());
				if (property.getType()==PropertyType.booleanType)
				{
					BooleanPrefsStackItem item= new BooleanPrefsStackItem(stackComposite,property.getName(),treeItem);
					item.setValue(property.getCurrentValue());
				}
				else
				{
					if (property.getType()==PropertyType.integerType)
					{
						IntegerPrefsStackItem item = new IntegerPrefsStackItem(stackComposite,property.getName(),treeItem);
						item.setValue(property.getCurrentValue());

					}
					else
					{
						if (property.getType()==PropertyType.stringType)
						{
							StringPrefsStackItem item = new StringPrefsStackItem(stackComposite,property.getName(),treeItem);
		                 	item.setValue(property.getCurrentValue());

						}
					}
				}
            }
        }
	}
	
	private Image getImage(String image)
	{
		// Each call asks the plugin to create a new Image from the path under /icons/, and returns
		// null when no descriptor is found.
		return CrystalReportsViewerPreferencesPlugin.getImage("/icons/" + image);
	}
	
	public void performApply()
	{
		// Non-editor children, such as the placeholder, fail the instanceof check and are skipped.
		Control [] con = prefsStack.getChildren();
		for (int i = 0; i < con.length; i++) 
		{
			if (con[i] instanceof PrefsStackItem)
			{
				if (con[i] instanceof BooleanPrefsStackItem)
				{
					// The key is the prefix plus the editor ID; for example, ID foo is stored
					// under PROPERTIES.PARTVIEWER.foo, the same form that ViewerPreferenceCore
					// reads back.
					getPreferenceStore().setValue("PROPERTIES.PARTVIEWER."+((PrefsStackItem) con[i]).getID(),
						((Boolean) ((BooleanPrefsStackItem) con[i]).getValue()).booleanValue());
				}
				else if(con[i] instanceof IntegerPrefsStackItem)
				{
					getPreferenceStore().setValue("PROPERTIES.PARTVIEWER."+((PrefsStackItem) con[i]).getID(),
						((Integer) ((IntegerPrefsStackItem) con[i]).getValue()).intValue());
				}
				else if (con[i] instanceof StringPrefsStackItem)
				{
					getPreferenceStore().setValue("PROPERTIES.PARTVIEWER."+((PrefsStackItem) con[i]).getID(),
						(String) ((StringPrefsStackItem) con[i]).getValue());					
				}
			}
		}
		prefsStack.layout();
	}
	
    public boolean performOk() 
    {
    	// Values are written first, so the base performOk runs with the store already updated.
    	performApply();
        return super.performOk();
    }

    protected void performDefaults() 
    {
    	Control [] con = prefsStack.getChildren();
    	// The new model is not loaded from preferences, so its default values are used.
    	// m_properties is replaced too, and later calls see the new list.
    	model = new DHTMLPartViewer().getModel();
    	m_properties = model.getPropertiesList();
    	for (int i = 0; i < m_properties.size(); i++) 
        {
            PropertyCategory category = (PropertyCategory)
                m_properties.get(i);
            for(int j = 0; j < category.getNumberOfProperties(); j++) 
            {
                Property property = category.getPropertyAt(j);
				// Pairs each property with the editor whose ID equals its name. Only the editor
				// controls change here; the store is written on the next apply or OK.
				for (int k = 0; k < con.length; k++) 
				{
					if (con[k] instanceof PrefsStackItem)
					{
						if (property.getName().equals(((PrefsStackItem) con[k]).getID()))
						{
							// Each cast assumes the editor's class matches the property type, as
							// createPrefsControls built it.
							if (property.getType()==PropertyType.booleanType)
							{
								BooleanPrefsStackItem item= (BooleanPrefsStackItem) con[k];
								item.setValue(property.getDefaultValue());
							}
							else
							{
								if (property.getType()==PropertyType.integerType)
								{
									IntegerPrefsStackItem item = (IntegerPrefsStackItem) con[k];
									item.setValue(property.getDefaultValue());
				
								}
								else
								{
									if (property.getType()==PropertyType.stringType)
									{
										StringPrefsStackItem item = (StringPrefsStackItem) con[k];
					                 	item.setValue(property.getDefaultValue());
				
									}
								}
							}
						}
					}
            	}

            }
        }
		// Relays out the stack so the refreshed values appear.
		prefsStack.layout();
    }
    
    public void performHelp()
    {	
    	 // asyncExec queues the help action to run later on the UI thread, after this method
    	 // returns.
    	 Display.getDefault().asyncExec(new DisplayHelpContextAction());
    }
}
