/*
 * Holds one shared edit-policy strategy for the layout editor. It first runs the compound chart
 * and cross-tab strategies, then adds roles chosen by the model's type, then adds roles chosen by
 * the part's type. The model checks are exclusive. A subreport gets an open policy and a section
 * gets a gripper resize drag. An area or area group gets resize, selection feedback and layout
 * policies, and a group also gets a container drag policy. The part checks run on their own
 * afterwards.
 */
package com.torvevia.crystalreports.designer.layout.parts;

import com.torvevia.crystalreports.designer.core.elements.IAreaElement;
import com.torvevia.crystalreports.designer.core.elements.ISectionElement;
import com.torvevia.crystalreports.designer.core.elements.ISubreportElement;
import com.torvevia.crystalreports.designer.core.elements.design.AreaGroupElement;
import com.torvevia.crystalreports.designer.layout.parts.chart.ChartEditPolicyStrategy;
import com.torvevia.crystalreports.designer.layout.parts.crosstab.CrossTabEditPolicyStrategy;
import com.torvevia.crystalreports.designer.reporteditlib.parts.AreaLayoutEditPolicy;
import com.torvevia.crystalreports.designer.reporteditlib.parts.AreaResizableEditPolicy;
import com.torvevia.crystalreports.designer.reporteditlib.parts.DragAndDropHintWhenEmptyPolicy;
import com.torvevia.crystalreports.designer.reporteditlib.parts.GroupDragEditPolicy;
import com.torvevia.crystalreports.designer.reporteditlib.parts.LayoutPageFlashEditPolicy;
import com.torvevia.crystalreports.designer.reporteditlib.parts.SectionWithGripperResizableEditPolicy;
import com.torvevia.crystalreports.designer.reportviewlib.parts.CompoundEditPolicyStrategy;
import com.torvevia.crystalreports.designer.reportviewlib.parts.DrawingCanvasPart;
import com.torvevia.crystalreports.designer.reportviewlib.parts.EditPolicyStrategy;
import com.torvevia.crystalreports.designer.reportviewlib.parts.IFlashEditPart;
import com.torvevia.crystalreports.gefutilities.editpolicies.ShowSelectionPolicy;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;

public class LayoutEditPolicyStrategies
{

	public static EditPolicyStrategy	layout	= new CompoundEditPolicyStrategy(new EditPolicyStrategy[] { new ChartEditPolicyStrategy(), new CrossTabEditPolicyStrategy() })
												{

													@Override
													public void installEditPolicies(EditPart part)
													{
														// The superclass installs first, so in GEF any role
														// installed below under the same key replaces the
														// one it set.
														super.installEditPolicies(part);
														Object model = part.getModel();

														if (model instanceof ISubreportElement)
														{
															// Subreports get only the open role from this
															// method, with no drag or layout policy.
															part.installEditPolicy("open", new EnterSubreportEditPolicy());
														}
														else if (model instanceof ISectionElement)
														{
															part.installEditPolicy(EditPolicy.PRIMARY_DRAG_ROLE, new SectionWithGripperResizableEditPolicy());
														}
														else if ((model instanceof IAreaElement) || (model instanceof AreaGroupElement))
														{
															part.installEditPolicy(EditPolicy.PRIMARY_DRAG_ROLE, new AreaResizableEditPolicy());
															part.installEditPolicy(EditPolicy.SELECTION_FEEDBACK_ROLE, new ShowSelectionPolicy());
															part.installEditPolicy(EditPolicy.LAYOUT_ROLE, new AreaLayoutEditPolicy());
															// Only area groups, not plain areas, get the
															// container drag policy.
															if (model instanceof AreaGroupElement)
															{
																part.installEditPolicy(EditPolicy.CONTAINER_ROLE, new GroupDragEditPolicy());
															}
														}
														// This test runs regardless of the model branch, so
														// a flash part whose model is a subreport has its
														// open policy replaced by the flash one.
														if (part instanceof IFlashEditPart)
														{
															part.installEditPolicy("open", new LayoutPageFlashEditPolicy());
														}
														else if (part instanceof DrawingCanvasPart)
														{
															// The role key here is the base hint policy's class
															// object rather than a string constant, and the
															// layout subclass is installed under it.
															part.installEditPolicy(DragAndDropHintWhenEmptyPolicy.class, new LayoutHintWhenEmptyPolicy());
														}
													}

												};

}
