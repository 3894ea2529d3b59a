package standin;

import com.hp.mw.security.Realm;

import java.util.Set;

import javax.security.auth.Subject;

/**
 * Part of the stand-in application server: a role-caching realm (class
 * com.hp.mwlabs.security.realms.cache.RoleCacheRealm) in front of a delegate realm; the stand-in
 * asks the delegate each time. Its attributes are DelegateRealmName and its option timeToLive.
 */
public class CacheRealm extends RealmBase
{
    private Realm m_delegate;

    public CacheRealm( Realm delegate )
    {
        m_delegate = delegate;
    }

    public String getDelegateRealmName()
    {
        return getDelegateName();
    }

    public long getTimeToLive()
    {
        return getLongOption( "timeToLive" );
    }

    public void setTimeToLive( long timeToLive )
    {
        putOption( "timeToLive", String.valueOf( timeToLive ) );
    }

    public Set getAllRoles( Subject subject )
    {
        return ( m_delegate == null ) ? null : m_delegate.getAllRoles( subject );
    }

    public void logout( Object userObject, Subject subject )
    {
        if ( m_delegate != null )
            m_delegate.logout( userObject, subject );
    }
}
