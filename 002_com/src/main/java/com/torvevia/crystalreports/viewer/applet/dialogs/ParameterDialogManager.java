/*
 * Gathers EMRecord entries and shows them together in one modal InfoPanelDialog. addItem keeps
 * only records whose isContainer is true. showDialog builds a new dialog on every call, adds one
 * panel per stored record in insertion order, shows it centered, and reports whether the user
 * confirmed it. The stored list survives each showing until clear is called.
 */
package com.torvevia.crystalreports.viewer.applet.dialogs;

import com.torvevia.crystalreports.viewer.applet.ViewerUI;
import com.torvevia.crystalreports.viewer.core.ChannelListener;
import com.torvevia.crystalreports.viewer.core.EMRecord;
import com.dranetor.Utilities.DialogModel;

import java.awt.Frame;
import java.util.Enumeration;
import java.util.Vector;

public class ParameterDialogManager implements ChannelListener, DialogModel {
    private ViewerUI viewer;
    private Frame parentFrame;
    private Vector items;

    public ParameterDialogManager(ViewerUI viewer, Frame parentFrame) {
        items = new Vector();
        this.viewer = viewer;
        this.parentFrame = parentFrame;
    }

    public void clear() {
        items.clear();
    }

    /**
     * No duplicate check is made, so adding the same record twice yields two panels in the dialog.
     */
    public void addItem(EMRecord record) {
        if (record.isContainer()) {
            items.addElement(record);
        }
    }

    public void addItems(Enumeration enumeration) {
        while (enumeration.hasMoreElements()) {
            addItem((EMRecord) enumeration.nextElement());
        }
    }

    /**
     * Returns the dialog's confirmation state once showCentered returns.
     */
    public boolean showDialog() {
        InfoPanelDialog dialog = new InfoPanelDialog(viewer.getViewerStrings(), parentFrame, this);
        Enumeration enumeration = items.elements();
        while (enumeration.hasMoreElements()) {
            dialog.addPanel((EMRecord) enumeration.nextElement());
        }
        dialog.showCentered();
        return dialog.isConfirmed();
    }

    public synchronized void release() {
    }
}
