package com.torvevia.crystalreports.designer.formulapage;

import org.eclipse.jface.text.source.projection.ProjectionAnnotation;

/**
 * Specialisation of ProjectionAnnotation used to fold a region.
 * This class is needed to be able to update the FormulaRegion of the folded state.
 */
class FoldingAnnotation extends ProjectionAnnotation
{
   private FormulaRegion region = null;

   public FoldingAnnotation(FormulaRegion region)
   {
      this.region = region;
      // The constructor syncs the annotation state to the region, which also writes the same value
      // back to the region.
      if (region.isFolded())
         markCollapsed();
      else
         markExpanded();
   }

   @Override
   public void markCollapsed()
   {
      // Keeps the region's folded flag in step with the annotation so the state survives a rebuild
      // of the partitions.
      super.markCollapsed();
      region.setFolded(true);
   }

   @Override
   public void markExpanded()
   {
      super.markExpanded();
      region.setFolded(false);
   }
}
