package javax.wireless.messaging;

/**
 * Stand-in for the JSR-120 Wireless Messaging API (no registry serves it): a message, as
 * MessageConnection.send takes it.
 */
public interface Message
{
}
