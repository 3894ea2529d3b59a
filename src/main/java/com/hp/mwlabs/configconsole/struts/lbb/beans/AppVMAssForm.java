/*
 * A Struts form bean that carries the fields of an application/VM association form: an object
 * name, two operation strings, a new and a selected VM, and two arrays of VM ids. The constructor,
 * clear and reset all call init, so every field is null on a new form and after each reset.
 * makeExclusive is a stateless helper that filters one id array against another.
 */
package com.hp.mwlabs.configconsole.struts.lbb.beans;

import java.util.Vector;

import javax.servlet.ServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * Implementation of <strong>ActionForm</strong> that
 * validates and loads a VMApp Association form.
 * 
 */

public class AppVMAssForm extends ActionForm 
{

	private String m_objectName;
	private String m_operation;
	private String m_newvm;
	private String m_selectedvm;
	private String m_assOp;
	private String m_vmids[];
	private String m_availableVmids[];

	/**
	 * Reset all properties to their default values.
	 */
	private void init() 
	{
		// Every field, including both arrays, goes back to null, so a request that omits a field
		// leaves it null rather than keeping the earlier value.
		m_objectName=null;
		m_operation=null;
		m_newvm=null;
		m_selectedvm=null;
		m_assOp=null;
		m_vmids=null;
		m_availableVmids=null;
	}

	public AppVMAssForm()
	{
		init();		
	}

	/**
	 * Reset bean properties to their default state.
	 */
	public void clear() 
	{
		init();
	}

	/**
	 * Reset bean properties to their default state, as needed.
	 *
	 * @param mapping The mapping used to select this instance.
	 * @param request The servlet request we are processing.
	 */
	public void reset(ActionMapping mapping, ServletRequest request) 
	{
		init();
	}

	public String getNewvm() 
	{
		return m_newvm;
	}

	public void setNewvm(String newvm) 
	{
		this.m_newvm=newvm;
	}

	public String getSelectedvm() 
	{
		return m_selectedvm;
	}

	public void setSelectedvm(String selectedvm) 
	{
		this.m_selectedvm=selectedvm;
	}

	public String getAssOp() 
	{
		return m_assOp;
	}

	public void setAssOp(String op) 
	{
		this.m_assOp=op;
	}

	public String[] getVmids() 
	{
		return m_vmids;
	}

	public void setVmids(String vmids[]) 
	{
		this.m_vmids=vmids;
	}

	public String[] getAvailableVmids() 
	{
		return m_availableVmids;
	}

	public void setAvailableVmids(String vmids[]) 
	{
		this.m_availableVmids=vmids;
	}

	public String getOperation() 
	{
		return m_operation;
	}

	public void setOperation(String operation) 
	{
		this.m_operation=operation;
	}

	public String getObjectName() 
	{
		return m_objectName;
	}

	public void setObjectName(String objectName) 
	{
		this.m_objectName=objectName;
	}

	/**
	 * Returns the elements of oldOne that have no case-insensitive match in newOne, in oldOne's
	 * order and keeping duplicates; for example, oldOne {"vm1","VM2","vm3"} and newOne {"vm2"}
	 * give {"vm1","vm3"}. If either argument is null, the loop is skipped and the result is an
	 * empty array, never null.
	 */
	public String[] makeExclusive(String[] oldOne, String[] newOne)
	{
		Vector newVector=new Vector();
		String retval[]=null;
	
		if(oldOne!=null && newOne!=null)
		{
			for(int vectInd=0;vectInd<oldOne.length;vectInd++)
			{	
				String nextElem=oldOne[vectInd];
				boolean found=false;
				for(int arrayInd=0;arrayInd<newOne.length;arrayInd++)
				{	
					// The comparison is called on the newOne element, so each newOne entry must be
					// non-null; a null element in oldOne never matches and is kept.
					if(newOne[arrayInd].equalsIgnoreCase(nextElem))
					{	
						found=true;
						break;
					}

				}

				if(!found) newVector.addElement(nextElem);
			}
	
		}

		// The Vector holds Objects, so each element is cast back to String while it is copied into
		// an array of exactly the matched size.
		int size=newVector.size();
		retval=new String[size]; 
		for(int i=0;i<size;i++) retval[i]=(String)newVector.elementAt(i);
	
		return retval;
	}

}
