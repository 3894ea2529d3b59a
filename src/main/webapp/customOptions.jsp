<%@ page contentType="text/html; charset=UTF-8" %>
<%@ page import="java.util.*,com.hp.mwlabs.configconsole.ConfigConsoleConstants,com.hp.mwlabs.configconsole.struts.security.beans.RealmForm,com.hp.mwlabs.tools.helputils.TextTranslator,org.apache.struts.util.ResponseUtils" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-html" prefix="html" %>
<html>
<head><title>Custom Realm Options</title></head>
<body>
<h1>Custom Realm Options</h1>
<p><%= new TextTranslator(pageContext).getHelpTextByKey("HELP.CUSTOMOPTIONS") %></p>
<html:errors/>
<%
    RealmForm realm = (RealmForm) session.getAttribute(ConfigConsoleConstants.Realm);
    if (realm == null) {
%><p><a href="realms.jsp">Choose a realm</a> first.</p></body></html><%
        return;
    }
%>
<html:form action="/customOption">
  <select name="selectedCustomOption" size="6">
<%  for (Iterator it = new TreeSet(realm.getOptions().keySet()).iterator(); it.hasNext(); ) {
        String name = ResponseUtils.filter((String) it.next()); %>
    <option value="<%= name %>"><%= name %></option>
<%  } %>
  </select>
  <html:submit property="editOptionOperation" value="remove selected option"/>
  <p>New option <html:text property="newCustomOption"/>
  <html:submit property="editOptionOperation" value="add"/></p>
  <html:submit property="editOptionOperation" value="OK"/>
</html:form>
</body>
</html>
