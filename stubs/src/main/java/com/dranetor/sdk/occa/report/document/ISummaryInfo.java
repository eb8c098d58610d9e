// Stand-in for the report engine SDK (not served by any registry): the summary information of a report (title, author ...).
package com.dranetor.sdk.occa.report.document;

import com.dranetor.sdk.occa.report.lib.IClone;

public interface ISummaryInfo extends IClone
{
	String getAuthor();

	void setAuthor(String author);

	String getComments();

	void setComments(String comments);

	String getKeywords();

	void setKeywords(String keywords);

	String getSubject();

	void setSubject(String subject);

	String getTitle();

	void setTitle(String title);
}
