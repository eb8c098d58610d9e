package com.torvevia.crystalreports.viewer.core;

/**
 * Where the viewer's background jobs (record consumers, totaller trees) register while they work,
 * so the viewer can show it is busy and stop them.
 */
public interface Context
{
    public void addActiveJob(ViewerCallback job);

    public void removeActiveJob(ViewerCallback job);
}
