package com.torvevia.crystalreports.designer.uibase.workbench;

import com.torvevia.crystalreports.rcputilities.IPreferenceMigration;
import com.torvevia.crystalreports.rcputilities.IPreferenceSource;
import com.torvevia.crystalreports.rcputilities.actions.NumberedMenuContributionItem;
import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;
import com.torvevia.crystalreports.rcputilities.files.ExternalFileEditorInput;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IElementFactory;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IPersistableElement;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;
import org.eclipse.ui.XMLMemento;

/**
 * Maintains (persistently) the documents the user worked on most recently.
 *
 */
public class MRUList
{
   /**
    * The maximum number of MRU items held.
    */
    private static final int                MAX_MRU_ITEMS    = 10;

    /**
    * The preference key in which we store the list.
    */
    private static final String  MRU_PREFERENCE   = "com.torvevia.crystalreports.viewer.mru";

    /**
    * In-memory version of the MRU files list.
    */
    private static final List<IEditorInput>        mru              = new ArrayList<IEditorInput>();

    private static final String TAG_ROOT = "mruEditorInputList";
    private static final String TAG_FACTORY_ID = "FactoryId";
    private static final String TAG_EDITOR_INPUT = "EditorInput";

    /**
    * Loads the persisted MRU list.
    */
    static
    {
        // Runs on first use of the class, which needs the workbench to be available for the
        // element factory lookups below.
        loadFromPreferenceStore();
    }

    @SuppressWarnings("unused")
    private MRUList()
    {
        // Throwing keeps the class from being instantiated even by reflection; it holds only
        // static members.
        throw new IllegalArgumentException();
    }
    
    
    /**
     * Quick predicate used to determine whether we have any MRU file to display.
     */
    public static boolean isMRUListEmpty()
    {
        return mru.size() == 0;
    }

    /**
     * Adds a new entry to the in-memory MRU store and persists the information.
     * 
     */
    static void addEntry(IEditorInput entry)
    {

        // Remove old entry
        for(IEditorInput input:mru)
            if(input.equals(entry))
            {
                // Breaking right after the removal avoids the exception that further iteration of
                // a modified list would raise; at most one equal entry is ever present because
                // every add first removes its duplicate.
                mru.remove(input);
                break;
            }

        // put new one on the top
        mru.add(0, entry);

        // drop the oldest entries beyond the max size
        while(mru.size() > MAX_MRU_ITEMS)
        {
            // Removing index MAX_MRU_ITEMS trims the tail: with 11 entries, index 10 (the oldest)
            // is dropped and 10 remain.
            mru.remove(MAX_MRU_ITEMS);
        }
        // Every change rewrites the whole list to the preference store, so the stored copy always
        // matches memory.
        updatePreferenceStore();

    }

    /**
     * Writes the MRU information to the preference store.
     */
    private static void updatePreferenceStore()
    {
        XMLMemento memento = XMLMemento.createWriteRoot(TAG_ROOT);

        for(final IEditorInput editorInput : mru)
        {
            // Inputs with no persistable form stay in the in-memory list for this session but are
            // left out of the stored XML.
            final IPersistableElement persistable = editorInput.getPersistable();
            if(persistable == null)
            	continue;
            final IMemento childMemento = memento.createChild(TAG_EDITOR_INPUT);
            // The factory id is stored beside the input's state so loading can find the factory
            // that rebuilds it.
            childMemento.putString(TAG_FACTORY_ID, persistable.getFactoryId());
            persistable.saveState(childMemento);
        }

        try
        {
            StringWriter writer = new StringWriter();
            memento.save(writer);
            
            IPreferenceStore preferenceStore = PlatformUI.getPreferenceStore();
            preferenceStore.setValue(MRU_PREFERENCE, writer.getBuffer().toString());
        }
        catch(IOException e)
        {
            ErrorService.handleError(e);
        }
    }

    private static void loadFromPreferenceStore()
    {
        final IPreferenceStore prefs = PlatformUI.getPreferenceStore();
        String mruPersistance = prefs.getString(MRU_PREFERENCE);
        // An empty string means nothing has been stored yet, so the list simply starts empty.
        if(mruPersistance.length() == 0)
        	return;        	
        try
        {
            IMemento memento = XMLMemento.createReadRoot(new StringReader(mruPersistance));
            IMemento[] mementos = memento.getChildren(TAG_EDITOR_INPUT);

            for(IMemento childMemento : mementos)
            {
                IElementFactory factory = PlatformUI.getWorkbench().getElementFactory(
                        childMemento.getString(TAG_FACTORY_ID));
                // Entries whose factory is no longer registered are silently skipped rather than
                // failing the whole load.
                if(factory != null)
                {
                    IAdaptable editorInput = factory.createElement(childMemento);
                    if(editorInput instanceof IEditorInput)
                        mru.add((IEditorInput) editorInput);
                }
            }
        }
        catch(WorkbenchException e)
        {
            // do nothing - there was a problem with the contents of the preference store, but we can safely ignore it.
        }

    }

    /**
     * Creates a new MRU file contribution item.
     */
    public static IContributionItem createContributionItem()
    {
        return new MRUContributionItem();
    }

    /**
     * The contribution item for the MRU list.
     */
    private static class MRUContributionItem extends NumberedMenuContributionItem<IEditorInput>
    {
        public MRUContributionItem()
        {
            // The menu shows at most as many items as the list can hold.
            super(0, MAX_MRU_ITEMS);

        }

        protected List<IEditorInput> getItems()
        {
            // The menu gets a read-only view of the live list, so it reflects later additions
            // without copying.
            return Collections.<IEditorInput> unmodifiableList(mru);
        }

        @Override
        protected void handleSelection(IEditorInput input)
        {
            // open the selected document
            WorkbenchHelper.openDocumentInput(input);
        }

        @Override
        protected String getItemDisplayString(IEditorInput input)
        {
            String string = input.getName();
            // '&' must be doubled in menu item labels.
            return string.replaceAll("&", "&&");
        }
    }

    /**
     * @see IPreferenceMigration
     */
    public static final class MRUListMigration implements IPreferenceMigration
    {

        public void migrate(IPreferenceSource source)
        {
            // Only preferences from that one earlier version are migrated; any other source
            // version is ignored.
            if(source.getVersion().equals("Crystal Reports Viewer XI"))
            {
                final IPreferenceStore prefsStore = source.getPreferenceStore("org.eclipse.ui");
                if(prefsStore == null)
                {
                    return;
                }

                final String XI_MRU_PREFERENCE = "com.torvevia.crystalreports.viewer.mru";
                String mruValue = prefsStore.getString(XI_MRU_PREFERENCE);
                // The older format was newline-separated file paths; empty pieces from trailing or
                // doubled newlines are skipped below.
                String[] mruFiles = mruValue.split("\n");
                // Add in reverse order so the first stored file ends up on top.
                for(int i = mruFiles.length - 1; i >= 0; i--)
                    if(mruFiles[i].length() > 0)
                    {
                        // Each addEntry call persists again, so a list of n files is written n
                        // times during migration.
                        addEntry(new ExternalFileEditorInput(mruFiles[i]));
                    }
            }
        }
    }
}
