/*
 * Tests three selection adapters using proxy elements. The single adapter accepts exactly one
 * element, the multiple adapter accepts several elements but not a mix that includes another
 * object, and the subreport adapter accepts only a subreport. Every rejected selection, empty ones
 * included, yields null and not an empty list.
 */
package com.torvevia.crystalreports.designer.uibase.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.ISubreportElement;

import java.lang.reflect.Proxy;

import org.eclipse.jface.viewers.StructuredSelection;
import org.junit.Test;

public class SelectionAdaptersTest
{
    private static Object element(Class<?> type)
    {
        // Each proxy implements only the given interface. equals is identity and hashCode is the
        // identity hash, so two proxies stay distinct within a selection; every other method
        // returns null.
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
            if (method.getName().equals("equals"))
                return proxy == args[0];
            if (method.getName().equals("hashCode"))
                return System.identityHashCode(proxy);
            return null;
        });
    }

    @Test
    public void singleTakesExactlyOneElement()
    {
        Object a = element(IElement.class);
        SingleElementSelectionAdapter single = new SingleElementSelectionAdapter();
        assertEquals(1, single.getElements(new StructuredSelection(a)).size());
        assertNull(single.getElements(new StructuredSelection(new Object[] { a, element(IElement.class) })));
        assertNull(single.getElements(StructuredSelection.EMPTY));
    }

    @Test
    public void multipleTakesOneOrMoreElementsButNoOtherObject()
    {
        MultipleElementSelectionAdapter multiple = new MultipleElementSelectionAdapter();
        Object[] two = { element(IElement.class), element(IElement.class) };
        assertEquals(2, multiple.getElements(new StructuredSelection(two)).size());
        // One String among the elements makes the whole result null; the string is not simply
        // dropped.
        assertNull(multiple.getElements(new StructuredSelection(new Object[] { two[0], "text" })));
        assertNull(multiple.getElements(StructuredSelection.EMPTY));
    }

    @Test
    public void subreportTakesOnlyASubreport()
    {
        SubreportSelectionAdapter adapter = new SubreportSelectionAdapter();
        assertEquals(1, adapter.getElements(new StructuredSelection(element(ISubreportElement.class))).size());
        // A plain element proxy does not implement ISubreportElement, so the adapter rejects it.
        assertNull(adapter.getElements(new StructuredSelection(element(IElement.class))));
    }
}
