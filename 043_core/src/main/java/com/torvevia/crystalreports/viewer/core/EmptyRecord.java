/*
 * An EMRecord subclass that adds nothing to what it inherits.
 */
package com.torvevia.crystalreports.viewer.core;

public class EmptyRecord extends EMRecord
{
}
