<%@ page contentType="text/html; charset=UTF-8" %>
<%@ page import="java.util.*,javax.management.ObjectName,com.hp.mwlabs.configconsole.ConfigConsoleConstants,com.hp.mwlabs.configconsole.util.*,com.hp.mwlabs.tools.helputils.TextTranslator,org.apache.struts.util.ResponseUtils" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-html" prefix="html" %>
<html>
<head><title>JAAS Applications</title></head>
<body>
<h1>JAAS Applications</h1>
<p><%= new TextTranslator(pageContext).getHelpTextByKey("HELP.APPLICATIONS") %></p>
<p><a href="logon.jsp">Main page</a></p>
<%
    MBeanOperations ops = (MBeanOperations) session.getAttribute(ConfigConsoleConstants.MBeanAgent);
    if (ops == null) {
%><p>Not logged on.</p></body></html><%
        return;
    }
%>
<%@ include file="/WEB-INF/provider.jspf" %>
<%
    String[] applications = SecurityUtil.getAllJAASApplications(ops, provider);
%>
<html:form action="/selectApplication">
  <table>
<%  for (int i = 0; applications != null && i < applications.length; i++) {
        String name = ResponseUtils.filter(applications[i]); %>
    <tr><td><input type="radio" name="objectName" value="<%= name %>"<%= i == 0 ? " checked" : "" %>/></td><td><%= name %></td></tr>
<%  } %>
  </table>
  <html:submit property="operation" value="Add"/>
  <html:submit property="operation" value="Edit"/>
  <html:submit property="operation" value="Delete"/>
</html:form>
</body>
</html>
