<%@ page contentType="text/html; charset=UTF-8" %>
<%@ page import="javax.management.ObjectName,com.hp.mwlabs.configconsole.ConfigConsoleConstants,com.hp.mwlabs.configconsole.util.*,com.hp.mwlabs.configconsole.struts.security.beans.*,com.hp.mwlabs.tools.helputils.TextTranslator,org.apache.struts.util.ResponseUtils" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-html" prefix="html" %>
<html>
<head><title>Users</title></head>
<body>
<%
    MBeanOperations ops = (MBeanOperations) session.getAttribute(ConfigConsoleConstants.MBeanAgent);
    RealmSelectionForm selection = (RealmSelectionForm) session.getAttribute(ConfigConsoleConstants.SelectedRealm);
    UserSelectForm select = (UserSelectForm) session.getAttribute("selectUser");
    if (ops == null || selection == null || select == null) {
%><p><a href="realms.jsp">Choose a realm</a> first.</p></body></html><%
        return;
    }
    String objectName = selection.getObjectName();
    String realmName = new ObjectName(objectName).getKeyProperty("name");
    session.setAttribute("RealmName", realmName);
%>
<h1>Users of realm <%= ResponseUtils.filter(realmName) %></h1>
<p><%= new TextTranslator(pageContext).getHelpTextByKey("HELP.USERS") %></p>
<p><a href="groups.jsp">Groups</a> <a href="roles.jsp">Roles</a> <a href="logon.jsp">Main page</a></p>
<%
    UserForm editUser = (UserForm) session.getAttribute("editUser");
    if (editUser != null && editUser.hasErrors()) {
%><pre class="errors"><%= ResponseUtils.filter(editUser.getErrors(pageContext)) %></pre><%
        editUser.clearErrors();
    }
    // filter codes: 1 names starting with the text, 2 names containing it, anything else all users
    String code = select.getSelectFilter();
    String text = select.getFilterText();
    String like = null;
    if (text != null && text.length() > 0 && "1".equals(code))
        like = text + "%";
    else if (text != null && text.length() > 0 && "2".equals(code))
        like = "%" + text + "%";
    StringBuffer warning = new StringBuffer();
    String[] users = SecurityUtil.getUserNames(ops, objectName, "JDBCRealm", like, warning);
    if (warning.length() > 0) {
%><p class="warning"><%= ResponseUtils.filter(warning.toString()) %></p><%
    }
%>
<html:form action="/userRequest">
  <p>
    <html:select property="selectFilter">
      <html:option value="0">All users</html:option>
      <html:option value="1">Names starting with</html:option>
      <html:option value="2">Names containing</html:option>
    </html:select>
    <html:text property="filterText"/>
    <html:submit property="operation" value="Filter"/>
  </p>
  <table>
<%
    for (int i = 0; users != null && i < users.length; i++) {
        if (like != null && !(code.equals("1") ? users[i].startsWith(text) : users[i].indexOf(text) >= 0))
            continue;
        String user = ResponseUtils.filter(users[i]);
%>
    <tr><td><input type="radio" name="selectUser" value="<%= user %>"<%= users[i].equals(select.getSelectUser()) ? " checked" : "" %>/></td><td><%= user %></td></tr>
<%  } %>
  </table>
  <html:submit property="operation" value="Add"/>
  <html:submit property="operation" value="Edit"/>
  <html:submit property="operation" value="Delete"/>
  <html:submit property="operation" value="Associate User with Group"/>
  <html:submit property="operation" value="Associate User with Role"/>
  <html:submit property="operation" value="Realms"/>
</html:form>
</body>
</html>
