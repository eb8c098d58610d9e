package com.torvevia.crystalreports.promptingui.widgets;

import com.torvevia.crystalreports.designer.core.prompting.PromptGroup;
import com.torvevia.crystalreports.promptingui.panel.PromptingPanelHelper;
import com.torvevia.crystalreports.rcputilities.swt.GridLayoutHelper;
import com.torvevia.crystalreports.rcputilities.swt.ScrolledCompositeHelper;
import com.torvevia.prompting.objectmodel.common.IPrompt;
import com.torvevia.prompting.objectmodel.common.IPromptValue;
import com.torvevia.prompting.objectmodel.common.PromptValueList;
import com.torvevia.ui.controls.common.ColorScheme;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * A control that creates one non-range prompt picker for each non-range prompt in a PromptGroup, 
 * and possibly a range picker for the range prompt (if such exists).
 */
public class DCPPromptPicker extends PromptControl
{
	private Composite outerComposite;
	private Composite mainComposite;
	private ScrolledComposite scrolledComposite;

	private PromptGroup promptGroup;
	
	private static final int MARGIN = 3; // margin around the prompt picker
	
	private static final int LABEL_WIDTH = 182; // width of prompt label

	private static final int RANGE_PICKER_WIDTH = 500; // width of range of values prompt picker.

	private static final int SPACING_BETWEEN_CONTROLS = 5; // space between controls
	
	private static final int DCP_PICKER_WIDTH = 658; // maximum width of the scrolled picker area
	
	/**
	 * A list of LOV type prompt pickers, which may proceed a range prompt picker.
	 */
	private List<AbstractPagingPromptPicker> nonRangePickers;
	
	private IPrompt rangePrompt = null;
	private PromptControl rangePicker = null;
	private Composite rangeComposite = null;
		
	private IPromptValueUpdateListener updateListener = new IPromptValueUpdateListener()
	{
		public void valueCommitted( IPrompt source, List<IPromptValue> value, boolean okSelected)
		{
			// Copies the committed values into the range prompt itself, before listeners are told,
			// so readers of the prompt see the new values.
			saveRangePromptValues( source, value);
			firePromptValueUpdate( source, value, true, okSelected);
		}

		public void valueModified(IPrompt source, List<IPromptValue> newValue )
		{
			saveRangePromptValues( source, newValue);
			firePromptValueUpdate( source, newValue, false, false);
		}
		
		private void saveRangePromptValues( IPrompt source, List<IPromptValue> value)
		{
			// Only the range prompt is written here; non-range pickers handle their own prompt
			// values.
			if (source != null && source == rangePrompt)
			{
				PromptValueList list = new PromptValueList();
				if (value != null)
				{
					list.addAll(value);
				}
				else
				{
					// A null value falls back to whatever the range picker currently holds, and
					// only when it is a MultiValueRangePicker; otherwise the prompt is set to an
					// empty list.
					if (rangePicker instanceof MultiValueRangePicker)
					{
						list.addAll(((MultiValueRangePicker)rangePicker).getValues());
					}
				}
				source.setValues(list);
			}
		}
	};
	
	/**
	 * Listener that gets notified when the selected items in a prompt picker changes.
	 */
	private IPromptPickerSelectionListener selectionListener = new IPromptPickerSelectionListener()
	{
		/**
		 * {@inheritDoc}
		 */
		public void selectionChanged(
				AbstractPagingPromptPicker source,
				boolean itemsAdded, 
				boolean itemsRemoved)
		{
			// we only get this if the selection list changes, which means that the LOVs of
			// the following prompt pickers (and possibly the values themselves) may be affected.
			int index = nonRangePickers.indexOf(source);
			// Only pickers after the source are refreshed, because each picker's LOV can depend on
			// the selections of those before it. The source's own LOV is left alone.
			for (int i = index + 1; i < nonRangePickers.size(); i++)
			{
				AbstractPagingPromptPicker picker = nonRangePickers.get(i);
				// Stale selections are pruned before the LOV is repopulated, so values no longer
				// in the LOV do not survive the change.
				picker.cleanUpSelectionListAfterLOVChange();
				picker.populateValuesForPrompt();
			}
			
			if (rangePrompt != null)
			{
				// The range prompt always follows the non-range ones, so any selection change
				// rebuilds its picker from scratch.
				recreateRangePicker();
			}
		}

		private void recreateRangePicker()
		{
			// only used if there is a range prompt.
			createRangePicker();
			initializeRangePicker();
			// Rebuilding the range control changes its size, so the scroll area has to be
			// recomputed.
			ScrolledCompositeHelper.updateScroll(outerComposite);
		}
	};
	
	
	
	
	/**
	 * Construct a new DCP prompt picker for the given prompt group.
	 * @param promptGroup The PromptGroup to display prompt widgets for.
	 * @param forceReadOnly 
	 */
	public DCPPromptPicker(PromptGroup promptGroup, boolean forceReadOnly )
	{
		this.promptGroup = promptGroup;

		nonRangePickers = new ArrayList<AbstractPagingPromptPicker>();

		// Pickers are kept in prompt order; the selection listener relies on that order to find
		// the dependent pickers.
		for ( IPrompt prompt : promptGroup.getPrompts() )
		{
			if ( !prompt.getAllowRangeValue())
			{
				PagingPromptPickerFactory factory = new PagingPromptPickerFactory( promptGroup,prompt, forceReadOnly );
				AbstractPagingPromptPicker newPicker = factory.create();
				nonRangePickers.add( newPicker );
				newPicker.addPromptValueUpdateListener( updateListener);
				newPicker.setSelectionChangedListener( selectionListener );
			}
			else
			{
				// With assertions disabled, a second range prompt replaces the first and only the
				// last one gets a picker.
				assert rangePrompt == null; // only one range per group
				rangePrompt = prompt;
				createRangePicker();
			}
		}
	}
	
	
	/**
	 * Replaces the range picker model only; its widget is built separately by
	 * initializeRangePicker once a parent exists.
	 */
	private void createRangePicker()
	{
		assert rangePrompt != null;
		rangePicker = PromptControlFactory.IN_DIALOG.createNonDCPControl(promptGroup, rangePrompt);
		rangePicker.addPromptValueUpdateListener( updateListener);
	}
	
	
	private void initializeRangePicker()
	{
		assert rangePicker != null;
		// Any previous range widget is disposed first so that rebuilding never leaves two range
		// controls in the outer composite.
		if (rangeComposite != null && ! rangeComposite.isDisposed())
		{
			rangeComposite.dispose();
		}
		// The range control goes in the outer composite, below the scrolled area, so it never
		// scrolls horizontally with the pickers.
		rangeComposite = rangePicker.createControl( outerComposite );
		GridData gridData = new GridData();
		gridData.verticalAlignment = SWT.TOP;
		gridData.widthHint = RANGE_PICKER_WIDTH;
		gridData.minimumWidth = RANGE_PICKER_WIDTH;
		rangeComposite.setLayoutData( gridData );
	}
	
	
	/* (non-Javadoc)
	 * @see com.torvevia.crystalreports.promptingui.widgets.PromptControl#createControl(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	public Composite createControl( Composite parent )
	{
		return createControl( parent, true );
	}

	
	/**
	 * Creates the control that goes in the panel
	 */
	public Composite createControl( Composite parent, boolean enableHorizontalScrolling )
	{
		outerComposite = new Composite( parent, SWT.NO_FOCUS );
		GridLayout layout = GridLayoutHelper.noMargins().create();
		layout.numColumns = 1;
		outerComposite.setLayout( layout );
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL); 
		outerComposite.setLayoutData( gridData );
		
		if (enableHorizontalScrolling)
		{
			// outer composite for the scroll area
			scrolledComposite = new ScrolledComposite( outerComposite, SWT.H_SCROLL | SWT.NO_FOCUS );
			gridData = new GridData(GridData.FILL_HORIZONTAL);
			gridData.widthHint = DCP_PICKER_WIDTH;
			scrolledComposite.setLayoutData( gridData );
			scrolledComposite.setBackground( ColorScheme.getCurrent().secondaryArea3Color );
			layout = GridLayoutHelper.noMargins().create();
			scrolledComposite.setLayout( layout );
			scrolledComposite.setBackgroundMode( SWT.INHERIT_DEFAULT);
			// Composite that houses all of the picker controls, put it in the scroll area
			mainComposite = new Composite( scrolledComposite, SWT.NONE );
		}
		else
		{
			mainComposite = new Composite( outerComposite, SWT.NONE );
			gridData = new GridData(GridData.FILL_HORIZONTAL);
			mainComposite.setLayoutData( gridData );
		}
		
		layout = GridLayoutHelper.noMargins().create();
		layout.marginTop = MARGIN;
		// One column per non-range picker: the first row holds the labels and the second row the
		// pickers, so each label sits above its picker.
		layout.numColumns = nonRangePickers.size();
		mainComposite.setLayout( layout );
		
		List<IPrompt> prompts = promptGroup.getPrompts();
		for (int currIndex = 0; currIndex < nonRangePickers.size(); currIndex++)
		{
			// Indexes prompts by picker position, which lines up only when every prompt before the
			// range prompt is non-range.
			IPrompt prompt = prompts.get( currIndex );
			// create label for prompt title
			Label lab = new Label( mainComposite, SWT.WRAP );
			lab.setText( PromptingPanelHelper.getPromptDescription( prompt ) );
			gridData = new GridData(GridData.FILL_HORIZONTAL);
			gridData.widthHint = LABEL_WIDTH;
			gridData.verticalAlignment = SWT.BOTTOM;
			if (currIndex > 0)
			{
				gridData.horizontalIndent = SPACING_BETWEEN_CONTROLS;
			}
			lab.setLayoutData( gridData );
		}
		
		// Keep track of first item.
		boolean first = true;

		for ( AbstractPagingPromptPicker picker : nonRangePickers )
		{
			// create the widget for the current prompt and add to grid
			Composite composite = picker.createControl( mainComposite );
			
			gridData = new GridData(GridData.FILL_HORIZONTAL);
			gridData.verticalAlignment = SWT.TOP;

			if ( !first)
			{
				gridData.horizontalIndent = SPACING_BETWEEN_CONTROLS;
			}
			else
			{
				first = false;
			}

			composite.setLayoutData( gridData );

		}
		
		// if any non-range picker has no valid LOV, all pickers fall back to custom values
		testPickersForValidLOV();
		

		// Range composite
		if (rangePrompt != null)
		{
			Label lab = new Label( outerComposite, SWT.WRAP );
			lab.setText( PromptingPanelHelper.getPromptDescription( rangePrompt ) );
			gridData = new GridData(GridData.FILL_HORIZONTAL);
			gridData.verticalAlignment = SWT.BOTTOM;
			if (!enableHorizontalScrolling)
			{
				gridData.verticalIndent = 20;
			}
			lab.setLayoutData( gridData );
		}
		if (rangePicker != null)
		{
			initializeRangePicker();
		}
		
		if (enableHorizontalScrolling )
		{
			// The content must be packed before setContent so the scrolled composite gets a real
			// size to scroll.
			mainComposite.pack();
	
			// inform the scrolling composite of the correct size of the prompt picker area.
			scrolledComposite.setContent( mainComposite );
			
			// if only one param, we want it to fill the width
			if (promptGroup.getPrompts().size() == 1)
			{
				scrolledComposite.setExpandHorizontal( true );
			}
	
			// size the scroll area to fit its content
			updateNonRangeControlWidth();
		}
		return outerComposite;
	}


	private void testPickersForValidLOV()
	{
		if (! allPickersHaveValidLOV() )
		{
			for (AbstractPagingPromptPicker picker : nonRangePickers)
			{
				picker.forceCustomValueFallback();
			}
		}
	}


	/**
	 * One prompt without an LOV is enough to make this false; range prompts are not checked.
	 */
	private boolean allPickersHaveValidLOV()
	{
		boolean validLOV = true;
		for (IPrompt prompt : promptGroup.getPrompts())
		{
			if (!prompt.getAllowRangeValue())
			{
				if ( !promptGroup.hasLOVIgnoringDependents(prompt))
				{
					validLOV = false;
					break;
				}
			}
		}
		return validLOV;
	}


	private void updateNonRangeControlWidth()
	{
		// determine whether or not the horizontal scroll is needed
		Point size = mainComposite.computeSize( SWT.DEFAULT, SWT.DEFAULT, true );
		// Content narrower than 658 pixels lets the area shrink to fit; wider content keeps the
		// width at 658 and scrolls horizontally.
		if ( size.x < DCP_PICKER_WIDTH )
		{
			GridData data = (GridData)scrolledComposite.getLayoutData();
			data.widthHint = SWT.DEFAULT;
		}
		else
		{
			GridData data = (GridData)scrolledComposite.getLayoutData();
			data.widthHint = DCP_PICKER_WIDTH;
		}
		// Packing the outer composite applies the new width hint straight away.
		outerComposite.pack();
	}

	

}
