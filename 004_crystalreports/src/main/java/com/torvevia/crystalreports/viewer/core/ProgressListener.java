/*
 * Single-method callback that receives a progress percentage as an int.
 */
package com.torvevia.crystalreports.viewer.core;

public interface ProgressListener
{
    void onProgress(int percent);
}
