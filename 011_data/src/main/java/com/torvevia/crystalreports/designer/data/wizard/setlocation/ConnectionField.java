/*
 * Adapts an SDK IField to the wizard's EField interface, and ConnectionTable creates one for each
 * field of a connection table. The name also serves as the caption. Each getType call converts the
 * SDK type to the designer's FieldType, and ConnectionBrowser compares these types when matching
 * fields.
 */
package com.torvevia.crystalreports.designer.data.wizard.setlocation;

import com.torvevia.crystalreports.designer.core.elements.fields.FieldType;
import com.torvevia.crystalreports.designer.uibase.Images;
import com.torvevia.crystalreports.designer.uibase.edam.EField;
import com.dranetor.sdk.occa.report.data.IField;

import org.eclipse.swt.graphics.Image;

public class ConnectionField
    implements EField
{

    private final IField field;

    public ConnectionField(IField field)
    {
        this.field = field;
    }

    public String getName()
    {
        return field.getName();
    }

    public FieldType getType()
    {
        return FieldType.getFieldType(field.getType());
    }

    public String getCaption()
    {
        return field.getName();
    }

    public Image getImage()
    {
        return (Images.EditorImageID.dbField).getImage();
    }
}
