<%@ page contentType="text/html; charset=UTF-8" %>
<%@ page import="com.hp.mwlabs.configconsole.struts.security.beans.UserForm,com.hp.mwlabs.tools.helputils.TextTranslator,org.apache.struts.util.ResponseUtils" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-html" prefix="html" %>
<html>
<head><title>User</title></head>
<body>
<%
    UserForm user = (UserForm) session.getAttribute("editUser");
    if (user == null) {
%><p><a href="users.jsp">Choose a user</a> first.</p></body></html><%
        return;
    }
    String operation = user.getEditOperation();
%>
<h1><%= ResponseUtils.filter(operation) %> User</h1>
<p><%= new TextTranslator(pageContext).getHelpTextByKey("HELP.USER") %></p>
<%  if (user.hasErrors()) { %>
<pre class="errors"><%= ResponseUtils.filter(user.getErrors(pageContext)) %></pre>
<%      user.clearErrors();
    } %>
<html:form action="/userEdit">
  <table>
<%  if ("Add".equals(operation)) { %>
    <tr><td>User name</td><td><html:text property="userName"/></td></tr>
<%  } else { %>
    <tr><td>User name</td><td id="userName"><%= ResponseUtils.filter(user.getUserName()) %></td></tr>
<%  }
    if (!"Delete".equals(operation)) { %>
    <tr><td>Password</td><td><html:password property="userPassword1" redisplay="false"/></td></tr>
    <tr><td>Repeat password</td><td><html:password property="userPassword2" redisplay="false"/></td></tr>
<%  } %>
  </table>
  <html:submit property="operation" value="OK"/>
  <html:submit property="operation" value="Cancel"/>
</html:form>
</body>
</html>
