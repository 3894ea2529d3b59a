package com.hp.mwlabs.configconsole.test.security.realms.testrealm;

import com.hp.mw.security.Realm;
import com.hp.mw.security.SecurityUtils;
import com.hp.mwlabs.security.realms.DelegatorRealm;

import java.security.Principal;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;

/**
*  Security Realm to test the behavior of a role cache. This realm does nothing except
 *  provide a cache of established role assignments. This realm is not intended to be
 *  used in any kind of production environment. The only real benefit is to be able to
 *  observe the behavior of a role cache that works with nested realms.
*/
public class TestRealm extends DelegatorRealm
{
    /**
     * Keyed by the primary principal, so principals that are equal() share one entry.
     */
    private Hashtable   m_roleCache = new Hashtable();
    /**
     * In milliseconds; a change only affects entries created afterwards.
     */
    private long        m_timeToLive = 10000;       // 10 secs
    
    static final String OP_TIME_TO_LIVE = "timeToLive";
    
    public void putOption(String name, String value)
    {
        // Stored through the base class before the time to live is read back as a long.
        super.putOption(name, value);
        
        if( name.equals( OP_TIME_TO_LIVE ) )
            m_timeToLive = getLongOption( name );
    }
    
    /**
    * Determine if a cache entry is still valid
     */
    private RoleCacheEntry validateEntry( RoleCacheEntry entry )
    {
        // Expired entries are only dropped here, when looked up, so the cache size can include
        // stale entries.
        if( entry != null )
        {
            if( entry.isExpired() == true )
            {
                m_roleCache.remove( entry.getPrincipal() );
                entry = null;
            }
        }
        
        return entry;
    }

    /**
    * Return a role cache entry for a given principal
     */    
    private RoleCacheEntry getCacheEntry( Principal principal )
    {
        RoleCacheEntry entry = null;
        
        // A null principal always counts as a cache miss.
        if( principal != null )
            entry = validateEntry( (RoleCacheEntry)m_roleCache.get( principal )  );
            
        return entry;
    }
    
    /**
    *   Determine if a user is in a specific role.
     */
    public boolean isUserInRole( javax.security.auth.Subject subject, String roleName )
    {
        Set rolesForUser = null;
        Realm delegateRealm = getDelegateRealm();
        boolean rc = false;
        
        // Without a delegate nothing can be looked up or cached, so every check fails.
        if( delegateRealm == null )
            return false;
            
        /* retrieve the primary principal */
        Principal primary = SecurityUtils.getPrimaryPrincipal( subject ).getPrincipal();
        
        /* lookup the principal in the hash table. */
        RoleCacheEntry cache_entry = getCacheEntry( primary );
        
        if( cache_entry == null )
        {
            /*
            *  We haven't cached this principal. Retrieve all the roles
             */
            rolesForUser = delegateRealm.getAllRoles( subject );
            // A null role set is never cached, so the delegate is asked again on the next check.
            if( rolesForUser != null )
            {
                /* add the user's assigned roles into the cache */
                Date today = new Date();
                // Example: now=1000 with the default 10000 gives an expiry of 11000, still valid
                // at 11000.
                Date expire_time = new Date( today.getTime() + m_timeToLive );
                m_roleCache.put( primary, new RoleCacheEntry( primary, rolesForUser, expire_time ) );
                System.out.println( "adding entry to cache for " + primary.getName() );
            }
        }
        else
        {
            /*
            *  We found a valid cache entry. Use the cached roles
             */
            rolesForUser = cache_entry.getRoles();
        }
        
        /*
        *  Look for a role that matches the role name
         */
        if( getRoleByName( rolesForUser, roleName ) != null )
            rc = true;
        
        /* return the result */
        return rc;
    }

    /**
    *   Determine if a user is in one of a selected number of roles.
     */
    public boolean isUserInRoles( javax.security.auth.Subject subject, String [] roleNames )
    {
        Set rolesForUser = null;
        Realm delegateRealm = getDelegateRealm();
        boolean rc = false;
        
        // Same rule as isUserInRole: no delegate means no roles.
        if( delegateRealm == null )
            return false;
        
        /* retrieve the primary principal from the subject */    
        Principal primary = SecurityUtils.getPrimaryPrincipal( subject ).getPrincipal();

        /* lookup the principal in the hash table. */
        RoleCacheEntry cache_entry = getCacheEntry( primary );
        
        // Lookup and caching follow the same rules as isUserInRole.
        if( cache_entry == null )
        {
            /*
            *   We don't have a valid cache entry for this principal
             */
            rolesForUser = delegateRealm.getAllRoles( subject );
            if( rolesForUser != null )
            {
                /* 
                *  make sure we cache all the roles for this user
                 */
                Date today = new Date();
                Date expire_time = new Date( today.getTime() + m_timeToLive );
                m_roleCache.put( primary, new RoleCacheEntry( primary, rolesForUser, expire_time ) );
                System.out.println( "adding entry to cache for " + primary.getName() );
            }
        }
        else
        {
            /*
            *   We found the principal in the cache and its entry is still valid.
            *   Use the information in the cache for our operation.
             */
            rolesForUser = cache_entry.getRoles();
        }
        
        /*
        *  look for any role that matches any role in roleNames array
         */
        for( int i = 0; i < roleNames.length; i++ )
        {
            // Stops at the first match; an empty roleNames array gives false.
            if( getRoleByName( rolesForUser, roleNames[ i ] ) != null )
            {
                rc = true;
                break;
            }
        }
        
        
        /*
        *   return the result
         */        
        return rc;
    }
    
    /*
    * In the logout method, we remove the cache entry associated with the primary
    * principal being logged out.  If a delegate realm is assigned, it is used to forward
    * the logout call down stream.
    *
    */
    public void logout( Object userObject, javax.security.auth.Subject subject )
    {
        Principal primary = SecurityUtils.getPrimaryPrincipal( subject ).getPrincipal();
        // Drops the cached roles first, so the next role check asks the delegate again.
        m_roleCache.remove( primary );
        
        Realm delegateRealm = getDelegateRealm();
        if( delegateRealm != null )
            delegateRealm.logout( userObject, subject );
    }
    
    /**
    * Return the number of cached entries.
     */
    public int getNumberCachedEntries()
    {
        return m_roleCache.size();
    }
    
    /**
    * Return all the options known to this Realm
     */
    public String [] getAllAvailableOptionNames()
    {
        Vector v = new Vector();
        Enumeration allOptions = getOptionKeys();
        while( allOptions.hasMoreElements() )
            v.add( allOptions.nextElement() );
        
        // Each option key is cast to String, so a non-String key throws ClassCastException.
        String [] strings = new String[ v.size() ];
        for( int i = 0; i < v.size(); i++ )
            strings[i] = (String)v.elementAt(i);
        
        return strings;
    }
}
