package com.torvevia.crystalreports.viewer.core;

import java.awt.Point;

// Identifies a page.  The key combines report name, path,
// revision and page number.

public class PageIdentifier {
    // Key variables.

    private final String documentId;
    private final String reportName;
    private final int revision;

    private final int[] path;
    private final Point viewPoint;

    private final int pageNumber;
    private final Owner kind;

    // Calculated.

    private final String key;

    // Constructor.

    public PageIdentifier(
        String reportName,
        String documentId,
        int revision,
        int[] path,
        Point viewPoint,
        int pageNumber,
        Owner kind) {

        // The key covers only the report name, path, revision and page number. For example, name
        // "R", revision 3 and page 7 give "R+" followed by the dashed path and "+3+7".
        this.reportName = reportName;
        this.documentId = documentId;
        this.revision = revision;
        this.path = path;
        this.viewPoint = viewPoint;
        this.pageNumber = pageNumber;
        this.kind = kind;

        // Create key.
        this.key =
            this.reportName + "+" +
            IntArrayUtil.toDashString(this.path) + "+" +
            this.revision + "+" + this.pageNumber;
    }

    // Accessors.

    public Owner getKind() { return kind; }
    public String getReportName() { return reportName; }
    public int getRevision() { return revision; }
    public int[] getPath() { return path; }
    public int getPageNumber() { return pageNumber; }
    public String getDocumentId() { return documentId; }
    public String getKey() { return key; }
    public Point getViewPoint() { return viewPoint; }

    // Test for same key as another page.  The two pages can still
    // differ through document id, view point or document.

    public boolean sameKeyAs(PageIdentifier other) {
        // other must be non-null.
        return this.getKey().equals(other.getKey());
    }
}
