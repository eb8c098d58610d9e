package com.torvevia.crystalreports.designer.core.filter;

/**
 * A statement made of fields, operators and values: one condition, or conditions joined by and/or.
 */
public abstract class FieldOperatorValueStatement extends Statement {
}
