package com.torvevia.crystalreports.promptingui.widgets;

/**
 * Simple factory for each prompt type.
 */
public interface IPromptControlFactory
{

    /**
     * Each call creates a new control.
     */
    PromptControl create();

}
