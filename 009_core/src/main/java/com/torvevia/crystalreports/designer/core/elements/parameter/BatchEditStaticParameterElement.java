/*
 * Batch-edit working copy of a static parameter: edits land on a cloned parameter field, and only
 * commitChange() writes them back to the original field through the superclass modify(). The
 * overridden modify() keeps edits local by adopting the incoming field, marking properties dirty
 * and revalidating, instead of calling the superclass.
 */
package com.torvevia.crystalreports.designer.core.elements.parameter;

import com.torvevia.crystalreports.designer.core.elements.IBatchableElement;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.fields.ParameterElement;
import com.dranetor.sdk.occa.report.data.IParameterField;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

public class BatchEditStaticParameterElement
   extends StaticParameterElement
   implements IBatchableElement
{

   private final IParameterField origParameterField;

   /**
    * @param parameter
    */
   public BatchEditStaticParameterElement(StaticParameterElement parameter)
   {
      super(parameter.getDocument(), parameter.getParameterField());
      // Right after super(...) this element holds the parameter's own field. That field is kept as
      // the commit target before setField switches to the clone.
      this.origParameterField = getParameterField();
      setField((IParameterField) parameter.getParameterField().clone(true));
   }

   /**
    * Applies the batched edits to the original parameter field.
    */
   public void commitChange() throws ReportSDKException
   {
      ParameterElement modifiedField = (ParameterElement) clone();
      // The clone taken just before holds the edited field. The original must be restored before
      // super.modify so the changes are applied to it rather than to the working copy.
      setField(origParameterField);
      super.modify(modifiedField);
   }

   /**
    * @see com.torvevia.crystalreports.designer.core.elements.Element#modify(com.torvevia.crystalreports.designer.core.elements.IElement)
    */
   protected void modify(IElement element) throws ReportSDKException
   {
      setField(((ParameterElement) element).getParameterField());
      setDirtyProperties(true);
      validate();
   }

}
