package standin;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import javax.management.ObjectName;

/**
 * Part of the stand-in application server: one VM of the Load Balance Broker, with its URLs
 * (scheme://host:port); its host is that of its first URL.
 */
public class Vm extends StandInMBean
{
    private ObjectName m_objectName;
    private String m_id;
    private int m_qos;
    private List m_urls = new ArrayList();

    public Vm( String id, int qos )
    {
        m_id = id;
        m_qos = qos;
    }

    ObjectName getObjectName()
    {
        return m_objectName;
    }

    void setObjectName( ObjectName objectName )
    {
        m_objectName = objectName;
    }

    String describe()
    {
        return "  <vm id=\"" + m_id + "\" qos=\"" + m_qos + "\" urls=\"" + m_urls + "\"/>\n";
    }

    public String getId()
    {
        return m_id;
    }

    public String getHost()
    {
        return m_urls.isEmpty() ? null : URI.create( (String) m_urls.get( 0 ) ).getHost();
    }

    public int getQos()
    {
        return m_qos;
    }

    public void setQos( int qos )
    {
        m_qos = qos;
    }

    public String[] getURLStrings()
    {
        return (String[]) m_urls.toArray( new String[0] );
    }

    /** Adds a URL with a scheme, a host and a port from 0 to 65535, once. */
    public void addURL( String url ) throws Exception
    {
        URI uri = new URI( url );
        if ( uri.getScheme() == null || uri.getHost() == null || uri.getPort() < 0 || uri.getPort() > 65535
             || m_urls.contains( url ) )
            throw new Exception( "The URL '" + url + "' cannot be added to VM " + m_id );
        m_urls.add( url );
    }

    public void removeURL( String url ) throws Exception
    {
        if ( !m_urls.remove( url ) )
            throw new Exception( "VM " + m_id + " has no URL '" + url + "'" );
    }
}
