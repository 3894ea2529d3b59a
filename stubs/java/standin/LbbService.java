package standin;

/**
 * Part of the stand-in application server: the Load Balance Broker service; saveLBBConfig writes
 * its configuration, the VM and application map, to lbb-config.xml in the data folder.
 */
public class LbbService extends StandInMBean
{
    private StandInServer m_server;

    public LbbService( StandInServer server )
    {
        m_server = server;
    }

    public void saveLBBConfig() throws Exception
    {
        m_server.save( "lbb-config.xml", m_server.getVmAppMap().describe() );
    }
}
