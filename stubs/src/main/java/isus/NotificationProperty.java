// Stand-in for the update service agent library (isus, not served by any registry): the properties a notification carries.
package isus;

public enum NotificationProperty
{
    NP_TITLE("title"), NP_DOWNLOAD_URL("downloadUrl");

    private final String key;

    private NotificationProperty(String key)
    {
        this.key = key;
    }

    /** @return the key of this property in the update server's answer. */
    public String getKey()
    {
        return key;
    }
}
