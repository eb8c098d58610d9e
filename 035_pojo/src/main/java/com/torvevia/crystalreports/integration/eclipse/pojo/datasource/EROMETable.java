package com.torvevia.crystalreports.integration.eclipse.pojo.datasource;

import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.elements.data.TableElement;
import com.torvevia.crystalreports.designer.datapage.DataPageUtilities;
import com.torvevia.crystalreports.designer.uibase.edam.EField;
import com.torvevia.crystalreports.designer.uibase.edam.ETable;
import com.torvevia.crystalreports.integration.eclipse.pojo.POJOUtilities;
import com.dranetor.sdk.occa.report.data.IField;
import com.dranetor.sdk.occa.report.data.Table;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jdt.core.IType;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * an internal POJO table class to be used by the specific data import
 * component.
 */
public class EROMETable implements ETable {

  // default table image 
  static final private Image image;
  static {
    // Created once per class load and shared by all tables; this getter hands out the same
    // instance, so callers must not dispose it.
    ImageDescriptor imageDescriptor = AbstractUIPlugin
        .imageDescriptorFromPlugin("com.torvevia.crystalreports.designer.uibase", //$NON-NLS-1$
            "icons/Table.gif"); //$NON-NLS-1$
    image = imageDescriptor.createImage();
  }

  private Table eromTable;

  private IType baseType;

  // Lazily initialized
  private ArrayList<EField> fields = null;

  public EROMETable(Table _eromTable,
                    IType _baseType) {
    assert (_eromTable != null);
    assert (_baseType != null);
    eromTable = _eromTable;
    baseType = _baseType;
  }

  /**
   * Create a table element in the report document.
   */
  public TableElement createTableElement(ReportDocument reportDocument) {
    TableElement retValue = POJOUtilities.createTableElement(reportDocument, eromTable);
    // A point of (-1, -1) is passed in place of a real location, leaving placement to
    // adjustTableBounds.
    DataPageUtilities.adjustTableBounds(reportDocument, retValue, new Point(-1, -1));
    // add this POJO reference information to the report.
    POJOUtilities.addPOJOReference(baseType);
    return retValue;
  }

  /**
   * return the field collection for this table.
   */
  public List<EField> getFields() {
    // Built on first call and then reused, so later changes to the table's data fields are not
    // reflected; the same list instance is returned each time.
    if (fields == null) {
      fields = new ArrayList<EField>(eromTable.getDataFields().size());
      for (IField fld : eromTable.getDataFields()) {
        fields.add(new EROMEField(fld));
      }
    }
    return fields;
  }

  /**
   * Return the table name.
   */
  public String getCaption() {
    return eromTable.getName();
  }

  /**
   * return the image for display in the GUI.
   */
  public Image getImage() {
    return image;
  }
}
