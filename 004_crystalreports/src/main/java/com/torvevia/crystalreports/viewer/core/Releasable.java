/*
 * Declares a single no-argument release method for implementers.
 */
package com.torvevia.crystalreports.viewer.core;

public interface Releasable
{

    void release();
}
