<%@ page contentType="text/html; charset=UTF-8" %>
<%@ page import="java.util.*,javax.management.ObjectName,com.hp.mwlabs.configconsole.ConfigConsoleConstants,com.hp.mwlabs.configconsole.util.*,com.hp.mwlabs.tools.helputils.TextTranslator,org.apache.struts.util.ResponseUtils" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-html" prefix="html" %>
<html>
<head><title>Load Balance Broker VMs</title></head>
<body>
<h1>Load Balance Broker VMs</h1>
<p><%= new TextTranslator(pageContext).getHelpTextByKey("HELP.LBBVMS") %></p>
<p><a href="lbbApps.jsp">Applications</a> <a href="logon.jsp">Main page</a></p>
<%
    MBeanOperations ops = (MBeanOperations) session.getAttribute(ConfigConsoleConstants.MBeanAgent);
    if (ops == null) {
%><p>Not logged on.</p></body></html><%
        return;
    }
    if (request.getParameter("save") != null) {
        boolean saved = LBBVMUtil.saveLBBConfig(ops, LBBVMUtil.findLBBService(ops));
%><p id="saved"><%= saved ? "The Load Balance Broker configuration was saved." : "The Load Balance Broker configuration could not be saved." %></p><%
    }
%>
<html:form action="/lbbVMRequest">
  <table>
    <tr><th></th><th>Id</th><th>Host</th><th>QoS</th><th>URLs</th></tr>
<%
    boolean first = true;
    for (Iterator it = new TreeSet(ops.query("*:*,type=vm")).iterator(); it.hasNext(); ) {
        ObjectName vm = (ObjectName) it.next();
        String[] urls = LBBVMUtil.getUrlStrings(ops, vm.toString());
%>
    <tr><td><input type="radio" name="objectName" value="<%= ResponseUtils.filter(vm.toString()) %>"<%= first ? " checked" : "" %>/></td>
        <td><%= ResponseUtils.filter((String) ops.getProperty(vm, "Id")) %></td>
        <td><%= ResponseUtils.filter((String) ops.getProperty(vm, "Host")) %></td>
        <td><%= ops.getProperty(vm, "Qos") %></td>
        <td><%= ResponseUtils.filter(urls == null ? "" : Arrays.asList(urls).toString()) %></td></tr>
<%
        first = false;
    }
%>
  </table>
  <html:submit property="operation" value="Add"/>
  <html:submit property="operation" value="Edit"/>
  <html:submit property="operation" value="Delete"/>
</html:form>
<form method="post" action="<%= request.getContextPath() %>/lbbVms.jsp">
  <input type="submit" name="save" value="Save LBB Configuration"/>
</form>
</body>
</html>
