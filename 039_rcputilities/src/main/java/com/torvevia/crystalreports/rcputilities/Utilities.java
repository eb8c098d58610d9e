package com.torvevia.crystalreports.rcputilities;

import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;
import org.eclipse.ui.internal.Workbench;

public class Utilities {
    
    /**
     * The platform flags are computed once, when the class loads, and never change afterwards.
     */
    private final static boolean isWin2k;
    private final static boolean isWin32;
    private final static boolean isLinux;
    private final static boolean isOSX;
    static {
        // Platform.getOS gives values such as "win32", "linux" and "macosx". The comparisons
        // ignore case.
        String platform = Platform.getOS().toLowerCase();
        isLinux = platform.equalsIgnoreCase("linux");
        isWin32 = platform.equalsIgnoreCase("win32");
        isOSX = platform.equalsIgnoreCase("macosx");
        // Detected from the os.name property, for example "Windows 2000", because Platform.getOS
        // gives only "win32" for every Windows version.
        isWin2k = System.getProperty("os.name").toLowerCase().startsWith("windows 2000");
    }

    public static boolean isWin2k() {
        return isWin2k;
    }

    public static boolean isWin32() {
        return isWin32;
    }

    public static boolean isOSX() {
        return isOSX;
    }
    
    public static boolean isLinux() {
        return isLinux;
    }

    /**
     * Determines whether the graphics subsystem can use the alpha channel
     * to paint (drag image / canvas anim etc).
     * @return true if the alpha channel can be used, false otherwise.
     */
    public static boolean canUseAlphaToPaint() {
        // Always true on every platform. Callers may still test it.
        return true;
    }
        
    /**
     * Determines whether the graphics subsystem supports XOR mode (required
     * to paint rubber bands / drag positions etc).
     * @return true if XOR mode is supported, false otherwise.
     */
    public static boolean graphicsSupportsXORMode() {
        // Every platform except OSX reports XOR support.
        return (!isOSX);
    }

    /**
     * A method that returns whether or not a platform supports
     * command executions (Runtime.exec).  Currently only returns whether a particular
     * platform is OSX, as !OSX implies unsupported currently.
     * @return <code>true</code> if we're on OSX, <code>false</code> otherwise.
     */
    private static boolean unixCommandsAreSupported() {
        // Only OSX runs commands. Everywhere else runUnixCommand returns -1 without trying.
        return isOSX;
    }

    /**
     * Get the shell of the active workbench window.
     * @return the Shell, or null if there is no active workbench window.
     */
    public static Shell getShell() {
        IWorkbench wb = PlatformUI.getWorkbench();
        // PlatformUI.getWorkbench throws if the workbench has not been created, so this method
        // must be called after workbench startup.
        assert null != wb;
        IWorkbenchWindow wbw = wb.getActiveWorkbenchWindow();
        if (wbw == null) {
            return null;
        }
        return wbw.getShell();
    }


    /**
     * Queries the workbench if it is in the middle of starting.
     * @return true if the workbench is starting, false otherwise.
     */
    public static boolean isWorkbenchStarting() {
        // The cast requires the running workbench to be the internal Workbench class; any other
        // implementation throws ClassCastException.
        return ((Workbench) PlatformUI.getWorkbench()).isStarting();
    }

    /**
     * Get the active page.
     * @return IWorkbenchPage active page, or null if none.
     */
    public static IWorkbenchPage getActivePage() {
        IWorkbench wb = PlatformUI.getWorkbench();
        if (wb == null) {
            return null;
        }
        IWorkbenchWindow wbw = wb.getActiveWorkbenchWindow();
        // There is no active window during startup, during shutdown, or when the call is made from
        // a non-UI thread.
        if (wbw == null) {
            return null;
        }
        return wbw.getActivePage();
    }

    /**
     * Get the active editor.
     * @return IEditorPart Active editor, or null if none.
     */
    public static IEditorPart getActiveEditor() {
        IWorkbenchPage page = getActivePage();
        if (page == null) {
            return null;
        }
        return page.getActiveEditor();
    }
    
    /**
     * Get the active part.
     * @return IWorkbenchPart Active part, or null if none.
     */
    public static IWorkbenchPart getActivePart() {
        IWorkbenchPage page = getActivePage();
        if (page == null) {
            return null;
        }
        return page.getActivePart();
    }

    /**
     * Get the help system.
     * @return The help System, or null if there is no workbench.
     */
    public static IWorkbenchHelpSystem getHelpSystem() {
        IWorkbench wb = PlatformUI.getWorkbench();
        if (wb == null) {
            return null;
        }
        return wb.getHelpSystem();
    }

    /**
     * The method runUnixCommand runs the specified command in the operating
     * system and optionally blocks the current thread until the command
     * exits.
     * @param command The command to be executed.
     * @param toBlock A boolean flag that indicates whether the current thread should
     * block until the command finishes executing.
     * @return Returns the exit value of the newly spawned command or -1 on any exception or in the case of a failure.
     */
    public static int runUnixCommand(String command, boolean toBlock) {
        // Fail if the platform does not support commands.
        if (!unixCommandsAreSupported()) {
            return -1;
        }

        try {
            // Runtime.exec(String) splits the command at whitespace. Arguments that contain spaces
            // cannot be passed this way.
            final Process commandProcess = Runtime.getRuntime().exec(command);
            
            // If we're not blocking after we've executed return that everything is ok.
            if (!toBlock) {
                // Non-blocking calls return 0 once the process has started. The command's own exit
                // code is never seen.
                return 0;
            }

            // We've been asked to execute synchronously, so block execution and return the exit value.
            commandProcess.waitFor();
            return commandProcess.exitValue();
        }
        catch (final Throwable exception) {
            // Ignore any problem and fall through to the failure value.
        }

        // Reached for any Throwable, including a failed start or an interrupted wait.
        return -1;
    }
    
    /**
     * Returns whether the current platform supports animation.
     * 
     * @return true if supported, false otherwise.
     */
    public static boolean platformSupportsAnimation() 
    {
        // Animation is not used on Linux.
        return !isLinux;
    }
}
