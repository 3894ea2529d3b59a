<%@ page contentType="text/html; charset=UTF-8" %>
<%@ page import="java.util.*,com.hp.mwlabs.configconsole.ConfigConsoleConstants,com.hp.mwlabs.configconsole.struts.security.beans.*,com.hp.mwlabs.tools.helputils.TextTranslator,org.apache.struts.util.ResponseUtils" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-html" prefix="html" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-bean" prefix="bean" %>
<html>
<head><title>Security Realm</title></head>
<body>
<%
    RealmForm realm = (RealmForm) session.getAttribute(ConfigConsoleConstants.Realm);
    RealmSelectionForm selection = (RealmSelectionForm) session.getAttribute(ConfigConsoleConstants.SelectedRealm);
    if (realm == null || selection == null) {
%><p><a href="realms.jsp">Choose a realm</a> first.</p></body></html><%
        return;
    }
    String operation = selection.getOperation();
    boolean adding = operation.equalsIgnoreCase("add");
    boolean editing = operation.equalsIgnoreCase("edit");
    String type = realm.getRealmType();
%>
<h1><%= adding ? "Add" : editing ? "Edit" : "Delete" %> Security Realm</h1>
<p><%= new TextTranslator(pageContext).getHelpTextByKey("HELP.REALM") %></p>
<%  if (realm.hasErrors()) { %>
<pre class="errors"><%= ResponseUtils.filter(realm.getErrors(pageContext)) %></pre>
<%      realm.clearErrors();
    } %>
<html:form action="/realm">
<table>
<%  if (adding) { %>
  <tr><td>Realm name</td><td><html:text property="realmName"/></td></tr>
  <tr><td>Type</td><td>
    <html:select property="realmType" onchange="this.form.changeType.click();">
      <html:option value="XMLJAAS">XMLJAAS</html:option>
      <html:option value="JDBCJAAS">JDBCJAAS</html:option>
      <html:option value="Cache">Cache</html:option>
      <html:option value="Custom">Custom</html:option>
    </html:select>
    <input type="hidden" name="changeRealmType" value="true"/>
    <input type="submit" name="editOperation" id="changeType" value="Change Type"/></td></tr>
<%  } else { %>
  <tr><td>Realm name</td><td id="realmName"><bean:write name="<%= ConfigConsoleConstants.Realm %>" property="realmName"/></td></tr>
  <tr><td>Type</td><td id="realmType"><%= type %></td></tr>
<%  } %>
<%  if (type.equals("XMLJAAS") || type.equals("JDBCJAAS")) { %>
  <tr><td>Data URL</td><td><% if (adding || editing) { %><html:text property="dataURL"/><% } else { %><bean:write name="<%= ConfigConsoleConstants.Realm %>" property="dataURL"/><% } %></td></tr>
<%  } %>
<%  if (type.equals("XMLJAAS")) { %>
  <tr><td>Check configuration every (ms)</td><td><% if (adding || editing) { %><html:text property="checkFreq"/><% } else { %><bean:write name="<%= ConfigConsoleConstants.Realm %>" property="checkFreq"/><% } %></td></tr>
<%  } %>
<%  if (type.equals("JDBCJAAS")) { %>
  <tr><td>Data source</td><td><% if (adding || editing) { %><html:text property="dataSource"/><% } else { %><bean:write name="<%= ConfigConsoleConstants.Realm %>" property="dataSource"/><% } %></td></tr>
<%  } %>
<%  if (type.equals("XMLJAAS") || type.equals("JDBCJAAS")) { %>
  <tr><td>Encryption class</td><td><% if (adding) { %><html:text property="encryptionClass"/><% } else { %><bean:write name="<%= ConfigConsoleConstants.Realm %>" property="encryptionClass" ignore="true"/><% } %></td></tr>
  <tr><td>Encryption algorithm</td><td><% if (adding) { %><html:text property="encryptionAlgorithm"/><% } else { %><bean:write name="<%= ConfigConsoleConstants.Realm %>" property="encryptionAlgorithm" ignore="true"/><% } %></td></tr>
  <tr><td>Encryption provider</td><td><% if (adding) { %><html:text property="encryptionProvider"/><% } else { %><bean:write name="<%= ConfigConsoleConstants.Realm %>" property="encryptionProvider" ignore="true"/><% } %></td></tr>
<%  } %>
<%  if (type.equals("Custom")) { %>
  <tr><td>Realm class</td><td><% if (adding) { %><html:text property="iclass" size="60"/><% } else { %>(loaded by the server)<% } %></td></tr>
<%  } %>
<%  if (type.equals("Cache") || type.equals("Custom")) { %>
  <tr><td>Delegate realm</td><td><% if (adding) { %><html:text property="delegate"/><% } else { %><bean:write name="<%= ConfigConsoleConstants.Realm %>" property="delegate" ignore="true"/><% } %></td></tr>
<%  } %>
<%  if (type.equals("Cache")) { %>
  <tr><td>Time to live (ms)</td><td><% if (adding || editing) { %><html:text property="timeToLive"/><% } else { %><bean:write name="<%= ConfigConsoleConstants.Realm %>" property="timeToLive"/><% } %></td></tr>
<%  } %>
<%  if (type.equals("Custom")) {
        for (Iterator it = new TreeSet(realm.getOptions().keySet()).iterator(); it.hasNext(); ) {
            String name = (String) it.next();
            String value = realm.getOption(name); %>
  <tr><td>Option <%= ResponseUtils.filter(name) %></td><td><% if (adding || editing) { %><input type="text" name="option.<%= ResponseUtils.filter(name) %>" value="<%= ResponseUtils.filter(value == null ? "" : value) %>"/><% } else { %><%= ResponseUtils.filter(value == null ? "" : value) %><% } %></td></tr>
<%      }
    } %>
</table>
<%  if (type.equals("Custom") && (adding || editing)) { %>
<html:submit property="editOperation" value="add custom option"/>
<%  } %>
<html:submit property="editOperation" value="OK"/>
<html:submit property="editOperation" value="Cancel"/>
</html:form>
</body>
</html>
