package com.torvevia.crystalreports.rcputilities.dialogs;

import com.torvevia.crystalreports.rcputilities.resources.CrystalGEFMessages;

import java.io.File;

import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Asks for a file to save to in the file system. An existing file is only chosen once the user
 * agrees to replace it, and a file that cannot be written is refused; in both cases the user
 * picks again.
 */
public class SaveAsDialog {

    private final FileDialog dialog;

    public SaveAsDialog(Shell shell) {
        dialog = new FileDialog(shell, SWT.SAVE);
    }

    public void setFilterExtensions(String[] extensions) {
        dialog.setFilterExtensions(extensions);
    }

    public void setFilterNames(String[] names) {
        dialog.setFilterNames(names);
    }

    public void setFilterPath(String path) {
        dialog.setFilterPath(path);
    }

    public void setFileName(String name) {
        dialog.setFileName(name);
    }

    /** Sets the dialog title. */
    public void setText(String text) {
        dialog.setText(text);
    }

    /**
     * @return the chosen file, or <code>null</code> if the user cancelled.
     */
    public File open() {
        // Reopens the file dialog until the user cancels or picks a file that can be written.
        while (true) {
            String path = dialog.open();
            if (path == null) {
                return null;
            }
            File file = new File(path);
            if (file.exists()) {
                // An existing read-only file is refused at once, before any question about
                // replacing it.
                if (!file.canWrite()) {
                    // Messages are parented to the file dialog's parent shell and are modal to
                    // that window only.
                    PrimaryModalMessageDialog.openError(dialog.getParent(),
                            CrystalGEFMessages.saveas_dialog_overwrite_title,
                            NLS.bind(CrystalGEFMessages.saveas_dialog_cannotwrite_message_newFile, path));
                    continue;
                }
                if (!PrimaryModalMessageDialog.openQuestion(dialog.getParent(),
                        CrystalGEFMessages.saveas_dialog_overwrite_title,
                        NLS.bind(CrystalGEFMessages.saveas_dialog_overwrite_message, path),
                        CrystalGEFMessages.dialog_button_ok, CrystalGEFMessages.dialog_button_cancel)) {
                    // Declining to replace opens the file dialog again instead of cancelling.
                    continue;
                }
            } else {
                // A relative path is resolved against the working directory; the parent is null
                // only for a file-system root.
                File parent = file.getAbsoluteFile().getParentFile();
                if (parent == null || !parent.canWrite()) {
                    PrimaryModalMessageDialog.openError(dialog.getParent(),
                            CrystalGEFMessages.saveas_dialog_overwrite_title,
                            NLS.bind(CrystalGEFMessages.saveas_dialog_cannotwrite_message_newFile, path));
                    continue;
                }
            }
            return file;
        }
    }
}
