package com.torvevia.crystalreports.promptingui.panel;

import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.prompting.PromptGroup;
import com.torvevia.crystalreports.promptingui.Messages;
import com.torvevia.crystalreports.promptingui.PromptingUILayoutHelper;
import com.torvevia.crystalreports.promptingui.widgets.RangePicker;
import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;
import com.torvevia.crystalreports.rcputilities.swt.CollapsibleViewManager;
import com.torvevia.crystalreports.rcputilities.swt.DynamicBackgroundComposite;
import com.torvevia.crystalreports.rcputilities.swt.GridLayoutHelper;
import com.torvevia.crystalreports.rcputilities.swt.ICollapsibleView;
import com.torvevia.prompting.objectmodel.common.IPrompt;
import com.torvevia.prompting.objectmodel.common.IPromptValue;
import com.torvevia.reports.crprompting.PromptingUtils;
import com.torvevia.ui.controls.common.Colors;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;
import com.ibm.icu.text.DateFormat;

import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * This class represents the "Data Parameters" section of the Prompting Panel. It shows the last date the report data
 * was refreshed along with the collapsed and expanded views for the parameter list.
 */
class DataParameterSection extends PromptingPanelSection
{
    /** The horizontal amount of space to indent the parameter values below each parameter name. */
    private static final int INDENT = 20;

    /** The maximum number of items to show in the list of parameter values when the section is collapsed. */
    private static final int ITEMS_TO_SHOW = 5;

    /**
     * Instantiates a new data parameters section.
     * 
     * @param reportDocument The report being operated on.
     */
    DataParameterSection(ReportDocument reportDocument)
    {
        // The section title comes from the messages bundle; all content is built later in
        // createSectionArea.
        super(reportDocument, Messages.data_parameters_title);
    }

    /** @return <code>true</code> if there are any parameters in the data section of the report. */
    private boolean hasDataParameters()
    {
        try
        {
            // Returns at the first data-related group. Errors are reported and treated as "no
            // parameters", so only the date row is shown.
            Iterator iterator = getPromptingFacade().getInteractivePromptGroups().iterator();
            while (iterator.hasNext())
            {
                PromptGroup promptGroup = (PromptGroup) iterator.next();
                if (PromptingPanelHelper.isRelatedToDataParameter(promptGroup))
                {
                    return true;
                }
            }
        }
        catch (ReportSDKException e)
        {
            ErrorService.handleError(e);
        }
        return false;
    }

    private void createDataDateGroup(Composite parent)
    {
        /* Border composite */
        Composite borderComp = new DynamicBackgroundComposite(parent, SWT.NONE)
        {
            protected Color getSchemeColor()
            {
                return getScheme().primaryArea4Color;
            }
        };

        GridLayout borderLayout = new GridLayout();
        // Each margin is 1 pixel and the default margins are 0, so the outer composite's scheme
        // color shows only as a 1-pixel border around the inner one.
        borderLayout.marginRight = 1;
        borderLayout.marginLeft = 1;
        borderLayout.marginBottom = 1;
        borderLayout.marginTop = 1;
        borderLayout.marginWidth = 0;
        borderLayout.marginHeight = 0;
        borderComp.setLayout(borderLayout);
        borderComp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        Composite comp = new DynamicBackgroundComposite(borderComp, SWT.NONE)
        {
            protected Color getSchemeColor()
            {
                return Colors.ListBackground;
            }
        };
        // Children inherit the list background so that the labels do not draw their own default
        // background over it.
        comp.setBackgroundMode(SWT.INHERIT_DEFAULT);
        GridLayout layout = PromptingUILayoutHelper.standardTitleLayout().create();
        layout.numColumns = 2;
        comp.setLayout(layout);
        comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        // Display the date the data was last refreshed.
        Label lab = new Label(comp, SWT.NONE);

        lab.setText(Messages.last_refreshed);
        lab = new Label(comp, SWT.NONE);
        try
        {
            Date dataFetchDate = getReportDocument().getMainDocument().getClientDocument().getReportStatistics()
                .getDataFetchDate();
            // Uses the short date and time style of the default locale.
            DateFormat format = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
            lab.setText(format.format(dataFetchDate));
        }
        catch (ReportSDKException e)
        {
            // should not happen. If it did happen, let's keep empty label
            assert false;
        }
        lab.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    }

    @Override
    protected Composite createSectionArea(Composite parent)
    {
        Composite comp = new Composite(parent, SWT.NONE);
        GridLayoutHelper.noMargins().applyTo(comp);

        createDataDateGroup(comp);

        // The collapsible view is created only when at least one data parameter exists; otherwise
        // the section shows just the refresh date.
        if (hasDataParameters())
        {
            CollapsibleViewManager manager = new CollapsibleViewManager(comp, new DataParametersArea(), true);
            manager.createView();
        }
        return comp;
    }

    /** Represents the region of the {@link DataParameterSection} containing a list of data parameters. */
    private class DataParametersArea implements ICollapsibleView
    {
        /**
         * This flag is set when the collapsed view is created and a list of parameter values contained too many items
         * to be displayed. The only way to know whether the collapsed view is needed is to see if any of the lists of
         * parameter values contained too many items to be displayed when collapsed.
         */
        private boolean hasSynopsisView;

        /*
         * @see com.torvevia.crystalreports.rcputilities.swt.ICollapsibleView#hasCollapsedView()
         */
        public boolean hasCollapsedView()
        {
            // This is valid only after createView has run with isCollapsed true, because the flag
            // is set while that view is being built and is never cleared.
            return hasSynopsisView;
        }

        /*
         * @see com.torvevia.crystalreports.rcputilities.swt.ICollapsibleView#createView(org.eclipse.swt.widgets.
         * Composite, boolean)
         */
        public Composite createView(Composite parent, boolean isCollapsed)
        {
            // Border composite.
            Composite borderComp = new DynamicBackgroundComposite(parent, SWT.NONE)
            {
                protected Color getSchemeColor()
                {
                    return getScheme().primaryArea4Color;
                }
            };

            GridLayout borderLayout = new GridLayout();
            borderLayout.marginRight = 1;
            borderLayout.marginLeft = 1;
            borderLayout.marginBottom = 1;
            borderLayout.marginTop = 1;
            borderLayout.marginWidth = 0;
            borderLayout.marginHeight = 0;
            borderComp.setLayout(borderLayout);
            borderComp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

            Composite comp = new Composite(borderComp, SWT.NONE);
            comp.setBackground(ColorConstants.white);
            comp.setBackgroundMode(SWT.INHERIT_DEFAULT);
            GridLayout layout = PromptingUILayoutHelper.standardTitleLayout().create();
            comp.setLayout(layout);
            comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

            // Add parameters
            boolean showChangeDataButton = false;
            try
            {
                for (PromptGroup promptGroup : getPromptingFacade().getInteractivePromptGroups())
                {
                    if (PromptingPanelHelper.isRelatedToDataParameter(promptGroup))
                    {
                        IPrompt prompt = promptGroup.getPromptToShowInPanel();
                        createPromptDisplay(prompt, comp, isCollapsed);
                        // The change button appears if at least one shown parameter is editable on
                        // the panel; if all of them are read-only, no button is created.
                        if (!PromptingPanelHelper.isPromptReadOnlyOnPanel(prompt, promptGroup))
                        {
                            showChangeDataButton = true;
                        }
                    }
                }
            }
            catch (ReportSDKException e)
            {
                ErrorService.handleError(e);
            }

            // Change data parameters button
            if (showChangeDataButton)
            {
                Button button = ChangeDataParametersButton.createButton(comp, getPromptingFacade());
                GridData layoutData = new GridData(GridData.HORIZONTAL_ALIGN_END);
                // Puts a small gap between the last parameter and the button.
                layoutData.verticalIndent = 5;
                button.setLayoutData(layoutData);
            }

            return comp;
        }

        /**
         * Creates the display for a single data parameter, consisting of the parameter's name and its set of values. The
         * values are presented in a wrapping horizontal row of items separated by the list separator. If this set of
         * values is too long to fit on one line, it will wrap onto other lines with a <code>RowLayout</code>.
         * 
         * @param prompt The prompt whose display is going to be created.
         * @param parent The composite where the prompt display will be created.
         * @param isCollapsed <code>true</code> if only the first few list items should be displayed, since the
         *            collapsed view does not show the full list.
         */
        private void createPromptDisplay(IPrompt prompt, Composite parent, boolean isCollapsed)
        {
            Composite area = new Composite(parent, SWT.NONE);
            // The name label must be created before valuesArea, because DataParameterLayout reads
            // its children by position: index 0 is the name and index 1 is the values.
            area.setLayout(new DataParameterLayout(INDENT));
            area.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

            // The name of the parameter followed by the title separator
            Label name = new Label(area, SWT.NONE);
            name.setText(prompt.getName() + Messages.title_separator);

            // The row area that will hold the list of parameter values.
            Composite valuesArea = new Composite(area, SWT.NONE);
            RowLayout valuesLayout = new RowLayout();
            valuesLayout.marginBottom = 0;
            valuesLayout.marginTop = 0;
            valuesLayout.marginHeight = 0;
            valuesLayout.marginLeft = 0;
            valuesLayout.wrap = true;
            valuesArea.setLayout(valuesLayout);

            // Add an invisible spacer to indent the values of prompts with longer names
            Point nameSize = name.computeSize(SWT.DEFAULT, SWT.DEFAULT);
            // The layout already indents the values by INDENT, so the spacer only needs to cover
            // the rest of the name's width plus 2 pixels. For example, a name 70 pixels wide gives
            // a spacer 52 pixels wide. Names no wider than INDENT get no spacer.
            if (nameSize.x > INDENT)
            {
                Composite spacer = new Composite(valuesArea, SWT.NONE);
                spacer.setLayoutData(new RowData(nameSize.x - INDENT + 2, nameSize.y));
            }

            // Create and add a label for each prompt value to be shown.
            IPromptValue.IPromptValueList values = prompt.getValues();
            int nValues = values.size();
            // For example, with 8 values in the collapsed view, 5 are shown followed by "..."; the
            // expanded view shows all 8.
            int nValuesToShow = isCollapsed ? Math.min(nValues, ITEMS_TO_SHOW) : nValues;
            for (int i = 0; i < nValuesToShow; i++)
            {
                IPromptValue value = values.get(i);

                // Don't put a separator after the last item.
                String endString = (i == nValues - 1) ? "" : Messages.list_separator;

                // Values that are neither discrete nor range values are skipped, but they still
                // count toward the limit.
                if (value instanceof IPromptValue.IDiscrete)
                {
                    createDiscretePromptValue((IPromptValue.IDiscrete) value, valuesArea, endString);
                }
                else if (value instanceof IPromptValue.IRange)
                {
                    createRangePromptValue((IPromptValue.IRange) value, valuesArea, endString);
                }
            }

            // Put up an ellipsis if there are too many items to show when collapsed. This indicates to the controller of
            // this class that the collapsed view is different from the expanded view.
            if (nValues > nValuesToShow)
            {
                new Label(valuesArea, SWT.NONE).setText("...");
                // Any parameter that gets truncated marks the whole area as having a distinct
                // collapsed view.
                hasSynopsisView = true;
            }
        }

        /**
         * Creates a label for a discrete prompt value and adds it to the parent. The text of the label will be the
         * <code>PromptingUtils</code> formatted version of the discrete value, followed by an optional string depending
         * on whether the value is the last item in the list.
         * 
         * @param value The discrete value that will be shown.
         * @param parent The composite where the set of values should be added.
         * @param endString A string to add to the end of the prompt value.
         */
        private void createDiscretePromptValue(IPromptValue.IDiscrete value, Composite parent, String endString)
        {
            String text;
            // A missing value and a null value are both shown with the same null text.
            if (value == null || value.isNull())
            {
                text = Messages.null_value;
            }
            else
            {
                text = PromptingUtils.getFormattedPromptValue(value, Locale.getDefault());
            }
            new Label(parent, SWT.NONE).setText(text + endString);
        }

        /**
         * Creates labels for a range prompt value and adds them to the parent. The text of the labels will be the
         * <code>PromptingUtils</code> formatted versions of the range's start and end values, followed by an optional
         * string depending on whether the value is the last item in the list.
         * 
         * @param value The range value that will be shown.
         * @param parent The composite where the set of values should be added.
         * @param endString A string to add to the end of the prompt value.
         */
        private void createRangePromptValue(IPromptValue.IRange value, Composite parent, String endString)
        {
            Composite area = new Composite(parent, SWT.NONE);
            GridLayout layout = GridLayoutHelper.noMargins().create();
            // There are three columns: start, range symbol and end. When an endpoint is null, its
            // label is not created and the following cells move left.
            layout.numColumns = 3;
            area.setLayout(layout);

            // Extract the start and end values of the range.
            IPromptValue.IDiscrete start = value.getStartValue();
            IPromptValue.IDiscrete end = value.getEndValue();

            // Show the start value.
            if (start != null)
            {
                Label lab = new Label(area, SWT.NONE);
                if (start.isNull())
                {
                    lab.setText(Messages.no_start);
                }
                else
                {
                    lab.setText(PromptingUtils.getFormattedPromptValue(start, Locale.getDefault()));
                }
                lab.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_CENTER));
            }

            // The range symbol
            Label lab = new Label(area, SWT.NONE);
            lab.setImage(RangePicker.getRangeImage(value));
            lab.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_CENTER));

            // The end of the range, followed by a separator if needed
            if (end != null)
            {
                lab = new Label(area, SWT.NONE);
                if (end.isNull())
                {
                    // The separator is appended only to a formatted end value. When the end is
                    // open-ended or absent, no list separator follows the range.
                    lab.setText(Messages.no_end);
                }
                else
                {
                    lab.setText(PromptingUtils.getFormattedPromptValue(end, Locale.getDefault()) + endString);
                }
                lab.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_CENTER));
            }
        }
    }
}
