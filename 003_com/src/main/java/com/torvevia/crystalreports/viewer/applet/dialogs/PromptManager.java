/*
 * Collects the parameter prompts that still need an answer and shows them together in one
 * ParameterDialog. addPrompt and addPrompts keep only prompts whose needsPrompt is true, appending
 * to a list that persists until clear. promptUser copies that list into a new dialog in insertion
 * order and returns whether the dialog was accepted.
 */
package com.torvevia.crystalreports.viewer.applet.dialogs;

import com.torvevia.crystalreports.viewer.applet.ViewerUI;
import com.torvevia.crystalreports.viewer.core.ParameterPrompt;
import com.torvevia.crystalreports.viewer.core.PromptHandler;

import java.awt.Frame;
import java.util.Enumeration;
import java.util.Vector;

public class PromptManager implements PromptHandler {
    private ViewerUI viewer;
    private Frame frame;
    private Vector prompts = new Vector();

    public PromptManager(ViewerUI viewer, Frame frame) {
        this.viewer = viewer;
        this.frame = frame;
    }

    public void clear() {
        this.prompts.clear();
    }

    public void addPrompt(ParameterPrompt prompt) {
        if (prompt.needsPrompt()) {
            this.prompts.addElement(prompt);
        }
    }

    public void addPrompts(Enumeration promptList) {
        while (promptList.hasMoreElements()) {
            addPrompt((ParameterPrompt) promptList.nextElement());
        }
    }

    @Override
    public boolean promptUser() {
        // Returns false without showing anything when the viewer is not interactive or nothing
        // needs prompting, the same result as a dialog that was not accepted.
        if (!this.viewer.isInteractive() || this.prompts.size() == 0) {
            return false;
        }
        ParameterDialog dlg = new ParameterDialog(this.viewer.getViewerStrings(), this.frame);
        Enumeration e = this.prompts.elements();
        while (e.hasMoreElements()) {
            dlg.addPrompt((ParameterPrompt) e.nextElement());
        }
        dlg.setVisible(true);
        return dlg.isAccepted();
    }
}
