package com.torvevia.crystalreports.updateserviceplugin;

import isus.INotification;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * This is a simple convenience class encapsulating downloading a file from the update service.
 * The downloaded file contains only a URL.
 */
class DownloadAndReadUpdateUrl
{
    private final INotification notification;

    DownloadAndReadUpdateUrl(INotification notification) {
        this.notification = notification;
    }

    /**
     * Downloads the URL pointed to by an update service and returns it as a string
     * 
     * @return the URL found as the payload of the supplied update service
     * @throws IOException if the download or the reading of the file fails
     */
    String getUrl() throws IOException {
        // Order matters: download into the temp file, wait for it to finish, then read it.
        File messageFile = createFile();
        download(messageFile);
        return readMessageFile(messageFile);
    }

    private File createFile() throws IOException {
        File f = File.createTempFile("cr_updatesite", ".txt"); //$NON-NLS-1$ //$NON-NLS-2$
        f.deleteOnExit();
        return f;
    }

    private void download(File f) throws IOException {
        DownloadCompletionListener downloadListener = new DownloadCompletionListener();
        notification.addUpdateListener(downloadListener);
        boolean noUI = true;
        notification.download(f.toString(), noUI);
        // Blocks until the download ends; a failure's error text becomes the IOException message
        // and may be null.
        if (!downloadListener.getDownloadStatus(true)) {
            throw new IOException(downloadListener.getDownloadError());
        }
    }

    private String readMessageFile(File f) throws IOException {
        StringBuilder buffer = new StringBuilder();
        FileInputStream is = new FileInputStream(f);
        try {
            byte[] buf = new byte[1024];
            int len;
            // Reads until end of stream; an empty file yields an empty string.
            while ((len = is.read(buf)) > 0) {
                // Bytes are decoded with the platform default charset; the text is returned
                // untrimmed.
                buffer.append(new String(buf, 0, len));
            }
        } finally {
            is.close();
        }
        return buffer.toString();
    }
}
