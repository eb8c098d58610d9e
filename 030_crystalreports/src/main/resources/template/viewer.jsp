<%@ taglib uri="/crystal-tags-reportviewer.tld" prefix="crviewer" %>
<crviewer:viewer reportSourceType="reportingComponent" viewerName="{0}-viewer" reportSourceVar="{0}"{1}>
	<crviewer:report reportName="{2}" />
</crviewer:viewer>
