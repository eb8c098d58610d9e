/*
 * Declares an EmfBase subclass that adds no fields or methods.
 */
package com.dranetor.MetafileRenderer;

class CompatRecord extends EmfBase
{
}
