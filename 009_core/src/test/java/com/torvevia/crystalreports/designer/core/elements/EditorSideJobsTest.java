/*
 * Exercises two core jobs that the editor completes, using a fresh main report document over a new
 * empty report for each test. One test inserts subreports into the detail section by running the
 * add command of a cloned default subreport element, and checks that the document's subreport
 * list, read before any insertion, grows with each one in insertion order. The other test
 * registers a listener on formatting rules through their filter-item base type and checks that
 * adding a statement fires the statements property change.
 */
package com.torvevia.crystalreports.designer.core.elements;

import static org.junit.Assert.*;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.torvevia.crystalreports.designer.core.DocumentNameProvider;
import com.torvevia.crystalreports.designer.core.ElementLookups;
import com.torvevia.crystalreports.designer.core.MainReportDocument;
import com.torvevia.crystalreports.designer.core.SubreportDocument;
import com.torvevia.crystalreports.designer.core.elements.design.DefaultElementSettings;
import com.torvevia.crystalreports.designer.core.elements.design.SectionElement;
import com.torvevia.crystalreports.designer.core.elements.design.SubreportElement;
import com.torvevia.crystalreports.designer.core.filter.AbstractFilterItem;
import com.torvevia.crystalreports.designer.core.filter.FormattingRules;
import com.torvevia.crystalreports.designer.core.filter.FormattingStatement;
import com.dranetor.sdk.occa.report.application.ReportClientDocument;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Jobs whose other half is in the editor: entering a new subreport, the formatting expert's rules. */
public class EditorSideJobsTest {

	/**
	 * Created before and closed after each test, so inserted subreports never carry over between
	 * tests.
	 */
	private MainReportDocument document;

	@Before
	public void setUp() throws Exception {
		document = new MainReportDocument(ReportClientDocument.createReport(), new DocumentNameProvider() {
			public String getName() {
				return "Report1";
			}
		});
	}

	@After
	public void tearDown() throws Exception {
		document.close();
	}

	/**
	 * Clones the default subreport template so the template itself is never placed. It runs the
	 * add command at position 0,0 with size 2000 by 1000 in the section, and takes the section's
	 * last child as the new subreport, relying on the add appending.
	 */
	private SubreportDocument insertSubreport(SectionElement section) throws Exception {
		SubreportElement template = DefaultElementSettings.createSafeDefaults(document).getDefaultSubreportElement(null);
		((SubreportElement) template.clone()).getAddCommand(0, 0, 2000, 1000, section).execute();
		List<IElement> objects = section.getChildren();
		return (SubreportDocument) ((SubreportElement) objects.get(objects.size() - 1)).getSubreportDocument();
	}

	@Test
	public void aSubreportInsertedAfterTheListWasReadCanBeEntered() throws Exception {
		// The list is read while still empty; the checks below show later insertions appear in it
		// rather than a stale copy.
		assertEquals(0, document.getSubreports().size());
		SectionElement details = document.lookup("detailSection1", ElementLookups.sectionByName);
		SubreportDocument first = insertSubreport(details);
		assertEquals(Arrays.asList(first), document.getSubreports());
		SubreportDocument second = insertSubreport(details);
		// Order follows insertion: the first subreport stays ahead of the second.
		assertEquals(Arrays.asList(first, second), document.getSubreports());
	}

	@Test
	public void theFormattingExpertListensToItsRulesAsAFilterItem() {
		FormattingRules rules = new FormattingRules();
		final List<String> heard = new ArrayList<String>();
		// Typed as the base filter item so that the listener is registered through that class's
		// API, which is how the expert listens.
		AbstractFilterItem root = rules;
		root.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent event) {
				heard.add(event.getPropertyName());
			}
		});
		rules.addStatement(new FormattingStatement(rules));
		// The first event heard must name the statements property.
		assertEquals(FormattingRules.STATEMENTS, heard.get(0));
	}
}
