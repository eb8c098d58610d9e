// Stand-in for the update service agent library (isus, not served by any registry): callbacks of a download and install.
package isus;

public interface IUpdateEvents
{
    boolean OnInstallEnd(int result);

    boolean OnInstallStart();

    boolean OnDownloadBegin();

    boolean OnDownloadComplete();

    boolean OnDownloadError(String error);

    boolean OnDownloadProgress(int percentDone, int totalSize, int downloadRate);
}
