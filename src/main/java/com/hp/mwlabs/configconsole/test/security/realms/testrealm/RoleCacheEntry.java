/*
 * Holds one principal's role set with an expiry Date; isExpired is true once the current time is
 * strictly after it, and setExpireTime moves the expiry to now plus a millisecond offset.
 */
package com.hp.mwlabs.configconsole.test.security.realms.testrealm;

import java.security.Principal;
import java.util.Date;
import java.util.Set;

public class RoleCacheEntry
{
    private Principal    m_principal;
    private Set          m_roles;
    private Date         m_expires;

    public RoleCacheEntry( Principal principal, Set roles, Date expires )
    {
        m_principal = principal;
        m_roles = roles;
        m_expires = expires;
    }
    
    public void setExpireTime( long timeToLive )
    {
        long now = (new Date()).getTime();
        long expire_time = now + timeToLive;
        // Changes the Date given to the constructor in place, so every holder of that object sees
        // the new time.
        m_expires.setTime( expire_time );
    }
    
    public Principal getPrincipal()
    {
        return m_principal;
    }
    
    public Set getRoles()
    {
        return m_roles;
    }
    
    public boolean isExpired()
    {
        Date now = new Date();
        return now.after( m_expires );
    }
}
