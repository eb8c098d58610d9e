/*
 * Supplies text, icons and colors for repository objects in four-column trees: name, timestamp,
 * parameters and size. Folders show only a name and a timestamp, with blanks for the other two
 * columns. Timestamps use the default locale's short date pattern plus its time pattern, fixed at
 * construction. getForeground grays unsupported kinds, reports with neither saved data nor
 * refresh, and, when download rights are shown, non-downloadable items with no non-folder
 * children.
 */
package com.torvevia.crystalreports.viewer.integrationbase.dialogs;

import com.torvevia.crystalreports.viewer.integrationbase.Messages;
import com.torvevia.crystalreports.viewer.integrationbase.model.ICrystalReportObject;
import com.torvevia.crystalreports.viewer.integrationbase.model.IRepositoryFolder;
import com.torvevia.crystalreports.viewer.integrationbase.model.IRepositoryObject;
import com.dranetor.reports.common.locale.DefaultCrystalLocale;
import com.dranetor.reports.common.locale.ICrystalLocale;
import com.ibm.icu.text.NumberFormat;
import com.ibm.icu.text.SimpleDateFormat;

import java.util.Date;
import java.util.Locale;

import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

public class SelectionTreeLabelProvider implements ITableLabelProvider, IColorProvider
{
    /**
     * When true, non-downloadable objects that have no non-folder children are grayed.
     */
    private final boolean showDownloadRights;
    
    /**
     * Chooses the creation date instead of the last-modified date for column 1.
     */
    private final boolean useCreationTime;
        
    /**
     * Built once, so a later change of the default locale does not affect this provider.
     */
    private final String dateTimePattern;
    
    public SelectionTreeLabelProvider(boolean showDownloadRights, boolean useCreationTime)
    {
        this.showDownloadRights = showDownloadRights;
        this.useCreationTime = useCreationTime;

        ICrystalLocale locale = new DefaultCrystalLocale();
        dateTimePattern = locale.getShortDatePattern(Locale.getDefault()) + ' ' + locale.getTimePattern(Locale.getDefault());                
    }

    /**
     * Only column 0 shows an icon, taken from the object itself.
     */
    public Image getColumnImage(Object element, int columnIndex)
    {
        if (columnIndex == 0 && element instanceof IRepositoryObject)
        {
            return ((IRepositoryObject) element).getIcon();
        }
        return null;
    }

    /**
     * Returns null for non-repository elements and for any column index outside 0 to 3.
     */
    public String getColumnText(Object element, int columnIndex)
    {
        if (element instanceof IRepositoryObject)
        {
            IRepositoryObject obj = (IRepositoryObject) element;
            
            if (obj instanceof IRepositoryFolder)
            {
                switch (columnIndex)
                {
                    case 0:
                        return obj.getName();
                    case 1:
                        return getTimestamp(obj);
                    case 2:
                        return "";
                    case 3:
                        return "";
                    default:
                        return null;
                }
            }
            else
            {
                // handle indices for non-folders
                switch (columnIndex)
                {
                    case 0:
                        return obj.getName();
                    case 1:
                        return getTimestamp(obj);
                    case 2:
                        return obj.getParameters();
                    case 3:
                        return getSizeString(obj.getSize());
                    default:
                        return null;
                }
            }
        }
        return null;
    }
    
    /**
     * Returns an empty string when the chosen date is missing; a new formatter is made for each
     * call.
     */
    private final String getTimestamp(IRepositoryObject obj)
    {
        Date timestamp = this.useCreationTime ? obj.getDateCreated() : obj.getLastModified();
        if (timestamp == null)
        {
            return "";
        }
        
        return new SimpleDateFormat(dateTimePattern).format(timestamp);
    }
    
    /**
     * Integer division truncates to whole kilobytes: 1536 bytes gives 1, and 1023 gives 0. The
     * result is then grouped for the default locale, so 2097152 bytes becomes 2048, shown as
     * "2,048" under English grouping.
     */
    private static final String getSizeString(long size)
    {
        NumberFormat nf = NumberFormat.getNumberInstance();        
        return NLS.bind(Messages.size_in_kb, nf.format(size / 1024));
    }

    public Color getBackground(Object element)
    {
        return null;
    }
    
    /**
     * Exact, case-sensitive match against the three accepted kind names.
     */
    private boolean isSupportedKind( String kind )
    {
        return "Folder".equals(kind) 
            || "CrystalReport".equals(kind) 
            || "FavoritesFolder".equals(kind);
    }

    /**
     * The checks run in order and the first match returns gray; null means the viewer's default
     * color.
     */
    public Color getForeground(Object element)
    {
        Color disabledFg = Display.getCurrent().getSystemColor(SWT.COLOR_GRAY);
        if (element instanceof IRepositoryObject)
        {
            IRepositoryObject repoObj = (IRepositoryObject)element;
            if ( !isSupportedKind( repoObj.getKind() ) )
            {
                return disabledFg;
            }
            if (showDownloadRights 
                && (!repoObj.isDownloadable()) 
                && !repoObj.hasChildren(IRepositoryFolder.MODE.NON_FOLDERS_ONLY))
            {
                return disabledFg;
            }
            if (repoObj instanceof ICrystalReportObject)
            {
                ICrystalReportObject report = ((ICrystalReportObject)repoObj);
                // A report is grayed only when it has neither saved data nor the ability to
                // refresh.
                if (!(report.hasSavedData() || report.isRefreshable()))
                {
                    return disabledFg;
                }
            }
        }
        return null;
    }

    public void addListener(ILabelProviderListener listener) {}

    public void dispose() {}

    /**
     * Always true, so any property change causes the element to be relabeled.
     */
    public boolean isLabelProperty(Object element, String property)
    {
        return true;
    }

    public void removeListener(ILabelProviderListener listener) {}

}
