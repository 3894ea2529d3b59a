<%@ page contentType="text/html; charset=UTF-8" %>
<%@ page import="com.hp.mwlabs.configconsole.struts.lbb.beans.AppVMAssForm,com.hp.mwlabs.tools.helputils.TextTranslator,org.apache.struts.util.ResponseUtils" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-html" prefix="html" %>
<html>
<head><title>VMs of an Application</title></head>
<body>
<%
    AppVMAssForm form = (AppVMAssForm) session.getAttribute("AppVMAssForm");
    if (form == null) {
%><p><a href="lbbApps.jsp">Choose an application</a> first.</p></body></html><%
        return;
    }
    String error = (String) session.getAttribute("AppVMAssAction.Error");
    session.removeAttribute("AppVMAssAction.Error");
%>
<h1>VMs of application <%= ResponseUtils.filter((String) session.getAttribute("SELECTED_APP_CONTEXT_PATH")) %></h1>
<p><%= new TextTranslator(pageContext).getHelpTextByKey("HELP.APPVMASS") %></p>
<%  if (error != null) { %>
<pre class="errors"><%= ResponseUtils.filter(error) %></pre>
<%  } %>
<html:form action="/appVMAss">
  <table>
    <tr><th>VMs of the application</th><th></th><th>Other VMs</th></tr>
    <tr>
      <td><select name="selectedvm" size="8" id="application">
<%  String[] ids = form.getVmids();
    for (int i = 0; ids != null && i < ids.length; i++) { %>
        <option value="<%= ResponseUtils.filter(ids[i]) %>"><%= ResponseUtils.filter(ids[i]) %></option>
<%  } %>
      </select></td>
      <td><input type="submit" name="assOp" value="&lt;-remove"/><br/>
          <input type="submit" name="assOp" value="add-&gt;"/></td>
      <td><select name="newvm" size="8" id="other">
<%  ids = form.getAvailableVmids();
    for (int i = 0; ids != null && i < ids.length; i++) { %>
        <option value="<%= ResponseUtils.filter(ids[i]) %>"><%= ResponseUtils.filter(ids[i]) %></option>
<%  } %>
      </select></td>
    </tr>
  </table>
  <html:submit property="assOp" value="OK"/>
</html:form>
</body>
</html>
