/*
 * A render state record built with its default-state flag set.
 */
package com.dranetor.MetafileRenderer;

class DefaultStateRecord extends RenderStateRecord
{
    public DefaultStateRecord()
    {
        defaultState = true;
    }
}
