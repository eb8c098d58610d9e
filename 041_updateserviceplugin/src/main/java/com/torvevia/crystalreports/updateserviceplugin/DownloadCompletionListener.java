package com.torvevia.crystalreports.updateserviceplugin;

import isus.IUpdateEvents;

import java.util.concurrent.Semaphore;

// Listens for the end of a download and reports whether it succeeded.
class DownloadCompletionListener implements IUpdateEvents
{
    /**
     * Starts with no permits; a completion or error event releases the one permit waiters take.
     */
    private final Semaphore downloadComplete = new Semaphore(0);
    // Set to true if file downloaded successfully.
    private boolean downloadSuccess = false;
    // Hold the error message from a failed download.
    private String downloadError = null;

    // @see isus.IUpdateEvents#OnInstallEnd(int)
    public boolean OnInstallEnd(int result) {
        return true;
    }

    // @see isus.IUpdateEvents#OnInstallStart()
    public boolean OnInstallStart() {
        return true;
    }

    // @see isus.IUpdateEvents#OnDownloadBegin()
    public boolean OnDownloadBegin() {
        return true;
    }

    // @see isus.IUpdateEvents#OnDownloadComplete()
    public boolean OnDownloadComplete() {
        downloadSuccess = true;
        downloadComplete.release();
        return true;
    }

    // @see isus.IUpdateEvents#OnDownloadError(java.lang.String)
    public boolean OnDownloadError(String error) {
        downloadComplete.release();
        downloadError = error;
        return true;
    }

    // @see isus.IUpdateEvents#OnDownloadProgress(int, int, int)
    public boolean OnDownloadProgress(int percentDone, int totalSize, int downloadRate) {
        return true;
    }

    /**
     * @param block Set the block flag to true to wait for the download operation to complete unconditionally.
     *              Set the block flag to false to immediately return the success flag.
     * @return true if the download succeeded; false if it failed or has not finished.
     */
    public boolean getDownloadStatus(boolean block) {
        if (block) {
            // Waits for the download to end; the permit is put back in finally so later blocking
            // calls also return.
            downloadComplete.acquireUninterruptibly();
            try {
                // Wait a second before handing the permit back for other waiters.
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ex) {
                }
            } finally {
                downloadComplete.release();
            }
        }

        // False after an error, and also false when not blocking and the download is still
        // running.
        return downloadSuccess;
    }

    public String getDownloadError()
    {
        return downloadError;
    }
}
