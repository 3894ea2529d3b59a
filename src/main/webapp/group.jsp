<%@ page contentType="text/html; charset=UTF-8" %>
<%@ page import="com.hp.mwlabs.tools.helputils.TextTranslator,org.apache.struts.util.ResponseUtils" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-html" prefix="html" %>
<html>
<head><title>Group</title></head>
<body>
<%
    if (request.getParameter("op") != null)
        session.setAttribute("SECURITY.GROUP.OPERATION", request.getParameter("op"));
    String operation = (String) session.getAttribute("SECURITY.GROUP.OPERATION");
    String name = request.getParameter("groupName");
    String error = (String) session.getAttribute("GroupEditAction.Error");
    session.removeAttribute("GroupEditAction.Error");
%>
<h1><%= ResponseUtils.filter(operation) %> Group</h1>
<p><%= new TextTranslator(pageContext).getHelpTextByKey("HELP.GROUP") %></p>
<%  if (error != null) { %>
<pre class="errors"><%= ResponseUtils.filter(error) %></pre>
<%  } %>
<html:form action="/groupEdit">
<%  if ("Delete".equals(operation)) { %>
  Group <%= ResponseUtils.filter(name) %><input type="hidden" name="groupName" value="<%= ResponseUtils.filter(name) %>"/>
<%  } else { %>
  Group name <input type="text" name="groupName" value="<%= ResponseUtils.filter(name == null || error == null ? "" : name) %>"/>
<%  } %>
  <html:submit property="editOp" value="OK"/>
  <html:submit property="editOp" value="Cancel"/>
</html:form>
</body>
</html>
