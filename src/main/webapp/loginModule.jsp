<%@ page contentType="text/html; charset=UTF-8" %>
<%@ page import="com.hp.mwlabs.configconsole.ConfigConsoleConstants,com.hp.mwlabs.configconsole.struts.security.beans.LoginModuleForm,com.hp.mwlabs.tools.helputils.TextTranslator,org.apache.struts.util.ResponseUtils" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-html" prefix="html" %>
<html>
<head><title>Login Module</title></head>
<body>
<%
    LoginModuleForm module = (LoginModuleForm) session.getAttribute(ConfigConsoleConstants.LoginModule);
    if (module == null) {
%><p><a href="applications.jsp">Choose an application</a> first.</p></body></html><%
        return;
    }
    String operation = module.getEditOperation();
    boolean deleting = "Delete".equals(operation);
%>
<h1><%= ResponseUtils.filter(operation) %> Login Module of <%= ResponseUtils.filter(module.getApplicationName()) %></h1>
<p><%= new TextTranslator(pageContext).getHelpTextByKey("HELP.LOGINMODULE") %></p>
<%  if (module.hasErrors()) { %>
<pre class="errors"><%= ResponseUtils.filter(module.getErrors(pageContext)) %></pre>
<%      module.clearErrors();
    } %>
<html:form action="/loginModule">
  <table>
<%  if (deleting) { %>
    <tr><td>Login module class</td><td><%= ResponseUtils.filter(module.getlmclass()) %></td></tr>
    <tr><td>Control flag</td><td><%= ResponseUtils.filter(module.getControl()) %></td></tr>
    <tr><td>Realm reference</td><td><%= ResponseUtils.filter(module.getRealm()) %></td></tr>
    <tr><td>Credentials</td><td><%= ResponseUtils.filter(module.getCredentials()) %></td></tr>
<%  } else { %>
    <tr><td>Login module class</td><td><html:text property="lmclass" size="60"/></td></tr>
    <tr><td>Control flag</td><td><html:select property="control">
      <html:option value="required">required</html:option>
      <html:option value="requisite">requisite</html:option>
      <html:option value="sufficient">sufficient</html:option>
      <html:option value="optional">optional</html:option>
    </html:select></td></tr>
    <tr><td>Realm reference</td><td><html:text property="realm"/></td></tr>
    <tr><td>Credentials</td><td><html:text property="credentials"/></td></tr>
<%  } %>
  </table>
  <html:submit property="operation" value="OK"/>
  <html:submit property="operation" value="Cancel"/>
</html:form>
</body>
</html>
