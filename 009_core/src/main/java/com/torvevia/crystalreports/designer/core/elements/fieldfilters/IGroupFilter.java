package com.torvevia.crystalreports.designer.core.elements.fieldfilters;

import com.torvevia.crystalreports.designer.core.elements.GroupElement;

import java.util.List;

/**
 * An element that limits the groups that may be picked for it.
 */
public interface IGroupFilter {

	/**
	 * @return the groups that may be picked
	 */
	List<? extends GroupElement> getFilteredGroups();
}
