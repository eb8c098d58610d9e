package com.torvevia.crystalreports.designer.uibase.gef;

import com.torvevia.crystalreports.designer.core.elements.ElementImageID;
import com.torvevia.crystalreports.designer.core.elements.IElement;

import org.eclipse.gef.requests.CreationFactory;

/**
 * Hands out copies of a template element, so each creation request yields a new element rather
 * than the template itself.
 */
public class ElementCreationFactory implements CreationFactory
{
  private IElement template;

  @SuppressWarnings("unchecked")
  public ElementCreationFactory(IElement templateParameter)
  {
    template = templateParameter;
  }

  @SuppressWarnings("unchecked")
  public Object getNewObject()
  {
    // Clones the template so the stored template is never handed to the editor; a null template
    // throws here.
    return template.clone();
  }

  public Class<? extends IElement> getObjectType()
  {
    return template.getClass();
  }

  /**
   * This allows descendants to return an image ID to associate with the new
   * element.
   * 
   * @return the new image ID to use for the creation tool.
   */
  public ElementImageID getImageID()
  {
    // Only this method tolerates a null template; the other methods dereference it.
    if (template != null)
    {
      return template.getImageID();
    }

    return null;

  }

  /**
   * @see org.eclipse.gef.requests.CreationFactory#prepare()
   */
  public boolean prepare()
  {
    // Builds and discards a clone just to check that one can be made, so prepare costs one clone
    // per call.
    return getNewObject() != null;
  }

  /**
   * @see org.eclipse.gef.requests.CreationFactory#reset()
   */
  public void reset()
  {
  }

}
