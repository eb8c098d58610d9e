/*
 * A path editor whose list of jar files and directories is edited one entry at a time. File adds
 * chosen jars, Path adds a directory and each jar inside it, and Up, Down and Remove reorder or
 * drop selected entries. createControl, run from the constructor, makes the base editor request
 * the list and button box, which are built lazily here. One shared selection listener sends button
 * clicks to the do methods and refreshes enablement after every event. createList joins the
 * entries into the stored preference string.
 */
package com.torvevia.crystalreports.designer.enginepreferences;

import com.dranetor.reports.common.StringUtil;

import java.io.File;
import java.io.FilenameFilter;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.PathEditor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;

/**
 * Implementation of PathEditor that allows the user to specify file paths one path at a time. The path values can be
 * re-ordered or removed.
 */
public class FilePathEditor extends PathEditor
{
    /**
     * Kept so the button box and button fonts can use it after createControl.
     */
    private Composite parent = null;

    /**
     * Filter patterns for the File dialog, for example {"*.jar"}.
     */
    private String[] extensions = null;

    private Composite buttonBox = null;

    private Button fileButton = null;

    private Button pathButton = null;

    private Button upButton = null;

    private Button downButton = null;

    private Button removeButton = null;

    /**
     * Created once and shared by the list and all five buttons.
     */
    private SelectionListener listener = null;

    private org.eclipse.swt.widgets.List list = null;

    public FilePathEditor(String name, String labelName, Composite parent, String[] extensions)
    {
        // Name and label must be set before createControl, which builds the label from them.
        init(name, labelName);

        this.parent = parent;
        assert null != this.parent;

        this.extensions = extensions;
        assert null != extensions;

        // updateEnablement needs the list and buttons that createControl has just created; with
        // nothing selected, all three buttons start disabled.
        createControl(parent);
        updateEnablement();
    }

    private SelectionListener getSelectionListener()
    {
        if (null == listener)
        {
            listener = new SelectionAdapter()
            {
                public void widgetSelected(SelectionEvent event)
                {
                    Widget widget = event.widget;
                    // Selections in the list itself also arrive here; no branch matches, so only
                    // enablement is refreshed.
                    if (widget == fileButton)
                        doFile();
                    else if (widget == pathButton)
                        doPath();
                    else if (widget == upButton)
                        doUp();
                    else if (widget == downButton)
                        doDown();
                    else if (widget == removeButton)
                        doRemove();

                    updateEnablement();
                }
            };
        }

        return listener;
    }

    private void updateEnablement()
    {
        int index = list.getSelectionIndex();
        int size = list.getItemCount();
        boolean singleSelection = list.getSelectionCount() == 1;

        // With size 3, index 0 enables Down only (0 < 2) and index 2 enables Up only. No selection
        // gives index -1, which disables both.
        upButton.setEnabled(index > 0 && size > 1 && singleSelection);
        downButton.setEnabled(index < size - 1 && size > 1 && singleSelection);
        // Remove, unlike Up and Down, works on a multiple selection.
        removeButton.setEnabled(list.getSelectionCount() > 0);
    }

    /**
     * Opens dialog box to allow user to select files from the file system to add to list.
     * 
     */
    private void doFile()
    {
        setPresentsDefaultValue(false);
        // Open mode, multiple files, modal to the parent shell.
        int nSelectionType = SWT.OPEN;
        nSelectionType |= SWT.MULTI;
        nSelectionType |= SWT.PRIMARY_MODAL;
        FileDialog dialog = new FileDialog(getShell(), nSelectionType);
        dialog.setFilterExtensions(extensions);
        dialog.open();
        String[] files = dialog.getFileNames();
        // Full entries are built as filter path + separator + trimmed name.
        String path = dialog.getFilterPath();
        int index = list.getSelectionIndex();

        //create items in list from selected files
        for (int i = 0; i < files.length; i++)
        {
            // Paths already in the list are skipped, so entries stay unique.
            if (list.indexOf(path + File.separator + files[i].trim()) == -1)
            {
                // if a selection exists add new values in after the selection
                if (index >= 0)
                    list.add(path + File.separator + files[i].trim(), index + 1);
                else
                    list.add(path + File.separator + files[i].trim(), 0);

                // Advancing the index puts each following file after the one just inserted,
                // keeping dialog order. With no selection: -1 inserts at 0, then 0 inserts at 1.
                index++;
            }
        }

        // Set selection of all files selected
        int[] indices = new int[files.length];
        // This covers every chosen file, including ones already listed, so those are selected as
        // well.
        for (int i = 0; i < files.length; i++)
            indices[i] = list.indexOf(path + File.separator + files[i].trim());

        list.deselectAll();
        list.select(indices);
    }

    /**
     * Opens dialog box to allow user to add a whole directory to the list (adds all jar files).
     * 
     */
    private void doPath()
    {
        setPresentsDefaultValue(false);
        // PathEditor's directory dialog returns the chosen directory, or null when cancelled.
        String s = getNewInputObject();

        if (null != s)
        {
            // The trailing separator lets jar entries be built as s + name, e.g. "libs" becomes
            // "libs/" and "libs/a.jar".
            s = s + java.io.File.separator;
            if (list.indexOf(s) == -1)
                list.add(s);

            File dir = new File(s);
            // Only names ending in .jar directly in this directory are taken, with no recursion.
            // list returns null if s is not a readable directory.
            String[] children = dir.list(new FilenameFilter()
            {
                public boolean accept(File file, String name)
                {
                    return name.endsWith(".jar");
                }
            });

            if (null != children)
            {
                for (int i = 0; i < children.length; i++)
                {
                    String file = s + children[i];
                    if (list.indexOf(file) == -1)
                        list.add(file);
                }
            }

            //Set selection of items added to the list
            int count = null != children ? children.length : 0;
            // Slot 0 holds the directory entry, then one slot per jar found.
            int[] indices = new int[count + 1];
            indices[0] = list.indexOf(s);
            for (int i = 1; i < count + 1; i++)
                indices[i] = list.indexOf(s + children[i - 1]);

            list.deselectAll();
            list.select(indices);
        }
    }

    private void doUp()
    {
        setPresentsDefaultValue(false);

        // Enablement allows Up only for a single selection above index 0, so index - 1 is valid.
        int index = list.getSelectionIndex();

        String item = list.getItem(index);
        list.remove(index);
        list.add(item, index - 1);
        // Reselecting the moved item allows repeated clicks to keep moving it.
        list.select(index - 1);
    }

    private void doDown()
    {
        setPresentsDefaultValue(false);

        // Down is enabled only when the single selection is not last, so index + 1 is valid.
        int index = list.getSelectionIndex();

        String item = list.getItem(index);
        list.remove(index);
        list.add(item, index + 1);
        list.select(index + 1);
    }

    private void doRemove()
    {
        setPresentsDefaultValue(false);
        int[] indices = list.getSelectionIndices();

        // Items are gathered by value first because removing by index would shift the later
        // indices.
        String[] items = new String[indices.length];
        for (int i = 0; i < indices.length; i++)
            items[i] = list.getItem(indices[i]);

        for (int i = 0; i < items.length; i++)
            list.remove(items[i]);

        //this makes sure that selection is not removed whenever items are removed
        list.deselectAll();
        // Selects whatever slid into the first removed slot: removing indices {1,2} from
        // [a,b,c,d,e] leaves [a,d,e] and selects d.
        if (indices.length > 0 && list.getItemCount() > indices[0])
            list.select(indices[0]);
    }

    /**
     * Overriden to create the SWTList and store it so we can dispose later on
     * 
     */
    public org.eclipse.swt.widgets.List getListControl(Composite listParent)
    {
        // Created once, however often the base editor asks.
        if (list == null)
        {
            // SWT.MULTI enables the multiple selections used by Remove and doFile.
            list = new org.eclipse.swt.widgets.List(listParent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
            list.setFont(listParent.getFont());
            list.addSelectionListener(getSelectionListener());
        }
        return list;
    }

    protected Shell getShell()
    {
        // Dialogs are parented on this shell, which exists only once the buttons are created.
        assert null != fileButton;
        return fileButton.getShell();
    }

    private Button createButton(String text)
    {
        Button button = new Button(buttonBox, SWT.PUSH);
        button.setText(text);
        button.setFont(parent.getFont());
        GridData data = new GridData(GridData.FILL_HORIZONTAL);
        int widthHint = convertHorizontalDLUsToPixels(button, IDialogConstants.BUTTON_WIDTH);
        // Width is the standard dialog button width, or the text width if that is wider.
        data.widthHint = Math.max(widthHint, button.computeSize(SWT.DEFAULT, SWT.DEFAULT, true).x);
        button.setLayoutData(data);
        button.addSelectionListener(getSelectionListener());
        return button;
    }

    private void createButtons(Composite box)
    {
        fileButton = createButton(Messages.engine_file);
        pathButton = createButton(Messages.engine_path);
        removeButton = createButton(JFaceResources.getString("ListEditor.remove")); //$NON-NLS-1$
        upButton = createButton(JFaceResources.getString("ListEditor.up")); //$NON-NLS-1$
        downButton = createButton(JFaceResources.getString("ListEditor.down")); //$NON-NLS-1$
    }

    /**
     * Overriden to create the buttonbox and store it so we can dispose later on
     * 
     */
    public Composite getButtonBoxControl(Composite boxParent)
    {
        if (buttonBox == null)
        {
            // The box is parented on the stored parent, not on boxParent.
            buttonBox = new Composite(parent, SWT.NULL);
            GridLayout layout = new GridLayout();
            layout.marginWidth = 0;
            buttonBox.setLayout(layout);
            createButtons(buttonBox);
        }
        return buttonBox;
    }

    protected String createList(String[] items)
    {
        // Every item is followed by the separator, the last included, e.g. {"a.jar","b.jar"} gives
        // "a.jar;b.jar;" where pathSeparator is ';'. Tokenizing parsers such as parseFilesString
        // drop the empty final token.
        StringBuilder path = new StringBuilder(StringUtil.EMPTY_STRING);
        for (int i = 0; i < items.length; i++)
        {
            path.append(items[i]);
            path.append(File.pathSeparator);
        }

        return path.toString();
    }

    /**
     * Each widget is disposed and its field nulled, so the lazy getters would build fresh ones.
     * The box goes after its buttons, and the list goes before the base class is disposed.
     */
    public void dispose()
    {
        if (null != fileButton)
        {
            fileButton.dispose();
            fileButton = null;
        }

        if (null != pathButton)
        {
            pathButton.dispose();
            pathButton = null;
        }

        if (null != fileButton)
        {
            fileButton.dispose();
            fileButton = null;
        }

        if (null != removeButton)
        {
            removeButton.dispose();
            removeButton = null;
        }

        if (null != upButton)
        {
            upButton.dispose();
            upButton = null;
        }

        if (null != downButton)
        {
            downButton.dispose();
            downButton = null;
        }

        if (null != buttonBox)
        {
            buttonBox.dispose();
            buttonBox = null;
        }

        if (null != list)
        {
            list.dispose();
            list = null;
        }

        super.dispose();
    }
}
