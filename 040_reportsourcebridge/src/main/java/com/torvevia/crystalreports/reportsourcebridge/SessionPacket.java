package com.torvevia.crystalreports.reportsourcebridge;

import java.io.IOException;

/************************************************************
 * SessionPacket packet type
 */
class SessionPacket extends Packet {
	boolean valid;
	String userName;
	String password;
	String serverName;
	int sessionId;
    String dataSource;
    String cookie;

    /************************************************************
     * Class constructor
     */
    public SessionPacket() {
         super(0x1F8);
    }
    
	/************************************************************
	 * @return the valid flag
	 */
	boolean isValid() {
		return valid;
	}

	/************************************************************
	 * @param newValue the valid flag to store
	 */
	void setValid(boolean newValue) {
		this.valid = newValue;
	}

	/**
	 * @return The userName
	 */
	String getUserName() {
		return userName;
	}

	/**
	 * @param string the user name
	 */
	void setUserName(String string) {
		userName = string;
	}

	/**
	 * @return The password
	 */
	String getPassword() {
		return password;
	}

	/**
	 * @param string the password
	 */
	void setPassword(String string) {
		password = string;
	}

	/************************************************************
	 * @param id the SessionId
	 */
	void setSessionId(int id) {
		this.sessionId = id;
	}

	/************************************************************
	 * @return the SessionId
	 */
	int getSessionId() {
		return this.sessionId;
	}

	/**
	 * @return The Server Name
	 */
	String getServerName() {
		return serverName;
	}

	/**
	 * @param string the server name
	 */
	void setServerName(String string) {
		serverName = string;
	}

	/**
	 * @return The Data Source
	 */
	String getDataSource() {
		return dataSource;
	}

	/**
	 * @param string the data source
	 */
	void setDataSource(String string) {
		dataSource = string;
	}

    String getCookie() {
        return this.cookie;
    }

    void setCookie(String cookieVal) {
        this.cookie = cookieVal;
    }

	/**
	 * Writes the header value, then the payload in a fixed order: valid byte, user name, password,
	 * server name, session id byte, data source. The cookie is never written.
	 */
	void finish() {
		/*
		 * The payload contains the valid flag, strings for username, password
		 * and server name, a byte for the sessionId and a string for the data source.
		 */
		try {
			StringEncoder uName = new StringEncoder(userName);
			StringEncoder pWord = new StringEncoder(password);
			StringEncoder sName = new StringEncoder(serverName);
			StringEncoder dSource = new StringEncoder(dataSource);

			// Payload size is the two one-byte fields plus the four encoded strings; with encoded
			// lengths 5, 6, 7 and 3 it is 1+5+6+7+1+3 = 23.
			int lth = 1 + uName.getEncodedLength() + pWord.getEncodedLength() + sName.getEncodedLength() + 1 + dSource.getEncodedLength();
			int byteIndex = 0;

			HeaderInfo header = new HeaderInfo();
			// When the header cannot be read or its length is invalid, nothing is written and
			// offset stays unchanged.
			if (!setHeader(lth, 0x1F8, header) || !allocate(header.length)) {
				return;
			}


			// Now set the packet's length from the header.
			length = header.length;
			PacketWriter.writeShort(swap16(header.flags), buf, index);
			index += 2;
			// writePayload returns the number of bytes it wrote, so offset moves past them before
			// the fields follow.
			byteIndex = writeSized(lth, buf, index);
			index += byteIndex;
			
			
			// Write the valid flag byte.
			PacketWriter.writeBoolean(valid, buf, index);
			index++;
			// Write the string fields.
			
			if (uName.getEncodedLength() > 0) {
			    uName.writeTo(buf, index, uName.getEncodedLength());
			    index += uName.getEncodedLength();
			}

			if (pWord.getEncodedLength() > 0) {
			    pWord.writeTo(buf, index, pWord.getEncodedLength());
			    index += pWord.getEncodedLength();
			}

			if (sName.getEncodedLength() > 0) {
			    sName.writeTo(buf, index, sName.getEncodedLength());
			    index += sName.getEncodedLength();
			}
			

			// Write the session ID byte
			PacketWriter.writeByte(this.sessionId, buf, index);
			index++;

			if (dSource.getEncodedLength() > 0) {
			    dSource.writeTo(buf, index, dSource.getEncodedLength());
			    index += dSource.getEncodedLength();
			}

		} catch (IOException e) {
		}
	}
}
