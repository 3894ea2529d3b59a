<%@ page contentType="text/html; charset=UTF-8" %>
<%@ page import="javax.servlet.jsp.JspException,com.hp.mwlabs.configconsole.ConfigConsoleConstants,com.hp.mwlabs.configconsole.util.MBeanOperations,com.hp.mwlabs.configconsole.struts.security.beans.UserToGroupForm,com.hp.mwlabs.tools.helputils.TextTranslator,org.apache.struts.util.ResponseUtils" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-html" prefix="html" %>
<html>
<head><title>Groups of a User</title></head>
<body>
<%
    MBeanOperations ops = (MBeanOperations) session.getAttribute(ConfigConsoleConstants.MBeanAgent);
    UserToGroupForm form = (UserToGroupForm) session.getAttribute("userToGroup");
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
<h1>Groups of user <%= ResponseUtils.filter(form.getSelectedUser()) %></h1>
<p><%= new TextTranslator(pageContext).getHelpTextByKey("HELP.USERTOGROUP") %></p>
<%  if (form.hasErrors()) { %>
<pre class="errors"><%= ResponseUtils.filter(form.getErrors(pageContext)) %></pre>
<%      form.clearErrors();
    } %>
<html:form action="/userToGroup">
  <table>
    <tr><th>Other groups</th><th></th><th>Groups of the user</th></tr>
    <tr>
      <td><select name="selectedSourceGroup" size="8" id="source">
<%  String[] names = form.getSourceGroups();
    for (int i = 0; i < names.length; i++) { %>
        <option value="<%= ResponseUtils.filter(names[i]) %>"><%= ResponseUtils.filter(names[i]) %></option>
<%  } %>
      </select></td>
      <td><input type="submit" name="operation" value="Add-&gt;"/><br/>
          <input type="submit" name="operation" value="&lt;-Remove"/></td>
      <td><select name="selectedTargetGroup" size="8" id="target">
<%  names = form.getTargetGroups();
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
