package com.hp.mwlabs.security.realms;

import com.hp.mw.security.Realm;

import java.security.Principal;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

import javax.security.auth.Subject;

/**
 * Stand-in for the server's security library: the base of a realm that hands its look-ups to a
 * delegate realm and keeps its settings as named string options.
 */
public abstract class DelegatorRealm implements Realm
{
    private Hashtable m_options = new Hashtable();
    private Realm m_delegate;

    public void putOption( String name, String value )
    {
        if ( value == null )
            m_options.remove( name );
        else
            m_options.put( name, value );
    }

    public String getOption( String name )
    {
        return (String) m_options.get( name );
    }

    /** The option as a number; 0 when it is not set. */
    public long getLongOption( String name )
    {
        String value = getOption( name );
        return ( value == null ) ? 0 : Long.parseLong( value.trim() );
    }

    public Enumeration getOptionKeys()
    {
        return m_options.keys();
    }

    public Realm getDelegateRealm()
    {
        return m_delegate;
    }

    public void setDelegateRealm( Realm delegate )
    {
        m_delegate = delegate;
    }

    /** The role in roles named roleName, or null; a null set holds no role. */
    public Principal getRoleByName( Set roles, String roleName )
    {
        if ( roles != null )
        {
            for ( Iterator it = roles.iterator(); it.hasNext(); )
            {
                Principal role = (Principal) it.next();
                if ( role.getName().equals( roleName ) )
                    return role;
            }
        }
        return null;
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

    public abstract String[] getAllAvailableOptionNames();
}
