/*
 * Empty subclass of E_Object that adds no fields or methods of its own.
 */
package com.torvevia.crystalreports.viewer.core;

class EndOfFileObject extends E_Object
{
}
