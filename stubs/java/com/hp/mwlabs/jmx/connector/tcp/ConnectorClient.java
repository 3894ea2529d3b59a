package com.hp.mwlabs.jmx.connector.tcp;

import com.hp.mwlabs.common.util.messaging.ConnectionException;
import com.hp.mwlabs.common.util.messaging.DisconnectListener;
import com.hp.mwlabs.jmx.connector.tcp.proxy.MBeanServerStub;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;

/**
 * Stand-in for the server's client library: opens and closes connections to a server's
 * MBeanServer. It hands on to the JDK's JMX Remote API (RMI connector).
 */
public class ConnectorClient
{
    static
    {
        // The client library knows the server's URL schemes, so that java.net.URL parses the
        // hpjmx:, sapphire: and sapphires: URLs of a VM; nothing is opened through them here.
        try
        {
            URL.setURLStreamHandlerFactory( new URLStreamHandlerFactory()
            {
                public URLStreamHandler createURLStreamHandler( String protocol )
                {
                    if ( !protocol.equals( "hpjmx" ) && !protocol.equals( "sapphire" ) && !protocol.equals( "sapphires" ) )
                        return null;
                    return new URLStreamHandler()
                    {
                        protected URLConnection openConnection( URL url ) throws IOException
                        {
                            throw new IOException( "No connection through " + url );
                        }
                    };
                }
            } );
        }
        catch ( Error e )
        {
            // the JVM has its URL stream handler factory already
        }
    }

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
