// Stand-in for the update service agent library (isus, not served by any registry): the message type the host looks up by name to see whether the agent is on its class path.
package isus;

public interface IMessage2
{
}
