package com.torvevia.crystalreports.designer.uibase.problemrendering;

/**
 * A figure that can show a problem decoration; a null painter shows none.
 */
public interface IProblemEnabledFigure
{
    void setProblemPainter(IProblemFigurePainter painter);
}
