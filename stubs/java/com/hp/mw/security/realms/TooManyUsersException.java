package com.hp.mw.security.realms;

/**
 * Stand-in for the server's security library: a realm holds more users than one query may
 * return; the exception carries the first users and the limit.
 */
public class TooManyUsersException extends Exception
{
    private String[] m_users;
    private int m_limit;

    public TooManyUsersException( String[] users, int limit )
    {
        super( "More than " + limit + " users" );
        m_users = users;
        m_limit = limit;
    }

    public String[] getUsers()
    {
        return m_users;
    }

    public int getLimit()
    {
        return m_limit;
    }
}
