package com.torvevia.crystalreports.designer.core.filter;

import com.torvevia.crystalreports.designer.core.elements.fields.FieldElement;

import java.util.List;

/**
 * A condition on one field: the field, the operator and the values it is compared with (two for
 * between, any number for one-of, one for the others).
 */
public class ConditionStatement extends FieldOperatorValueStatement {

	private Field field = new Field(null);

	private Operator operator = new Operator(Operator.EQUAL);

	private Values values = new Values(null);

	public ConditionStatement() {
	}

	public ConditionStatement(FieldElement field, Operator operator, List<?> values) {
		this.field = new Field(field);
		this.operator = operator;
		this.values = new Values(field == null ? null : field.getType());
		this.values.set(values);
	}

	public Field getField() {
		return field;
	}

	public void setField(FieldElement element) {
		field.setElement(element);
		values.setFieldType(element == null ? null : element.getType());
		firePropertyChange(CHANGED, null, field);
	}

	public Operator getOperator() {
		return operator;
	}

	public void setOperator(Operator operator) {
		Operator old = this.operator;
		this.operator = operator;
		firePropertyChange(CHANGED, old, operator);
	}

	public Values getValues() {
		return values;
	}

	/**
	 * A condition is valid with a field and the number of values its operator takes.
	 */
	@Override
	public boolean isValid() {
		if (field.getElement() == null) {
			return false;
		}
		int count = values.size();
		if (operator.isBetween()) {
			return count == 2;
		}
		if (operator.isList()) {
			return count > 0;
		}
		return count == 1;
	}

	@Override
	public boolean hasContents(Statement other) {
		if (!(other instanceof ConditionStatement)) {
			return false;
		}
		ConditionStatement that = (ConditionStatement) other;
		String form = field.getFormulaForm();
		return (form == null ? that.field.getFormulaForm() == null : form.equals(that.field.getFormulaForm()))
				&& operator.equals(that.operator) && values.equals(that.values);
	}

	@Override
	public ConditionStatement copy() {
		return new ConditionStatement(field.getElement(), operator, values.getList());
	}

	@Override
	public String toString() {
		return field + " " + operator + " " + values; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
