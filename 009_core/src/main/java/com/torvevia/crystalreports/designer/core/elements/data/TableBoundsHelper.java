package com.torvevia.crystalreports.designer.core.elements.data;

import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.SubreportDocument;
import com.dranetor.sdk.occa.report.application.ReportClientDocument;
import com.dranetor.sdk.occa.report.lib.PropertyBag;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.awt.Rectangle;
import java.util.StringTokenizer;

/**
 * Helper class to read/write table bounds from/to report documents.
 * <p>
 * Note: this class only reads and writes the x,y and width/height of each TableElement. The "bounds" returned by this
 * class are as follows:
 * <ul>
 * <li>x : as returned by bounds.x
 * <li>y : as returned by bounds.y
 * <li>w : always = -1 (always use default)
 * <li>h : always = -1 (always use default)
 * </ul>
 * </p>
 */
class TableBoundsHelper
{
    /**
     * Traditional default width or height of each node
     */
    public static final int DEFAULT_SIZE = 100;

    /**
     * Reads the stored position of the table; width and height are always -1.
     */
    public static Rectangle getBounds(TableElement table) throws ReportSDKException
    {
        // The stored form is "top,left,width,height", so the first token is y and the second is x.
        String pos = generatePositionValue(table);
        StringTokenizer tok = new StringTokenizer(pos, ",");

        int top;
        int left;
        int width;
        int height;

        top = Integer.parseInt(tok.nextToken());
        left = Integer.parseInt(tok.nextToken());
        // Stored width and height are ignored, so callers always use the default size.
        width = -1;
        height = -1;

        return new Rectangle(left, top, width, height);
    }

    /**
     * Stores the bounds of the table in the report's designer properties.
     */
    public static void setBounds(TableElement table, Rectangle bounds) throws ReportSDKException
    {

        // The bag is read, updated, re-serialized, and written back as a whole. Other positions in
        // the bag are kept.
        PropertyBag boundsBag = getBoundsBag(table);
        putPosition(table, bounds, boundsBag);

        // The designer properties are deep-copied, so the change only reaches the document through
        // modifyDesignerProperties.
        PropertyBagEx bagex = new PropertyBagEx((PropertyBag)getDesignerProperties(table).clone(true));
        bagex.putPropertyBagValue("LinkingEditorLayout", boundsBag);
        setDesignerProperties(table, bagex);
    }

    /**
     * Returns the stored position string of the table, falling back to its default bounds.
     */
    private static String generatePositionValue(TableElement table) throws ReportSDKException
    {
        PropertyBag bag = getBoundsBag(table);
        String key = generatePositionKey(table);
        String pos = bag.getStringValue(key);
        if (null == pos)
        {
            // The default is added only to this bag, which is built fresh on each read and never
            // saved, so it lasts only for this call.
            pos = generatePositionValue(table.getDefaultBounds());
            bag.putStringValue(key, pos);
        }
        return pos;
    }

    /**
     * Formats the rectangle as a position string, or returns null for a null rectangle.
     */
    private static String generatePositionValue(Rectangle pos)
    {
        if (pos == null)
        {
            return null;
        }
        return generatePositionValue(pos.y, pos.x, pos.width, pos.height);
    }

    /**
     * Formats "top,left,width,height"; missing width and height use DEFAULT_SIZE.
     */
    private static String generatePositionValue(int top, int left, int... is)
    {
        char comma = ',';

        // A Rectangle always passes both values, so DEFAULT_SIZE applies only to calls with fewer
        // arguments.
        int width = (null != is && is.length >= 1) ? is[0] : DEFAULT_SIZE;
        int height = (null != is && is.length >= 2) ? is[1] : DEFAULT_SIZE;

        StringBuilder build = new StringBuilder();
        build.append(top).append(comma);
        build.append(left).append(comma);
        build.append(width).append(comma);
        build.append(height);

        return build.toString();
    }

    /**
     * Returns the property key under which the table's position is stored.
     */
    private static String generatePositionKey(TableElement table)
    {
        // The key depends on the alias, so renaming the alias loses the stored position. For
        // example, alias "Orders" gives "Orders.pos".
        return table.getAlias() + "." + "pos";
    }

    /**
     * Writes the table's position into the bag, or removes it when bounds is null.
     */
    private static void putPosition(TableElement table, Rectangle bounds, PropertyBag bag)
    {
        String positionKey = generatePositionKey(table);
        String positionValue = generatePositionValue(bounds);
        if (null != positionValue)
        {
            bag.putStringValue(positionKey, positionValue);
        }
        else
        {
            bag.remove(positionKey);
        }
    }

    /**
     * Returns the linking editor layout bag, or a default one if none is stored.
     */
    private static final PropertyBag getBoundsBag(TableElement table) throws ReportSDKException
    {
        PropertyBag boundsBag = null;
        PropertyBagEx bagex = new PropertyBagEx(getDesignerProperties(table));
        boundsBag = bagex.getPropertyBagValue("LinkingEditorLayout");

        if (null == boundsBag)
        {
            // create default
            boundsBag = createDefaultBoundsBag(table);
        }
        return boundsBag;
    }

    /**
     * Creates a bag holding the table's default position.
     */
    private static final PropertyBag createDefaultBoundsBag(TableElement table)
    {
        PropertyBag bag = new PropertyBag();
        putPosition(table, table.getDefaultBounds(), bag);
        return bag;
    }

    /**
     * Returns the designer properties of the table's report or subreport.
     */
    private static final PropertyBag getDesignerProperties(TableElement table) throws ReportSDKException
    {
        ReportDocument reportDoc = table.getDocument();
        String reportName;

        // The main report uses a null name; a subreport uses its own name, but both live in the
        // main client document.
        if (reportDoc instanceof SubreportDocument)
        {
            reportName = reportDoc.getName();
        }
        else
        {
            reportName = null;
        }

        ReportClientDocument clientDoc = reportDoc.getMainDocument().getClientDocument();
        return clientDoc.getDesignerProperties(reportName);
    }

    /**
     * Replaces the designer properties of the table's report or subreport.
     */
    private static final void setDesignerProperties(TableElement table, PropertyBagEx bagex) throws ReportSDKException
    {
        String reportName = null;

        ReportDocument reportDoc = table.getDocument();
        if (reportDoc instanceof SubreportDocument)
        {
            reportName = reportDoc.getName();
        }

        ReportClientDocument clientDoc = reportDoc.getMainDocument().getClientDocument();
        clientDoc.modifyDesignerProperties(bagex, reportName);
    }
}
