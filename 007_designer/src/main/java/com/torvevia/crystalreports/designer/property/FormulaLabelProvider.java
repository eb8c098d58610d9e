package com.torvevia.crystalreports.designer.property;

import com.torvevia.crystalreports.designer.uibase.Images;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.graphics.Image;

/**
 * This label provider wraps an actual provider to provide an extra image into the mix.
 * When the actual provider is adorned as being a formula field, an image associated
 * with formula fields will be offered.
 */
public class FormulaLabelProvider implements ILabelProvider
{

    private boolean showFormula;
    private ILabelProvider innerLP;

    /**
     * The wrapped provider supplies all text and listener handling; this class only adds the
     * formula image.
     */
    public FormulaLabelProvider(ILabelProvider realProvider, boolean hasFormula)
    {
        this.innerLP = realProvider;
        this.showFormula = hasFormula;
    }

    /*
     * (non-Javadoc)
     *
     * @see org.eclipse.jface.viewers.ILabelProvider#getImage(java.lang.Object)
     */
    public Image getImage(Object element)
    {
        // The image depends only on the flag from construction, not on the element.
        if (showFormula)
        {
            return Images.EditorImageID.formula.getImage();
        }
        else
        {
            return null;
        }

    }

    /*
     * (non-Javadoc)
     *
     * @see org.eclipse.jface.viewers.ILabelProvider#getText(java.lang.Object)
     */
    public String getText(Object element)
    {
        return innerLP.getText(element);
    }

    /*
     * (non-Javadoc)
     *
     * @see org.eclipse.jface.viewers.IBaseLabelProvider#addListener(org.eclipse.jface.viewers.ILabelProviderListener)
     */
    public void addListener(ILabelProviderListener listener)
    {
        innerLP.addListener(listener);
    }

    /*
     * (non-Javadoc)
     *
     * @see org.eclipse.jface.viewers.IBaseLabelProvider#dispose()
     */
    public void dispose()
    {
        // Disposing this wrapper disposes the wrapped provider too, so the wrapped provider should
        // not be shared.
        innerLP.dispose();
    }

    /*
     * (non-Javadoc)
     *
     * @see org.eclipse.jface.viewers.IBaseLabelProvider#isLabelProperty(java.lang.Object,
     *      java.lang.String)
     */
    public boolean isLabelProperty(Object element, String property)
    {
        return innerLP.isLabelProperty(element, property);
    }

    /*
     * (non-Javadoc)
     *
     * @see org.eclipse.jface.viewers.IBaseLabelProvider#removeListener(org.eclipse.jface.viewers.ILabelProviderListener)
     */
    public void removeListener(ILabelProviderListener listener)
    {
        innerLP.removeListener(listener);
    }

}
