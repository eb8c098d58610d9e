/*
 * Provides the data-browser entry for adding a new POJO-backed table. lookupTable shows the POJO
 * selection GUI through POJODefinitionHelper, wraps the resulting report Table in an EROMETable
 * tied to the chosen IType, and stores it in allTables. getSimilarTables returns that list, so it
 * reflects only the latest lookupTable call and is null before the first one. The browse methods
 * return their argument unchanged, and the connection name and caption share one message.
 */
package com.torvevia.crystalreports.integration.eclipse.pojo.datasource;

import com.torvevia.crystalreports.designer.sdk.ICrystalReportsEditor;
import com.torvevia.crystalreports.designer.uibase.edam.BaseEDataBrowser;
import com.torvevia.crystalreports.designer.uibase.edam.EField;
import com.torvevia.crystalreports.designer.uibase.edam.ETable;
import com.torvevia.crystalreports.integration.eclipse.pojo.Messages;
import com.torvevia.crystalreports.integration.eclipse.pojo.POJODefinitionHelper;
import com.torvevia.crystalreports.integration.eclipse.pojo.POJOUtilities;
import com.torvevia.crystalreports.rcputilities.Utilities;
import com.torvevia.integration.capabilities.logging.LogManager;
import com.dranetor.sdk.occa.report.application.IReportClientDocument;
import com.dranetor.sdk.occa.report.data.Table;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.IType;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * This class handles creating new POJO connections.
 */
public class NewPOJOTableDataBrowser extends BaseEDataBrowser {

  // List of tables for this connection; filled by lookupTable
  private ArrayList<ETable> allTables = null;

  // default browser image 
  static final private Image image;
  static {
    ImageDescriptor imageDescriptor = AbstractUIPlugin
        .imageDescriptorFromPlugin("com.torvevia.crystalreports.integration.eclipse.pojo", //$NON-NLS-1$
            "icons/POJO_table.png"); //$NON-NLS-1$
    image = imageDescriptor.createImage();
  }

  public EField browseForField(EField existingField) {
    return existingField;
  }

  public ETable browseForTable(ETable existingTable) {
    return existingTable;
  }

  public String getConnectionName() {
    return Messages.POJO_NEW_CONNECTION;
  }

  /**
   * May return null before lookupTable runs, or an empty list after a lookup that produced no
   * table.
   */
  public List<ETable> getSimilarTables(String tableName) {
    return allTables;
  }

  public boolean isAvailable() {
    return true;
  }

  public ETable lookupTable(String tableName) {
    // Reset on each call, so a failed or abandoned lookup leaves the list empty instead of holding
    // the previous table.
    allTables = new ArrayList<ETable>();
    try {
      // createTable writes the chosen class into slot 0, and that IType becomes the EROMETable's
      // base type.
      IType[] typeArray = new IType[1]; // array only to return the chosen
      // type
      Table pojoTable =
          POJODefinitionHelper.createTable(typeArray,
              POJODefinitionHelper.DisplayPOJOGUI.always);
      // When no table comes back, this method returns null without consulting the editor.
      if (pojoTable == null) {
        return null;
      }

      ICrystalReportsEditor editor = null;
      IEditorPart part = Utilities.getActiveEditor();
      if (part instanceof ICrystalReportsEditor) {
        editor = (ICrystalReportsEditor) part;
      }
      EROMETable eTable = null;
      // A table is returned only when the active editor is a Crystal Reports editor with a report
      // client document; otherwise the result is null even though a table was built.
      if (editor != null) {
        IReportClientDocument doc = editor.getReportClientDocument();
        if (doc != null) {
          POJOUtilities.ensureUniqueName(doc, pojoTable);
          // ensure that the unique name doesn't conflict with existing tables
          eTable = new EROMETable(pojoTable, typeArray[0]);
          allTables.add(eTable);
        }
      }
      return eTable;
    } catch (CoreException ce) {
      // A CoreException from building the table or making its name unique is logged as a warning
      // and reported to the caller as no table.
      LogManager logger = LogManager.getInstance();
      logger.message(LogManager.WARNING,
          "com.torvevia.crystalreports.integration.eclipse.pojo", ce); //$NON-NLS-1$
      return null;
    }
  }

  public String getCaption() {
    return Messages.POJO_NEW_CONNECTION;
  }

  public Image getImage() {
    return image;
  }
}
