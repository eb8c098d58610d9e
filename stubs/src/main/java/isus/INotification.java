// Stand-in for the update service agent library (isus, not served by any registry): one notification offered by the update server.
package isus;

public interface INotification extends IMessage2
{
    String getProperty(NotificationProperty property);

    boolean isUpdate();

    void addUpdateListener(IUpdateEvents listener);

    void removeUpdateListener(IUpdateEvents listener);

    /** Downloads the notification's file to <code>fileName</code>, reporting to the listeners. */
    void download(String fileName, boolean noUI);

    void cancelDownload();

    /** Runs the downloaded file. */
    void execute();
}
