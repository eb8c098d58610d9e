package com.torvevia.crystalreports.integration.eclipse.crjspeditor;

import org.eclipse.core.runtime.IPath;

/**
 * Describes the answer of the user when asked the new location of the report
 */
public class NewReportLocationUserResponse {
	/**
	 * All fields are final, so a response cannot change after it is created.
	 */
	private final boolean m_isConfirmed;
	private final IPath m_newLocation;
	private final boolean m_isMove;

	/**
	 * @param isConfirmed true if the user confirmed its choice
	 * @param newLocation the new location in the repository
	 * @param isMove true if the report should be moved, otherwise it should copied
	 */
	public NewReportLocationUserResponse(boolean isConfirmed, IPath newLocation,
			boolean isMove) {
		m_isConfirmed = isConfirmed;
		m_newLocation = newLocation;
		m_isMove = isMove;
	}

	/**
	 * @return true if the report should be moved
	 */
	public boolean isMove() {
		return m_isMove;
	}

	/**
	 * @return true if the user confirmed its choice, false if he canceled his choice
	 */
	public boolean isConfirmed() {
		return m_isConfirmed;
	}

	/**
	 * @return the new location in the repository
	 */
	public IPath getNewLocation() {
		return m_newLocation;
	}
}
