package com.hp.mwlabs.common.util.messaging;

/**
 * Stand-in for the server's client library: a connection failed or was closed with an error.
 */
public class ConnectionException extends Exception
{
    public ConnectionException( String message, Throwable cause )
    {
        super( message, cause );
    }
}
