<%@ page contentType="text/html; charset=UTF-8" %>
<%@ page import="com.hp.mwlabs.configconsole.ConfigConsoleConstants,com.hp.mwlabs.configconsole.util.*,com.hp.mwlabs.tools.helputils.TextTranslator" %>
<html>
<head><title>Stop the Kernel</title></head>
<body>
<h1>Stop the Kernel</h1>
<p><%= new TextTranslator(pageContext).getHelpTextByKey("HELP.KERNEL") %></p>
<%
    MBeanOperations ops = (MBeanOperations) session.getAttribute(ConfigConsoleConstants.MBeanAgent);
    if (ops == null) {
%><p>Not logged on.</p><%
    } else if ("POST".equals(request.getMethod()) && request.getParameter("stop") != null) {
%><p id="result"><%= ControlUtils.destroyKernel(ops) ? "The server kernel was stopped." : "The server kernel could not be stopped." %></p><%
    }
%>
<p><a href="logon.jsp">Main page</a></p>
</body>
</html>
