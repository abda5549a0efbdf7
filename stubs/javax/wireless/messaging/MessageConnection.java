package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

/**
 * Stand-in for the JSR-120 Wireless Messaging API (no registry serves it): the connection that
 * SmsSender.isSmsAvailable opens with Connector.open("sms://...") and sends on.
 */
public interface MessageConnection extends Connection
{
	void send( Message msg ) throws IOException;
}
