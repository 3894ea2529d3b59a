package com.hp.mwlabs.common.util.messaging;

/**
 * Stand-in for the server's client library: told when a connection made by the
 * ConnectorClient is closed.
 */
public interface DisconnectListener
{
    void handleDisconnect( MessageEndpoint endpoint, ConnectionException excp );
}
