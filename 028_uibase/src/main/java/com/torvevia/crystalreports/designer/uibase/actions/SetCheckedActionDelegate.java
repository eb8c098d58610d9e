/*
 * A checkbox action that mirrors another action's checked state and, when run, checks and runs
 * that action. The listener copies each CHECKED change from the wrapped action onto this one, so
 * both show the same state. Text and style are set here, but the image is taken from the wrapped
 * action.
 */
package com.torvevia.crystalreports.designer.uibase.actions;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;

public class SetCheckedActionDelegate extends Action {

    private final IAction action;
    private final IPropertyChangeListener listener = new IPropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent event) {
            if (event.getProperty() == IAction.CHECKED) {
                setChecked(action.isChecked());
            }
        }
    };

    public SetCheckedActionDelegate(IAction action, String text) {
        super(text, IAction.AS_CHECK_BOX);
        this.action = action;
        setImageDescriptor(action.getImageDescriptor());
        action.addPropertyChangeListener(listener);
    }

    @Override
    public void run() {
        // run only ever sets the wrapped action to checked, never unchecked, so running this item
        // from a checked state leaves both checked.
        if ( !action.isChecked() )
            action.setChecked(true);
        action.run();
    }

}
