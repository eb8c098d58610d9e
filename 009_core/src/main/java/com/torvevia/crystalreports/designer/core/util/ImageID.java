/*
 * Empty marker interface that declares no methods and no constants.
 */
package com.torvevia.crystalreports.designer.core.util;

public interface ImageID 
{
}
