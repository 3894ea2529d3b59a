package com.hp.mwlabs.common.util.messaging;

/**
 * Stand-in for the server's client library: one end of a connection, handed to a
 * DisconnectListener when the connection closes.
 */
public interface MessageEndpoint
{
}
