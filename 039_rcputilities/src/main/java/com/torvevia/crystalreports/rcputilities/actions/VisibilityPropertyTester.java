package com.torvevia.crystalreports.rcputilities.actions;

import com.torvevia.crystalreports.rcputilities.AdapterHelper;

import org.eclipse.core.expressions.PropertyTester;

/**
 * Property tester for "visible": true when the receiver (or what it adapts to) is a
 * {@link HasVisibility} that says it is visible.
 */
public class VisibilityPropertyTester extends PropertyTester {

    /** Something that knows whether the UI for it should show. */
    public interface HasVisibility {
        boolean isVisible();
    }

    public boolean test(Object receiver, String property, Object[] args, Object expectedValue) {
        // A receiver that neither is nor adapts to a HasVisibility counts as not visible.
        HasVisibility visibility = AdapterHelper.getAdapter(receiver, HasVisibility.class);
        boolean visible = visibility != null && visibility.isVisible();
        // Without an expected value the result is the visibility; property and args are not read.
        return expectedValue == null ? visible : expectedValue.equals(Boolean.valueOf(visible));
    }
}
