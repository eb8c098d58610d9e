package com.torvevia.crystalreports.designer.preview.parts;

import com.torvevia.crystalreports.designer.reporteditlib.parts.BaseSectionResizableEditPolicy;

import org.eclipse.gef.handles.ResizeHandle;

/**
 * Handles transverse resize gestures for section moving. 
 *
 */
class SectionResizableEditPolicy extends BaseSectionResizableEditPolicy {
    
    

    /**
     * Override for special case in EditablePreview preview
     * @see com.torvevia.crystalreports.designer.reporteditlib.parts.BaseSectionResizableEditPolicy#getResizeHandle()
     */
    protected ResizeHandle getResizeHandle() {
        
        // The base policy puts in a grip to allow resizing the section size:
        // it is hidden until the section is selected.
        ResizeHandle resizeHandle = super.getResizeHandle();
        // The handle starts out hidden. showSelection and hideSelection change its visibility
        // later.
        resizeHandle.setVisible(false);
        return resizeHandle;
    }
    
    /**
     * Shows the resize handle while the section is selected.
     * 
     * @see com.torvevia.crystalreports.designer.reporteditlib.parts.BaseSectionResizableEditPolicy#showSelection() 
     */
    @Override
    protected void showSelection() {
        super.showSelection();
        // This assumes getResizeHandle is called again on each selection change. It fetches the
        // handle again rather than keeping a reference, and the handle may be a fresh one that
        // starts out hidden.
        getResizeHandle().setVisible(true);
        
    }

    /**
     * @see org.eclipse.gef.editpolicies.SelectionEditPolicy#hideSelection()
     */
    @Override
    protected void hideSelection() {   
        // The handle is hidden before the superclass removes the selection feedback.
        getResizeHandle().setVisible(false);    
        super.hideSelection();
    }

}
