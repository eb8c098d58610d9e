/*
 * Supplies the formula source viewer with its partition types, highlighting, content assist,
 * hovers, double-click behaviour and reconciler. The FormulaFacade created in the constructor is
 * shared by CrystalCodeScanner and CrystalCompletionProcessor. setReportDocument and
 * customFunctionChanged update that facade and then rebuild the scanner's rules. The scanner is
 * only created inside getPresentationReconciler, so refreshRules depends on that method having run
 * first. The one MonoReconciler is built once and returned for every request.
 */
package com.torvevia.crystalreports.designer.formulapage.configuration;

import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.formula.CrystalFormulaFacade;
import com.torvevia.crystalreports.designer.core.formula.FormulaFacade;
import com.torvevia.crystalreports.designer.formulapage.annotation.FormulaAnnotationHover;

import org.eclipse.jface.text.DefaultInformationControl;
import org.eclipse.jface.text.IInformationControl;
import org.eclipse.jface.text.IInformationControlCreator;
import org.eclipse.jface.text.ITextDoubleClickStrategy;
import org.eclipse.jface.text.ITextHover;
import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.contentassist.ContentAssistant;
import org.eclipse.jface.text.contentassist.IContentAssistant;
import org.eclipse.jface.text.presentation.IPresentationReconciler;
import org.eclipse.jface.text.presentation.PresentationReconciler;
import org.eclipse.jface.text.reconciler.IReconciler;
import org.eclipse.jface.text.reconciler.MonoReconciler;
import org.eclipse.jface.text.rules.DefaultDamagerRepairer;
import org.eclipse.jface.text.rules.RuleBasedScanner;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.jface.text.source.IAnnotationHover;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.SourceViewerConfiguration;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;

/**
 * Configuration object controlling behavior of the formula source viewer.
 */
public class FormulaEditorSourceViewerConfiguration extends
		SourceViewerConfiguration {
	/**
	 * BASIC_SYNTAX_FORMULA is declared here, but no damager, repairer or assist processor is
	 * registered for it below.
	 */
	private String[] configuredContentTypes;
	private FormulaFacade facade;
	private CrystalCodeScanner crystalCodeScanner;
	// the reconciler is used to update the internal document.
	private IReconciler reconciler;

	public FormulaEditorSourceViewerConfiguration() {
		configuredContentTypes = new String[3];
		configuredContentTypes[0] = "FORMULA_NAME";
		configuredContentTypes[1] = "CRYSTAL_SYNTAX_FORMULA";
		configuredContentTypes[2] = "BASIC_SYNTAX_FORMULA";
		facade = new CrystalFormulaFacade();

		// The second argument makes the reconciler incremental, so the strategy receives dirty
		// regions through reconcile(DirtyRegion, IRegion); its other reconcile method only
		// asserts.
		reconciler = new MonoReconciler(new FormulaReconcilingStrategy(), true);
	}

	public IReconciler getReconciler(ISourceViewer sourceViewer) {
		return reconciler;
	}

	public IPresentationReconciler getPresentationReconciler(
			ISourceViewer sourceViewer) {
		// Each call creates a new scanner and overwrites the field, so refreshRules acts on the
		// scanner from the most recent call.
		PresentationReconciler rec = new PresentationReconciler();

		RuleBasedScanner formulaNameScanner = createFormulaNameScanner();
		// One DefaultDamagerRepairer both computes the damage and repairs it for its partition
		// type.
		DefaultDamagerRepairer dr = new DefaultDamagerRepairer(
				formulaNameScanner);
		rec.setDamager(dr, "FORMULA_NAME");
		rec.setRepairer(dr, "FORMULA_NAME");

		crystalCodeScanner = new CrystalCodeScanner(facade);
		dr = new DefaultDamagerRepairer(crystalCodeScanner);
		rec.setDamager(dr, "CRYSTAL_SYNTAX_FORMULA");
		rec.setRepairer(dr, "CRYSTAL_SYNTAX_FORMULA");
		return rec;
	}

	private CrystalCodeScanner getCrystalCodeScanner() {
		return crystalCodeScanner;
	}

	/**
	 * Whenever the report's custom functions change, we should call this
	 * method.
	 */
	public void refreshRules() {
		// Requires getPresentationReconciler to have run; until then the scanner field is null.
		getCrystalCodeScanner().refreshRules();
	}

	private RuleBasedScanner createFormulaNameScanner() {
		RuleBasedScanner formulaNameScanner = new RuleBasedScanner();
		// The formula-name scanner has no rules, so every character gets the default token: black
		// text in bold italic.
		formulaNameScanner.setDefaultReturnToken(new Token(new TextAttribute(
				FormulaColorConstants.DEFAULT, null, SWT.BOLD | SWT.ITALIC)));
		return formulaNameScanner;
	}

	@Override
	public String[] getConfiguredContentTypes(ISourceViewer sourceViewer) {
		return configuredContentTypes;
	}

	@Override
	public IContentAssistant getContentAssistant(ISourceViewer sourceViewer) {
		ContentAssistant assistant = new ContentAssistant();
		assistant
				.setContentAssistProcessor(new CrystalCompletionProcessor(facade),
						"CRYSTAL_SYNTAX_FORMULA");
		// Proposals pop up automatically 200 milliseconds after a trigger; the trigger characters
		// come from the processor.
		assistant.setAutoActivationDelay(200);
		assistant.enableAutoActivation(true);
		assistant.setProposalSelectorBackground(FormulaColorConstants.BACKGROUND);
		assistant
				.setContextInformationPopupBackground(FormulaColorConstants.BACKGROUND);
		assistant
				.setInformationControlCreator(new IInformationControlCreator() {
					public IInformationControl createInformationControl(
							Shell parent) {
						return new DefaultInformationControl(parent,
								new FormulaTooltipInformationPresenter());
					}
				});
		return assistant;
	}

	public ITextDoubleClickStrategy getDoubleClickStrategy(
			ISourceViewer sourceViewer, String contentType) {
		return new FormulaDoubleClickStrategy();
	}

	/**
	 * Create the annotation hover that will display the text of any problem
	 * markers.
	 */
	public IAnnotationHover getAnnotationHover(ISourceViewer sourceViewer) {
		return new FormulaAnnotationHover();
	}

	public ITextHover getTextHover(ISourceViewer sourceViewer,
			String contentType, int stateMask) {
		// The state mask is ignored, and both overloads hand out a fresh FormulaTextHover.
		return getTextHover(sourceViewer, contentType);
	}

	public ITextHover getTextHover(ISourceViewer sourceViewer,
			String contentType) {
		return new FormulaTextHover();
	}

	public IInformationControlCreator getInformationControlCreator(
			ISourceViewer sourceViewer) {
		return new IInformationControlCreator() {
			public IInformationControl createInformationControl(Shell parent) {
				return new DefaultInformationControl(parent,
						new FormulaTooltipInformationPresenter());
			}
		};
	}

	public void setReportDocument(ReportDocument doc) {
		((CrystalFormulaFacade) facade).setReportDocument(doc);
		if (doc != null)
			refreshRules();
	}

	public void customFunctionChanged() {
		((CrystalFormulaFacade) facade).purgeCustomFunctions();
		refreshRules();
	}
}
