/*
 * Shows a workbench preference page that lists the page viewer's properties in a two-column tree
 * grouped by category, with a stack of per-property editors below it. init loads stored values
 * into the model and fills the static property list, which createContents and createPrefsControls
 * then walk to build tree rows and editors. The treeItems map links each property name to its row
 * so that its editor can be tied to it, and row selection is handled by PrefsTreeListener.
 * performApply writes each editor's value to the store under a PROPERTIES.PAGEVIEWER. key, and
 * performDefaults resets the editors from a freshly built model.
 */
package com.torvevia.integration.rad.crviewer.preferences;

import com.torvevia.integration.capabilities.librarycomponents.ILibraryComponentModel;
import com.torvevia.integration.capabilities.librarycomponents.jsp.crystalreports.DHTMLPageViewer;
import com.torvevia.integration.capabilities.librarycomponents.model.Property;
import com.torvevia.integration.capabilities.librarycomponents.model.PropertyCategory;
import com.torvevia.integration.capabilities.librarycomponents.model.PropertyType;
import com.torvevia.integration.eclipse.shared.UIUtilities;
import com.torvevia.integration.rad.crviewer.preferences.internal.BooleanPrefsStackItem;
import com.torvevia.integration.rad.crviewer.preferences.internal.ChoicesPrefsStackItem;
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

public class CrystalReportsPageViewerPreferencePage extends PreferencePage
		implements IWorkbenchPreferencePage {
	/**
	 * These are the names of the properties that get a fixed list of choices instead of an editor
	 * picked by type; see createPrefsControls.
	 */
	private static final String TOOL_PANEL_WIDTH_UNIT = "toolPanelWidthUnit";
	private static final String TOOL_PANEL_VIEW_TYPE = "toolPanelViewType";
	private static final String PRINT_MODE = "printMode";
	/**
	 * This data key is set to TRUE on category rows only; the accessible name listener uses its
	 * absence to recognise property rows.
	 */
	private static final String IS_CATEGORY = "IS_CATEGORY";
	/**
	 * The list is static, so all instances share it; init and performDefaults replace it while
	 * createContents and createPrefsControls read it, so init must run before the contents are
	 * built.
	 */
	private static List m_properties = null;
	private Composite prefsStack;
	/**
	 * Maps a property name to its tree row; it is filled by createContents and read by
	 * createPrefsControls, where a name that was skipped in the tree yields a null row.
	 */
	private Map<String, TreeItem> treeItems = new HashMap<String, TreeItem>();
	/**
	 * These bold fonts are created in createContents and released in dispose.
	 */
	private Font promptBoldFont;
	private Font titleBoldFont;
	private ILibraryComponentModel model = new DHTMLPageViewer().getModel();

	/**
	 * Stored values are loaded into the model first, so each boolean, integer or string property's
	 * current value becomes its store default under the bare property name; other types get no
	 * default here, and the casts require the current value to match the declared type.
	 */
	public void init(IWorkbench workbench) {
		setPreferenceStore(CrystalReportsViewerPreferencesPlugin.getInstance()
				.getPreferenceStore());

		ViewerPreferenceCore.populatePageViewerModelFromPreference(model);

		m_properties = model.getPropertiesList();
		for (int i = 0; i < m_properties.size(); i++) {
			PropertyCategory cat = (PropertyCategory) m_properties.get(i);

			for (int j = 0; j < cat.getNumberOfProperties(); j++) {
				Property p = cat.getPropertyAt(j);

				if (p.getType() == PropertyType.booleanType)
					getPreferenceStore().setDefault(p.getName(),
							((Boolean) p.getCurrentValue()).booleanValue());

				if (p.getType() == PropertyType.integerType)
					getPreferenceStore().setDefault(p.getName(),
							((Integer) p.getCurrentValue()).intValue());

				if (p.getType() == PropertyType.stringType)
					getPreferenceStore().setDefault(p.getName(),
							(String) p.getCurrentValue());
			}

		}

	}

	protected Control createContents(Composite parent) {
		// create composite
		Composite container = new Composite(parent, SWT.NONE);
		IWorkbenchHelpSystem helpSystem = UIUtilities.getHelpSystem();
		if (helpSystem != null) {
			helpSystem
					.setHelp(
							container,
							"com.torvevia.integration.eclipse.crviewer.preferences.docroot");
		}
		GridData gridDataLabel = new GridData(SWT.FILL,
				SWT.TOP, false, false);
		container.setLayoutData(gridDataLabel);
		container.setLayout(new FormLayout());

		Label instructionLabel = new Label(container, SWT.WRAP);
		String instruction = NLSResourceManager.taglib_preference_instruction
				+ "\n";
		instructionLabel.setText(instruction);

		Label titleLabel = new Label(container, SWT.WRAP | SWT.SHADOW_OUT);
		String title = NLSResourceManager.taglib_preference_title;
		titleLabel.setText(title);
		// The label's own font data is copied and set to bold, so the title keeps the platform
		// face and size; the new Font is owned by this page and is disposed in dispose.
		FontData[] fontData = titleLabel.getFont().getFontData();
		for (int i = 0; i < fontData.length; i++) {
			fontData[i].setStyle(SWT.BOLD);
		}
		titleBoldFont = new Font(UIUtilities.getDisplay(), fontData);

		FormData data = new FormData();
		data.top = new FormAttachment(0, 10);
		data.left = new FormAttachment(0, 10);
		data.right = new FormAttachment(100, -10);
		titleLabel.setLayoutData(data);
		titleLabel.setFont(titleBoldFont);

		data = new FormData();
		// The instruction is attached 5 pixels below the title, and both use 10-pixel side
		// margins.
		data.top = new FormAttachment(titleLabel, 5);
		data.left = new FormAttachment(0, 10);
		data.right = new FormAttachment(100, -10);
		instructionLabel.setLayoutData(data);

		final Tree prefCatList = new Tree(container, SWT.BORDER | SWT.V_SCROLL
				| SWT.H_SCROLL);
		prefCatList.setHeaderVisible(true);

		final TreeColumn prefColumn = new TreeColumn(prefCatList, SWT.NONE);
		prefColumn
				.setText(NLSResourceManager.table_column_header_name);

		final TreeColumn valColumn = new TreeColumn(prefCatList, SWT.NONE);
		valColumn
				.setText(NLSResourceManager.table_column_header_value);

		// The name column is kept at 80% and the value column at 20% of the client width,
		// truncated; a 500-pixel area gives 400 and 100.
		prefCatList.addListener(SWT.Resize, new Listener() {
			public void handleEvent(Event event) {
				int width = prefCatList.getClientArea().width;
				prefColumn.setWidth((int) (width * .80));
				valColumn.setWidth((int) (width * .20));
			}
		});

		for (int i = 0; i < m_properties.size(); i++) {
			PropertyCategory cat = (PropertyCategory) m_properties.get(i);
			// A category whose display name equals the shared identification string gets no row,
			// and neither do any of its properties.
			if (!cat.getDisplayName().equals(
					ResourceManager.getString(CommonStrings.COMMON_STRINGS,
							CommonStrings.IDENTIFICATION))) {
				TreeItem treeitem = new TreeItem(prefCatList, SWT.NONE);
				treeitem.setText(cat.getDisplayName());
				treeitem.setImage(getImage("preffolder.gif"));
				treeitem.setData(IS_CATEGORY, Boolean.TRUE);

				for (int j = 0; j < cat.getNumberOfProperties(); j++) {
					Property p = cat.getPropertyAt(j);
					// styleSheet and isOwnPage get no row and so no treeItems entry.
					if (p.getName().equals("styleSheet")
							|| p.getName().equals("isOwnPage"))
						continue;
					final TreeItem item = new TreeItem(treeitem, SWT.NONE);
					treeItems.put(p.getName(), item);
					// The second column shows the current value as text; a null current value
					// would throw here.
					item.setText(new String[] { p.getName(),
							p.getCurrentValue().toString() });
					item.addListener(SWT.Modify, new Listener() {
						public void handleEvent(Event e) {
							item.getParent().layout();
						}
					});

					// The icon is chosen by type; a type outside these four leaves the row without
					// an image.
					if (p.getType() == PropertyType.booleanType)
						item.setImage(getImage("check.jpg"));
					else if (p.getType() == PropertyType.integerType)
						item.setImage(getImage("number.jpg"));
					else if (p.getType() == PropertyType.stringType)
						item.setImage(getImage("dollar.jpg"));
					else if (p.getType() == PropertyType.multiValueType)
						item.setImage(getImage("combo.jpg"));
				}
			}
		}

		Composite values = new Composite(container, SWT.MULTI);
		values.setLayout(new FormLayout());

		Composite titleGroup = new Composite(values, SWT.NONE);
		data = new FormData();
		data.top = new FormAttachment(0, 5);
		data.left = new FormAttachment(0, 5);
		data.right = new FormAttachment(100, -5);
		titleGroup.setLayoutData(data);
		titleGroup.setLayout(new FillLayout());
		Label prompt = new Label(titleGroup, SWT.WRAP);
		prompt
				.setBackground(Display.getCurrent().getSystemColor(
						SWT.COLOR_WIDGET_BACKGROUND));
		prompt
				.setText(NLSResourceManager.property_modify_prompt);
		FontData[] promptFontData = prompt.getFont().getFontData();
		for (int i = 0; i < promptFontData.length; i++) {
			promptFontData[i].setStyle(SWT.BOLD);
		}
		promptBoldFont = new Font(UIUtilities.getDisplay(), promptFontData);
		prompt.setFont(promptBoldFont);

		// The prompt starts hidden and is handed to PrefsTreeListener together with the stack.
		prompt.setVisible(false);

		prefsStack = new Composite(values, SWT.NONE);
		data = new FormData();
		data.top = new FormAttachment(titleGroup, 10);
		data.left = new FormAttachment(0, 5);
		data.right = new FormAttachment(100, -5);
		prefsStack.setLayoutData(data);

		StackLayout stack = new StackLayout();
		prefsStack.setLayout(stack);

		// An empty composite is the first top control, so the value area stays blank until another
		// control is raised.
		Composite stuff = new Composite(prefsStack, SWT.NONE);
		stack.topControl = stuff;

		// Editors must be created after the tree rows, because each one looks up its row in
		// treeItems.
		createPrefsControls(prefsStack, stack);

		PrefsTreeListener listen = new PrefsTreeListener(prompt, stack,
				prefsStack);
		prefCatList.addListener(SWT.Selection, listen);

		FormData fData = new FormData();
		fData.top = new FormAttachment(instructionLabel, 10);
		fData.left = new FormAttachment(0, 10);
		fData.right = new FormAttachment(100, -10);
		// The tree's bottom edge is attached above the values area, which is pinned to the page
		// bottom, so the tree takes the remaining height.
		fData.bottom = new FormAttachment(values, -10);
		prefCatList.setLayoutData(fData);

		fData = new FormData();
		fData.left = new FormAttachment(0, 10);
		fData.right = new FormAttachment(100, -10);
		fData.bottom = new FormAttachment(100, -10);
		values.setLayoutData(fData);

		// Screen readers announce the selected item's text, followed by the
		// modify prompt for property items
		prefCatList.getAccessible().addAccessibleListener(
				new AccessibleAdapter() {
					public void getName(AccessibleEvent e) {
						// Requests for the tree itself keep their default name; child requests are
						// answered from the first selected row only.
						if (e.childID != ACC.CHILDID_SELF) {
							TreeItem sel[] = prefCatList.getSelection();
							if (sel.length > 0) {
								e.result = sel[0].getText();
								if (sel[0].getData(IS_CATEGORY) == null)
									e.result += NLSResourceManager
											.property_modify_prompt;
							}
						}
					}
				});

		return container;
	}

	/**
	 * Both fonts are checked for null because they exist only once createContents has run.
	 */
	public void dispose() {
		if (promptBoldFont != null)
			promptBoldFont.dispose();
		if (titleBoldFont != null)
			titleBoldFont.dispose();
		super.dispose();
	}

	/**
	 * Every model property gets an editor in the stack, tied to its tree row. printMode,
	 * toolPanelViewType and toolPanelWidthUnit get fixed choice lists, and the rest get an editor
	 * by type, so any other multi-value property gets none. No field keeps the editors;
	 * performApply and performDefaults find them again among the stack's children.
	 */
	protected void createPrefsControls(Composite stackComposite,
			StackLayout stack) {
		for (int i = 0; i < m_properties.size(); i++) {
			PropertyCategory cat = (PropertyCategory) m_properties.get(i);

			for (int j = 0; j < cat.getNumberOfProperties(); j++) {
				Property p = cat.getPropertyAt(j);

				TreeItem treeItem = treeItems.get(p.getName());
				if (p.getName().equals(PRINT_MODE)) {
					ChoicesPrefsStackItem item = new ChoicesPrefsStackItem(
							stackComposite, p.getName(), treeItem,
							new String[] { "PDF", "ActiveX" }); //$NON-NLS-1$ //$NON-NLS-2$
					item.setValue(p.getCurrentValue());
				} else if (p.getName().equals(TOOL_PANEL_VIEW_TYPE)) {
					ChoicesPrefsStackItem item = new ChoicesPrefsStackItem(
							stackComposite, p.getName(), treeItem,
							new String[] { "GroupTree", "ParameterPanel",
									"None" }); //$NON-NLS-1$
					item.setValue(p.getCurrentValue());
				} else if (p.getName().equals(TOOL_PANEL_WIDTH_UNIT)) {
					ChoicesPrefsStackItem item = new ChoicesPrefsStackItem(
							stackComposite, p.getName(), treeItem,
							new String[] { "pixel", "percent" }); //$NON-NLS-1$ //$NON-NLS-2$
					item.setValue(p.getCurrentValue());
				} else {
					if (p.getType() == PropertyType.booleanType) {
						BooleanPrefsStackItem item = new BooleanPrefsStackItem(
								stackComposite, p.getName(), treeItem);
						item.setValue(p.getCurrentValue());
					} else if (p.getType() == PropertyType.integerType) {
						IntegerPrefsStackItem item = new IntegerPrefsStackItem(
								stackComposite, p.getName(), treeItem);
						item.setValue(p.getCurrentValue());
					} else if (p.getType() == PropertyType.stringType) {
						StringPrefsStackItem item = new StringPrefsStackItem(
								stackComposite, p.getName(), treeItem);
						item.setValue(p.getCurrentValue());
					}
				}

			}
		}
	}

	/**
	 * Names resolve under /icons/; for example, check.jpg becomes /icons/check.jpg.
	 */
	private Image getImage(String image) {
		return CrystalReportsViewerPreferencesPlugin
				.getImage("/icons/" + image);
	}

	/**
	 * Each editor's value is stored under PROPERTIES.PAGEVIEWER. plus its ID, and choice editors
	 * are saved as strings. Boolean and integer values are unboxed, so those editors' getValue
	 * must return a Boolean and an Integer, respectively.
	 */
	public void performApply() {
		Control[] con = prefsStack.getChildren();
		for (int i = 0; i < con.length; i++) {
			if (con[i] instanceof PrefsStackItem) {
				if (con[i] instanceof BooleanPrefsStackItem)
					getPreferenceStore().setValue(
							"PROPERTIES.PAGEVIEWER."
									+ ((PrefsStackItem) con[i]).getID(),
							((Boolean) ((BooleanPrefsStackItem) con[i])
									.getValue()).booleanValue());
				else if (con[i] instanceof IntegerPrefsStackItem) {
					getPreferenceStore().setValue(
							"PROPERTIES.PAGEVIEWER."
									+ ((PrefsStackItem) con[i]).getID(),
							((Integer) ((IntegerPrefsStackItem) con[i])
									.getValue()).intValue());
				} else if (con[i] instanceof StringPrefsStackItem
						|| con[i] instanceof ChoicesPrefsStackItem) {
					getPreferenceStore().setValue(
							"PROPERTIES.PAGEVIEWER."
									+ ((PrefsStackItem) con[i]).getID(),
							(String) ((PrefsStackItem) con[i]).getValue());
				}
			}
		}
		// The stack is laid out again after saving so that the editors refresh their display.
		prefsStack.layout();
	}

	public boolean performOk() {
		// Values are written before the base class completes the OK handling.
		performApply();
		return super.performOk();
	}

	protected void performDefaults() {
		Control[] con = prefsStack.getChildren();
		// A new model is built here so that its default values, not the stored ones, drive the
		// reset; the shared static list is replaced as well.
		model = new DHTMLPageViewer().getModel();
		m_properties = model.getPropertiesList();
		for (int i = 0; i < m_properties.size(); i++) {
			PropertyCategory cat = (PropertyCategory) m_properties.get(i);
			for (int j = 0; j < cat.getNumberOfProperties(); j++) {
				Property p = cat.getPropertyAt(j);
				// Each property scans all stack children for the editor whose ID equals the
				// property name, so a property with no editor is skipped.
				for (int k = 0; k < con.length; k++) {
					if (con[k] instanceof PrefsStackItem
							&& p.getName().equals(
									((PrefsStackItem) con[k]).getID())) {
						// Only boolean, integer and string properties are reset; a property of
						// another type, such as multi-value, keeps its current editor value.
						if (p.getType() == PropertyType.booleanType) {
							BooleanPrefsStackItem item = (BooleanPrefsStackItem) con[k];
							item.setValue(p.getDefaultValue());
						} else if (p.getType() == PropertyType.integerType) {
							IntegerPrefsStackItem item = (IntegerPrefsStackItem) con[k];
							item.setValue(p.getDefaultValue());
						} else if (p.getType() == PropertyType.stringType) {
							PrefsStackItem item = (PrefsStackItem) con[k];
							item.setValue(p.getDefaultValue());
						}
					}
				}
			}
		}
		prefsStack.layout();
	}

	/**
	 * Help is shown later on the UI thread, through DisplayHelpContextAction queued on the default
	 * display.
	 */
	public void performHelp() {
		Display.getDefault().asyncExec(new DisplayHelpContextAction());
	}
}
