package com.hp.mwlabs.jmx.connector.tcp.proxy;

import com.hp.mw.security.collectors.Collector;
import com.hp.mwlabs.common.util.messaging.DisconnectListener;
import com.hp.mwlabs.common.util.messaging.MessageEndpoint;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.rmi.server.RMIClientSocketFactory;
import java.util.HashMap;
import java.util.Set;

import javax.management.Attribute;
import javax.management.MBeanInfo;
import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.QueryExp;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXPrincipal;
import javax.management.remote.JMXServiceURL;
import javax.security.auth.Subject;

/**
 * Stand-in for the server's client library: the client side of one connection to a server's
 * MBeanServer, over the JDK's JMX RMI connector. It starts anonymous; login reconnects with the
 * collected user name and password, which the server checks, and logout goes back to anonymous.
 */
public class MBeanServerStub implements MessageEndpoint
{
    private JMXServiceURL m_url;
    private HashMap m_environment = new HashMap();
    private DisconnectListener m_listener;
    private JMXConnector m_connector;
    private MBeanServerConnection m_connection;

    public MBeanServerStub( String host, int port, final int timeout, DisconnectListener listener )
        throws IOException
    {
        m_url = new JMXServiceURL( "service:jmx:rmi:///jndi/rmi://" + host + ":" + port + "/jmxrmi" );
        m_listener = listener;
        // the registry look-up gives up after the timeout instead of the system's default
        m_environment.put( "com.sun.jndi.rmi.factory.socket", new RMIClientSocketFactory()
        {
            public Socket createSocket( String h, int p ) throws IOException
            {
                Socket socket = new Socket();
                socket.connect( new InetSocketAddress( h, p ), timeout );
                return socket;
            }
        } );
        open( null );
    }

    private void open( String[] credentials ) throws IOException
    {
        HashMap environment = new HashMap( m_environment );
        if ( credentials != null )
            environment.put( JMXConnector.CREDENTIALS, credentials );
        JMXConnector connector = JMXConnectorFactory.connect( m_url, environment );
        close();
        m_connector = connector;
        m_connection = connector.getMBeanServerConnection();
    }

    public void close() throws IOException
    {
        if ( m_connector != null )
        {
            JMXConnector connector = m_connector;
            m_connector = null;
            m_connection = null;
            connector.close();
        }
    }

    public DisconnectListener getListener()
    {
        return m_listener;
    }

    private MBeanServerConnection connection() throws IOException
    {
        if ( m_connection == null )
            throw new IOException( "Not connected to " + m_url );
        return m_connection;
    }

    /**
     * Logs in with the values of the collectors prompted Username and Password; the server
     * refuses wrong ones.
     */
    public Subject login( Collector[] collectors ) throws IOException
    {
        String user = null;
        String password = null;
        for ( int i = 0; collectors != null && i < collectors.length; i++ )
        {
            if ( collectors[i].getPrompt().equalsIgnoreCase( "username" ) )
                user = collectors[i].getValue();
            else if ( collectors[i].getPrompt().equalsIgnoreCase( "password" ) )
                password = collectors[i].getValue();
        }
        open( new String[] { user, password } );
        Subject subject = new Subject();
        subject.getPrincipals().add( new JMXPrincipal( user ) );
        return subject;
    }

    public void logout() throws IOException
    {
        open( null );
    }

    public Set queryNames( ObjectName name, QueryExp query ) throws Exception
    {
        return connection().queryNames( name, query );
    }

    public Object getAttribute( ObjectName name, String attribute ) throws Exception
    {
        return connection().getAttribute( name, attribute );
    }

    public void setAttribute( ObjectName name, Attribute attribute ) throws Exception
    {
        connection().setAttribute( name, attribute );
    }

    public Object invoke( ObjectName name, String operation, Object[] params, String[] signature )
        throws Exception
    {
        return connection().invoke( name, operation, params, signature );
    }

    public MBeanInfo getMBeanInfo( ObjectName name ) throws Exception
    {
        return connection().getMBeanInfo( name );
    }
}
