<%@ page contentType="text/html; charset=UTF-8" %>
<%@ page import="java.util.*,javax.management.ObjectName,com.hp.mwlabs.configconsole.ConfigConsoleConstants,com.hp.mwlabs.configconsole.util.*,com.hp.mwlabs.configconsole.struts.beans.ErrorCacheActionForm,com.hp.mwlabs.tools.helputils.TextTranslator,org.apache.struts.util.ResponseUtils" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-html" prefix="html" %>
<html>
<head><title>Security Realms</title></head>
<body>
<h1>Security Realms</h1>
<p><%= new TextTranslator(pageContext).getHelpTextByKey("HELP.REALMS") %></p>
<p><a href="logon.jsp">Main page</a></p>
<%
    MBeanOperations ops = (MBeanOperations) session.getAttribute(ConfigConsoleConstants.MBeanAgent);
    if (ops == null) {
%><p>Not logged on.</p></body></html><%
        return;
    }
%>
<%@ include file="/WEB-INF/provider.jspf" %>
<html:errors/>
<%
    ErrorCacheActionForm realmForm = (ErrorCacheActionForm) session.getAttribute(ConfigConsoleConstants.Realm);
    if (realmForm != null && realmForm.hasErrors()) {
%><pre class="errors"><%= ResponseUtils.filter(realmForm.getErrors(pageContext)) %></pre><%
        realmForm.clearErrors();
    }
    Map realms = new TreeMap(SecurityUtil.getAllRealmNames(ops, provider));
%>
<html:form action="/realmRequest">
<table>
  <tr><th></th><th>Realm</th><th>Type</th></tr>
<%
    boolean first = true;
    for (Iterator it = realms.keySet().iterator(); it.hasNext(); ) {
        String name = (String) it.next();
        String objectName = (String) realms.get(name);
        String type = SecurityUtil.isCacheRealm(ops, objectName) ? "Cache"
                    : SecurityUtil.isXMLRealm(ops, objectName) ? "XMLJAAS"
                    : SecurityUtil.isJDBCRealm(ops, objectName) ? "JDBCJAAS" : "Custom";
%>
  <tr><td><input type="radio" name="objectName" value="<%= ResponseUtils.filter(objectName) %>"<%= first ? " checked" : "" %>/></td>
      <td><%= ResponseUtils.filter(name) %></td><td><%= type %></td></tr>
<%
        first = false;
    }
%>
</table>
<html:submit property="operation" value="Add"/>
<html:submit property="operation" value="Edit"/>
<html:submit property="operation" value="Delete"/>
<html:submit property="operation" value="Access Management"/>
</html:form>
</body>
</html>
