/*
 * Edits the links between a report and one of its subreports, each link pairing a field of the
 * document holding the subreport element with a field of the subreport document. The dialog
 * supplies a minimum size, a title and a help ID to MultiValueEditDialog, and hands all editing to
 * a nested shuffle table built over the subreport's existing links. That table's label provider
 * and cell modifier read and write the two fields of each link and reject duplicates. For a new
 * row, the cell modifier guesses the subreport field by name similarity. After each accepted edit
 * the table refreshes its values and actions, which rebuilds the subreport field picker from
 * unassigned fields and posts a status message describing the selected link.
 */
package com.torvevia.crystalreports.designer.dialog;

import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.ISubreportElement;
import com.torvevia.crystalreports.designer.core.elements.design.SubreportLink;
import com.torvevia.crystalreports.designer.core.elements.fieldfilters.IFieldFilter;
import com.torvevia.crystalreports.designer.core.elements.fields.FieldElement;
import com.torvevia.crystalreports.designer.core.property.FilterRegistry;
import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;
import com.torvevia.crystalreports.designer.property.FieldPickerCellEditor;
import com.torvevia.crystalreports.designer.resources.EditorResources;
import com.torvevia.crystalreports.designer.uibase.ElementLabelProvider;
import com.torvevia.crystalreports.designer.uibase.constants.PromptingPlaceholderStrings;
import com.torvevia.crystalreports.designer.uibase.dialogs.DialogTableLabelProvider;
import com.torvevia.crystalreports.designer.uibase.dialogs.ShuffleTable;
import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;
import com.torvevia.crystalreports.rcputilities.jface.ImageComboCellEditor;
import com.dranetor.reports.common.StringUtil;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.Status;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;

/**
 * Binds the generic multi-value dialog to SubreportLink values; the nested table owns the link
 * list, and the dialog keeps the subreport only for its title.
 */
public class SubreportLinksDialog extends MultiValueEditDialog<SubreportLink>
{
    /**
     * Lower bounds returned by getMinHeight and getMinWidth, so the dialog is never sized below
     * 400 wide by 200 high.
     */
    private static final int minHeight = 200;

    private static final int minWidth = 400;

    private ISubreportElement subreport = null;

    public SubreportLinksDialog(Shell parentShell, ISubreportElement subreport)
    {
        // The shuffle table is built inside the super call, before the subreport field is
        // assigned, so it takes the subreport as its own argument.
        super(parentShell, new SubreportLinkShuffleTable(subreport));
        this.subreport = subreport;
    }

    protected int getMinHeight()
    {
        return minHeight;
    }

    protected int getMinWidth()
    {
        return minWidth;
    }

    protected String getTitle()
    {
        // The subreport name fills the first placeholder of the localized title pattern.
        Object[] args =
        { subreport.getSubreportName() };
        return MessageFormat.format(EditorResources.editor_subreport_links_title, args);
    }

    protected String getHelpContextID()
    {
        return "com.torvevia.crystalreports.designer.uibase.subreport_links_dialog";
    }

    private static class SubreportLinkShuffleTable extends ShuffleTable<SubreportLink>
    {
        /**
         * These labels also act as the viewer property names. canModify and modify compare the
         * property with these elements by reference, so the viewer must pass these same String
         * instances.
         */
        private static final String[] columnLabels = { EditorResources.editor_subreport_links_main,
                EditorResources.editor_subreport_links_subreport };

        /**
         * Subreport being linked; it supplies the starting links and the candidate subreport
         * fields for matching and filtering.
         */
        private ISubreportElement subreport = null;

        // The parent composite containing the Field Picker
        private Composite fieldPickerComposite = null;

        public SubreportLinkShuffleTable(ISubreportElement subreport)
        {
            // pass the list of linked objects, not including pending object
            super(subreport.getSubreportLinks());
            this.subreport = subreport;
        }

        /**
         * Static and shared by every table instance, since it holds no state. Column 0 shows a
         * link's main-report field and column 1 its subreport field. Rows that are not links, such
         * as the add-new placeholder, fall through to the base provider.
         */
        private static final ITableLabelProvider labelProvider = new DialogTableLabelProvider()
        {
            public Image getColumnImage(Object item, int columnIndex)
            {
                if (item instanceof SubreportLink)
                {
                    try
                    {
                        SubreportLink value = (SubreportLink) item;
                        if (columnIndex == 0)
                        {
                            return ElementLabelProvider.getInstance().getImage(value.getMainReportField());
                        }
                        else if (columnIndex == 1)
                        {
                            return ElementLabelProvider.getInstance().getImage(value.getSubreportField());
                        }
                    }
                    catch (ReportSDKException e)
                    {
                        // error accessing SDK, display image error
                        ErrorService.handleErrorDiscreet(e);
                    }
                }
                // Reached for non-link rows, for column indexes other than 0 and 1, and after an
                // SDK error, so a failed lookup still gets the base provider's image.
                return super.getColumnImage(item, columnIndex);
            }

            public String getColumnText(Object item, int columnIndex)
            {
                if (item instanceof SubreportLink)
                {
                    try
                    {
                        SubreportLink value = (SubreportLink) item;
                        if (columnIndex == 0)
                        {
                            return value.getMainReportField().getName();
                        }
                        else if (columnIndex == 1)
                        {
                            return value.getSubreportField().getName();
                        }
                        // Column indexes other than 0 and 1 show no text for a link row.
                        return null;
                    }
                    catch (ReportSDKException e)
                    {
                        // error accessing SDK, display text error
                        ErrorService.handleErrorDiscreet(e);
                        // Unlike the image path, a failed SDK lookup leaves the cell blank instead
                        // of asking the base provider.
                        return null;
                    }
                }
                return super.getColumnText(item, columnIndex);
            }
        };

        /**
         * An instance field rather than static, because it calls getValues, refreshValues and
         * refreshActions on the enclosing table.
         */
        private final ICellModifier cellModifier = new ICellModifier()
        {
            public boolean canModify(Object element, String property)
            {
                if (element instanceof SubreportLink)
                {
                    return true;
                }
                else
                {
                    // On the placeholder row only the main-report column is editable, so a new
                    // link always starts from its main-report field; link rows allow both columns.
                    return element == PromptingPlaceholderStrings.ADD_NEW && property == columnLabels[0];
                }
            }

            public Object getValue(Object element, String property)
            {
                if (element instanceof SubreportLink)
                {
                    try
                    {
                        SubreportLink value = (SubreportLink) element;
                        // Unlike canModify and modify, getValue matches the property with equals,
                        // so any equal string selects the column here.
                        if (columnLabels[0].equals(property))
                        {
                            return value.getMainReportField();
                        }
                        else if (columnLabels[1].equals(property))
                        {
                            return value.getSubreportField();
                        }
                    }
                    catch (ReportSDKException e)
                    {
                        ErrorService.handleError(e);
                    }
                }
                // Null is returned for placeholder rows, for unknown properties and after an SDK
                // error, which is reported to the user.
                return null;
            }

            // The link's subreport field name is compared with the candidate's name. A field counts
            // as assigned only where these two agree.
            private boolean subreportFieldIsAssigned(FieldElement field) throws ReportSDKException
            {
                // Each call walks all current links. Because only names are compared, a parameter,
                // a formula and a database field that share a name count as the same field.
                List<SubreportLink> values = getValues();
                Iterator iter = values.iterator();
                while (iter.hasNext())
                {
                    SubreportLink link = (SubreportLink) iter.next();
                    FieldElement subreportFieldElement = link.getSubreportField();
                    String iterName = subreportFieldElement.getName();
                    String currentName = field.getName();
                    if (currentName.equals(iterName))
                    {
                        return true;
                    }
                }
                return false;
            }

            // Picks the subreport field whose name is most similar to the main-report field,
            // skipping fields already used by a link. The first eligible field is taken even at
            // zero similarity, and a later field replaces it only with a strictly higher score.
            // Ties therefore keep the earlier field, in parameter, formula, database order.
            // Example: with no links and candidates Region then CustId for main field CustId,
            // Region is taken at score 0, then CustId replaces it with a positive score.
            private FieldElement getMatchingField(FieldElement mainReportField, SubreportLink subreportLink)
                    throws ReportSDKException
            {
                List<IElement> subreportFields = SubreportLinksDialogHelper.getSubreportFieldsForLinking(subreport);
                double bestMatch = 0.0;
                double getMatch = 0.0;
                FieldElement fieldToSet = null;
                boolean first = true;
                for (IElement field : subreportFields)
                {
                    getMatch = SubreportLinksDialogHelper.determineStringSimilarity(field.getName(), mainReportField
                            .getName());
                    if (getMatch > bestMatch || first == true)
                    {
                        List<SubreportLink> values = getValues();
                        // With no links yet nothing can be assigned, so the usage check is
                        // skipped.
                        if (values.size() == 0)
                        {
                            fieldToSet = (FieldElement) field;
                            bestMatch = getMatch;
                            first = false;
                        }
                        else if (!subreportFieldIsAssigned((FieldElement) field))
                        {
                            fieldToSet = (FieldElement) field;
                            bestMatch = getMatch;
                            first = false;
                        }
                    }
                }
                return fieldToSet;
            }

            // Applies an edit from the viewer; element is the TableItem, whose data is either an
            // existing link or the add-new placeholder. A value that is not a FieldElement returns
            // at once, without the refresh at the end.
            public void modify(Object element, String property, Object value)
            {
                if (!(value instanceof FieldElement))
                {
                    return;
                }

                FieldElement field = (FieldElement) value;
                Object data = ((TableItem) element).getData();
                try
                {
                    SubreportLink subreportLink = null;
                    if (data instanceof SubreportLink)
                    {
                        subreportLink = (SubreportLink) data;
                    }
                    else if (data == PromptingPlaceholderStrings.ADD_NEW)
                    {
                        // For the placeholder row a link is created from the chosen field; it
                        // joins the value list only further down, once a subreport field has been
                        // found for it.
                        subreportLink = SubreportLink.createNewSubreportLink(subreport, field);
                    }

                    List<SubreportLink> values = getValues();
                    if (property == columnLabels[0])
                    {
                        // only allow a main report field to be any field on the main report
                        for (Iterator<SubreportLink> iter = values.iterator(); iter.hasNext();)
                        {
                            SubreportLink link = iter.next();
                            // Main-report duplicates are detected with equals on the field
                            // elements, skipping the link being edited, so choosing a link's own
                            // field again is allowed.
                            if (subreportLink != link && field.equals(link.getMainReportField()))
                            {
                                // rejected duplicate value
                                return;
                            }
                        }
                        subreportLink.setMainReportField(field);
                        // Try to default the subreport linked fields
                        // add implicitly
                        if (data == PromptingPlaceholderStrings.ADD_NEW)
                        {
                            // Only a newly added link gets a guessed subreport field; changing the
                            // main field of an existing link keeps its subreport field.
                            FieldElement matchingField = getMatchingField((FieldElement) value, subreportLink);
                            // When every candidate is already linked, the new link is never added
                            // to the values and the method returns before the refresh at the end.
                            if (null == matchingField)
                            {
                                // nothing to set because everything is assigned
                                return;
                            }
                            subreportLink.setSubreportField(matchingField);
                            // automatically add new value to terminate editing field
                            values.add(subreportLink);
                        }
                    }
                    else if (property == columnLabels[1])
                    {
                        // only allow subreport fields that have NOT been used
                        // before
                        // to be used in another subreport link
                        for (Iterator iter = values.iterator(); iter.hasNext();)
                        {
                            SubreportLink link = (SubreportLink) iter.next();
                            FieldElement subreportField = link.getSubreportField();
                            // Subreport duplicates are detected by name, the same rule
                            // subreportFieldIsAssigned uses, again skipping the edited link.
                            if (subreportLink != link && field.getName().equals(subreportField.getName()))
                            {
                                // rejected duplicate
                                return;
                            }
                        }
                        subreportLink.setSubreportField(field);
                    }
                }
                catch (ReportSDKException e)
                {
                    // SDK failures are reported to the user, while an IllegalArgumentException
                    // raised in the try block is swallowed. Both cases still fall through to the
                    // refresh below.
                    ErrorService.handleError(e);
                }
                catch (IllegalArgumentException e)
                {
                    // rejected update
                }

                // Bring the model back into synch
                // update values
                refreshValues();
                // This call is overridden below, so it also rebuilds the subreport field picker
                // and the status message.
                refreshActions();
            }
        };

        /**
         * Replaces the subreport column's cell editor with a picker listing only fields that no
         * link uses, compared by name, and reuses the existing main-report editor at index 0. It
         * requires createCellEditors to have run first, because it uses the cached
         * fieldPickerComposite and casts the current editors.
         */
        private void refreshSubreportFields() throws ReportSDKException
        {
            // Get the list of mapped SubreportLinks
            List<SubreportLink> mappedLinks = getValues();

            // Get the list of all possible subreport fields
            List<IElement> subreportFields = SubreportLinksDialogHelper.getSubreportFieldsForLinking(subreport);

            // Iterate through list of subreportFields and compare to mappedLinks
            // If they
            // don't match then add them to the new list to pass into the
            // FieldPicker
            List<Object> filteredSubreportFields = new ArrayList<Object>();
            Iterator fieldIterator = subreportFields.iterator();
            while (fieldIterator.hasNext())
            {
                Object field = (IElement) fieldIterator.next();
                boolean matched = false;
                Iterator iter = mappedLinks.iterator();
                while (iter.hasNext())
                {
                    SubreportLink link = (SubreportLink) iter.next();
                    FieldElement subreportField = link.getSubreportField();
                    String currentName = ((FieldElement) field).getName();
                    String existingName = subreportField.getName();
                    if (currentName.equals(existingName))
                    {
                        matched = true;
                        break;
                    }
                }
                if (matched == false)
                {
                    filteredSubreportFields.add(field);
                }
            }

            // Use the newly filtered list to update the FieldPicker
            TableViewer valuesTable = getValuesTable();
            CellEditor[] cellEditors = valuesTable.getCellEditors();
            FieldPickerCellEditor mainReportCellEditor = (FieldPickerCellEditor) cellEditors[0];

            // Uses the same filter as createCellEditors, so the rebuilt picker differs from the
            // first one in its field list and its final flag.
            IFieldFilter filter = FilterRegistry.lookupFilter(PropertyIdentifier.subreportLinks);
            ReportDocument subreportDocument = subreport.getSubreportDocument();
            FieldPickerCellEditor subreportCellEditor = FieldPickerCellEditor.create(fieldPickerComposite, 1,
                    filteredSubreportFields, subreportDocument, filter, true);
            subreportCellEditor.setDropDownBehavior(ImageComboCellEditor.DROP_DOWN_ON_NULL);

            // Put both of these editors back in the table
            CellEditor[] finalCellEditors = { mainReportCellEditor, subreportCellEditor };
            valuesTable.setCellEditors(finalCellEditors);
        }

        /**
         * Runs after each action refresh. It first rebuilds the subreport picker, then either
         * posts a description of the selected link to the status service or clears the status.
         */
        private void refreshDetails() throws ReportSDKException
        {
            // Update the FieldPicker with the appropriate filtered list
            refreshSubreportFields();

            int selected = getSelected();
            List values = getValues();
            boolean set = false;

            // only set details if there is a selected link at the moment
            if (selected >= 0 && selected < values.size())
            {
                String detailsText = StringUtil.EMPTY_STRING;
                SubreportLink link = (SubreportLink) values.get(selected);
                String linkedParameter = link.getLinkedParameterName();
                String mainReportField = link.getMainReportField().getFormulaForm();
                String subreportField = link.getSubreportField().getFormulaForm();

                // Since parameters whose value fields are linked to one of the
                // subreport's fields
                // should be considered the same as having the subreport's field
                // itself directly, as
                // linked. If this is the case, only paramaterName and
                // fieldName should be returned
                // for the message.
                if (linkedParameter.equals(subreportField))
                {
                    // When the linked parameter name equals the subreport field's formula form,
                    // the message takes two arguments; otherwise it names the parameter, the
                    // main-report field and the subreport field.
                    detailsText = MessageFormat.format(EditorResources.editor_subreport_links_linked_to_parameter,
                            linkedParameter, mainReportField);
                }
                else
                {
                    detailsText = MessageFormat.format(EditorResources.editor_subreport_links_linked_to_field,
                            linkedParameter, mainReportField, subreportField);
                }

                // The INFO status carries the details text as its message; passing null below
                // clears any earlier message.
                this.getStatusService().fireStatusUpdate(new Status(Status.INFO,
                        "com.torvevia.crystalreports.designer.uibase", 0, detailsText, null));
                set = true;
            }

            if (!set)
            {
                // clear detail message
                this.getStatusService().fireStatusUpdate(null);
            }
        }

        protected SelectionAction createMoveDownAction()
        {
            return null;
        }

        protected SelectionAction createMoveUpAction()
        {
            return null;
        }

        /**
         * Creates one field picker per column, both starting with a null field list. The
         * main-report picker works on the document holding the subreport element, and the
         * subreport picker on the subreport document. If the SDK fails, the error is reported and
         * null is returned instead of editors.
         */
        protected CellEditor[] createCellEditors(Composite parent)
        {
            try
            {
                // Cache the composite in which the Field Picker is going
                fieldPickerComposite = parent;

                IFieldFilter filter = FilterRegistry.lookupFilter(PropertyIdentifier.subreportLinks);
                FieldPickerCellEditor fieldPickerMain = FieldPickerCellEditor.create(parent, 0, null, subreport
                        .getDocument(), filter, false);
                fieldPickerMain.setDropDownBehavior(ImageComboCellEditor.DROP_DOWN_ON_NULL);
                FieldPickerCellEditor fieldPickerSub = FieldPickerCellEditor.create(parent, 1, null, subreport
                        .getSubreportDocument(), filter, false);
                fieldPickerSub.setDropDownBehavior(ImageComboCellEditor.DROP_DOWN_ON_NULL);
                return new CellEditor[] { fieldPickerMain, fieldPickerSub };
            }
            catch (ReportSDKException e)
            {
                ErrorService.handleError(e);
            }
            return null;
        }

        protected ICellModifier createCellModifier()
        {
            return cellModifier;
        }

        protected ITableLabelProvider createLabelProvider()
        {
            return labelProvider;
        }

        protected String[] getColumnLabels()
        {
            return columnLabels;
        }

        /**
         * Every action refresh also refreshes the details, so edits and selection changes both
         * update the picker and the status. An SDK error there leaves the previous picker and
         * message in place.
         */
        protected void refreshActions()
        {
            // After updating the model for the dialog the GUI is updated too
            super.refreshActions();

            try
            {
                refreshDetails();
            }
            catch (ReportSDKException e)
            {
                // No need to notify the user if nothing happens
            }
        }
    }
}
