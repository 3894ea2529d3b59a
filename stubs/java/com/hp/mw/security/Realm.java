package com.hp.mw.security;

import java.util.Set;

import javax.security.auth.Subject;

/**
 * Stand-in for the server's security library: a security realm as the server and other realms
 * call it.
 */
public interface Realm
{
    /** The role principals of the subject's primary principal, or null if it has none here. */
    Set getAllRoles( Subject subject );

    void logout( Object userObject, Subject subject );
}
