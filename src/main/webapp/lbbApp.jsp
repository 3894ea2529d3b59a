<%@ page contentType="text/html; charset=UTF-8" %>
<%@ page import="java.util.*,javax.management.ObjectName,com.hp.mwlabs.configconsole.ConfigConsoleConstants,com.hp.mwlabs.configconsole.util.MBeanOperations,com.hp.mwlabs.configconsole.struts.lbb.beans.LBBAppForm,com.hp.mwlabs.tools.helputils.TextTranslator,org.apache.struts.util.ResponseUtils" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-html" prefix="html" %>
<html>
<head><title>Load Balance Broker Application</title></head>
<body>
<%
    MBeanOperations ops = (MBeanOperations) session.getAttribute(ConfigConsoleConstants.MBeanAgent);
    LBBAppForm app = (LBBAppForm) session.getAttribute("LBBApp");
    if (ops == null || app == null) {
%><p><a href="lbbApps.jsp">Choose an application</a> first.</p></body></html><%
        return;
    }
    int operation = app.getOperation();
    String error = (String) session.getAttribute("LBBAppEditAction.Error");
    session.removeAttribute("LBBAppEditAction.Error");
%>
<h1><%= operation == LBBAppForm.LBBAPP_ADD ? "Add" : operation == LBBAppForm.LBBAPP_EDIT ? "Edit" : "Delete" %> Application</h1>
<p><%= new TextTranslator(pageContext).getHelpTextByKey("HELP.LBBAPP") %></p>
<%  if (error != null) { %>
<pre class="errors"><%= ResponseUtils.filter(error) %></pre>
<%  } %>
<html:form action="/lbbAppEdit">
  <table>
<%  if (operation == LBBAppForm.LBBAPP_ADD) { %>
    <tr><td>Context path</td><td><html:text property="contextPath"/></td></tr>
<%  } else { %>
    <tr><td>Context path</td><td id="contextPath"><%= ResponseUtils.filter(app.getContextPath()) %></td></tr>
<%  } %>
    <tr><td>Protocol</td><td><html:text property="protocol"/></td></tr>
    <tr><td>QoS level</td><td><html:text property="QOSLevel"/></td></tr>
    <tr><td>Session affinity</td><td><html:select property="useSessionAffinity">
      <html:option value="true">true</html:option><html:option value="false">false</html:option></html:select></td></tr>
    <tr><td>Host resolution</td><td><html:select property="requireHostResolution">
      <html:option value="true">true</html:option><html:option value="false">false</html:option></html:select></td></tr>
  </table>
<%  if (operation == LBBAppForm.LBBAPP_EDIT) { %>
  <p>VMs of the application
  <select name="selectedvm" size="5">
<%      String[] vms = app.getVmapps();
        for (int i = 0; vms != null && i < vms.length; i++) { %>
    <option value="<%= ResponseUtils.filter(vms[i]) %>"><%= ResponseUtils.filter(vms[i]) %></option>
<%      } %>
  </select>
  <html:submit property="editOperation" value="Delete a VM"/></p>
  <p>VM to add
  <select name="newvm">
<%      for (Iterator it = new TreeSet(ops.query("*:*,type=vm")).iterator(); it.hasNext(); ) {
            ObjectName vm = (ObjectName) it.next(); %>
    <option value="<%= ResponseUtils.filter(vm.toString()) %>"><%= ResponseUtils.filter(vm.getKeyProperty("name")) %></option>
<%      } %>
  </select>
  <html:submit property="editOperation" value="Add a VM"/></p>
<%  } %>
  <html:submit property="editOperation" value="OK"/>
  <html:submit property="editOperation" value="Cancel"/>
</html:form>
</body>
</html>
