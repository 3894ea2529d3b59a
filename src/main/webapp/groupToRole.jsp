<%@ page contentType="text/html; charset=UTF-8" %>
<%@ page import="com.hp.mwlabs.configconsole.ConfigConsoleConstants,com.hp.mwlabs.configconsole.util.MBeanOperations,com.hp.mwlabs.configconsole.struts.security.beans.GroupToRoleForm,com.hp.mwlabs.tools.helputils.TextTranslator,org.apache.struts.util.ResponseUtils" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-html" prefix="html" %>
<html>
<head><title>Roles of a Group</title></head>
<body>
<%
    MBeanOperations ops = (MBeanOperations) session.getAttribute(ConfigConsoleConstants.MBeanAgent);
    if (request.getParameter("selectedGroup") != null) {
        GroupToRoleForm chosen = new GroupToRoleForm();
        chosen.setRealmName((String) session.getAttribute("RealmName"));
        chosen.setSelectedGroup(request.getParameter("selectedGroup"));
        session.setAttribute("groupToRole", chosen);
    }
    GroupToRoleForm form = (GroupToRoleForm) session.getAttribute("groupToRole");
    if (ops == null || form == null) {
%><p><a href="groups.jsp">Choose a group</a> first.</p></body></html><%
        return;
    }
    String error = (String) session.getAttribute("GroupToRoleAction.Error");
    session.removeAttribute("GroupToRoleAction.Error");
    try {
        form.loadMaps(ops);
    } catch (Exception e) {
        error = "Could not read the roles: " + e;
    }
%>
<h1>Roles of group <%= ResponseUtils.filter(form.getSelectedGroup()) %></h1>
<p><%= new TextTranslator(pageContext).getHelpTextByKey("HELP.GROUPTOROLE") %></p>
<%  if (error != null) { %>
<pre class="errors"><%= ResponseUtils.filter(error) %></pre>
<%  } %>
<html:form action="/groupToRole">
  <table>
    <tr><th>Other roles</th><th></th><th>Roles of the group</th></tr>
    <tr>
      <td><select name="selectedSourceRole" size="8" id="source">
<%  String[] names = form.getSourceRoles();
    for (int i = 0; i < names.length; i++) { %>
        <option value="<%= ResponseUtils.filter(names[i]) %>"><%= ResponseUtils.filter(names[i]) %></option>
<%  } %>
      </select></td>
      <td><input type="submit" name="operation" value="Add-&gt;"/><br/>
          <input type="submit" name="operation" value="&lt;-Remove"/></td>
      <td><select name="selectedTargetRole" size="8" id="target">
<%  names = form.getTargetRoles();
    for (int i = 0; i < names.length; i++) { %>
        <option value="<%= ResponseUtils.filter(names[i]) %>"><%= ResponseUtils.filter(names[i]) %></option>
<%  } %>
      </select></td>
    </tr>
  </table>
  <html:submit property="operation" value="OK"/>
</html:form>
</body>
</html>
