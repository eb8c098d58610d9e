// Stand-in for the update service agent library (isus, not served by any registry): the notifications for one product.
package isus;

public interface INotificationCollection
{
    int getCount();

    INotification item(int index);
}
