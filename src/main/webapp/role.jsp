<%@ page contentType="text/html; charset=UTF-8" %>
<%@ page import="com.hp.mwlabs.tools.helputils.TextTranslator,org.apache.struts.util.ResponseUtils" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-html" prefix="html" %>
<html>
<head><title>Role</title></head>
<body>
<%
    if (request.getParameter("op") != null)
        session.setAttribute("SECURITY.ROLE.OPERATION", request.getParameter("op"));
    String operation = (String) session.getAttribute("SECURITY.ROLE.OPERATION");
    String name = request.getParameter("roleName");
    String error = (String) session.getAttribute("RoleEditAction.Error");
    session.removeAttribute("RoleEditAction.Error");
%>
<h1><%= ResponseUtils.filter(operation) %> Role</h1>
<p><%= new TextTranslator(pageContext).getHelpTextByKey("HELP.ROLE") %></p>
<%  if (error != null) { %>
<pre class="errors"><%= ResponseUtils.filter(error) %></pre>
<%  } %>
<html:form action="/roleEdit">
<%  if ("Delete".equals(operation)) { %>
  Role <%= ResponseUtils.filter(name) %><input type="hidden" name="roleName" value="<%= ResponseUtils.filter(name) %>"/>
<%  } else { %>
  Role name <input type="text" name="roleName" value="<%= ResponseUtils.filter(name == null || error == null ? "" : name) %>"/>
<%  } %>
  <html:submit property="editOp" value="OK"/>
  <html:submit property="editOp" value="Cancel"/>
</html:form>
</body>
</html>
