package standin;

import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Part of the stand-in application server: the Load Balance Broker's map of VMs and
 * applications. VMs and applications are MBeans of their own (type vm, named by the VM id, and
 * type lbb-application, named by the context path); saveXMLFile writes the map to vmappmap.xml in
 * the data folder.
 */
public class VmAppMap extends StandInMBean
{
    private StandInServer m_server;
    private LinkedHashMap m_vms = new LinkedHashMap();
    private LinkedHashMap m_applications = new LinkedHashMap();

    public VmAppMap( StandInServer server )
    {
        m_server = server;
    }

    private LbbApplication application( String contextPath ) throws Exception
    {
        LbbApplication application = (LbbApplication) m_applications.get( contextPath );
        if ( application == null )
            throw new Exception( "No application with context path '" + contextPath + "'" );
        return application;
    }

    public String[] getAllVMIds()
    {
        return (String[]) m_vms.keySet().toArray( new String[0] );
    }

    /** Adds a VM; each of the three strings that is given is one of its URLs. */
    public void addVM( String id, String url1, String url2, String url3, Integer qos ) throws Exception
    {
        if ( id == null || id.length() == 0 || m_vms.containsKey( id ) )
            throw new Exception( "A VM with id '" + id + "' cannot be added" );
        Vm vm = new Vm( id, ( qos == null ) ? 0 : qos.intValue() );
        String[] urls = { url1, url2, url3 };
        for ( int i = 0; i < urls.length; i++ )
        {
            if ( urls[i] != null )
                vm.addURL( urls[i] );
        }
        vm.setObjectName( m_server.register( vm, "vm", id ) );
        m_vms.put( id, vm );
    }

    public void removeVM( String id ) throws Exception
    {
        Vm vm = (Vm) m_vms.remove( id );
        if ( vm == null )
            throw new Exception( "No VM with id '" + id + "'" );
        m_server.unregister( vm.getObjectName() );
        for ( Iterator it = m_applications.values().iterator(); it.hasNext(); )
            ( (LbbApplication) it.next() ).vmIds().remove( id );
    }

    public void addApplication( String contextPath, String protocol, Integer qos, Boolean sessionAffinity,
                                Boolean hostResolution ) throws Exception
    {
        if ( contextPath == null || contextPath.length() == 0 || m_applications.containsKey( contextPath ) )
            throw new Exception( "An application with context path '" + contextPath + "' cannot be added" );
        LbbApplication application = new LbbApplication( contextPath );
        application.setProtocol( protocol );
        application.setQOSLevel( ( qos == null ) ? 0 : qos.intValue() );
        application.setUseSessionAffinity( Boolean.TRUE.equals( sessionAffinity ) );
        application.setRequireHostResolution( Boolean.TRUE.equals( hostResolution ) );
        application.setObjectName( m_server.register( application, "lbb-application", contextPath ) );
        m_applications.put( contextPath, application );
    }

    public void removeApplication( String contextPath ) throws Exception
    {
        m_server.unregister( application( contextPath ).getObjectName() );
        m_applications.remove( contextPath );
    }

    public void addVMToApplication( String vmId, String contextPath ) throws Exception
    {
        LbbApplication application = application( contextPath );
        if ( !m_vms.containsKey( vmId ) || !application.vmIds().add( vmId ) )
            throw new Exception( "VM '" + vmId + "' cannot be added to application '" + contextPath + "'" );
    }

    public void removeVMFromApplication( String vmId, String contextPath ) throws Exception
    {
        if ( !application( contextPath ).vmIds().remove( vmId ) )
            throw new Exception( "VM '" + vmId + "' is not in application '" + contextPath + "'" );
    }

    String describe()
    {
        StringBuffer buf = new StringBuffer( "<vmappmap>\n" );
        for ( Iterator it = m_vms.values().iterator(); it.hasNext(); )
            buf.append( ( (Vm) it.next() ).describe() );
        for ( Iterator it = m_applications.values().iterator(); it.hasNext(); )
            buf.append( ( (LbbApplication) it.next() ).describe() );
        return buf.append( "</vmappmap>\n" ).toString();
    }

    public void saveXMLFile() throws Exception
    {
        m_server.save( "vmappmap.xml", describe() );
    }
}
