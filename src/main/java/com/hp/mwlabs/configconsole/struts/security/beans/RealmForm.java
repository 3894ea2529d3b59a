/*
 * Holds the settings of one security realm for a page. These cover its name, object name,
 * implementation class, delegate, realm type, data location and timing values, encryption
 * settings, access provider and a map of free-form options. init nulls or zeroes most fields and
 * empties the option map, but it leaves the three encryption fields as they are. The constructor
 * and clear both call init. validate reports no errors, and toString gives a one-line dump of the
 * state.
 */
package com.hp.mwlabs.configconsole.struts.security.beans;

import com.hp.mwlabs.configconsole.struts.beans.ErrorCacheActionForm;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;

/**
 * @struts.form
 *   name="RealmForm"
 *
 */
public class RealmForm extends ErrorCacheActionForm
{
    /**
     * These four fields are public, so callers can read or write them directly as well as through
     * the accessors.
     */
    public String m_realmName;
    public String m_objectName;
    public String m_iclass;
    public String m_delegate;
    private String m_editOperation;
    private String m_realmType;
    public static final String XML_REALM = "XMLJAAS";
    public static final String JDBC_REALM = "JDBCJAAS";
    public static final String CACHE_REALM = "Cache";
    public static final String CUSTOM_REALM = "Custom";
    private String m_changeRealmType;
    private String m_dataURL;
    /**
     * checkFreq and timeToLive are longs, so init sets them to 0 rather than null, and toString
     * prints 0 when they are unset.
     */
    private long m_checkFreq;
    private long m_timeToLive;
    private String m_dataSource;
    
    private String m_encryptionClass;
    private String m_encryptionAlgorithm;
    private String m_encryptionProvider;
    
    /**
     * The option map is created once and never replaced; init clears it in place, so a reference
     * taken from getOptions stays live and sees later changes. Values may be null when a name was
     * added through addOption.
     */
    private HashMap m_optionMap = new HashMap();
    private String m_accessProvider;


    /**
     * The encryption class, algorithm and provider are not listed here, so they keep their values
     * across clear.
     */
    private void init()
    {
        m_realmName = null;
        m_objectName = null;
        m_iclass = null;
        m_delegate = null;
        m_realmType = null;
        m_editOperation = null;
        m_changeRealmType =null;
        m_dataURL = null;
        m_dataSource = null;
        m_checkFreq = 0L;
        m_timeToLive = 0L;
        m_accessProvider = null;
        m_optionMap.clear();
    }

    public void clear()
    {
        init();
    }
    public RealmForm()
    {
        super();
        init();
    }
    public String getRealmName()
    {
        return m_realmName;
    }
    public void setRealmName( String realmName )
    {
        this.m_realmName = realmName;
    }

    public String getObjectName()
    {
        return m_objectName;
    }
    public void setObjectName( String objectName )
    {
        this.m_objectName = objectName;
    }

    public String getIclass()
    {
        return m_iclass;
    }

    public void setIclass( String iclass )
    {
        this.m_iclass = iclass;
    }

    public String getDelegate()
    {
        return m_delegate;
    }

    public void setDelegate( String delegate )
    {
        this.m_delegate = delegate;
    }

    /**
     * @return Returns the editOperation.
     */
    public String getEditOperation() {
        return m_editOperation;
    }
    /**
     * @param editOperation The editOperation to set.
     */
    public void setEditOperation(String editOperation) {
        m_editOperation = editOperation;
    }

    /**
     * @return Returns the dataSource.
     */
    public String getDataSource() {
        return m_dataSource;
    }
    /**
     * @param dataSource The dataSource to set.
     */
    public void setDataSource(String dataSource) {
        m_dataSource = dataSource;
    }

    
    /**
     * @return Returns the ttl.
     */
    public long getTimeToLive() {
        return m_timeToLive;
    }
    /**
     * @param ttl The ttl to set.
     */
    public void setTimeToLive(long ttl) {
        m_timeToLive = ttl;
    }
    /**
     * @return Returns the dataURL.
     */
    public String getDataURL() {
        return m_dataURL;
    }
    /**
     * @param dataURL The dataURL to set.
     */
    public void setDataURL(String dataURL) {
        m_dataURL = dataURL;
    }
    /**
     * @return Returns the checkFreq.
     */
    public long getCheckFreq() {
        return m_checkFreq;
    }
    /**
     * @param checkFreq The checkFreq to set.
     */
    public void setCheckFreq(long checkFreq) {
        m_checkFreq = checkFreq;
    }

    public String getEncryptionClass()
    {
        return m_encryptionClass;
    }

    public void setEncryptionClass( String encryptionClass )
    {
        this.m_encryptionClass = encryptionClass;
    }

    public String getEncryptionAlgorithm()
    {
        return m_encryptionAlgorithm;
    }

    public void setEncryptionAlgorithm( String encryptionAlgorithm )
    {
        this.m_encryptionAlgorithm = encryptionAlgorithm;
    }

    public String getEncryptionProvider()
    {
        return m_encryptionProvider;
    }

    public void setEncryptionProvider( String encryptionProvider )
    {
        this.m_encryptionProvider = encryptionProvider;
    }

    /**
     * @return Returns the changeRealmType.
     */
    public String getChangeRealmType() {
        return m_changeRealmType;
    }
    /**
     * @param changeRealmType The changeRealmType to set.
     */
    public void setChangeRealmType(String changeRealmType) {
        m_changeRealmType = changeRealmType;
    }
    /**
     * @return Returns the realmType.
     */
    public String getRealmType() {
        return m_realmType;
    }
    /**
     * @param realmType The realmType to set.
     */
    public void setRealmType(String realmType) {
        m_realmType = realmType;
    }
    /**
     * Returns the live map rather than a copy, so a caller that changes it changes the form.
     */
    public Map getOptions() {
        return m_optionMap;
    }
    
    /**
     * Replaces any value already held under the name.
     */
    public void putOption(String name, String value) {
        m_optionMap.put(name,value);
    }

    public String getOption(String name) {
        return (String)m_optionMap.get(name);
    }
    /**
     * Registers a name without a value. A null or empty name is ignored, and an existing name
     * keeps its value; for example, addOption("x") after putOption("x","1") leaves "1". A new name
     * maps to null, so getOption returns null for it, just as it does for an absent name.
     */
    public void addOption(String name) {
        if (name != null && name.length() > 0) {
        	if (!m_optionMap.containsKey(name)) {
        		m_optionMap.put(name,null);
        	}
        }
    }
    /**
     * Removing a name that is not present leaves the map unchanged.
     */
    public void removeOption(String name) {
        	m_optionMap.remove(name);
    }

    public String getAccessProvider() {
        return m_accessProvider;
    }

    public void setAccessProvider(String accessProvider) {
        m_accessProvider = accessProvider;
    }
    
    /**
     * Returning null tells Struts that validation found no errors, so no field is checked on
     * submit.
     */
    public ActionErrors validate( ActionMapping mapping, HttpServletRequest request )
    {
        return null;
    }
    
    /**
     * Builds a single line of name=value pairs inside brackets. The encryption fields are left
     * out, and the option map is printed through HashMap toString, for example {a=1, b=null}.
     */
    public String toString() {
    	StringBuffer sb = new StringBuffer();
    	sb.append("RealmForm: [");

    	sb.append("RealmName=");
    	sb.append(getRealmName());
    	sb.append(",");
    	
    	sb.append("ObjectName=");
    	sb.append(getObjectName());
    	sb.append(",");
    	
    	sb.append("Iclass=");
    	sb.append(getIclass());
    	sb.append(",");
    	
    	sb.append("Delegate=");
    	sb.append(getDelegate());
    	sb.append(",");
    	
    	sb.append("RealmType=");
    	sb.append(getRealmType());
    	sb.append(",");
    	
    	sb.append("EditOperation=");
    	sb.append(getEditOperation());
    	sb.append(",");
    	
    	sb.append("ChangeRealmType=");
    	sb.append(getChangeRealmType());
    	sb.append(",");
    	
    	sb.append("DataURL=");
    	sb.append(getDataURL());
    	sb.append(",");
    	
    	sb.append("DataSource=");
    	sb.append(getDataSource());
    	sb.append(",");
    	
    	sb.append("CheckFreq=");
    	sb.append(getCheckFreq());
    	sb.append(",");
    	
    	sb.append("TimeToLive=");
    	sb.append(getTimeToLive());
    	sb.append(",");
    	
    	sb.append("AccessProvider=");
    	sb.append(getAccessProvider());
    	sb.append(",");
    	
    	sb.append("OptionMap=");
    	sb.append(getOptions().toString());
    	sb.append("]");

    	return sb.toString();
    }
    
}
