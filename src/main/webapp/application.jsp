<%@ page contentType="text/html; charset=UTF-8" %>
<%@ page import="java.util.*,javax.management.ObjectName,com.hp.mwlabs.configconsole.ConfigConsoleConstants,com.hp.mwlabs.configconsole.util.MBeanOperations,com.hp.mwlabs.configconsole.struts.security.beans.ApplicationForm,com.hp.mwlabs.tools.helputils.TextTranslator,org.apache.struts.util.ResponseUtils" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-html" prefix="html" %>
<html>
<head><title>JAAS Application</title></head>
<body>
<%
    MBeanOperations ops = (MBeanOperations) session.getAttribute(ConfigConsoleConstants.MBeanAgent);
    ApplicationForm app = (ApplicationForm) session.getAttribute(ConfigConsoleConstants.SecurityApp);
    if (ops == null || app == null) {
%><p><a href="applications.jsp">Choose an application</a> first.</p></body></html><%
        return;
    }
    String operation = app.getEditOperation();
    String provider = (String) session.getAttribute(ConfigConsoleConstants.AccessProvider);
%>
<h1><%= ResponseUtils.filter(operation) %> JAAS Application</h1>
<p><%= new TextTranslator(pageContext).getHelpTextByKey("HELP.APPLICATION") %></p>
<p><a href="applications.jsp">Applications</a></p>
<%  if (app.hasErrors()) { %>
<pre class="errors"><%= app.getErrors(pageContext) %></pre>
<%      app.clearErrors();
    } %>
<html:form action="/application">
<%  if ("Add".equals(operation)) { %>
  <table>
    <tr><td>Application name</td><td><html:text property="selectedapp"/></td></tr>
    <tr><td>Login module class</td><td><html:text property="lmclass" size="60"/></td></tr>
    <tr><td>Control flag</td><td><html:select property="controlFlag">
      <html:option value="required">required</html:option>
      <html:option value="requisite">requisite</html:option>
      <html:option value="sufficient">sufficient</html:option>
      <html:option value="optional">optional</html:option>
    </html:select></td></tr>
    <tr><td>Realm reference</td><td><html:text property="realmRef"/></td></tr>
    <tr><td>Credentials</td><td><html:text property="credentials"/></td></tr>
  </table>
<%  } else {
        // the application's login-module entries, PROVIDER.APPLICATION.INDEX, in their order
        String prefix = provider + "." + app.getSelectedapp() + ".";
        TreeMap entries = new TreeMap();
        for (Iterator it = ops.query("*:*,type=JAASAppConfigEntry").iterator(); it.hasNext(); ) {
            ObjectName entry = (ObjectName) it.next();
            String name = entry.getKeyProperty("name");
            if (name.startsWith(prefix) && name.substring(prefix.length()).matches("[0-9]+"))
                entries.put(Integer.valueOf(name.substring(prefix.length())), entry);
        }
%>
  <p>Application <%= ResponseUtils.filter(app.getSelectedapp()) %></p>
  <table>
    <tr><th></th><th>Login module</th><th>Control flag</th><th>Realm</th></tr>
<%      for (Iterator it = entries.values().iterator(); it.hasNext(); ) {
            ObjectName entry = (ObjectName) it.next();
            String value = ResponseUtils.filter(entry.toString()); %>
    <tr><td><input type="radio" name="selectedLoginModule" value="<%= value %>"/></td>
        <td><%= ResponseUtils.filter((String) ops.invoke(entry, "getLoginModuleName", new Object[0], new String[0])) %></td>
        <td><%= ResponseUtils.filter((String) ops.invoke(entry, "getLoginModuleControlFlag", new Object[0], new String[0])) %></td>
        <td><%= ResponseUtils.filter((String) ops.invoke(entry, "getRealmRef", new Object[0], new String[0])) %></td></tr>
<%      } %>
  </table>
  <html:submit property="screenOperation" value="Add Login Module"/>
  <html:submit property="screenOperation" value="Edit Login Module"/>
  <html:submit property="screenOperation" value="Delete Login Module"/>
<%  } %>
  <p><html:submit property="screenOperation" value="OK"/>
  <html:submit property="screenOperation" value="Cancel"/></p>
</html:form>
</body>
</html>
