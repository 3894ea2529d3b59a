<%@ page contentType="text/html; charset=UTF-8" %>
<%@ page import="com.hp.mwlabs.configconsole.ConfigConsoleConstants,com.hp.mwlabs.configconsole.util.MBeanOperations,com.hp.mwlabs.configconsole.struts.logon.beans.LogonForm,com.hp.mwlabs.tools.helputils.TextTranslator,org.apache.struts.util.ResponseUtils" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-html" prefix="html" %>
<html>
<head><title>Configuration Console</title></head>
<body>
<h1>Configuration Console</h1>
<p><%= new TextTranslator(pageContext).getHelpTextByKey("HELP.LOGON") %></p>
<%
    LogonForm logonForm = (LogonForm) session.getAttribute(ConfigConsoleConstants.LogonForm);
    if (logonForm != null && logonForm.hasErrors()) {
%>
<pre class="errors"><%= ResponseUtils.filter(logonForm.getErrors(pageContext)) %></pre>
<%
        logonForm.clearErrors();
    }
%>
<html:form action="/logon">
  <table>
    <tr><td>Host</td><td><html:text property="host"/></td></tr>
    <tr><td>Port</td><td><html:text property="port"/></td></tr>
    <tr><td>User</td><td><html:text property="user"/></td></tr>
    <tr><td>Password</td><td><html:password property="password" redisplay="false"/></td></tr>
  </table>
  <html:submit property="command" value="Log On"/>
  <html:submit property="command" value="Log Off"/>
</html:form>
<%
    MBeanOperations ops = (MBeanOperations) session.getAttribute(ConfigConsoleConstants.MBeanAgent);
    if (ops != null) {
%>
<h2>Logged on</h2>
<table>
  <tr><td>Host</td><td id="host"><%= ResponseUtils.filter((String) session.getAttribute(ConfigConsoleConstants.Host)) %></td></tr>
  <tr><td>Port</td><td id="port"><%= ResponseUtils.filter((String) session.getAttribute(ConfigConsoleConstants.Port)) %></td></tr>
  <tr><td>Server type</td><td id="serverType"><%= ops.getServerType() %></td></tr>
</table>
<p><%= new TextTranslator(pageContext).getHelpTextByKey("HELP.MAIN") %></p>
<ul>
  <li><a href="realms.jsp">Security realms</a></li>
  <li><a href="applications.jsp">JAAS applications</a></li>
  <li><a href="lbbApps.jsp">Load Balance Broker applications</a></li>
  <li><a href="lbbVms.jsp">Load Balance Broker VMs</a></li>
  <li><a href="tree.jsp">MBean tree</a></li>
</ul>
<form action="kernel.jsp" method="post" onsubmit="return confirm('Stop the server kernel? The whole server stops.');">
  <input type="submit" name="stop" value="Stop Kernel"/>
</form>
<%
    }
%>
</body>
</html>
