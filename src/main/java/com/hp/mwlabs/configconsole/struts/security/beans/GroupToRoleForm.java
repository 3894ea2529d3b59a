/*
 * Splits a realm's roles into two pools for one group: roles already linked to the selected group,
 * and roles that are not. loadMaps finds the realm bean by realmName and asks it for each role's
 * groups, so realmName and selectedGroup must be set before it runs. Each pool is a map keyed by
 * role name with the same name as its value. The getters expose only the keys, as arrays, and
 * moveSourceToTarget shifts one entry between any two given maps.
 */
package com.hp.mwlabs.configconsole.struts.security.beans;

import com.hp.mwlabs.configconsole.struts.beans.ErrorCacheActionForm;
import com.hp.mwlabs.configconsole.util.MBeanOperations;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.management.ObjectName;
import javax.servlet.ServletRequest;

import org.apache.struts.action.ActionMapping;

/**
 * @struts.form name="GroupToRoleForm"
 *
 */
public class GroupToRoleForm extends ErrorCacheActionForm {
	
    private HashMap sourceRoles = new HashMap();
    private HashMap targetRoles = new HashMap();
    private String selectedSourceRole;
    private String selectedTargetRole;
    private String selectedGroup;
    private String operation;
    private String realmName;

	
	public String getRealmName() {
		return realmName;
	}
	public void setRealmName(String realmName) {
		this.realmName = realmName;
	}
	/**
	 * Copies the key set into an array sized to the map. The order follows HashMap iteration, not
	 * the order in which the bean returned the roles.
	 */
	public String[] getSourceRoles() {
    	String[] array = new String[sourceRoles.size()];
    	int index = 0;
    	for (String key : (Set<String>) sourceRoles.keySet()) {
    		array[index++] = key;
    	}
    	return array;
	}
    public String[] getTargetRoles() {
    	String[] array = new String[targetRoles.size()];
    	int index = 0;
    	for (String key : (Set<String>) targetRoles.keySet()) {
    		array[index++] = key;
    	}
    	return array;
	}
	public String getSelectedSourceRole() {
		return selectedSourceRole;
	}
	public void setSelectedSourceRole(String selectedSourceRole) {
		this.selectedSourceRole = selectedSourceRole;
	}
	public String getSelectedTargetRole() {
		return selectedTargetRole;
	}
	public void setSelectedTargetRole(String selectedTargetRole) {
		this.selectedTargetRole = selectedTargetRole;
	}
	public String getSelectedGroup() {
		return selectedGroup;
	}
	public void setSelectedGroup(String selectedGroup) {
		this.selectedGroup = selectedGroup;
	}
	public String getOperation() {
		return operation;
	}
	public void setOperation(String operation) {
		this.operation = operation;
	}
    public void clear() {
        init();
    }
    
    public void reset(ActionMapping mapping, ServletRequest request) {
        init();
    }
	/**
	 * The body is empty, so clear and reset keep the role pools and the selections. Only loadMaps
	 * empties the pools.
	 */
	private void init() {

	}
	
	/**
	 * Moves the entry only when the source holds a non-null value for the key. The value is put
	 * into dest before it is removed from source. A key that is absent from source, or mapped to
	 * null, leaves both maps as they were.
	 */
	public void moveSourceToTarget(Object value, Map source, Map dest) {
		Object tempObject = source.get(value);
		if(tempObject != null){
			dest.put(value, tempObject);
			source.remove(value);
		}
	}

    public void loadMaps(MBeanOperations mBeanOperations) throws Exception
    {
    	// Matches any domain and any other key properties as long as name equals the realm name.
    	// Only the first bean the query returns is used.
    	String query = "*:*,name="+realmName;
        Set result = mBeanOperations.query(query);
        ObjectName objectName = (ObjectName) result.iterator().next();

        // The pools are cleared only after the lookup has succeeded, so a failed query leaves the
        // previous pools in place.
        sourceRoles.clear();
        targetRoles.clear();
        String[] roles = (String[])mBeanOperations.invoke(objectName, "getAllRoles" , new Object[] {} , new String[]{});
        for( int index = 0 ; index < roles.length ; index++ )
        {
            String role = roles[index];
            try{
	            String[] allGroups = (String[])mBeanOperations.invoke(objectName,"getAllGroupsForRole"
	                    ,new Object[] {role} 
	                    ,new String[] { "String"});
	            // target marks a match, and the group comparison ignores case. For example, a role
	            // whose groups are {"Admins"} lands in targetRoles when selectedGroup is "admins".
	            int target = 0;
	            for( int index2 = 0 ; index2 < allGroups.length ; index2++ ) {
	            	if (allGroups[index2].equalsIgnoreCase(selectedGroup)) {
	            		targetRoles.put(role,role);
	            		target = 1;
	            		break;	
	            	}
	            }
	            if (target == 0) {
	            	sourceRoles.put(role,role);
	            }
            }catch(Exception e) {
            	// unable to load for this role then just dump it in the source pool
            	sourceRoles.put(role,role);
            }
            
        }       
    }
}
