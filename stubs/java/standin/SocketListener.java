package standin;

/**
 * Part of the stand-in application server: its HTTP listener, of which the console reads and
 * sets the server name.
 */
public class SocketListener extends StandInMBean
{
    private String m_serverName = "localhost";

    public String getServerName()
    {
        return m_serverName;
    }

    public void setServerName( String serverName )
    {
        m_serverName = serverName;
    }
}
