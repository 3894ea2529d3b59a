package com.hp.mwlabs.configconsole.struts.security.actions;

/**
 * This class has no members and does not extend Action.
 */
public class SecurityLMRequestAction {}

// End of File
