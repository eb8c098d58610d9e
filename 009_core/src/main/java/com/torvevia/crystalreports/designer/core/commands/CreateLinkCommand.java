package com.torvevia.crystalreports.designer.core.commands;

import com.torvevia.crystalreports.designer.core.elements.data.ColumnElement;
import com.torvevia.crystalreports.designer.core.elements.data.LinkElement;
import com.torvevia.crystalreports.designer.core.elements.data.TableElement;
import com.dranetor.sdk.occa.report.application.DatabaseController;
import com.dranetor.sdk.occa.report.data.FieldLinks;
import com.dranetor.sdk.occa.report.data.IField;
import com.dranetor.sdk.occa.report.data.IFieldLink;
import com.dranetor.sdk.occa.report.data.ITableJoin;
import com.dranetor.sdk.occa.report.data.TableJoin;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.util.List;

/**
 * Creates or modifies a link between two columns. Possible for a link to be made from a column to a
 * column of the same table.
 * <p>
 * Do and Undo operations
 */
public class CreateLinkCommand extends ReportCommand<LinkElement> {

    /**
     * targetColumn is not set by the constructor. setTargetColumn must be called before doCommand
     * or linkAlreadyExists, since both read the target column's parent.
     */
    private ColumnElement sourceColumn;
    private ColumnElement targetColumn;

    /**
     * Constructor
     * 
     * @param element the link
     * @param sourceColumn the from column
     * @param description description
     */
    public CreateLinkCommand(LinkElement element, ColumnElement sourceColumn, String description) {
        super(element, description);
        this.sourceColumn = sourceColumn;
    }

    /* (non-Javadoc)
     * @see com.torvevia.crystalreports.designer.core.commands.ReportCommand#doCommand()
     */
    @Override
    protected void doCommand() throws Throwable {
        ITableJoin oldTableJoin = findExistingTableJoin();

        String srcAlias = ((TableElement) sourceColumn.getParent()).getAlias();

        // If there is an old join between the two tables whose source table is not this
        // command's source table, the from/to fields need to be switched.
        boolean switchSourceAndTargetFields = oldTableJoin != null && !(oldTableJoin.getSourceTableAlias().compareTo(srcAlias) == 0);

        // Either create a new table join or modify the existing one.
        boolean newTableJoin = (oldTableJoin == null);
        ITableJoin tableJoin;
        if (newTableJoin) {
            tableJoin = new TableJoin();
            tableJoin.setSourceTableAlias(((TableElement) sourceColumn.getParent()).getAlias());
            tableJoin.setTargetTableAlias(((TableElement) targetColumn.getParent()).getAlias());
        } else {
            // An existing join is cloned so the untouched original can be passed to
            // modifyTableJoin along with the changed copy.
            tableJoin = (ITableJoin) oldTableJoin.clone(true);
        }

        LinkElement linkElm = getElement();

        // Link fields follow the join's direction. If the join runs from table B to table A and
        // the source column is in A, the link goes from B's column to A's column.
        if (switchSourceAndTargetFields) {
            linkElm.setSourceField(targetColumn.getField());
            linkElm.setTargetField(sourceColumn.getField());
        } else {
            linkElm.setSourceField(sourceColumn.getField());
            linkElm.setTargetField(targetColumn.getField());
        }

        IFieldLink link = getElement().getLink();
        FieldLinks links = tableJoin.getFieldLinks();
        // The link is appended without a duplicate check. Callers use linkAlreadyExists to avoid
        // adding the same link twice.
        links.add(link);
        tableJoin.setFieldLinks(links);

        DatabaseController controller = getDocument().getDatabaseController();
        if (newTableJoin) {
            // Whether the join is added or modified depends on whether a join was found in either
            // direction.
            controller.addTableJoin(tableJoin);
        } else {
            controller.modifyTableJoin(oldTableJoin, tableJoin);
        }
    }

    public void setTargetColumn(ColumnElement element) {
        targetColumn = element;
    }

    public ColumnElement getSourceColumn() {
        return sourceColumn;
    }

    /**
     * Checks whether a link between the source and target columns already exists in the table join
     * between their tables.
     * 
     * @return true if the link exists or the check failed
     */
    public boolean linkAlreadyExists() {

        try {
            ITableJoin join = findExistingTableJoin();
            if (join == null) {
                return false;
            }

            String srcAlias = ((TableElement) sourceColumn.getParent()).getAlias();
            // If the join's source table is not this command's source table, the from/to fields
            // are in the opposite direction.
            boolean switchSourceAndTarget = !(join.getSourceTableAlias().compareTo(srcAlias) == 0);
            List links = join.getFieldLinks();
            for (int i = 0; i < links.size(); i++) {
                IFieldLink link = (IFieldLink) links.get(i);
                IField src = switchSourceAndTarget ? link.getToField() : link.getFromField();
                IField target = switchSourceAndTarget ? link.getFromField() : link.getToField();
                // A link counts as existing only when both ends match, after adjusting for the
                // join's direction.
                if (src.hasContent(sourceColumn.getField()) && target.hasContent(targetColumn.getField())) {
                    return true;
                }
            }
            return false;
        } catch (ReportSDKException e) {
        }

        // If the check fails, treat the link as existing so that it is not created.
        return true;
    }

    /**
     * Tries both table orders because a join may be stored in either direction. Returns null when
     * no join is found.
     */
    private ITableJoin findExistingTableJoin()
        throws ReportSDKException {
        ITableJoin tableJoin = null;

        // If there already exists a table join between the two tables then this command will use it.
        DatabaseController controller = getDocument().getDatabaseController();
        String srcAlias = ((TableElement) sourceColumn.getParent()).getAlias();
        String targetAlias = ((TableElement) targetColumn.getParent()).getAlias();
        tableJoin = controller.findTableJoin(srcAlias, targetAlias);

        if (tableJoin == null) {
            // try other direction
            tableJoin = controller.findTableJoin(targetAlias, srcAlias);
        }

        return tableJoin;
    }
}
