package com.torvevia.crystalreports.designer.reporteditlib;

import com.torvevia.crystalreports.designer.core.elements.IDrawingElement;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.ISectionElement;
import com.torvevia.crystalreports.designer.core.elements.ISizableElement;
import com.torvevia.crystalreports.designer.reporteditlib.parts.ReportObjectLayoutHelper;
import com.torvevia.crystalreports.designer.reporteditlib.snapto.SnapToLayout;
import com.torvevia.crystalreports.designer.reporteditlib.text.TextEditPolicy;
import com.torvevia.crystalreports.designer.uibase.dnd.EditPartViewerDropListener;
import com.torvevia.crystalreports.designer.uibase.dnd.TransferReportObjectCreationFactory;
import com.torvevia.crystalreports.designer.uibase.gef.commands.CoreCommandFactory;
import com.torvevia.crystalreports.designer.uibase.transfer.TransferHelperFactory;
import com.torvevia.crystalreports.swtutilities.draw2d.VeryPreciseDimension;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.SnapToHelper;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.CreationFactory;
import org.eclipse.swt.dnd.Transfer;

/**
 * Drop listener for the layout page.
 * 
 * 
 */
class ReportEditorDropListener extends EditPartViewerDropListener
{

    private TransferReportObjectCreationFactory factory;

    private final AbstractReportEditor layoutPage;

    private SnapToHelper snapToHelper;

    private final ReportObjectLayoutHelper layoutHelper = new ReportObjectLayoutHelper();

    /**
     * Create a drop listener
     * 
     * @param viewer
     * @param xfer
     * @param layoutPage
     */
    public ReportEditorDropListener(EditPartViewer viewer, Transfer xfer, AbstractReportEditor layoutPage)
    {
        // The page supplies the document that receives created objects.
        super(viewer, xfer);
        this.layoutPage = layoutPage;
    }

    /*
     * @see EditPartViewerDropListener#getObjectFactory(Object)
     */
    protected CreationFactory getObjectFactory(Object transferData)
    {
        // Recreated for each transfer payload; getSetupCommand uses the factory from the latest
        // call.
        factory = new TransferReportObjectCreationFactory(transferData, layoutPage.getDocument(),
                TransferHelperFactory.getTransferHelper(getTransfer()));
        return factory;
    }

    /*
     * @see EditPartViewerDropListener#getSetupCommand()
     */
    protected Command getSetupCommand()
    {
        // Null until the first object factory has been requested for this listener.
        if (factory == null)
        {
            return null;
        }
        return CoreCommandFactory.createCommand(factory.getAddFieldsCommand());
    }

    /**
     * @see EditPartViewerDropListener#executeCommand(org.eclipse.gef.commands.Command)
     */
    @Override
    protected void executeCommand(Command c)
    {
        // The target model is read before execution because executing the command may change the
        // target edit part.
        IElement model = (IElement) getTargetEditPart().getModel();
        super.executeCommand(c);

        // enter text edit mode on the created object where applicable
        TextEditPolicy.enterTextEditModeOnCreateObject(c, model);
    }

    /**
     * @see EditPartViewerDropListener#unload ()
     */
    @Override
    protected void unload()
    {
        snapToHelper = null;
        super.unload();
    }

    /**
     * Returns the current snap-to helper, or <code>null</code> if none.
     * 
     * @return SnapToHelper
     */
    protected SnapToHelper getSnapToHelper()
    {
        return snapToHelper;
    }

    @Override
    protected void handleEnteredEditPart()
    {
        // The helper must be chosen before the superclass handles the entry, because the target
        // request it updates is snapped with it.
        updateSnapToHelper();
        super.handleEnteredEditPart();
    }

    /**
     * Updates the current snap-to helper for the current {@link #getTargetEditPart() target}.
     * Sections get no new helper; drawing helpers are used for {@link IDrawingElement} model
     * elements.
     */
    private void updateSnapToHelper()
    {

        if (getTargetEditPart() == null || getTargetRequest() == null)
        {
            snapToHelper = null;
        }
        else
        {
            Object newObject = getTargetRequest().getNewObject();
            if (newObject instanceof ISectionElement)
            {
                // The previous helper is kept here rather than cleared; performSnapping only snaps
                // when the target is a section.
                return; // no helper for sections
            }

            boolean drawing = newObject instanceof IDrawingElement;
            snapToHelper = SnapToLayout.create(getTargetEditPart(), drawing);
        }
    }

    /**
     * @see EditPartViewerDropListener#updateTargetRequest()
     */
    @Override
    protected void updateTargetRequest()
    {
        super.updateTargetRequest();
        // the dropped object keeps its own size, as a click of a creation tool gives it
        Object newObject = getTargetRequest().getNewObject();
        if (newObject instanceof ISizableElement)
        {
            Dimension size = new VeryPreciseDimension(((ISizableElement) newObject).getWidth(), ((ISizableElement) newObject).getHeight());
            ((GraphicalEditPart) getViewer().getContents()).getContentPane().translateToAbsolute(size);
            getTargetRequest().setSize(size);
        }
        performSnapping();
    }

    /**
     * If the current target editpart is a {@link ISectionElement}, snaps the target request using
     * the current snap-to helper.
     */
    private void performSnapping()
    {
        // Snapping applies only over a section, and only when a helper, a request and a requested
        // size are all present; otherwise the request is left unchanged.
        if (getTargetEditPart() == null || !(getTargetEditPart().getModel() instanceof ISectionElement))
        {
            return;
        }

        SnapToHelper currentHelper = getSnapToHelper();
        if (currentHelper == null)
        {
            return;
        }
        else if (getTargetRequest() == null)
        {
            return;
        }
        else if (getTargetRequest().getSize() == null)
        {
            return;
        }

        layoutHelper.snapMove(currentHelper, getTargetRequest());
    }
}
