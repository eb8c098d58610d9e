package com.torvevia.crystalreports.designer.reporteditlib.palette;

import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.design.DesignElementFactory;
import com.torvevia.crystalreports.designer.core.elements.fields.SpecialFieldElement;
import com.torvevia.crystalreports.designer.reporteditlib.AbstractReportEditor;
import com.torvevia.crystalreports.designer.uibase.Images;
import com.torvevia.crystalreports.designer.uibase.gef.ElementCreationFactory;
import com.dranetor.sdk.occa.report.data.SpecialFieldType;

import org.eclipse.gef.palette.ToolEntry;
import org.eclipse.gef.tools.CreationTool;
import org.eclipse.jface.resource.ImageDescriptor;

/**
 * Tool entry which hooks up to a ElementCreationFactory
 */
class ElementCreationEntry extends ToolEntry
{
    /**
     * Constructor
     * @param label The label
     * @param shortDesc The short description
     * @param iconSmall The small icon
     * @param iconLarge the large icon.
     * @param tool The tool class
     * @param factory The factory
     */
    private ElementCreationEntry(String label, String shortDesc, ImageDescriptor iconSmall, ImageDescriptor iconLarge, Class tool, ElementCreationFactory factory)
    {
        // The factory is stored as a tool property, so every tool built from this entry uses it as
        // its creation factory.
        super(label, shortDesc, iconSmall, iconLarge, tool);
        // Registered under CreationTool's factory property key; a tool class that does not read
        // that key would get no factory.
        setToolProperty(CreationTool.PROPERTY_CREATION_FACTORY, factory);
    }

    /**
     * @see org.eclipse.gef.palette.ToolEntry#setToolClass(java.lang.Class)
     */
    @Override
	public void setToolClass(Class toolClass)
    {
        // Only CreationTool subclasses may be set, because the entry always stores a creation
        // factory for the tool; null passes the check.
        assert toolClass == null || CreationTool.class.isAssignableFrom(toolClass);
        super.setToolClass(toolClass);
    }

    /**
     * Factory creation class. Has for mission to instantiate ElementCreationEntry.
     */
    static class Factory
    {
        /** The parent editor */
        private final AbstractReportEditor parent;

        /**
         * Constructor
         * @param parent The parent editor.
         */
        Factory(AbstractReportEditor parent)
        {
            this.parent = parent;
        }

        /**
         * Create a special field element entry.
         * @param label The creation label
         * @param type The special field type.
         * @return The creation entry
         */
        protected ElementCreationEntry create(String label, SpecialFieldType type)
        {
            // The special field is looked up in the container of the editor's current document, so
            // the entry reflects the document when the palette is built.
            SpecialFieldElement field = parent.getDocument().getSpecialFieldContainer().lookupField(type);
            IElement fieldObject = DesignElementFactory.createFieldObjectElement(field);
            // Special fields always use the plain report object creation tool.
            return create(label, new ElementCreationFactory(fieldObject), ReportObjectCreationTool.class);
        }

        /**
         * Create an element entry.
         * @param partialKey The item partial key to create.
         * @param toCreate The new elements to create
         * @return The creation entry
         */
        protected ElementCreationEntry create(String partialKey, IElement toCreate)
        {
            // Without an explicit tool class, entries default to ReportObjectCreationTool.
            return create(partialKey, new ElementCreationFactory(toCreate), ReportObjectCreationTool.class);
        }

        /**
         * Create an element entry.
         * @param partialKey The item partial key to create.
         * @param toCreate The new elements to create
         * @param toolClass The tool to create
         * @return The creation entry
         */
        protected ElementCreationEntry create(String partialKey, IElement toCreate, Class<? extends CreationTool> toolClass)
        {
            return create(partialKey, new ElementCreationFactory(toCreate), toolClass);
        }

        /**
         * Create an entry from a creation factory.
         * @param partialKey The item partial key to create.
         * @param toolClass The tool to create
         * @param factory The creation factory.
         * @return The creation entry
         */
        protected ElementCreationEntry create(String partialKey, ElementCreationFactory factory, Class<? extends CreationTool> toolClass)
        {
            // The icon comes from the factory's image ID, and the same descriptor serves as both
            // the small and large icon.
            ImageDescriptor descr = Images.getDescriptor(factory.getImageID());
            // The key is used as both the label and the short description.
            ElementCreationEntry ret = new ElementCreationEntry(partialKey, partialKey, descr, descr, toolClass, factory);
            // The key also becomes the entry ID, so two entries created with the same key share an
            // ID.
            ret.setId(partialKey);
            return ret;
        }
    }
}
