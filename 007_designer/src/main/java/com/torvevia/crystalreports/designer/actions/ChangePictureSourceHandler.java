package com.torvevia.crystalreports.designer.actions;

import com.torvevia.crystalreports.designer.EditorCommandFactory;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.IPictureElement;
import com.torvevia.crystalreports.designer.resources.EditorResources;
import com.torvevia.crystalreports.designer.uibase.actions.DynamicSingleSelectionCommandHandler;
import com.torvevia.crystalreports.designer.uibase.actions.SingleElementSelectionAdapter;
import com.torvevia.crystalreports.designer.uibase.gef.commands.CoreCommand;

import org.eclipse.swt.widgets.Display;

/**
 * Handler for change source command. Asks the user for a picture file and
 * executes the picture source modification command.
 */
public class ChangePictureSourceHandler extends DynamicSingleSelectionCommandHandler
{
    /**{@inheritDoc}*/
    @Override
    protected SingleElementSelectionAdapter getSelectionAdapter()
    {
        return new PictureSelectionAdapter();
    }

    /**
     * Enables command for picture elements.
     */
    public static class PictureSelectionAdapter extends SingleElementSelectionAdapter
    {
        /**
         * Accepts only picture elements.
         */
        @Override
        protected boolean canHandle(Object element)
        {
            return element instanceof IPictureElement;
        }
    }

    /**
     * Create the command used to modify the pictureSource property
     * @param element  is the IPictureElement to operate on
     * @return the command to perform the change of source, or null if no file was chosen
     */
    @Override
    protected CoreCommand generateCommand(IElement element)
    {
        // A null file name means the user cancelled, so no command is created.
        String fileName = PictureUtils.getPictureFileName(Display.getDefault().getActiveShell());
        if (fileName == null)
        {
            return null;
        }
        IPictureElement picture = (IPictureElement)element;
        // The new source is applied through a command so the change can be undone, with a label
        // naming it in the undo history.
        CoreCommand changeCommand = EditorCommandFactory.createModifyCommand( picture.getDocument(), picture.getPictureSourceProperty(), fileName );
        changeCommand.setLabel(EditorResources.editor_picture_source_change);
        return changeCommand;
    }
}
