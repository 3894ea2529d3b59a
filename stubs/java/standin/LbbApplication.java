package standin;

import java.util.LinkedHashSet;
import java.util.Set;

import javax.management.ObjectName;

/**
 * Part of the stand-in application server: one application of the Load Balance Broker, named by
 * its context path, and the ids of its VMs.
 */
public class LbbApplication extends StandInMBean
{
    private ObjectName m_objectName;
    private String m_contextPath;
    private String m_protocol;
    private int m_qosLevel;
    private boolean m_sessionAffinity;
    private boolean m_hostResolution;
    private LinkedHashSet m_vmIds = new LinkedHashSet();

    public LbbApplication( String contextPath )
    {
        m_contextPath = contextPath;
    }

    ObjectName getObjectName()
    {
        return m_objectName;
    }

    void setObjectName( ObjectName objectName )
    {
        m_objectName = objectName;
    }

    Set vmIds()
    {
        return m_vmIds;
    }

    String describe()
    {
        return "  <application contextPath=\"" + m_contextPath + "\" protocol=\"" + m_protocol + "\" qos=\""
               + m_qosLevel + "\" sessionAffinity=\"" + m_sessionAffinity + "\" hostResolution=\""
               + m_hostResolution + "\" vms=\"" + m_vmIds + "\"/>\n";
    }

    public String getContextPath()
    {
        return m_contextPath;
    }

    public String getProtocol()
    {
        return m_protocol;
    }

    public void setProtocol( String protocol )
    {
        m_protocol = protocol;
    }

    public int getQOSLevel()
    {
        return m_qosLevel;
    }

    public void setQOSLevel( int qosLevel )
    {
        m_qosLevel = qosLevel;
    }

    public boolean getUseSessionAffinity()
    {
        return m_sessionAffinity;
    }

    public void setUseSessionAffinity( boolean sessionAffinity )
    {
        m_sessionAffinity = sessionAffinity;
    }

    public boolean getRequireHostResolution()
    {
        return m_hostResolution;
    }

    public void setRequireHostResolution( boolean hostResolution )
    {
        m_hostResolution = hostResolution;
    }

    public String[] getAllVMIds()
    {
        return (String[]) m_vmIds.toArray( new String[0] );
    }
}
