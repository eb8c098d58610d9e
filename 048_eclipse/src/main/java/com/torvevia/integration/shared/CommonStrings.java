package com.torvevia.integration.shared;

/**
 * Bundle and key names of the strings the integration plug-ins share.
 */
public final class CommonStrings {

	/** The shared bundle. */
	public static final String COMMON_STRINGS = "com.torvevia.integration.shared.commonstrings"; //$NON-NLS-1$

	/**
	 * Keys into the COMMON_STRINGS bundle for ResourceManager.getString, which gives back the key
	 * itself when the key is missing.
	 */
	public static final String IDENTIFICATION = "identification"; //$NON-NLS-1$
	public static final String APPEARANCE = "appearance"; //$NON-NLS-1$
	public static final String BEHAVIOUR = "behaviour"; //$NON-NLS-1$
	public static final String TOOLBAR = "toolbar"; //$NON-NLS-1$
	public static final String REPORT_LOCATION_DIALOG_TITLE = "reportLocationDialogTitle"; //$NON-NLS-1$
	public static final String REPORT_LOCATION_DIALOG_TEXT = "reportLocationDialogText"; //$NON-NLS-1$
	public static final String REPORT_LOCATION_DIALOG_MOVE = "reportLocationDialogMove"; //$NON-NLS-1$

	private CommonStrings() {
	}
}
