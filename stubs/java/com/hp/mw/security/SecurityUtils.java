package com.hp.mw.security;

import java.security.Principal;
import java.util.Iterator;

import javax.security.auth.Subject;

/**
 * Stand-in for the server's security library: finds the primary principal of a subject, the
 * first principal it was given.
 */
public class SecurityUtils
{
    /**
     * The subject's primary principal.
     */
    public static class PrimaryPrincipal
    {
        private Principal m_principal;

        public PrimaryPrincipal( Principal principal )
        {
            m_principal = principal;
        }

        public Principal getPrincipal()
        {
            return m_principal;
        }
    }

    public static PrimaryPrincipal getPrimaryPrincipal( Subject subject )
    {
        Iterator it = subject.getPrincipals().iterator();
        return new PrimaryPrincipal( it.hasNext() ? (Principal) it.next() : null );
    }
}
