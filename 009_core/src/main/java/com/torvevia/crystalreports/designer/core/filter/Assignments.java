package com.torvevia.crystalreports.designer.core.filter;

import com.torvevia.crystalreports.designer.core.property.IPropertyValue;
import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;

import java.util.LinkedHashMap;

/**
 * The property values a formatting statement sets while its condition holds.
 */
public class Assignments extends LinkedHashMap<PropertyIdentifier, IPropertyValue> {

	private static final long serialVersionUID = 1L;
}
