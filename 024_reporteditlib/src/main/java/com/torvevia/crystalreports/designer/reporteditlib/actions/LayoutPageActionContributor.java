/*
 * Builds the layout editor's extra style toolbar. It creates the text-style, alignment, font,
 * colour, border and format-painter items once, appends them to a single toolbar group in a fixed
 * order, and then starts a StyleContextManager on the page. contributeToActionBars drives creation
 * through createActions. dispose releases every created item and resets each field to null, so it
 * expects a prior contribution.
 */
package com.torvevia.crystalreports.designer.reporteditlib.actions;

import com.torvevia.crystalreports.designer.actions.BackgroundColourAction;
import com.torvevia.crystalreports.designer.actions.BorderTypeAction;
import com.torvevia.crystalreports.designer.actions.EditorContributionItemFactories;
import com.torvevia.crystalreports.designer.actions.FontColourAction;
import com.torvevia.crystalreports.designer.actions.FontNameContributionItem;
import com.torvevia.crystalreports.designer.actions.FontSizeContributionItem;
import com.torvevia.crystalreports.designer.actions.StyleComboContributionItem;
import com.torvevia.crystalreports.designer.uibase.ICrystalActionBarContributor;
import com.torvevia.crystalreports.designer.uibase.actions.EnabledActionContributionItem;
import com.torvevia.crystalreports.designer.uibase.styles.StyleContextManager;
import com.torvevia.crystalreports.rcputilities.actions.HandlerDelegateAction;

import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;

/**
 *		Class that contributes the other specific toolbar components to the layout editor etc
 */
public class LayoutPageActionContributor implements ICrystalActionBarContributor
{
	/**
	 * Each field below stays null until createActions fills it on the first contributeToActionBars
	 * call, and goes back to null in dispose.
	 */
	private HandlerDelegateAction boldAction = null;
	private HandlerDelegateAction italicAction = null;
	private HandlerDelegateAction underlineAction = null;

	private HandlerDelegateAction alignLeftAction = null;
	private HandlerDelegateAction alignCenterAction = null;
	private HandlerDelegateAction alignRightAction = null;
	private HandlerDelegateAction alignJustifiedAction = null;

	private StyleComboContributionItem	fontNameItem = null;
	private StyleComboContributionItem fontSizeItem = null;
	private FontColourAction fontColourAction = null;

	private BackgroundColourAction fillColourAction = null;
	private BorderTypeAction borderTypeAction = null;
	
	/**
	 * Holds the package-private FormatPainterAction, which registers itself with ActionState on
	 * construction and unregisters in its own dispose.
	 */
	private FormatPainterAction formatPainter = null;
	
	/**
	 * Initialised with the page at the end of contributeToActionBars and disposed last in dispose.
	 */
	private StyleContextManager styleContextManager = null;
	
	/**
	 *		Constructor
	 */
	public LayoutPageActionContributor()
	{
		super();
	}

	/**
	 *		Dispose of resources used by this object
 	 */
	public void dispose()
	{
		// There are no null checks here, so calling dispose before contributeToActionBars has
		// created the items throws a NullPointerException at the first call.
		fontNameItem.dispose();
		fontNameItem = null;
		fontSizeItem.dispose();
		fontSizeItem = null;
		
		boldAction.dispose();
		boldAction = null;
		
		italicAction.dispose();
		italicAction = null;

		underlineAction.dispose();
		underlineAction = null;
		
		alignLeftAction.dispose();
		alignLeftAction = null;
		
		alignCenterAction.dispose();
		alignCenterAction = null;
		
		alignRightAction.dispose();
		alignRightAction = null;
		
		alignJustifiedAction.dispose();
		alignJustifiedAction = null;
		
		// Disposing the format painter also detaches its page-change listener from any multipage
		// editor it was following.
		formatPainter.dispose();
		formatPainter = null;
		
		fontColourAction.dispose();
		fontColourAction = null;
		
		borderTypeAction.dispose();
		borderTypeAction = null;
		
		fillColourAction.dispose();
		fillColourAction = null;
		
		styleContextManager.dispose();
		styleContextManager = null;
	}

	/**
	 *	Creates the toolbar actions and items that do not exist yet.
	 */
	private void createActions (IWorkbenchWindow window)
	{
		// The null checks let a repeated contributeToActionBars call reuse the existing instances
		// instead of creating new ones, so dispose releases exactly one of each.
		if(boldAction == null)
		{
			// The cast assumes the factory's toolbar product is a HandlerDelegateAction, and any
			// other type fails with ClassCastException; the same holds for the other factory-made
			// actions.
			boldAction = (HandlerDelegateAction)EditorContributionItemFactories.getBold().createForToolbar(window);			
		}
		if (italicAction == null)
		{
			italicAction = (HandlerDelegateAction)EditorContributionItemFactories.getItalic().createForToolbar(window);
		}
		if(underlineAction == null)
		{
			underlineAction = (HandlerDelegateAction)EditorContributionItemFactories.getUnderline().createForToolbar(window);			
		}
		
		if (alignLeftAction == null)
		{
			alignLeftAction = (HandlerDelegateAction)EditorContributionItemFactories.getAlignLeft().createForToolbar(window);
		}		
		if(alignCenterAction == null)
		{
			alignCenterAction = (HandlerDelegateAction)EditorContributionItemFactories.getAlignCenter().createForToolbar(window);			
		}				
		if(alignRightAction == null)
		{
			alignRightAction = (HandlerDelegateAction)EditorContributionItemFactories.getAlignRight().createForToolbar(window);			
		}				
		if(alignJustifiedAction == null)
		{
			alignJustifiedAction = (HandlerDelegateAction)EditorContributionItemFactories.getAlignJustified().createForToolbar(window);
		}		
		
		// The font name and size combos, fill colour, border type and format painter are
		// constructed directly rather than through EditorContributionItemFactories.
		if(fontNameItem == null)
		{
			fontNameItem = new FontNameContributionItem();
		}						
		if(fontSizeItem == null)
		{
			fontSizeItem = new FontSizeContributionItem();
		}

		if(fontColourAction == null)
		{
			fontColourAction = (FontColourAction)EditorContributionItemFactories.getFontColour().createForToolbar(window);
		}
		
		if(fillColourAction == null)
		{
			fillColourAction = new BackgroundColourAction();
		}

		if(borderTypeAction == null)
		{
			borderTypeAction = new BorderTypeAction();
		}
		
		if(formatPainter == null)
		{
			formatPainter = new FormatPainterAction();
		}
		
		if(styleContextManager == null)
		{
			styleContextManager = new StyleContextManager ();
		}

	}

	/**
	 *	Adds the handler action contributions to the action bars.
	 * 
	 * @param	bars
	 * @param page
	 */
	public void contributeToActionBars (IActionBars bars, IWorkbenchPage page)
	{
        // Creation comes first because every append below reads the fields it fills.
        createActions(page.getWorkbenchWindow());

		// Add to Toolbar 
		IToolBarManager manager = bars.getToolBarManager();
		
		// All items go into this one named group and are appended in order. The toolbar order
		// follows these calls: fonts, bold/italic/underline, alignments, colours and border, then
		// the format painter, with unnamed separators between the clusters.
		manager.add(new Separator("cr.toolbar.style.ext")); //$NON-NLS-1$
		manager.appendToGroup("cr.toolbar.style.ext",fontNameItem); //$NON_NLS-1$
		manager.appendToGroup("cr.toolbar.style.ext",fontSizeItem); //$NON_NLS-1$ 
		// Actions are wrapped in EnabledActionContributionItem before being appended, while the
		// combo items are already contribution items and are appended as they are.
		manager.appendToGroup("cr.toolbar.style.ext", new EnabledActionContributionItem(boldAction)); //$NON-NLS-1$ 
		manager.appendToGroup("cr.toolbar.style.ext", new EnabledActionContributionItem(italicAction)); //$NON-NLS-1$ 
		manager.appendToGroup("cr.toolbar.style.ext", new EnabledActionContributionItem(underlineAction)); //$NON-NLS-1$
		manager.appendToGroup("cr.toolbar.style.ext", new Separator()); //$NON-NLS_1$
		manager.appendToGroup("cr.toolbar.style.ext", new EnabledActionContributionItem(alignLeftAction)); //$NON_NLS-1$
		manager.appendToGroup("cr.toolbar.style.ext", new EnabledActionContributionItem(alignCenterAction)); //$NON_NLS-1$
		manager.appendToGroup("cr.toolbar.style.ext", new EnabledActionContributionItem(alignRightAction)); //$NON_NLS-1$
		manager.appendToGroup("cr.toolbar.style.ext", new EnabledActionContributionItem(alignJustifiedAction)); //$NON_NLS-1$		
		manager.appendToGroup("cr.toolbar.style.ext", new Separator()); //$NON-NLS_1$
		manager.appendToGroup("cr.toolbar.style.ext", new EnabledActionContributionItem(fontColourAction)); //$NON-NLS_1$
		manager.appendToGroup("cr.toolbar.style.ext", new EnabledActionContributionItem(fillColourAction)); //$NON-NLS_1$		
		manager.appendToGroup("cr.toolbar.style.ext", new EnabledActionContributionItem(borderTypeAction)); //$NON-NLS_1$
		manager.appendToGroup("cr.toolbar.style.ext", new Separator()); //$NON-NLS_1$
		// The format painter is appended as a bare action rather than wrapped like the others.
		manager.appendToGroup("cr.toolbar.style.ext", formatPainter); //$NON-NLS_1$
		
		// The style context manager is started only after the toolbar is filled.
		styleContextManager.init (page);
	}
}
