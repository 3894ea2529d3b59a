package com.hp.mw.security;

import com.hp.mw.security.collectors.Collector;

/**
 * Stand-in for the server's security library: thrown to a connection that has not logged in,
 * carrying the credentials the server asks for.
 */
public class RequiresLoginException extends SecurityException
{
    private Collector[] m_collectors;

    public RequiresLoginException( Collector[] collectors )
    {
        super( "Login required" );
        m_collectors = collectors;
    }

    public Collector[] getCollectors()
    {
        return m_collectors;
    }
}
