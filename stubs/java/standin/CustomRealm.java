package standin;

import com.hp.mwlabs.security.realms.DelegatorRealm;

import java.util.Set;

import javax.security.auth.Subject;

/**
 * Part of the stand-in application server: the SecurityRealm MBean of a realm class loaded by
 * name; the loaded realm object holds the options.
 */
public class CustomRealm extends RealmBase
{
    private DelegatorRealm m_realm;

    public CustomRealm( DelegatorRealm realm )
    {
        m_realm = realm;
    }

    public String getOption( String name )
    {
        return m_realm.getOption( name );
    }

    public void putOption( String name, String value )
    {
        m_realm.putOption( name, value );
    }

    public String[] getAllAvailableOptionNames()
    {
        return m_realm.getAllAvailableOptionNames();
    }

    public Set getAllRoles( Subject subject )
    {
        return m_realm.getAllRoles( subject );
    }

    public void logout( Object userObject, Subject subject )
    {
        m_realm.logout( userObject, subject );
    }
}
