/*
 * Represents a formatted area whose children are section elements and whose definition comes from
 * the matching design AreaElement. The constructor resolves the area's group path into a full
 * group path once, through the root element. Most getters then delegate to the design element,
 * which is found by looking up this element's name. getHeight and getPrintRecordNumber are instead
 * derived from the child sections.
 */
package com.torvevia.crystalreports.designer.core.elements.formatted;

import com.torvevia.crystalreports.designer.core.ElementLookups;
import com.torvevia.crystalreports.designer.core.elements.IAreaElement;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.design.AreaElement;
import com.torvevia.crystalreports.designer.core.elements.design.AreaGroupElement;
import com.torvevia.crystalreports.designer.core.elements.formulas.ConditionallyFormattable;
import com.dranetor.reports.common.GroupPath;
import com.dranetor.sdk.occa.report.definition.IArea;

import java.util.Iterator;

public class FormattedAreaElement extends FormattedReorderableParentElement<CoreFCMArea, AreaElement> implements
    IAreaElement, IGroupBasedFormattedElement
{
  /**
   * Computed once in the constructor and never recomputed, so it reflects the group path the area
   * had when this element was built.
   */
  private final FullXGroupPath fullGroupPath;

  FormattedAreaElement(CoreFCMArea area, IElement parent)
  {
    super(area, parent);

    // Comes from CoreFCMArea.getGroupPath, so the area's first FCM child must be group info or
    // construction fails there.
    GroupPath g = area.getGroupPath();
    fullGroupPath = getRootElement().createFullGroupPath(g);
    
    assert fullGroupPath != null;
  }

  public final FullXGroupPath getFullGroupPath()
  {
    return fullGroupPath;
  }

  /**
   * Print record number of the first section in this area.
   */
  public final int getPrintRecordNumber()
  {
    // Assumes at least one child and that the first is a FormattedSectionElement; an area with no
    // children throws at get(0).
    return ((FormattedSectionElement)getChildren().get(0)).getPrintRecordNumber();
  }

  public IArea getArea()
  {
    return getDesignElement().getArea();
  }

  @Override
  protected AreaElement findDesignElement()
  {
    // The design counterpart is found by this element's name through the areaByName lookup. Every
    // delegating getter in this class depends on that lookup succeeding.
    return getDocument().lookup(getName(), ElementLookups.areaByName);
  }

  public AreaGroupElement getGroup()
  {
    return getDesignElement().getGroup();
  }

  public int getGroupLevel()
  {
    return getDesignElement().getGroupLevel();
  }

  public boolean isDetails()
  {
    return getDesignElement().isDetails();
  }

  public boolean isFooter()
  {
    return getDesignElement().isFooter();
  }

  public boolean isGroupHeader()
  {
    return getDesignElement().isGroupHeader();
  }

  public boolean isGroupFooter()
  {
    return getDesignElement().isGroupFooter();
  }

  public boolean getEnableHideForDrillDown()
  {
    return getDesignElement().getEnableHideForDrillDown();
  }

  public boolean getEnableSuppress()
  {
    return getDesignElement().getEnableSuppress();
  }

  @Override
  public String getDisplayName()
  {
    return getDesignElement().getDisplayName();
  }

  public int getHeight()
  {
    // Sums the heights of all child sections; for example, sections of 300 and 200 give 500. An
    // area with no children has height 0, and a child that is not a section causes a
    // ClassCastException.
    int height = 0;
    Iterator<IElement> iter = getChildren().iterator();
    while(iter.hasNext())
    {
      FormattedSectionElement section = (FormattedSectionElement)iter.next();
      height += section.getHeight();      
    }
    return height;
  }

  public ConditionallyFormattable.Formulas getFormulas()
  {
    return getDesignElement().getFormulas();
  }

  public String getSectionKindBasedID()
  {
    return getDesignElement().getSectionKindBasedID();
  }

}
