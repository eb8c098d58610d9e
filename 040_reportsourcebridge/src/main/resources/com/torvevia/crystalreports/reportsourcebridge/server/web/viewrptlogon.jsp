<%@ page contentType="text/html; charset=UTF-8" import="java.util.Enumeration,javax.servlet.RequestDispatcher,com.dranetor.sdk.exception.SDKException,com.dranetor.sdk.framework.CrystalEnterprise,com.dranetor.sdk.framework.ISessionMgr" %><%!
	/** The text made safe to stand in HTML. */
	static String escape(String text)
	{
		return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** The fields this page asks for; the request's other parameters are carried on. */
	static boolean isLogonField(String name)
	{
		return name.equalsIgnoreCase("apsuser") || name.equalsIgnoreCase("apspassword") || name.equalsIgnoreCase("apsauthtype");
	}
%><%
	// the logon page of the report source bridge (ReportViewerBase.forwardToLogonPage): the form is sent
	// back to the bridge's address with the user name, password and authentication type it reads
	String action = (String) request.getAttribute(RequestDispatcher.FORWARD_REQUEST_URI);
	if (action == null)
		action = "viewrpt.cwr";
	// the message of a refused logon, left in the session by the bridge; shown once
	String error = (String) session.getAttribute("ErrMessage");
	session.removeAttribute("ErrMessage");
	String[] authTypes = new String[0];
	ISessionMgr sessionMgr = null;
	try
	{
		sessionMgr = CrystalEnterprise.getSessionMgr();
		authTypes = sessionMgr.getInstalledAuthIDs();
	}
	catch (SDKException e)
	{
	}
	String authType = request.getParameter("apsauthtype");
%><html>
<head><title>Log On</title></head>
<body>
<form method="post" action="<%= escape(action) %>">
<%
	for (Enumeration names = request.getParameterNames(); names.hasMoreElements();)
	{
		String name = (String) names.nextElement();
		if (isLogonField(name))
			continue;
		for (String value : request.getParameterValues(name))
		{
%><input type="hidden" name="<%= escape(name) %>" value="<%= escape(value) %>">
<%
		}
	}
%><p>Log on to view the report.</p>
<% if (error != null && error.length() > 0) { %><p style="color:red"><%= escape(error) %></p>
<% } %><table>
<tr><td>User name:</td><td><input type="text" name="apsuser" value="<%= escape(request.getParameter("apsuser")) %>"></td></tr>
<tr><td>Password:</td><td><input type="password" name="apspassword"></td></tr>
<tr><td>Authentication:</td><td><select name="apsauthtype">
<% for (String id : authTypes) { %><option value="<%= escape(id) %>"<%= id.equals(authType) ? " selected" : "" %>><%= escape(sessionMgr.nameFromProgID(id)) %></option>
<% } %></select></td></tr>
</table>
<input type="submit" value="Log On">
</form>
</body>
</html>
