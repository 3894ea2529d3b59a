<%@ page contentType="text/html; charset=UTF-8" %>
<%@ page import="com.hp.mwlabs.configconsole.ConfigConsoleConstants,com.hp.mwlabs.configconsole.util.*,com.hp.mwlabs.tools.helputils.TextTranslator,org.apache.struts.util.ResponseUtils" %>
<html>
<head><title>Roles</title></head>
<body>
<%
    MBeanOperations ops = (MBeanOperations) session.getAttribute(ConfigConsoleConstants.MBeanAgent);
    String realmName = (String) session.getAttribute("RealmName");
    if (ops == null || realmName == null) {
%><p><a href="realms.jsp">Choose a realm</a> first.</p></body></html><%
        return;
    }
    String[] names = SecurityUtil.getAllRoles(ops, realmName);
%>
<h1>Roles of realm <%= ResponseUtils.filter(realmName) %></h1>
<p><%= new TextTranslator(pageContext).getHelpTextByKey("HELP.ROLES") %></p>
<p><a href="users.jsp">Users</a> <a href="realms.jsp">Realms</a></p>
<form method="get" action="role.jsp">
  <table>
<%  for (int i = 0; names != null && i < names.length; i++) { %>
    <tr><td><input type="radio" name="roleName" value="<%= ResponseUtils.filter(names[i]) %>"<%= i == 0 ? " checked" : "" %>/></td>
        <td><%= ResponseUtils.filter(names[i]) %></td></tr>
<%  } %>
  </table>
  <input type="submit" name="op" value="Add"/>
  <input type="submit" name="op" value="Delete"/>
</form>
</body>
</html>
