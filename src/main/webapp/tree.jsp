<%@ page contentType="text/html; charset=UTF-8" %>
<%@ page import="com.hp.mwlabs.configconsole.ConfigConsoleConstants,com.hp.mwlabs.configconsole.util.MBeanOperations,com.hp.mwlabs.tools.utils.JMXHierarchy,com.hp.mwlabs.tools.helputils.TextTranslator,org.apache.struts.util.ResponseUtils" %>
<html>
<head><title>MBean Tree</title></head>
<body>
<h1>MBean Tree</h1>
<p><%= new TextTranslator(pageContext).getHelpTextByKey("HELP.TREE") %></p>
<p><a href="logon.jsp">Main page</a></p>
<%
    MBeanOperations ops = (MBeanOperations) session.getAttribute(ConfigConsoleConstants.MBeanAgent);
    if (ops == null) {
%><p>Not logged on.</p></body></html><%
        return;
    }
    String type = request.getParameter("type");
%>
<form method="get" action="<%= request.getContextPath() %>/tree.jsp">
  MBean type <input type="text" name="type" value="<%= ResponseUtils.filter(type == null ? "" : type) %>"/>
  <input type="submit" value="Show"/>
</form>
<div id="tree"></div>
<script type="text/javascript" src="<%= request.getContextPath() %>/mtmenu.js"></script>
<script type="text/javascript">
var menu = new MTMenu();
<%= new JMXHierarchy(ops).buildHierarchy(type, "menu", 0) %>
MTMDraw(menu, document.getElementById("tree"));
</script>
</body>
</html>
