/*
 * Callback that receives a vertical position to scroll to.
 */
package com.torvevia.crystalreports.designer.reportviewlib.scrolling;

interface IScrollListener
{
    void scrollTo( int yPos );
}
