package com.torvevia.crystalreports.reportsourcebridge;

import java.security.KeyPair;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Reads the key pair that KeyUtil keeps in the HTTP session.
 */
final class SessionKeys
{
	/**
	 * @return the session's key pair, or null when there is no session or no key pair in it
	 */
	static KeyPair getKeyPair(HttpServletRequest request)
	{
		// getSession(false), so a key lookup never creates a session.
		HttpSession session = request.getSession(false);
		if (session == null)
			return null;
		Object o = session.getAttribute("rsb_keypair");
		// An attribute of another type counts as no key pair.
		return (o instanceof KeyPair) ? (KeyPair) o : null;
	}
}
