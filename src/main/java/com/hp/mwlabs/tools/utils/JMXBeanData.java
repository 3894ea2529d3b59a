package com.hp.mwlabs.tools.utils;

import java.util.Vector;

public class JMXBeanData {
	
	private JMXBeanData m_parent = null;
	
	//Children
	private Vector m_children = new Vector();
	
	//node name
	private String m_name = "";
	
	private Object m_bean = null;
	
	
	/**
	 * @return Returns the m_parent.
	 */
	public JMXBeanData getM_parent() {
		return m_parent;
	}
	/**
	 * @param m_parent The m_parent to set.
	 */
	public void setM_parent(JMXBeanData m_parent) {
		this.m_parent = m_parent;
	}
	/**
	 * @return Returns the m_children.
	 */
	public Vector getM_children() {
		return m_children;
	}
	/**
	 * @param m_children The m_children to set.
	 */
	public void setM_children(Vector m_children) {
		this.m_children = m_children;
	}
	/**
	 * @return Returns the m_name.
	 */
	public String getM_name() {
		return m_name;
	}
	/**
	 * @param m_name The m_name to set.
	 */
	public void setM_name(String m_name) {
		this.m_name = m_name;
	}
	/**
	 * @return Returns the m_bean.
	 */
	public Object getM_bean() {
		return m_bean;
	}
	/**
	 * @param m_bean The m_bean to set.
	 */
	public void setM_bean(Object m_bean) {
		this.m_bean = m_bean;
	}
}
