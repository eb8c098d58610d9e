package com.torvevia.crystalreports.designer.core.prompting;

/**
 * Decides whether the values of a prompt group may be changed by the user.
 */
public interface IPromptingAuthority
{
	/**
	 * Asked per prompt group; true lets the user change its values.
	 */
	boolean allowedToChangeValue(String promptGroupName);
}
