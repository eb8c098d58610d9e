/*
 * Reads the message produced by interpretProcessing: a URL-packed string is unpacked into a
 * PSPropertyBag and three boolean flags are taken from it by property id, while the open-document
 * settings are held apart and only changed through the setter. Reading is one-way;
 * getSerializedString returns an empty string whatever the fields hold.
 */
package com.torvevia.crystalreports.ras21.procCR.requests;

import com.torvevia.crystalreports.ras21.procCR.interfaces.IMessageFromInterpret;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.PSSException;
import com.dranetor.sdk.occa.managedreports.ps.internal.PSPropertyBag;
import com.dranetor.sdk.occa.managedreports.ps.internal.PropertyIDs;
import com.dranetor.sdk.occa.managedreports.ps.internal.URLUnpacker;

import java.util.Locale;

/**
 * Represents the message passed from interpretProcessing.
 *
 */
public class MessageFromInterpret implements IMessageFromInterpret
{
  public void initFromSerializedString(String i_sMessageFromInterpret, Locale i_locale) throws PSSException
  {
    // A null message raises IllegalArgumentException rather than PSSException, so callers catching
    // only PSSException will not see it.
    if (null == i_sMessageFromInterpret)
    {
      throw new IllegalArgumentException("i_sMessageFromInterpret");
    }

    PSPropertyBag propertyBag = new PSPropertyBag();

    URLUnpacker unpacker = new URLUnpacker();
    unpacker.initialize(i_sMessageFromInterpret);
    propertyBag.unpack(unpacker);

    m_bUseSecondarySSO = propertyBag.getBoolean(PROP_USE_SECONDARY_SSO);
    m_bAuditLOVObjects = propertyBag.getBoolean(PROP_AUDIT_LOV_OBJECTS);
    m_bInterpretNeedsInfo = propertyBag.getBoolean(PROP_INTERPRET_NEEDS_INFO);
    // Reset on every init, so settings given before initFromSerializedString are lost; set them
    // afterwards.
    m_sOpenDocumentSettings = "";
  }

  public String getSerializedString(Locale i_locale) throws PSSException
  {
    return "";
  }

  public boolean getUseSecondarySSO()
  {
    return m_bUseSecondarySSO;
  }

  public boolean getAuditLOVObjects()
  {
    return m_bAuditLOVObjects;
  }

  public boolean getInterpretNeedsInfo()
  {
    return m_bInterpretNeedsInfo;
  }

  public void setOpenDocumentSettings(String i_sOpenDocumentSettings)
  {
    m_sOpenDocumentSettings = i_sOpenDocumentSettings;
  }

  public String getOpenDocumentSettings()
  {
    return m_sOpenDocumentSettings;
  }

  /**
   * Property ids are looked up from these names once, when the class loads.
   */
  private static final Integer PROP_USE_SECONDARY_SSO = PropertyIDs.nameToID("USS");
  private static final Integer PROP_AUDIT_LOV_OBJECTS = PropertyIDs.nameToID("ALO");
  private static final Integer PROP_INTERPRET_NEEDS_INFO = PropertyIDs.nameToID("GI");

  private boolean m_bUseSecondarySSO = false;
  private boolean m_bAuditLOVObjects = false;
  private boolean m_bInterpretNeedsInfo = false;
  private String m_sOpenDocumentSettings = "";
}
