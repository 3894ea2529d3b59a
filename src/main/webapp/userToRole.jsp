<%@ page contentType="text/html; charset=UTF-8" %>
<%@ page import="javax.servlet.jsp.JspException,com.hp.mwlabs.configconsole.ConfigConsoleConstants,com.hp.mwlabs.configconsole.util.MBeanOperations,com.hp.mwlabs.configconsole.struts.security.beans.UserToRoleForm,com.hp.mwlabs.tools.helputils.TextTranslator,org.apache.struts.util.ResponseUtils" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-html" prefix="html" %>
<html>
<head><title>Roles of a User</title></head>
<body>
<%
    MBeanOperations ops = (MBeanOperations) session.getAttribute(ConfigConsoleConstants.MBeanAgent);
    UserToRoleForm form = (UserToRoleForm) session.getAttribute("userToRole");
    if (ops == null || form == null) {
%><p><a href="users.jsp">Choose a user</a> first.</p></body></html><%
        return;
    }
    try {
        form.loadMaps(ops);
    } catch (JspException e) {
        // the form holds the error
    }
%>
<h1>Roles of user <%= ResponseUtils.filter(form.getSelectedUser()) %></h1>
<p><%= new TextTranslator(pageContext).getHelpTextByKey("HELP.USERTOROLE") %></p>
<%  if (form.hasErrors()) { %>
<pre class="errors"><%= ResponseUtils.filter(form.getErrors(pageContext)) %></pre>
<%      form.clearErrors();
    } %>
<html:form action="/userToRole">
  <table>
    <tr><th>Other roles</th><th></th><th>Roles of the user</th></tr>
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
