package com.torvevia.crystalreports.designer.formulapage.configuration;

import org.eclipse.swt.graphics.Color;

/**
 * Colors used by the formula editor syntax highlighter.
 */
interface FormulaColorConstants
{
    /**
     * Color used for default text.
     */
    static final Color DEFAULT = new Color(null, 0, 0, 0);
    
    /**
     * Color used for keywords.
     */
    static final Color KEYWORD = new Color(null, 127, 0, 85);
    
    /**
     * Color used for data type specifiers.
     */
    static final Color TYPE = new Color(null, 64, 0, 200);
    
    /**
     * Color used for default SQL code.
     */
    final static Color SQL_CODE_DEFAULT = new Color(null, 63, 95, 191);
    
    /**
     * Color used for string constants
     */
    static final Color STRING = new Color(null, 0, 0, 255);
    
    /**
     * Color used for keywords in SQL expressions.
     */
    static final Color SQL_CODE_KEYWORD = new Color(null, 100, 100, 100);
    
    /**
     * Formula background color
     */
    static final Color BACKGROUND = new Color(null, 255, 255, 255);
    
    /**
     * Single line comment color
     */
    static final Color SINGLE_LINE_COMMENT = new Color(null, 64, 128, 128);
}
