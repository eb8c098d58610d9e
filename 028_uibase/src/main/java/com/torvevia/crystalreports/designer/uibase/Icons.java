/*
 * Loads the Designer's icons from this plug-in's bundle as JFace image descriptors and hands out
 * SWT images built from them. An image is either shared from a static cache or freshly created for
 * the caller. Each public descriptor field is set once during class initialization, mostly through
 * getImageDescriptor, which logs a path it can't resolve and substitutes the missing-image
 * descriptor, so no descriptor field is null. Every getX(boolean) method funnels into
 * getPooledImage. With true it returns the cached image for that descriptor, creating it on first
 * use or again after it was disposed; with false it returns a new image the caller owns. The
 * static dispose method frees the whole cache, later pooled calls rebuild it, and load failures go
 * to the platform log instead of being thrown.
 */
package com.torvevia.crystalreports.designer.uibase;

import com.torvevia.crystalreports.designer.uibase.image.InputStreamImageDescriptor;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/*
 * This class contains methods for getting the images used
 * by the Designer.
 */
public final class Icons
{

    // -- Registry handling
    // This is the main registry.
    private static final String PLUGIN_ID = "com.torvevia.crystalreports.designer.uibase";
    /**
     * Cache of pooled images keyed by descriptor, filled lazily by getPooledImage and emptied only
     * by dispose. Lookups rely on the descriptor's equals and hashCode. Each getter passes the
     * same static field on every call, so its repeated pooled calls hit one entry. Images stored
     * here belong to this class, so a caller of a pooled getter must not dispose them. Resolving
     * the descriptor fields below never touches this map.
     */
    private static final Map< ImageDescriptor, Image > registry = new HashMap< ImageDescriptor, Image >(); 

    /**
     * Groups the chart-type icons, which are PNG files under icons/chart. As a nested class it is
     * initialized on its own, on first use of one of its members, so these paths are resolved then
     * rather than when Icons itself loads. Its getters still share the outer registry through
     * getPooledImage.
     */
    public static final class Chart
    {

        // Prevents instantiation of this class
        private Chart()
        {
        };

        /**
         * Evaluated during Chart's initialization, so a failed lookup is logged at that moment
         * rather than when Icons loads, and the field then holds the missing-image descriptor.
         */
        public static final ImageDescriptor AREACHART = getImageDescriptor( "icons/chart/areachart.png" ); //$NON-NLS-1$

        /**
         * Every chart getter keeps the same contract. With true, the shared cached image is
         * returned and the caller must not dispose it. With false, a new image is returned that
         * the caller owns and must dispose, because the registry never sees it.
         */
        public static Image getAreachart( boolean isPooled )
        {
            // Example: getAreachart(true) called twice returns the same Image instance both times,
            // while getAreachart(false) called twice returns two distinct images.
            return getPooledImage( isPooled, AREACHART );
        }

        public static final ImageDescriptor BAR = getImageDescriptor( "icons/chart/bar.png" ); //$NON-NLS-1$

        public static Image getBar( boolean isPooled )
        {
            return getPooledImage( isPooled, BAR );
        }

        public static final ImageDescriptor BUBBLE = getImageDescriptor( "icons/chart/bubble.png" ); //$NON-NLS-1$

        public static Image getBubble( boolean isPooled )
        {
            return getPooledImage( isPooled, BUBBLE );
        }

        public static final ImageDescriptor DOUGHNUT = getImageDescriptor( "icons/chart/doughnut.png" ); //$NON-NLS-1$

        public static Image getDoughnut( boolean isPooled )
        {
            return getPooledImage( isPooled, DOUGHNUT );
        }

        public static final ImageDescriptor LINECHART = getImageDescriptor( "icons/chart/linechart.png" ); //$NON-NLS-1$

        public static Image getLinechart( boolean isPooled )
        {
            return getPooledImage( isPooled, LINECHART );
        }

        public static final ImageDescriptor PIE = getImageDescriptor( "icons/chart/pie.png" ); //$NON-NLS-1$

        public static Image getPie( boolean isPooled )
        {
            return getPooledImage( isPooled, PIE );
        }

        public static final ImageDescriptor RADAR = getImageDescriptor( "icons/chart/radar.png" ); //$NON-NLS-1$

        public static Image getRadar( boolean isPooled )
        {
            return getPooledImage( isPooled, RADAR );
        }

        public static final ImageDescriptor STOCK = getImageDescriptor( "icons/chart/stock.png" ); //$NON-NLS-1$

        public static Image getStock( boolean isPooled )
        {
            return getPooledImage( isPooled, STOCK );
        }

        public static final ImageDescriptor THREEDRISER = getImageDescriptor( "icons/chart/threedriser.png" ); //$NON-NLS-1$

        public static Image getThreedriser( boolean isPooled )
        {
            return getPooledImage( isPooled, THREEDRISER );
        }

        public static final ImageDescriptor THREEDSURFACE = getImageDescriptor( "icons/chart/threedsurface.png" ); //$NON-NLS-1$

        public static Image getThreedsurface( boolean isPooled )
        {
            return getPooledImage( isPooled, THREEDSURFACE );
        }

        public static final ImageDescriptor XYSCATTER = getImageDescriptor( "icons/chart/xyscatter.png" ); //$NON-NLS-1$

        public static Image getXyscatter( boolean isPooled )
        {
            // Pooled chart images sit in the same registry as the top-level icons, so
            // Icons.dispose() frees them too.
            return getPooledImage( isPooled, XYSCATTER );
        }
    }

    /**
     * Top-level descriptors are initialized top to bottom when Icons is first loaded. Creating a
     * descriptor allocates no SWT image, so no native image exists until a getter is called.
     */
    public static final ImageDescriptor ADD = getImageDescriptor( "icons/add.gif" ); //$NON-NLS-1$

    public static Image getAdd( boolean isPooled )
    {
        // Like every getter here, goes through getPooledImage, so a pooled image that someone
        // disposed is recreated on the next call instead of being handed out dead.
        return getPooledImage( isPooled, ADD );
    }

    public static final ImageDescriptor ADD_FILTER = getImageDescriptor( "icons/add_filter.gif" ); //$NON-NLS-1$

    public static Image getAddFilter( boolean isPooled )
    {
        return getPooledImage( isPooled, ADD_FILTER );
    }

    public static final ImageDescriptor ALIGN_CENTER = getImageDescriptor( "icons/align_center.gif" ); //$NON-NLS-1$

    public static Image getAlignCenter( boolean isPooled )
    {
        return getPooledImage( isPooled, ALIGN_CENTER );
    }

    public static final ImageDescriptor ALIGN_JUSTIFIED = getImageDescriptor( "icons/align_justified.gif" ); //$NON-NLS-1$

    public static Image getAlignJustified( boolean isPooled )
    {
        return getPooledImage( isPooled, ALIGN_JUSTIFIED );
    }

    public static final ImageDescriptor ALIGN_LEFT = getImageDescriptor( "icons/align_left.gif" ); //$NON-NLS-1$

    public static Image getAlignLeft( boolean isPooled )
    {
        return getPooledImage( isPooled, ALIGN_LEFT );
    }

    public static final ImageDescriptor ALIGN_RIGHT = getImageDescriptor( "icons/align_right.gif" ); //$NON-NLS-1$

    public static Image getAlignRight( boolean isPooled )
    {
        return getPooledImage( isPooled, ALIGN_RIGHT );
    }

    public static final ImageDescriptor AREA = getImageDescriptor( "icons/area.gif" ); //$NON-NLS-1$

    public static Image getArea( boolean isPooled )
    {
        return getPooledImage( isPooled, AREA );
    }

    public static final ImageDescriptor ASCENDING = getImageDescriptor( "icons/ascending.gif" ); //$NON-NLS-1$

    public static Image getAscending( boolean isPooled )
    {
        return getPooledImage( isPooled, ASCENDING );
    }

    public static final ImageDescriptor BLANK = getImageDescriptor( "icons/blank.gif" ); //$NON-NLS-1$

    public static Image getBlank( boolean isPooled )
    {
        return getPooledImage( isPooled, BLANK );
    }

    public static final ImageDescriptor BLOBFIELD = getImageDescriptor( "icons/blobfield.gif" ); //$NON-NLS-1$

    public static Image getBlobfield( boolean isPooled )
    {
        return getPooledImage( isPooled, BLOBFIELD );
    }

    public static final ImageDescriptor BOLD = getImageDescriptor( "icons/bold.gif" ); //$NON-NLS-1$

    public static Image getBold( boolean isPooled )
    {
        return getPooledImage( isPooled, BOLD );
    }

    public static final ImageDescriptor BORDER_NONE = getImageDescriptor( "icons/borderNone.gif" ); //$NON-NLS-1$

    public static Image getBorderNone( boolean isPooled )
    {
        return getPooledImage( isPooled, BORDER_NONE );
    }

    /**
     * Each border-toggle side has its own file, descriptor and getter, so each side's pooled image
     * is cached and recreated independently of the others.
     */
    public static final ImageDescriptor BORDER_TOGGLE_SINGLE_ALL = getImageDescriptor( "icons/borderToggleSingleAll.gif" ); //$NON-NLS-1$

    public static Image getBorderToggleSingleAll( boolean isPooled )
    {
        return getPooledImage( isPooled, BORDER_TOGGLE_SINGLE_ALL );
    }

    public static final ImageDescriptor BORDER_TOGGLE_SINGLE_BOTTOM = getImageDescriptor( "icons/borderToggleSingleBottom.gif" ); //$NON-NLS-1$

    public static Image getBorderToggleSingleBottom( boolean isPooled )
    {
        return getPooledImage( isPooled, BORDER_TOGGLE_SINGLE_BOTTOM );
    }

    public static final ImageDescriptor BORDER_TOGGLE_SINGLE_LEFT = getImageDescriptor( "icons/borderToggleSingleLeft.gif" ); //$NON-NLS-1$

    public static Image getBorderToggleSingleLeft( boolean isPooled )
    {
        return getPooledImage( isPooled, BORDER_TOGGLE_SINGLE_LEFT );
    }

    public static final ImageDescriptor BORDER_TOGGLE_SINGLE_RIGHT = getImageDescriptor( "icons/borderToggleSingleRight.gif" ); //$NON-NLS-1$

    public static Image getBorderToggleSingleRight( boolean isPooled )
    {
        return getPooledImage( isPooled, BORDER_TOGGLE_SINGLE_RIGHT );
    }

    public static final ImageDescriptor BORDER_TOGGLE_SINGLE_TOP = getImageDescriptor( "icons/borderToggleSingleTop.gif" ); //$NON-NLS-1$

    public static Image getBorderToggleSingleTop( boolean isPooled )
    {
        return getPooledImage( isPooled, BORDER_TOGGLE_SINGLE_TOP );
    }

    public static final ImageDescriptor BOX = getImageDescriptor( "icons/box.gif" ); //$NON-NLS-1$

    public static Image getBox( boolean isPooled )
    {
        return getPooledImage( isPooled, BOX );
    }

    public static final ImageDescriptor CHART = getImageDescriptor( "icons/chart.gif" ); //$NON-NLS-1$

    public static Image getChart( boolean isPooled )
    {
        // Distinct from the Chart nested class: this is the single generic chart icon from
        // icons/chart.gif, pooled under its own descriptor.
        return getPooledImage( isPooled, CHART );
    }

    public static final ImageDescriptor CLEAR_TEXT = getImageDescriptor( "icons/clear_text.png" ); //$NON-NLS-1$

    public static Image getClearText( boolean isPooled )
    {
        return getPooledImage( isPooled, CLEAR_TEXT );
    }

    public static final ImageDescriptor COLUMN = getImageDescriptor( "icons/Column.gif" ); //$NON-NLS-1$

    public static Image getColumn( boolean isPooled )
    {
        return getPooledImage( isPooled, COLUMN );
    }

    public static final ImageDescriptor COMMENT = getImageDescriptor( "icons/comment.gif" ); //$NON-NLS-1$

    public static Image getComment( boolean isPooled )
    {
        return getPooledImage( isPooled, COMMENT );
    }

    public static final ImageDescriptor CONNECTION_TYPE = getImageDescriptor( "icons/ConnectionType.gif" ); //$NON-NLS-1$

    public static Image getConnectionType( boolean isPooled )
    {
        return getPooledImage( isPooled, CONNECTION_TYPE );
    }

    public static final ImageDescriptor COPY = getImageDescriptor( "icons/copy.gif" ); //$NON-NLS-1$

    public static Image getCopy( boolean isPooled )
    {
        return getPooledImage( isPooled, COPY );
    }

    public static final ImageDescriptor CROSSTAB = getImageDescriptor( "icons/crosstab.gif" ); //$NON-NLS-1$

    public static Image getCrosstab( boolean isPooled )
    {
        return getPooledImage( isPooled, CROSSTAB );
    }

    public static final ImageDescriptor CROSSTABCOLUMNS = getImageDescriptor( "icons/crosstabcolumns.gif" ); //$NON-NLS-1$

    public static Image getCrosstabcolumns( boolean isPooled )
    {
        return getPooledImage( isPooled, CROSSTABCOLUMNS );
    }

    public static final ImageDescriptor CROSSTABROWS = getImageDescriptor( "icons/crosstabrows.gif" ); //$NON-NLS-1$

    public static Image getCrosstabrows( boolean isPooled )
    {
        return getPooledImage( isPooled, CROSSTABROWS );
    }

    public static final ImageDescriptor CROSSTABSUMMARY = getImageDescriptor( "icons/crosstabsummary.gif" ); //$NON-NLS-1$

    public static Image getCrosstabsummary( boolean isPooled )
    {
        return getPooledImage( isPooled, CROSSTABSUMMARY );
    }

    public static final ImageDescriptor CUSTOM_FUNCTION = getImageDescriptor( "icons/custom_function.gif" ); //$NON-NLS-1$

    public static Image getCustomFunction( boolean isPooled )
    {
        return getPooledImage( isPooled, CUSTOM_FUNCTION );
    }

    public static final ImageDescriptor DATABASE = getImageDescriptor( "icons/Database.gif" ); //$NON-NLS-1$

    public static Image getDatabase( boolean isPooled )
    {
        return getPooledImage( isPooled, DATABASE );
    }

    public static final ImageDescriptor DESCENDING = getImageDescriptor( "icons/descending.gif" ); //$NON-NLS-1$

    public static Image getDescending( boolean isPooled )
    {
        return getPooledImage( isPooled, DESCENDING );
    }

    public static final ImageDescriptor DOWN = getImageDescriptor( "icons/down.gif" ); //$NON-NLS-1$

    public static Image getDown( boolean isPooled )
    {
        return getPooledImage( isPooled, DOWN );
    }

    public static final ImageDescriptor DRILL_CURSOR = getImageDescriptor( "icons/drill_cursor.gif" ); //$NON-NLS-1$

    public static Image getDrillCursor( boolean isPooled )
    {
        return getPooledImage( isPooled, DRILL_CURSOR );
    }

    public static final ImageDescriptor DROP_DOWN_ARROW = getImageDescriptor( "icons/drop_down_arrow.gif" ); //$NON-NLS-1$

    public static Image getDropDownArrow( boolean isPooled )
    {
        return getPooledImage( isPooled, DROP_DOWN_ARROW );
    }

    /**
     * The normal, hover and depressed drop-down arrows are separate files and separate
     * descriptors, so each state gets its own pooled entry.
     */
    public static final ImageDescriptor DROP_DOWN_ARROW_DEPRESSED = getImageDescriptor( "icons/drop_down_arrow_depressed.gif" ); //$NON-NLS-1$

    public static Image getDropDownArrowDepressed( boolean isPooled )
    {
        return getPooledImage( isPooled, DROP_DOWN_ARROW_DEPRESSED );
    }

    public static final ImageDescriptor DROP_DOWN_ARROW_HOVER = getImageDescriptor( "icons/drop_down_arrow_hover.gif" ); //$NON-NLS-1$

    public static Image getDropDownArrowHover( boolean isPooled )
    {
        return getPooledImage( isPooled, DROP_DOWN_ARROW_HOVER );
    }

    public static final ImageDescriptor DUPE_FIELD = getImageDescriptor( "icons/dupe_field.gif" ); //$NON-NLS-1$

    public static Image getDupeField( boolean isPooled )
    {
        return getPooledImage( isPooled, DUPE_FIELD );
    }

    public static final ImageDescriptor DYNAMIC_PARAMETER_SMALL = getImageDescriptor( "icons/dynamic_parameter_small.png" ); //$NON-NLS-1$

    public static Image getDynamicParameterSmall( boolean isPooled )
    {
        return getPooledImage( isPooled, DYNAMIC_PARAMETER_SMALL );
    }

    public static final ImageDescriptor EDIT = getImageDescriptor( "icons/Edit.gif" ); //$NON-NLS-1$

    public static Image getEdit( boolean isPooled )
    {
        return getPooledImage( isPooled, EDIT );
    }

    public static final ImageDescriptor ELLIPSIS = getImageDescriptor( "icons/ellipsis.gif" ); //$NON-NLS-1$

    public static Image getEllipsis( boolean isPooled )
    {
        return getPooledImage( isPooled, ELLIPSIS );
    }

    public static final ImageDescriptor EXPORT = getImageDescriptor( "icons/export.gif" ); //$NON-NLS-1$

    public static Image getExport( boolean isPooled )
    {
        return getPooledImage( isPooled, EXPORT );
    }

    public static final ImageDescriptor FIELD = getImageDescriptor( "icons/field.gif" ); //$NON-NLS-1$

    public static Image getField( boolean isPooled )
    {
        return getPooledImage( isPooled, FIELD );
    }

    /**
     * A BMP file, unlike most of the GIF and PNG icons here. SWT decodes BMP as well, so the
     * getter below works the same way.
     */
    public static final ImageDescriptor FILLCOLOR = getImageDescriptor( "icons/fillcolor.bmp" ); //$NON-NLS-1$

    public static Image getFillcolor( boolean isPooled )
    {
        // The result follows the usual rule: with false the caller must dispose it, and with true
        // it stays cached until Icons.dispose().
        return getPooledImage( isPooled, FILLCOLOR );
    }

    public static final ImageDescriptor FILTER = getImageDescriptor( "icons/filter.gif" ); //$NON-NLS-1$

    public static Image getFilter( boolean isPooled )
    {
        return getPooledImage( isPooled, FILTER );
    }

    public static final ImageDescriptor FILTER_FIELDS = getImageDescriptor( "icons/FilterFields.gif" ); //$NON-NLS-1$

    public static Image getFilterFields( boolean isPooled )
    {
        return getPooledImage( isPooled, FILTER_FIELDS );
    }

    public static final ImageDescriptor FIT_TO_WIDTH = getImageDescriptor( "icons/fit_to_width.gif" ); //$NON-NLS-1$

    public static Image getFitToWidth( boolean isPooled )
    {
        return getPooledImage( isPooled, FIT_TO_WIDTH );
    }

    public static final ImageDescriptor FOLDER = getImageDescriptor( "icons/folder.gif" ); //$NON-NLS-1$

    public static Image getFolder( boolean isPooled )
    {
        return getPooledImage( isPooled, FOLDER );
    }

    public static final ImageDescriptor FONTCOLOR = getImageDescriptor( "icons/fontcolor.bmp" ); //$NON-NLS-1$

    public static Image getFontcolor( boolean isPooled )
    {
        return getPooledImage( isPooled, FONTCOLOR );
    }

    public static final ImageDescriptor FORMAT_PAINTER = getImageDescriptor( "icons/FormatPainter.gif" ); //$NON-NLS-1$

    public static Image getFormatPainter( boolean isPooled )
    {
        return getPooledImage( isPooled, FORMAT_PAINTER );
    }

    public static final ImageDescriptor FORMATTING_EXPERT = getImageDescriptor( "icons/FormattingExpert.gif" ); //$NON-NLS-1$

    public static Image getFormattingExpert( boolean isPooled )
    {
        return getPooledImage( isPooled, FORMATTING_EXPERT );
    }

    public static final ImageDescriptor FORMATTING_FORMULA = getImageDescriptor( "icons/FormattingFormula.gif" ); //$NON-NLS-1$

    public static Image getFormattingFormula( boolean isPooled )
    {
        return getPooledImage( isPooled, FORMATTING_FORMULA );
    }

    public static final ImageDescriptor FORMULA = getImageDescriptor( "icons/Formula.gif" ); //$NON-NLS-1$

    public static Image getFormula( boolean isPooled )
    {
        return getPooledImage( isPooled, FORMULA );
    }

    public static final ImageDescriptor FORMULA_FOLDER = getImageDescriptor( "icons/FormulaFolder.gif" ); //$NON-NLS-1$

    public static Image getFormulaFolder( boolean isPooled )
    {
        return getPooledImage( isPooled, FORMULA_FOLDER );
    }

    public static final ImageDescriptor FULL_PAGE = getImageDescriptor( "icons/full_page.gif" ); //$NON-NLS-1$

    public static Image getFullPage( boolean isPooled )
    {
        return getPooledImage( isPooled, FULL_PAGE );
    }

    public static final ImageDescriptor FUNCTION_FOLDER = getImageDescriptor( "icons/function_folder.gif" ); //$NON-NLS-1$

    public static Image getFunctionFolder( boolean isPooled )
    {
        return getPooledImage( isPooled, FUNCTION_FOLDER );
    }

    public static final ImageDescriptor GROUP = getImageDescriptor( "icons/group.gif" ); //$NON-NLS-1$

    public static Image getGroup( boolean isPooled )
    {
        return getPooledImage( isPooled, GROUP );
    }

    public static final ImageDescriptor HIDDEN_AREA = getImageDescriptor( "icons/hidden_area.png" ); //$NON-NLS-1$

    public static Image getHiddenArea( boolean isPooled )
    {
        return getPooledImage( isPooled, HIDDEN_AREA );
    }

    public static final ImageDescriptor INSERT_COLUMN = getImageDescriptor( "icons/insert_column.gif" ); //$NON-NLS-1$

    public static Image getInsertColumn( boolean isPooled )
    {
        return getPooledImage( isPooled, INSERT_COLUMN );
    }

    public static final ImageDescriptor INSERT_ROW = getImageDescriptor( "icons/insert_row.gif" ); //$NON-NLS-1$

    public static Image getInsertRow( boolean isPooled )
    {
        return getPooledImage( isPooled, INSERT_ROW );
    }

    public static final ImageDescriptor INSERT_SUMMARY = getImageDescriptor( "icons/insert_summary.gif" ); //$NON-NLS-1$

    public static Image getInsertSummary( boolean isPooled )
    {
        return getPooledImage( isPooled, INSERT_SUMMARY );
    }

    public static final ImageDescriptor ISOLATE = getImageDescriptor( "icons/isolate.png" ); //$NON-NLS-1$

    public static Image getIsolate( boolean isPooled )
    {
        return getPooledImage( isPooled, ISOLATE );
    }

    public static final ImageDescriptor ITALIC = getImageDescriptor( "icons/italic.gif" ); //$NON-NLS-1$

    public static Image getItalic( boolean isPooled )
    {
        return getPooledImage( isPooled, ITALIC );
    }

    public static final ImageDescriptor LEFT_ARROW = getImageDescriptor( "icons/left_arrow.gif" ); //$NON-NLS-1$

    public static Image getLeftArrow( boolean isPooled )
    {
        return getPooledImage( isPooled, LEFT_ARROW );
    }

    public static final ImageDescriptor LINE = getImageDescriptor( "icons/line.gif" ); //$NON-NLS-1$

    public static Image getLine( boolean isPooled )
    {
        return getPooledImage( isPooled, LINE );
    }

    public static final ImageDescriptor LINK = getImageDescriptor( "icons/Link.gif" ); //$NON-NLS-1$

    public static Image getLink( boolean isPooled )
    {
        return getPooledImage( isPooled, LINK );
    }

    public static final ImageDescriptor LINKED_TABLES = getImageDescriptor( "icons/linked_tables.gif" ); //$NON-NLS-1$

    public static Image getLinkedTables( boolean isPooled )
    {
        return getPooledImage( isPooled, LINKED_TABLES );
    }

    public static final ImageDescriptor MINIWARNING = getImageDescriptor( "icons/miniwarning.gif" ); //$NON-NLS-1$

    public static Image getMiniwarning( boolean isPooled )
    {
        return getPooledImage( isPooled, MINIWARNING );
    }

    public static final ImageDescriptor NEW_FIELD = getImageDescriptor( "icons/NewField.gif" ); //$NON-NLS-1$

    public static Image getNewField( boolean isPooled )
    {
        return getPooledImage( isPooled, NEW_FIELD );
    }

    public static final ImageDescriptor NEW_FORMULA = getImageDescriptor( "icons/NewFormula.gif" ); //$NON-NLS-1$

    public static Image getNewFormula( boolean isPooled )
    {
        return getPooledImage( isPooled, NEW_FORMULA );
    }

    public static final ImageDescriptor OPEN_FILE = getImageDescriptor( "icons/OpenFile.gif" ); //$NON-NLS-1$

    public static Image getOpenFile( boolean isPooled )
    {
        return getPooledImage( isPooled, OPEN_FILE );
    }

    public static final ImageDescriptor PARAMETER_FOLDER = getImageDescriptor( "icons/ParameterFolder.gif" ); //$NON-NLS-1$

    public static Image getParameterFolder( boolean isPooled )
    {
        return getPooledImage( isPooled, PARAMETER_FOLDER );
    }

    public static final ImageDescriptor PICTURE = getImageDescriptor( "icons/picture.gif" ); //$NON-NLS-1$

    public static Image getPicture( boolean isPooled )
    {
        return getPooledImage( isPooled, PICTURE );
    }

    public static final ImageDescriptor PRINT = getImageDescriptor( "icons/print.gif" ); //$NON-NLS-1$

    public static Image getPrint( boolean isPooled )
    {
        return getPooledImage( isPooled, PRINT );
    }

    /**
     * Big and small variants are separate files with separate pooled entries; nothing here scales
     * one into the other.
     */
    public static final ImageDescriptor PROMPT_GROUP_BIG = getImageDescriptor( "icons/prompt_group_big.png" ); //$NON-NLS-1$

    public static Image getPromptGroupBig( boolean isPooled )
    {
        return getPooledImage( isPooled, PROMPT_GROUP_BIG );
    }

    public static final ImageDescriptor PROMPT_GROUP_SMALL = getImageDescriptor( "icons/prompt_group_small.png" ); //$NON-NLS-1$

    public static Image getPromptGroupSmall( boolean isPooled )
    {
        return getPooledImage( isPooled, PROMPT_GROUP_SMALL );
    }

    public static final ImageDescriptor REPORT = getImageDescriptor( "icons/report.gif" ); //$NON-NLS-1$

    public static Image getReport( boolean isPooled )
    {
        return getPooledImage( isPooled, REPORT );
    }

    public static final ImageDescriptor RIGHT_ARROW = getImageDescriptor( "icons/right_arrow.gif" ); //$NON-NLS-1$

    public static Image getRightArrow( boolean isPooled )
    {
        return getPooledImage( isPooled, RIGHT_ARROW );
    }

    public static final ImageDescriptor RUNNING_TOTAL = getImageDescriptor( "icons/RunningTotal.gif" ); //$NON-NLS-1$

    public static Image getRunningTotal( boolean isPooled )
    {
        return getPooledImage( isPooled, RUNNING_TOTAL );
    }

    public static final ImageDescriptor RUNNING_TOTAL_FOLDER = getImageDescriptor( "icons/RunningTotalFolder.gif" ); //$NON-NLS-1$

    public static Image getRunningTotalFolder( boolean isPooled )
    {
        return getPooledImage( isPooled, RUNNING_TOTAL_FOLDER );
    }

    public static final ImageDescriptor SAMPLE = getImageDescriptor( "icons/sample.gif" ); //$NON-NLS-1$

    public static Image getSample( boolean isPooled )
    {
        return getPooledImage( isPooled, SAMPLE );
    }

    public static final ImageDescriptor SAVE = getImageDescriptor( "icons/save.png" ); //$NON-NLS-1$

    public static Image getSave( boolean isPooled )
    {
        return getPooledImage( isPooled, SAVE );
    }

    public static final ImageDescriptor SECTION = getImageDescriptor( "icons/section.gif" ); //$NON-NLS-1$

    public static Image getSection( boolean isPooled )
    {
        return getPooledImage( isPooled, SECTION );
    }

    public static final ImageDescriptor SHOW_SQL_QUERY = getImageDescriptor( "icons/show_sql_query.gif" ); //$NON-NLS-1$

    public static Image getShowSqlQuery( boolean isPooled )
    {
        return getPooledImage( isPooled, SHOW_SQL_QUERY );
    }

    public static final ImageDescriptor SORT_FIELDS = getImageDescriptor( "icons/SortFields.gif" ); //$NON-NLS-1$

    public static Image getSortFields( boolean isPooled )
    {
        return getPooledImage( isPooled, SORT_FIELDS );
    }

    public static final ImageDescriptor SQL_EXPRESSION = getImageDescriptor( "icons/SQLExpression.gif" ); //$NON-NLS-1$

    public static Image getSQLExpression( boolean isPooled )
    {
        return getPooledImage( isPooled, SQL_EXPRESSION );
    }

    public static final ImageDescriptor STATIC_PARAMETER_BIG = getImageDescriptor( "icons/static_parameter_big.png" ); //$NON-NLS-1$

    public static Image getStaticParameterBig( boolean isPooled )
    {
        return getPooledImage( isPooled, STATIC_PARAMETER_BIG );
    }

    public static final ImageDescriptor STATIC_PARAMETER_SMALL = getImageDescriptor( "icons/static_parameter_small.png" ); //$NON-NLS-1$

    public static Image getStaticParameterSmall( boolean isPooled )
    {
        return getPooledImage( isPooled, STATIC_PARAMETER_SMALL );
    }

    public static final ImageDescriptor STOP_CANCEL = getImageDescriptor( "icons/stop_cancel.gif" ); //$NON-NLS-1$

    public static Image getStopCancel( boolean isPooled )
    {
        return getPooledImage( isPooled, STOP_CANCEL );
    }

    public static final ImageDescriptor SUBREPORT = getImageDescriptor( "icons/subreport.gif" ); //$NON-NLS-1$

    public static Image getSubreport( boolean isPooled )
    {
        return getPooledImage( isPooled, SUBREPORT );
    }

    public static final ImageDescriptor SUMMARY = getImageDescriptor( "icons/Summary.gif" ); //$NON-NLS-1$

    public static Image getSummary( boolean isPooled )
    {
        return getPooledImage( isPooled, SUMMARY );
    }

    public static final ImageDescriptor SUMMARY_FOLDER = getImageDescriptor( "icons/SummaryFolder.gif" ); //$NON-NLS-1$

    public static Image getSummaryFolder( boolean isPooled )
    {
        return getPooledImage( isPooled, SUMMARY_FOLDER );
    }

    public static final ImageDescriptor SWAPFIELD = getImageDescriptor( "icons/swapfield.gif" ); //$NON-NLS-1$

    public static Image getSwapfield( boolean isPooled )
    {
        return getPooledImage( isPooled, SWAPFIELD );
    }

    public static final ImageDescriptor TABLE = getImageDescriptor( "icons/Table.gif" ); //$NON-NLS-1$

    public static Image getTable( boolean isPooled )
    {
        return getPooledImage( isPooled, TABLE );
    }

    public static final ImageDescriptor TEXT = getImageDescriptor( "icons/text.gif" ); //$NON-NLS-1$

    public static Image getText( boolean isPooled )
    {
        return getPooledImage( isPooled, TEXT );
    }

    public static final ImageDescriptor UNDERLINE = getImageDescriptor( "icons/underline.gif" ); //$NON-NLS-1$

    public static Image getUnderline( boolean isPooled )
    {
        return getPooledImage( isPooled, UNDERLINE );
    }

    public static final ImageDescriptor UP = getImageDescriptor( "icons/up.gif" ); //$NON-NLS-1$

    public static Image getUp( boolean isPooled )
    {
        return getPooledImage( isPooled, UP );
    }

    public static final ImageDescriptor WARNING = getImageDescriptor( "icons/warning.gif" ); //$NON-NLS-1$

    public static Image getWarning( boolean isPooled )
    {
        return getPooledImage( isPooled, WARNING );
    }

    /**
     * Listed after the alphabetical run. Because initializers run in declaration order, its
     * lookup, and any logged failure, comes after WARNING's; nothing else depends on the position.
     */
    public static final ImageDescriptor CLOSE = getImageDescriptor( "icons/close.gif" ); //$NON-NLS-1$

    public static Image getClose( boolean isPooled )
    {
        return getPooledImage( isPooled, CLOSE );
    }

    /**
     * Built directly as an InputStreamImageDescriptor instead of through getImageDescriptor. No
     * bundle lookup and no missing-image substitution happen when the field is set. A problem with
     * this file only shows up when getImage tries to create the image, where a thrown exception or
     * null result falls back to the missing image and is logged.
     */
    public static final InputStreamImageDescriptor PROGRESS_LOADER = new InputStreamImageDescriptor( PLUGIN_ID, 
            "icons/progress_loader.gif" ); //$NON-NLS-1$

    public static Image getProgressLoader( boolean isPooled ) 
    {
        // Pooled calls are keyed on this descriptor instance, so the same reuse and
        // recreate-after-dispose rules apply as for the bundle-resolved icons.
        return getPooledImage( isPooled, PROGRESS_LOADER );
    }

    /**
     * Also created as an InputStreamImageDescriptor. It points at a different file from the EXPORT
     * field above, which goes through the normal lookup.
     */
    public static final InputStreamImageDescriptor EXPORT_ICON_SMALL = new InputStreamImageDescriptor( PLUGIN_ID,
                                                                                                       "icons/export_16x16.gif" ); //$NON-NLS-1$ 

    public static Image getExportIconSmall( boolean isPooled )
    {
        // With false the caller owns the new image and must dispose it; dispose() only frees
        // images cached in the registry.
        return getPooledImage( isPooled, EXPORT_ICON_SMALL );
    }

    // Prevents instantiation of this class
    private Icons()
    {
    }
    
    /**
     * The single path through which every getter obtains an image. Pooled mode reuses or rebuilds
     * the registry entry for the descriptor. Unpooled mode bypasses the registry entirely, so the
     * result is not tracked and dispose() will not free it. In both modes the image comes from
     * getImage, so a failed load of the requested file is logged and replaced rather than thrown
     * to the caller.
     */
    private static Image getPooledImage( boolean isPooled, ImageDescriptor descriptor )
    {
        Image image = null;

        if ( isPooled )
        {
            // A descriptor not yet in the map yields null, which the next check treats as not
            // created yet.
            image = registry.get( descriptor );
            
            // Two cases need a new image: a first request (null) and a cached entry that a caller
            // disposed despite it being pooled. Example: getBold(true) creates and caches image A.
            // If a caller disposes A, the next getBold(true) finds A disposed, logs it, creates B
            // and stores it under the same key, so later calls return B.
            if ( image == null || image.isDisposed() )
            {
                // Only the disposed case is logged; creating an image for the first time is normal
                // and stays silent.
                if ( image != null )
                {
                    log( "Image disposed : " + descriptor, null ); //$NON-NLS-1$
                }
                image = getImage( descriptor );
                // put overwrites any stale disposed image under the same key, so the map holds at
                // most one image per descriptor.
                registry.put( descriptor, image );
            }
        }
        else
        {
            // A fresh image on every call. For example, getBold(false) twice gives two separate
            // images, and the caller must dispose each one.
            image = getImage( descriptor );
        }

        return image;
    }
    
    /**
     * Used by the bundle-resolved field initializers, which always want failures reported.
     */
    private static ImageDescriptor getImageDescriptor( String path )
    {
        return getImageDescriptor( path, true );
    }
    
    /**
     * Resolves a bundle-relative path to a descriptor and never returns null. The log flag only
     * controls whether a failure is reported; the fallback to the missing-image descriptor happens
     * either way. The parameter named log does not hide the log method, since Java keeps variables
     * and methods apart, so log(...) below still calls the static method.
     */
    private static ImageDescriptor getImageDescriptor( String path, boolean log )
    {
        // Declared outside the try so a caught exception can be attached to the log entry. It
        // stays null when the lookup just returns null without throwing.
        Exception exception = null;
        ImageDescriptor descriptor = null;
        
        try
        {
            // Returns null when no image can be found for the plug-in and path, which is then
            // handled the same way as a thrown exception.
            descriptor = AbstractUIPlugin.imageDescriptorFromPlugin( PLUGIN_ID, path );
        }
        catch ( Exception e ) // NOPMD
        {
            // Missing image is handled in the next step
            exception = e;
        }

        // Covers both a null return and the catch path, because descriptor is still null after an
        // exception.
        if ( descriptor == null )
        {
            if ( log )
            {
                // The exception is null when the lookup returned null without throwing; the status
                // then carries only the message.
                log( "Image not found : " + path, exception ); //$NON-NLS-1$
            }
            // Substituted so every field holds a usable descriptor and the getters need no null
            // checks of their own.
            descriptor = ImageDescriptor.getMissingImageDescriptor();
        }
        
        return descriptor;
    }

    /**
     * Creates a new SWT image from a descriptor, using the same failure policy as
     * getImageDescriptor: any exception or null result is logged and replaced by an image made
     * from the missing-image descriptor. Each call allocates a new image, and getPooledImage
     * decides whether it is cached.
     */
    private static Image getImage( ImageDescriptor imageDescriptor )
    {
        Exception exception = null;
        Image image = null;

        try
        {
            // Each successful call allocates a new native image resource, which must be disposed
            // by whoever ends up owning it.
            image = imageDescriptor.createImage();
        }
        catch ( Exception e ) // NOPMD
        {
            // Missing image is handled in the next step
            exception = e;
        }
        
        // Reached when createImage threw or returned null; both lead to the same fallback.
        if ( image == null )
        {
            // The message names the failing descriptor through string concatenation, and the
            // caught exception, if any, is attached to the status.
            log( "Image can't be loaded : " + imageDescriptor, exception ); //$NON-NLS-1$
            // The fallback image is also a new resource. In pooled mode it is cached under the
            // requested descriptor and later freed by dispose() like any other entry.
            image = ImageDescriptor.getMissingImageDescriptor().createImage();
        }
        
        return image; 
    }
    
    /**
     * Releases every pooled image and empties the registry. Images handed out with false are not
     * in the map and remain the caller's to dispose. The descriptor fields are untouched, so a
     * pooled getter called afterwards simply creates and caches a fresh image. A pooled image a
     * caller still holds from before this call is now disposed and must not be drawn.
     */
    public static void dispose()
    {
        for ( Map.Entry< ImageDescriptor, Image > entry : registry.entrySet() )
        {
            // An entry that a caller already disposed gets disposed again here, which SWT treats
            // as a no-op.
            entry.getValue().dispose();
        }
        // Clearing after the loop avoids changing the map while iterating its entry set, and
        // leaves an empty cache for the next pooled call.
        registry.clear();
    }
    
    /**
     * Reports a problem as an ERROR status to the log of this plug-in's bundle; the exception may
     * be null. Used for descriptor lookup failures, image load failures and pooled images found
     * disposed.
     */
    private static void log( String text, Throwable exception )
    {
        // The severity is ERROR for every message, including the notice about a disposed pooled
        // image.
        IStatus status = new Status( IStatus.ERROR, PLUGIN_ID, 0, text, exception );
        // Writes to this bundle's own log, so the entry is attributed to the plug-in named by
        // PLUGIN_ID.
        Platform.getLog( Platform.getBundle( PLUGIN_ID ) ).log( status );
    }
}
