package com.hp.mw.security.collectors;

import java.io.Serializable;

/**
 * Stand-in for the server's security library: one credential the server asks for at login,
 * named by its prompt, and the value the client fills in.
 */
public class Collector implements Serializable
{
    private String m_prompt;
    private String m_value;

    public Collector( String prompt )
    {
        m_prompt = prompt;
    }

    public String getPrompt()
    {
        return m_prompt;
    }

    public String getValue()
    {
        return m_value;
    }

    public void setValue( String value )
    {
        m_value = value;
    }
}
