package com.torvevia.crystalreports.designer.core.elements;

import com.torvevia.crystalreports.designer.core.util.ImageID;

/**
 * Enumerates the image ids for the icons for elements.
 * 
 */
public enum ElementImageID implements ImageID {
    // logical elements
    report,
    /**
     * Constants are referenced by name, so renaming one changes the image id that clients look up.
     */
    section,
    area,
    field,
    blobField,
    // report objects
    text,
    chart,
    line,
    box,
    group,
    subreport,
    picture,
    // crosstab
    crosstab,
    crosstabRow,
    crosstabColumn,
    crosstabSummary,

    // data definition: elements
    database,
    dynamicParameter,
    table,
    dbField,
    tableJoin,
    link,
    // data definition: containers
    functionContainer,
    function,
    formulaContainer,
    formula,
    parameterContainer,
    promptGroup,
    runningTotalContainer,
    runningTotal,
    staticParameter,
    summaryContainer,
    summary,
    conditionFormula,
    /**
     * The declaration order sets ordinal() values, so inserting in the middle shifts every later
     * ordinal.
     */
    dataFilter;

}
