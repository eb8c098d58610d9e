/*
 * Package-private contract for a collection that reports its size and enumerates its elements.
 */
package com.torvevia.crystalreports.viewer.core;

import java.util.Enumeration;

interface CountedCollection {
    public abstract int size();
    public abstract Enumeration elements();
}
