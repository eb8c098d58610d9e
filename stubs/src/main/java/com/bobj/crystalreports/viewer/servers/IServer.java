// Stand-in for the viewer host's server framework (com.bobj.crystalreports.viewer.servers), not served by any registry.
package com.bobj.crystalreports.viewer.servers;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IPersistableElement;

/**
 * A server reports can be opened from and saved to; persisted through its element factory.
 */
public interface IServer extends IPersistableElement, IAdaptable
{
    String getName();

    String getUserName();

    void setUserName(String userName);

    String getPassword();

    void setPassword(String password);

    void restoreState(IMemento memento);

    boolean canOpenFrom();

    boolean canSaveTo();

    void openFrom();

    void saveTo();
}
