package com.torvevia.crystalreports.reportsourcebridge;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

/**
 * Packet code 521.
 */
public final class CalendarPacket extends Packet {

	private int mode = 0;
	private String html = "";
	private int fileCount = 0;
	String[] fileNames;

	private static char lineSeparator = '\n';
	private static String httpPrefix = "http://";

	private static String htmlPath = "/html/";
	private static String calendarPage = "calendar.html";
	private static String bottomPage = "calendarbottom.html";
	private static String topPage = "calendartop.html";

	private String baseUrl;

	public CalendarPacket() {
		super(521);
	}

    /**
	 * Parse HTML for the calendar control and strip the http://... path in
	 * front of each reference to calendar.html.  When any path was stripped,
	 * calendar.html, calendarbottom.html and calendartop.html are sent along
	 * with the packet.
	 *
	 * @param mode_  is written to the packet as a single byte.
	 * @param html_  is the text of the calendar.html file
	 * @param reportPage_  is the base URL under which the /html/ folder
	 *                  holds the dependent files.
	 */
	public CalendarPacket(int mode_, String html_, String reportPage_) {
		super(521);

        this.mode = mode_;
        
        final String prefix = httpPrefix;
        final String calendarHtml = calendarPage;

		int idx = html_.indexOf(calendarHtml);
        int lastIdx = 0;        
		StringBuffer fixedHtml = new StringBuffer();
		boolean done=false;
		boolean pathStripped = false;

		while (!done && idx > 0)
		{
			String htmlPart = html_.substring(lastIdx, idx);
			int lastPrefix = htmlPart.lastIndexOf(prefix);
			if (lastPrefix < 0)
			{
				done = true;
				break;
			}
			if (htmlPart.substring(lastPrefix).matches("(?s).*[\\s\"'<>].*"))
			{
				fixedHtml.append(htmlPart);
				lastIdx = idx;
				idx = html_.indexOf(calendarHtml, idx+1);
				continue;
			}
			fixedHtml.append(htmlPart.substring(0, lastPrefix));
			pathStripped = true;

			lastIdx = idx;

			idx = html_.indexOf(calendarHtml, idx+1);
        }
		fixedHtml.append(html_.substring(lastIdx));
        
		this.html = fixedHtml.toString();

		// The three dependent files are sent only when some path was stripped; otherwise the
		// packet carries a zero file count.
		if (pathStripped)
		{
			fileCount = 3;
            fileNames = new String[fileCount];{
			fileNames[0] = calendarPage;
			fileNames[1] = bottomPage;
			fileNames[2] = topPage;}
		}

	    // Each dependent file is fetched from reportPage_ followed by "/html/" and the file name.
	    this.baseUrl = reportPage_ + htmlPath;
	}

	/**
	 * Retrieve the indicated resource using an URL connection.
	 */

	private String fetchText(String name)
	{
		// The first line of the resource is dropped and every other line ends with '\n'. Any
		// IOException yields "", which is then sent as the file's contents.
		BufferedReader br = null;
		try {
	        URL url = new URL(name);
			br = new BufferedReader(
				new InputStreamReader(url.openStream()));
			StringBuffer resource = new StringBuffer();

			// skip the first line; each other line ends with a line separator
			String line;
			boolean first = true;

			while (( line = br.readLine()) != null)
			{
				if (first != true)
				{
					resource.append(line);
	    	    	resource.append(lineSeparator);
				}
				first=false;
			}

            return resource.toString();
			
		} catch (IOException e) {
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
				}
			}
		}

		return "";
	}

	/**
	 * @return  the HTML string set by this object's constructor or another
	 * call to setHtml()
	 */
	String getHtml() {
		return html;
	}

	/**
	 * Modify the HTML string written by writePacket().  Names of external
	 * files are not changed by calls to this method.
	 */
	void setHtml(String html) {
		this.html = html;
	}

	/**
	 * @return  the mode written by writePacket()
	 */
	int getMode() {
		return mode;
	}

	/**
	 * Modify the "mode" written by writePacket().
	 */
	void setMode(int mode) {
		this.mode = mode;
	}

    /**
     * Fetch external HTML file(s) if any and write the main HTML file
     * (calendar.html), the external file names and their contents into
     * the packet buffer.
     */
	void finish() {

		try {

			StringEncoder htmlEnc = new StringEncoder(html);
			StringEncoder[] fNamesEnc = null;
			StringEncoder[] fNamesData = null;

            if (fileCount > 0)
			{
				fNamesEnc = new StringEncoder[fileCount];
				fNamesData = new StringEncoder[fileCount];

				for (int i = 0; i < fileCount; i++)
				{
					fNamesEnc[i] = new StringEncoder(fileNames[i]);

					// Files are fetched on every writePacket call, not in the constructor.
					String fData = fetchText(baseUrl + fileNames[i]);
					fNamesData[i] = new StringEncoder(fData);

					fData = null;
				}
			}

            /*
            File format: mode, main html, count of external files, external
            names and corresponding external files.
            */
			int length = 1 + htmlEnc.getEncodedLength();

			// Length is 1 mode byte, the html, 2 count bytes, then each name and data, all with
			// terminators.
			length += 2;  // space for the count field
            for (int i = 0; i < fileCount; i++) {
				length += ( fNamesEnc[i].getEncodedLength()
						+ fNamesData[i].getEncodedLength());
			}
			Packet.HeaderInfo hdrDat = new Packet.HeaderInfo();

			if (setHeader(length, 521, hdrDat)
			 && allocate(hdrDat.length)) {
				this.length = hdrDat.length;

				//write packet code; write packet length
				PacketWriter.writeShort(swap16(hdrDat.flags), buf, index);
				index += 2;
				index += writeSized(length, buf, index);

				// write data

				PacketWriter.writeByte(mode, buf, index);
				index += 1;

				if (htmlEnc.getEncodedLength() > 0) {
					htmlEnc.writeTo(buf, index, htmlEnc.getEncodedLength());
					index += htmlEnc.getEncodedLength();
				}

				// number of external files
				PacketWriter.writeShort(swap16(fileCount), buf, index);
				index += 2;

				for (int i = 0; i < fileCount; i++) {
					// FileName
					if (fNamesEnc[i].getEncodedLength() > 0) {
						fNamesEnc[i].writeTo(buf, index, fNamesEnc[i].getEncodedLength());
						index += fNamesEnc[i].getEncodedLength();
					}
					// FileData
					if (fNamesData[i].getEncodedLength() > 0) {
						fNamesData[i].writeTo(buf, index, fNamesData[i].getEncodedLength());
						index += fNamesData[i].getEncodedLength();
					}
				}
			} // endif hdrDat return ..
		} catch (IOException e) {
			// .. ignore error
		}
	}
}
