package com.torvevia.crystalreports.designer.core.util;

/**
 * Progress monitor callback for various tasks
 */
public interface ITaskProgressMonitor
{
    public void startTask(String message);
}
