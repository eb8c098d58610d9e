package com.torvevia.crystalreports.viewer.integrationbase;

import com.bobj.crystalreports.viewer.servers.IServer;
import com.dranetor.reports.common.EqualsUtil;

import org.eclipse.ui.IElementFactory;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IPersistable;
import org.eclipse.ui.PlatformUI;

/**
 * An immutable representation of a report managed by the user. Instances of
 * <code>ManagedReport</code> may be saved and representation within the
 * Eclipse <code>IMemento</code> framework.
 * 
 */

public final class ManagedReport implements IPersistable
{
    /**
     * Factory method to create a new instance of a managed report.
     * 
     * @param name
     * @param cuid
     * @param origin
     * @param refreshable
     * @param size
     * @return a new instance of ManagedReport
     */
    public static ManagedReport create(final String name, final String cuid, final IServer origin,
            final boolean refreshable, final int size)
    {
        return new ManagedReport(name, cuid, origin, refreshable, size);
    }

    /**
     * Factory method to restore a managed report from a memento.
     * 
     * @param memento
     * @return a new instance of <code>ManagedReport</code>
     */
    public static ManagedReport restoreFrom(final IMemento memento)
    {
        // Expects an "origin" child holding the factory id written by saveState; the factory
        // rebuilds the IServer from that child.
        final IMemento childMemento = memento.getChild(TAG_ORIGIN);
        final IElementFactory factory = PlatformUI.getWorkbench().getElementFactory(
                childMemento.getString(TAG_ORIGIN_FACTORY_ID));
        final IServer origin = (IServer) factory.createElement(childMemento);

        // Size is not persisted, so every restored report has size -1.
        return new ManagedReport(memento.getString(TAG_NAME), memento.getString(TAG_CUID), origin, memento
                .getBoolean(TAG_REFRESHABLE), -1);
    }

    /**
     * All fields are final and set only here, which keeps instances immutable.
     */
    private ManagedReport(final String name, final String cuid, final IServer origin, final boolean refreshable,
            final int size)
    {
        this.name = name;
        this.cuid = cuid;
        this.origin = origin;
        this.refreshable = refreshable;
        this.size = size;
    }

    /**
     * @return the human-readable name associated with the managed report.
     */
    public String getName()
    {
        return name;
    }

    /**
     * @return the unique identifier of the managed report.
     */
    public String getCuid()
    {
        return cuid;
    }

    /**
     * @return the <code>IServer</code> object from which the managed report
     *         was opened.
     */
    public IServer getOrigin()
    {
        return origin;
    }

    /**
     * @return <code>true</code> if this report can be refreshed from an
     *         online server; <code>false</code> if this report can be opened
     *         from offline storage only.
     */
    public boolean isRefreshable()
    {
        return refreshable;
    }

    /**
     * Size as passed to create, or -1 for a report restored from a memento.
     */
    public int getSize()
    {
        return size;
    }

    // ------------------------- IPersistable methods
    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.IPersistable#saveState(org.eclipse.ui.IMemento)
     */
    public void saveState(final IMemento memento)
    {
        // Tag names must match those read in restoreFrom; renaming one breaks reading state saved
        // earlier.
        memento.putString(TAG_NAME, getName());
        memento.putString(TAG_CUID, getCuid());
        memento.putBoolean(TAG_REFRESHABLE, isRefreshable());

        final IMemento originMemento = memento.createChild(TAG_ORIGIN);

        // Note: restoreFrom uses this factory id to recreate the origin
        // from its saved state
        originMemento.putString(TAG_ORIGIN_FACTORY_ID, this.origin.getFactoryId());
        // The origin writes its own state into the child so its factory can read it back.
        this.origin.saveState(originMemento);
    }

    // ------------------------- Object methods
    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(final Object other)
    {
        if (this == other)
        {
            return true;
        }
        if (!((other instanceof ManagedReport)))
        {
            return false;
        }

        final ManagedReport otherReport = (ManagedReport) other;
        // ManagedReport objects should be considered equal if they have the
        // following:
        // (1) same cuid, because equal cuid means same report.
        // (2) same origin
        // (3) same name...just to be on the safe side
        // Not comparing isRefreshable and size, because ManagedReport
        // represents the report itself rather than its other properties.
        return EqualsUtil.areEqual(this.cuid, otherReport.cuid) && EqualsUtil.areEqual(this.name, otherReport.name)
                && EqualsUtil.areEqual(this.origin, otherReport.origin);
    }

    /**
     * Hashes exactly the fields equals compares (name, cuid, origin), so equal reports share a
     * hash; refreshable and size are left out on purpose.
     */
    public int hashCode()
    {
        int result = 17;
        result = 37 * result + (this.name == null ? 0 : this.name.hashCode());
        result = 37 * result + (this.cuid == null ? 0 : this.cuid.hashCode());
        result = 37 * result + (this.origin == null ? 0 : this.origin.hashCode());
        return result;
    }

    // ------------------------- static fields
    private static final String TAG_NAME = "name";
    private static final String TAG_CUID = "cuid";
    private static final String TAG_REFRESHABLE = "refreshable";
    private static final String TAG_ORIGIN = "origin";
    private static final String TAG_ORIGIN_FACTORY_ID = "originfactoryid";

    // ----------------------- private state
    private final String name;
    private final String cuid;
    private final IServer origin;
    private final boolean refreshable;
    private final int size;
}
