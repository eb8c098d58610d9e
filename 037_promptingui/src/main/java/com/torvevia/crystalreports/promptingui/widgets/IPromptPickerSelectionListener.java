package com.torvevia.crystalreports.promptingui.widgets;

/**
 * Listen to an adapter for single/multi selection. See doc for events it might produce - that doc states whether
 * selection events could be produced while the adapter is modifying its selection
 */
public interface IPromptPickerSelectionListener
{
    /**
     * @param userInvoked User invoked selection changes indicates that the user acted directly on the picker and
     * modified the value. Typically if a listener is toggling field controls based on a particular value was chosen, it
     * won't really matter whether someone hit 'set current value' or picked a value manually. However, if there is an
     * updated event handler, this may be handy to determine whether the user actually did something versus just
     * initializing the picker.
     */
    public void selectionChanged(AbstractPagingPromptPicker adapter, boolean multiSelectionEnabled,
        boolean userInvoked);
}
