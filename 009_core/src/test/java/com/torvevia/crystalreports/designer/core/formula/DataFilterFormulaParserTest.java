/*
 * Tests conversion of a record selection formula between text and filter statements. Setup builds
 * an empty report and two database fields, Orders.Amount as a number and Orders.Region as a
 * string, registered in a map. The parser subclass gets a plain formula service and resolves field
 * references only from that map. The tests cover a range read as between, a round trip from
 * statements to text and back, a negated or rewritten as an and of negated conditions, a constant
 * on the left turned round, text the statements cannot express being kept verbatim, and
 * simplification of incomplete and nested statements.
 */
package com.torvevia.crystalreports.designer.core.formula;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torvevia.crystalreports.designer.core.DefaultReportDocument;
import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.elements.fields.FieldElement;
import com.torvevia.crystalreports.designer.core.elements.fields.UnsupportedFieldElement;
import com.torvevia.crystalreports.designer.core.filter.ComplexStatement;
import com.torvevia.crystalreports.designer.core.filter.ConditionStatement;
import com.torvevia.crystalreports.designer.core.filter.Join;
import com.torvevia.crystalreports.designer.core.filter.Operator;
import com.torvevia.crystalreports.designer.core.filter.TextBasedStatement;
import com.dranetor.reports.formulas.FormulaService;
import com.dranetor.sdk.occa.report.application.ReportClientDocument;
import com.dranetor.sdk.occa.report.data.DBField;
import com.dranetor.sdk.occa.report.data.FieldValueType;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

/**
 * The record selection formula as text and as statements.
 */
public class DataFilterFormulaParserTest {

	/**
	 * Keyed by the lowercased formula form, so a lookup matches a field reference regardless of
	 * its case.
	 */
	private final Map<String, FieldElement> fields = new HashMap<String, FieldElement>();

	private FieldElement amount;

	private FieldElement region;

	private DataFilterFormulaParser parser;

	@Before
	public void setUp() throws Exception {
		ReportDocument document = new DefaultReportDocument(ReportClientDocument.createReport());
		amount = field(document, "Amount", FieldValueType.numberField);
		region = field(document, "Region", FieldValueType.stringField);
		// These overrides give the parser a formula service and field lookup that need no
		// database; every field reference resolves through the map above.
		parser = new DataFilterFormulaParser(document) {
			@Override
			protected FormulaService getFormulaService() {
				return new FormulaService();
			}

			@Override
			protected FieldElement lookupField(String formulaForm) {
				return fields.get(formulaForm.toLowerCase());
			}
		};
	}

	/**
	 * Builds a database field under table alias Orders, wraps it in an element and registers it in
	 * the map under its lowercased formula form.
	 */
	private FieldElement field(ReportDocument document, String name, FieldValueType type) {
		DBField field = new DBField();
		field.setTableAlias("Orders");
		field.setName(name);
		field.setType(type);
		FieldElement element = new UnsupportedFieldElement(field, document);
		fields.put(element.getFormulaForm().toLowerCase(), element);
		return element;
	}

	@Test
	public void aRangeIsReadAsBetween() {
		// Two bounds on one field joined by and become a single BETWEEN; the numbers come back as
		// doubles, 10.0 and 20.0.
		TextBasedStatement filter = parser.generateFilterStatement("{Orders.Amount} >= 10 and {Orders.Amount} <= 20", null);
		assertTrue(filter.getParsedOk());
		ConditionStatement condition = (ConditionStatement) filter.getStatement();
		assertEquals(Operator.BETWEEN, condition.getOperator().getValue());
		assertEquals(Arrays.asList(10.0, 20.0), condition.getValues().getList());
	}

	@Test
	public void statementsSurviveTheRoundTrip() {
		// The tree is (Region not one of East, West) or (Amount less than 5). It is written to
		// text, parsed back and compared by content with hasContents.
		ComplexStatement or = new ComplexStatement(Join.OrOp);
		or.addStatement(new ConditionStatement(region, new Operator(Operator.NOT_ONE_OF), Arrays.asList("East", "West")));
		or.addStatement(new ConditionStatement(amount, new Operator(Operator.LESS), Arrays.asList(5.0)));
		String text = parser.generateFormulaText(new TextBasedStatement(null, or, true));

		TextBasedStatement back = parser.generateFilterStatement(text, null);
		// The generated text serves as the failure message, so a broken round trip shows what was
		// written.
		assertTrue(text, back.getParsedOk());
		assertTrue(text, or.hasContents(back.getStatement()));
	}

	@Test
	public void notOverOrBecomesAndOfNegations() {
		// Negation is pushed inward: not (Region = East or Amount < 5) becomes Region <> East and
		// Amount >= 5, flipping each operator and turning or into and.
		TextBasedStatement filter = parser.generateFilterStatement("not ({Orders.Region} = \"East\" or {Orders.Amount} < 5)", null);
		ComplexStatement and = (ComplexStatement) filter.getStatement();
		assertTrue(and.getJoin().isAnd());
		assertEquals(Operator.NOT_EQUAL, ((ConditionStatement) and.getStatements().get(0)).getOperator().getValue());
		assertEquals(Operator.GREATER_OR_EQUAL, ((ConditionStatement) and.getStatements().get(1)).getOperator().getValue());
	}

	@Test
	public void aValueOnTheLeftIsTurnedRound() {
		// Reading 5 < Amount as Amount > 5 mirrors the operator so that the field stands on the
		// left.
		ConditionStatement condition = (ConditionStatement) parser.generateFilterStatement("5 < {Orders.Amount}", null).getStatement();
		assertEquals(Operator.GREATER, condition.getOperator().getValue());
		assertEquals(amount, condition.getField().getElement());
	}

	@Test
	public void textTheStatementsCanNotExpressIsKept() {
		// Arithmetic on a field has no statement form, so parsing fails, leaves no statement, and
		// generating text returns the original string unchanged.
		String text = "{Orders.Amount} * 2 > 10";
		TextBasedStatement filter = parser.generateFilterStatement(text, null);
		assertFalse(filter.getParsedOk());
		assertNull(filter.getStatement());
		assertEquals(text, parser.generateFormulaText(filter));
	}

	@Test
	public void simplifyingDropsIncompleteConditionsAndNesting() {
		// Nests and( and(Amount > 1, empty condition) ); the three simplify steps, in this order,
		// drop the empty condition and unwrap the single-child joins, leaving one condition.
		ComplexStatement and = new ComplexStatement(Join.AndOp);
		ComplexStatement inner = new ComplexStatement(Join.AndOp);
		inner.addStatement(new ConditionStatement(amount, new Operator(Operator.GREATER), Arrays.asList(1.0)));
		inner.addStatement(new ConditionStatement());
		and.addStatement(inner);
		TextBasedStatement filter = new TextBasedStatement(null, and, true);
		filter.simplifyCondition();
		filter.simplifyJoin();
		filter.simplifyNesting();
		assertTrue(filter.getStatement() instanceof ConditionStatement);
		String text = parser.generateFormulaText(filter);
		// The simplified condition must also survive a round trip through text.
		assertTrue(text, filter.getStatement().hasContents(parser.generateFilterStatement(text, null).getStatement()));
	}
}
