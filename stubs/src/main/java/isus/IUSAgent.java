// Stand-in for the update service agent library (isus, not served by any registry): the agent that registers a product and asks the update server about it.
package isus;

public interface IUSAgent
{
    void setProductBaseDir(String dir);

    String getDatabaseDir();

    void register(String productCode, String productVersion, String languageCode, String serverUrl, String instanceCode);

    INotificationCollection getNotificationCollection(String productCode) throws UpdateServiceException;
}
