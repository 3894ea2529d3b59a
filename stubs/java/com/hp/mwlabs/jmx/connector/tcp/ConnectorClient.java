package com.hp.mwlabs.jmx.connector.tcp;

import com.hp.mwlabs.common.util.messaging.ConnectionException;
import com.hp.mwlabs.common.util.messaging.DisconnectListener;
import com.hp.mwlabs.jmx.connector.tcp.proxy.MBeanServerStub;

import java.io.IOException;
import java.net.InetAddress;

/**
 * Stand-in for the server's client library: opens and closes connections to a server's
 * MBeanServer. It hands on to the JDK's JMX Remote API (RMI connector).
 */
public class ConnectorClient
{
    /**
     * Connects anonymously to the server at host:port, waiting at most timeout milliseconds for
     * the socket; listener is told when the connection is closed.
     */
    public MBeanServerStub connect( InetAddress host, int port, int timeout, DisconnectListener listener )
        throws IOException
    {
        return new MBeanServerStub( host.getHostAddress(), port, timeout, listener );
    }

    public void disconnect( MBeanServerStub stub )
    {
        ConnectionException excp = null;
        try
        {
            stub.close();
        }
        catch ( IOException e )
        {
            excp = new ConnectionException( "Error closing connection: " + e.getMessage(), e );
        }
        stub.getListener().handleDisconnect( stub, excp );
    }
}
