package com.torvevia.crystalreports.designer.core.elements.design.xtab;

import com.torvevia.crystalreports.designer.core.elements.MemberElement;

/**
 * The MemberElement interface. This allows us to have a common way to deal with cross-tab members, ie,
 * CrossTabColumnElement and CrossTabGridElement objects (and not worry about GroupElement objects).
 */
public interface CrossTabMember extends MemberElement<CrossTabElement>
{
}
