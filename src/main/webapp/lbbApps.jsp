<%@ page contentType="text/html; charset=UTF-8" %>
<%@ page import="java.util.*,javax.management.ObjectName,com.hp.mwlabs.configconsole.ConfigConsoleConstants,com.hp.mwlabs.configconsole.util.MBeanOperations,com.hp.mwlabs.tools.helputils.TextTranslator,org.apache.struts.util.ResponseUtils" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-html" prefix="html" %>
<html>
<head><title>Load Balance Broker Applications</title></head>
<body>
<h1>Load Balance Broker Applications</h1>
<p><%= new TextTranslator(pageContext).getHelpTextByKey("HELP.LBBAPPS") %></p>
<p><a href="lbbVms.jsp">VMs</a> <a href="logon.jsp">Main page</a></p>
<%
    MBeanOperations ops = (MBeanOperations) session.getAttribute(ConfigConsoleConstants.MBeanAgent);
    if (ops == null) {
%><p>Not logged on.</p></body></html><%
        return;
    }
%>
<html:form action="/lbbAppRequest">
  <table>
    <tr><th></th><th>Context path</th><th>Protocol</th><th>QoS level</th><th>VMs</th></tr>
<%
    boolean first = true;
    for (Iterator it = new TreeSet(ops.query("*:*,type=lbb-application")).iterator(); it.hasNext(); ) {
        ObjectName app = (ObjectName) it.next();
        String[] vms = (String[]) ops.invoke(app, "getAllVMIds", new Object[0], new String[0]);
%>
    <tr><td><input type="radio" name="objectName" value="<%= ResponseUtils.filter(app.toString()) %>"<%= first ? " checked" : "" %>/></td>
        <td><%= ResponseUtils.filter((String) ops.getProperty(app, "ContextPath")) %></td>
        <td><%= ResponseUtils.filter((String) ops.getProperty(app, "Protocol")) %></td>
        <td><%= ops.getProperty(app, "QOSLevel") %></td>
        <td><%= ResponseUtils.filter(Arrays.asList(vms).toString()) %></td></tr>
<%
        first = false;
    }
%>
  </table>
  <html:submit property="operation" value="Add"/>
  <html:submit property="operation" value="Edit"/>
  <html:submit property="operation" value="Delete"/>
  <input type="submit" name="operation" value="VMs" formaction="<%= request.getContextPath() %>/appVMAssSelect.do"/>
</html:form>
</body>
</html>
