<%@ page contentType="text/html; charset=UTF-8" %>
<%@ page import="com.hp.mwlabs.configconsole.struts.lbb.beans.LBBVMForm,com.hp.mwlabs.tools.helputils.TextTranslator,org.apache.struts.util.ResponseUtils" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-html" prefix="html" %>
<html>
<head><title>Load Balance Broker VM</title></head>
<body>
<%
    LBBVMForm vm = (LBBVMForm) session.getAttribute("LBBVM");
    if (vm == null) {
%><p><a href="lbbVms.jsp">Choose a VM</a> first.</p></body></html><%
        return;
    }
    int operation = vm.getOperation();
    boolean deleting = operation == LBBVMForm.LBBVM_DELETE;
    String error = (String) session.getAttribute("LBBVMEditAction.Error");
    session.removeAttribute("LBBVMEditAction.Error");
%>
<h1><%= operation == LBBVMForm.LBBVM_ADD ? "Add" : operation == LBBVMForm.LBBVM_EDIT ? "Edit" : "Delete" %> VM</h1>
<p><%= new TextTranslator(pageContext).getHelpTextByKey("HELP.LBBVM") %></p>
<%  if (error != null) { %>
<pre class="errors"><%= ResponseUtils.filter(error) %></pre>
<%  } %>
<html:form action="/lbbVMEdit">
  <table>
<%  if (operation == LBBVMForm.LBBVM_ADD) { %>
    <tr><td>Id</td><td><html:text property="id"/></td></tr>
<%  } else { %>
    <tr><td>Id</td><td id="id"><%= ResponseUtils.filter(vm.getId()) %></td></tr>
<%  }
    if (deleting) { %>
    <tr><td>Host</td><td><%= ResponseUtils.filter(vm.getHost()) %></td></tr>
    <tr><td>QoS</td><td><%= vm.getQos() %></td></tr>
<%  } else { %>
    <tr><td>Host</td><td><html:text property="host"/></td></tr>
    <tr><td>QoS</td><td><html:text property="qos"/></td></tr>
    <tr><td>JMX port</td><td><html:text property="jmxPort"/></td></tr>
    <tr><td>Sapphire port</td><td><html:text property="sapphirePort"/></td></tr>
    <tr><td>Secure Sapphire</td><td><html:select property="secureSapphire">
      <html:option value="false">false</html:option><html:option value="true">true</html:option></html:select></td></tr>
<%  } %>
  </table>
  <html:submit property="editOperation" value="OK"/>
  <html:submit property="editOperation" value="Cancel"/>
</html:form>
</body>
</html>
