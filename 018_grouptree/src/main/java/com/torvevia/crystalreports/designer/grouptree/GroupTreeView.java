package com.torvevia.crystalreports.designer.grouptree;

import com.torvevia.crystalreports.designer.uibase.views.CrystalAdapterPageBookView;
import com.torvevia.crystalreports.designer.uibase.views.IViewPartWithId;
import com.torvevia.crystalreports.rcputilities.partProperties.PartPropertiesService;

import org.eclipse.ui.part.IPage;

/**
 * The GroupTree view contains the interactive group tree (and other objects) of a report document.
 */
public class GroupTreeView extends CrystalAdapterPageBookView implements IViewPartWithId
{
    public final static String ID = "com.torvevia.crystalreports.designer.grouptree";

    public GroupTreeView()
    {
        // The page class lets the view request the matching page adapter from each editor.
        super( GroupTreePage.class );
        // Applies part properties registered under this view's ID.
        PartPropertiesService.applyProperties( this, ID );
    }

    protected IPage createNewDefaultPage()
    {
        return new DefaultPage();
    }

    /**
     * @return the unique identifier of the Group Tree View.
     */
    public String getId()
    {
        return ID;
    }

}
