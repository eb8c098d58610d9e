/*
 * Builds the packet streams the bridge returns, each as an InputStream: every build method fills a
 * new PacketBuffer through the write helpers in a fixed order and returns the buffer's bytes.
 * Every stream ends with a block opened by opcode 9 and closed by a MarkerPacket, holding either
 * an optional apstoken name/value pair, a list of name/value pairs, or prompt headers. Prompt
 * streams turn SDK parameter fields into FieldHeader or FieldDescriptor packets, with default,
 * current and limit values rendered as text by formatDate and formatValue. Connection and
 * authentication streams list connection infos or installed authentication IDs and can carry an
 * RSA public-key request.
 */
package com.torvevia.crystalreports.reportsourcebridge;

import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.framework.CrystalEnterprise;
import com.dranetor.sdk.framework.ISessionMgr;
import com.dranetor.sdk.occa.report.data.ConnectionInfoKind;
import com.dranetor.sdk.occa.report.data.ConnectionInfos;
import com.dranetor.sdk.occa.report.data.FieldValueType;
import com.dranetor.sdk.occa.report.data.Fields;
import com.dranetor.sdk.occa.report.data.IConnectionInfo;
import com.dranetor.sdk.occa.report.data.IField;
import com.dranetor.sdk.occa.report.data.IParameterField;
import com.dranetor.sdk.occa.report.data.IParameterFieldDiscreteValue;
import com.dranetor.sdk.occa.report.data.IParameterFieldRangeValue;
import com.dranetor.sdk.occa.report.data.IParameterFieldValue;
import com.dranetor.sdk.occa.report.data.IValue;
import com.dranetor.sdk.occa.report.data.ParameterDefaultValueDisplayType;
import com.dranetor.sdk.occa.report.data.ParameterValueRangeKind;
import com.dranetor.sdk.occa.report.data.RangeValueBoundType;
import com.dranetor.sdk.occa.report.data.Values;
import com.dranetor.sdk.occa.report.lib.PropertyBag;
import com.dranetor.sdk.occa.report.reportsource.ITotallerNodeID;

import java.io.InputStream;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;
import java.util.StringTokenizer;

class PromptStreamBuilder
{
  public PromptStreamBuilder()
  {
  }

  /**
   * Writes a string command of the given type and text, then the opcode-9 block with the entries
   * of values; values may hold only NameValuePair or null entries, because writeNameValues casts
   * each one.
   */
  static InputStream buildPromptsWithData(int type, String list, ArrayList values)
  {
    PacketBuffer pb = new PacketBuffer();
    writeStringCommand(pb, type, list);
    writeListStream(pb, values);
    return pb.toInputStream();
  }

  static void writeOpcode(PacketBuffer pb, int o)
  {
    pb.add(new OpcodeCommand(o));
  }

  /**
   * Parses path as dash-separated decimal integers, e.g. "0-3-1" gives the values 0, 3 and 1 in
   * that order, and sends them with caption in one IntListPacket; StringTokenizer skips empty
   * tokens, and a non-numeric token throws NumberFormatException.
   */
  static void writeGroupPath(PacketBuffer pb, String path, String caption)
  {
    IntListPacket g2 = new IntListPacket();

    StringTokenizer st = new StringTokenizer(path, "-");
    while (st.hasMoreTokens())
    {
      String token = st.nextToken();
      int i = Integer.parseInt(token);
      g2.addValue(i);
    }

    g2.setPath(caption);

    pb.add(g2);
  }


  static void writeIntCommand(PacketBuffer pb, int type)
  {
    pb.add(new IntValuePacket(type));
  }

  /**
   * An empty list writes nothing at all, not even a count. Otherwise the NumberPacket holds the
   * full list size, null entries included, while only non-null pairs produce a FieldHeader.
   */
  static void writeNameValues(PacketBuffer pb, ArrayList list)
  {
    int length = list.size();
    if (length == 0)
    {
      return;
    }
    pb.add(new NumberPacket(length));
    for (int i = 0; i < length; i++)
    {
      FieldHeader header = new FieldHeader();
      NameValuePair nvp = (NameValuePair) list.get(i);
      if (nvp != null)
      {
        header.setName(nvp.getName());
        header.setValue(nvp.getValue());
        pb.add(header);
      }
    }
  }

  static void writeStringCommand(PacketBuffer pb, int type, String content)
  {
    pb.add(new StringCommand(type, content));
  }


  /**
   * The stream is an IntValuePacket with type, followed by the apstoken block.
   */
  static InputStream buildStreamWithValue(int type, String value)
  {
    PacketBuffer pb = new PacketBuffer();
    writeIntCommand(pb, type);
    writeApsToken(pb, value);
    return pb.toInputStream();
  }

  /**
   * Sends the node's group path as text, split into integers by writeGroupPath, with the group
   * name as caption, followed by the apstoken block.
   */
  static InputStream buildGroupStream(ITotallerNodeID id, String value)
  {
    PacketBuffer pb = new PacketBuffer();
    String caption;

    caption = id.getGroupName();
    writeGroupPath(pb, id.getGroupPath().toString(), caption);
    writeApsToken(pb, value);
    return pb.toInputStream();
  }

  /**
   * Adds the apstoken pair only when the token is non-empty; a null or empty token still yields
   * the opcode and the marker, with no count between them.
   */
  static void writeApsToken(PacketBuffer pb, String apsToken)
  {
    writeOpcode(pb, 9);
    if (apsToken != null && apsToken.length() > 0)
    {
      NameValuePair nvp = new NameValuePair("apstoken", apsToken);
      ArrayList list = new ArrayList();
      list.add(nvp);
      writeNameValues(pb, list);
    }
    pb.add(new MarkerPacket());
  }

  /**
   * Uses the same framing as writeApsToken, but with a caller-supplied list of pairs; an empty
   * list gives just the opcode and the marker.
   */
  static void writeListStream(PacketBuffer pb, ArrayList list)
  {
    writeOpcode(pb, 9);
    writeNameValues(pb, list);
    pb.add(new MarkerPacket());
  }


  /**
   * Writes the optional apstoken pair and the prompt fields inside one opcode-9 block, so each of
   * them adds its own count packet within the same block.
   */
  static void writeFieldsWithToken(PacketBuffer pb, String apsToken, Fields fields, Locale locale)
  {
    writeOpcode(pb, 9);
    if (apsToken != null && apsToken.length() > 0)
    {
      NameValuePair nvp = new NameValuePair("apstoken", apsToken);
      ArrayList list = new ArrayList();
      list.add(nvp);
      writeNameValues(pb, list);
    }

    if (fields != null)
    {
      writePromptFields(pb, fields, locale);
    }

    pb.add(new MarkerPacket());
  }


  /**
   * Writes a NumberPacket with fields.size(), then one FieldHeader per field, named promptex- plus
   * the field name. The header's value is the text of the field's current values. A null or empty
   * Fields writes nothing at all.
   */
  static void writePromptFields(PacketBuffer pb, Fields fields, Locale locale)
  {
    if ((fields == null) || (fields.size() == 0))
    {
      return;
    }
    int len = fields.size();
    pb.add(new NumberPacket(len));

    String namePrefix = "promptex-";
    for (int i = 0; i < len; i++)
    {
      StringBuffer nameBuilder = new StringBuffer();
      // Every field is cast to IParameterField without an instanceof check, unlike
      // writeFieldDescriptors.
      IParameterField field = (IParameterField) fields.getField(i);
      Values values = field.getCurrentValues();
      // Fields with null current values are skipped but stay in the count written above.
      if (values == null)
      {
        continue;
      }
      nameBuilder.append(namePrefix);
      nameBuilder.append(field.getName());
      // A non-empty report name is appended after AT_CHAR, so same-named prompts from different
      // reports get different header names.
      String suffix = field.getReportName();
      if (suffix != null && suffix.length() > 0)
      {
        nameBuilder.append(ScriptStringEscaper.AT_CHAR);
        nameBuilder.append(suffix);
      }
      String name = nameBuilder.toString();

      int size = values.size();
      String sval = null;
      StringBuffer sb = new StringBuffer();
      FieldValueType type = field.getType();
      boolean dateType = isDateType(type);
      // Values are joined with commaChar. A discrete value is wrapped in quoteChar. A date range
      // becomes openBracketChar, the quoted begin, dashChar, the quoted end and closeBracketChar.
      // A non-date range uses formatValue's display text unquoted.
      if (size > 0)
      {
        for (int j = 0; j < size; j++)
        {
          if (j > 0)
          {
            sb.append(FormatArgumentParser.commaChar);
          }
          IValue value = values.getValue(j);
          if (value instanceof IParameterFieldDiscreteValue)
          {
            IParameterFieldDiscreteValue v = (IParameterFieldDiscreteValue) value;
            sb.append(FormatArgumentParser.quoteChar);
            if (dateType)
            {
              sb.append(formatDate((java.util.Date) v.getValue(), type));
            } else
            {
              sb.append(formatValue(v, type, locale));
            }
            sb.append(FormatArgumentParser.quoteChar);
          } else if (value instanceof IParameterFieldRangeValue)
          {
            IParameterFieldRangeValue rv = (IParameterFieldRangeValue)
                value;
            if (dateType)
            {

              sb.append(FormatArgumentParser.openBracketChar);

              //begin value
              sb.append(FormatArgumentParser.quoteChar);
              sb.append(formatDate((java.util.Date) rv.getBeginValue(), type));
              sb.append(FormatArgumentParser.quoteChar);
              sb.append(FormatArgumentParser.dashChar);

              //end value
              sb.append(FormatArgumentParser.quoteChar);
              sb.append(formatDate((java.util.Date) rv.getEndValue(), type));
              sb.append(FormatArgumentParser.quoteChar);

              sb.append(FormatArgumentParser.closeBracketChar);
            } else
            {
              sb.append(formatValue(rv, type, locale));
            }

          }
        }
        sval = sb.toString();
      } else
      {
        // An empty value list becomes the literal no_value when the prompt is optional and flagged
        // as having no value, and the literal null otherwise.
        if (field.getIsOptionalPrompt() && values.getIsNoValue())
        {
          sval = "no_value";
        } else
        {
          sval = "null";
        }
      }

      FieldHeader pe = new FieldHeader();
      pe.setName(name);
      pe.setValue(sval);

      pb.add(pe);
    }
  }

  /**
   * The order is: string command 0x36 with the localized Error_infoRequired text, the connection
   * list, an RSA key request only when key is non-null, then the apstoken block.
   */
  static InputStream buildConnectionStream(ConnectionInfos infos, String apsToken, Locale locale, PublicKey key)
  {
    PacketBuffer pb = new PacketBuffer();

    String errorString = RSBridgeResourceManager.getString("Error_infoRequired", locale);
    writeStringCommand(pb, 0x36, errorString);

    writeConnections(pb, infos);

    if (key != null)
    {
      writePublicKey(pb, key);
    }

    writeApsToken(pb, apsToken);

    return pb.toInputStream();
  }

  /**
   * Reads server and database attributes under keys chosen by the connection kind value: kinds 1
   * and 5 each have their own keys, and any other kind leaves both empty. The server goes into the
   * user-name slot and the database into the password slot. The ReportName attribute goes into the
   * server-name slot, with null turned into an empty string.
   */
  private static SessionPacket describeConnection(IConnectionInfo info)
  {
    SessionPacket record = new SessionPacket();
    record.setValid(true);
    PropertyBag bag = info.getAttributes();
    ConnectionInfoKind kinfo_kind = info.getKind();
    String database = "";
    String server = "";
    int ikind = kinfo_kind.value();
    switch (ikind)
    {
      case 1:
        server = bag.getStringValue("Server Name");
        database = bag.getStringValue("Database Name");
        break;
      case 5:
        server = bag.getStringValue("QE_ServerDescription");
        database = bag.getStringValue("QE_DatabaseName");
        break;
      default:
        break;
    }

    record.setUserName(server);
    record.setPassword(database);
    String reportName = bag.getStringValue("ReportName");
    if (reportName == null)
    {
      reportName = "";
    }
    record.setServerName(reportName);

    return record;
  }

  /**
   * A CodePacket with the connection count comes first. Each SessionPacket then gets its
   * zero-based index as session ID, so three connections get IDs 0, 1 and 2, and an empty data
   * source.
   */
  private static void writeConnections(PacketBuffer pb, ConnectionInfos infos)
  {
    int ccount = infos.size();

    CodePacket count = new CodePacket(ccount);
    pb.add(count);
    SessionPacket cr;
    for (int i = 0; i < ccount; i++)
    {
      IConnectionInfo info = infos.getConnectionInfo(i);
      cr = describeConnection(info);
      cr.setValid(true);
      cr.setSessionId(i);
      cr.setDataSource("");

      pb.add(cr);
    }
  }


  private static void writePublicKey(PacketBuffer pb, PublicKey publicKey)
  {
    pb.add(new RsaKeyRequest(publicKey));
  }

  /**
   * Writes string command 0x36 with the localized Error_infoRequired text, the field descriptors,
   * then the apstoken block. The boolean returned by writeFieldDescriptors is not checked.
   */
  static InputStream buildFieldStream(Fields fields, String token, Locale locale)
  {
    PacketBuffer pb = new PacketBuffer();
    String errorString = RSBridgeResourceManager.getString("Error_infoRequired", locale);
    writeStringCommand(pb, 0x36, errorString);

    writeFieldDescriptors(pb, fields, locale);

    writeApsToken(pb, token);

    return pb.toInputStream();
  }

  /**
   * A CalendarPacket carrying index, signature and footer, followed by the apstoken block built
   * from value.
   */
  static InputStream buildStringStream(String signature, int index, String value, String footer)
  {

    PacketBuffer pb = new PacketBuffer();

    CalendarPacket rsh = new CalendarPacket(index, signature, footer);
    pb.add(rsh);

    writeApsToken(pb, value);

    return pb.toInputStream();
  }

  /**
   * Writes a SizePacket with fields.size(). For each parameter field it writes a FieldDescriptor,
   * that field's default values, its current values and, when a minimum or maximum exists, a
   * limits packet. Non-parameter fields are skipped but counted. Prompt settings fill generically
   * named descriptor slots: enabled holds multi-value, underline null-allowed, bold custom values,
   * italic optional, left and top the default and current counts, strike description-only display,
   * hidden whether limits exist, text the edit mask and hint the report name.
   */
  private static boolean writeFieldDescriptors(PacketBuffer pb, Fields fields, Locale locale)
  {
    FieldDescriptor descriptor;
    int size = fields.size();

    pb.add(new SizePacket(size));
    for (int i = 0; i < size; i++)
    {
      descriptor = new FieldDescriptor();
      IField f = fields.getField(i);
      IParameterField p = null;
      if (f instanceof IParameterField)
      {
        p = (IParameterField) f;
      } else
      {
        continue;
      }
      descriptor.setHasExtra(true);
      descriptor.setFieldName(p.getName());
      descriptor.setLabel(p.getDescription());

      Values currentValues = p.getCurrentValues();
      int ccount = currentValues.size();
      if (ccount > 0)
      {
        IValue v = currentValues.getValue(0);
        Object o = null;
        if (v instanceof IParameterFieldDiscreteValue)
        {
          o = ((IParameterFieldDiscreteValue) v).getValue();
        } else if (v instanceof IParameterFieldRangeValue)
        {
          o = ((IParameterFieldRangeValue) v).getBeginValue();
        }
      }

      // The descriptor's value slot is always empty; the values themselves travel in the packets
      // written after it.
      descriptor.setValue("");

      FieldValueType iftv = p.getType();

      descriptor.setType(mapFieldType(iftv));
      descriptor.setPosition(i);
      descriptor.setFormat(mapRangeKind(p.getValueRangeKind()));
      descriptor.setEnabled(p.getAllowMultiValue());
      descriptor.setUnderline(p.getAllowNullValue());

      descriptor.setBold(p.getAllowCustomCurrentValues());
      descriptor.setItalic(p.getIsOptionalPrompt());
      Values defaultValues = p.getDefaultValues();
      int dcount = defaultValues.size();
      descriptor.setLeft(dcount);
      descriptor.setTop(ccount);

      descriptor.setStrike(p.getDefaultValueDisplayType() ==
          ParameterDefaultValueDisplayType.displayDescriptionOnly);

      IParameterFieldDiscreteValue max = p.getMaximumValue();
      IParameterFieldDiscreteValue min = p.getMinimumValue();
      boolean hasRange = (max != null || min != null);
      descriptor.setHidden(hasRange);
      descriptor.setText(p.getEditMask());

      descriptor.setHint(p.getReportName());

      pb.add(descriptor);

      // Default-value packets and then current-value packets follow their descriptor directly; a
      // false result from either writer ends the whole method with false.
      if (!writeDefaultValues(pb, defaultValues, locale, iftv))
      {
        return false;
      }
      if (!writeCurrentValues(pb, currentValues, locale, iftv))
      {
        return false;
      }

      // Limits go in one more ViewerFlagsPacket with expanded set: the minimum as title and the
      // maximum as footer, an empty string for whichever limit is null, and flags packed as both
      // ends inclusive with neither unbounded.
      if (hasRange)
      {
        ViewerFlagsPacket vr = new ViewerFlagsPacket();
        vr.setExpanded(true);
        String startvalue, endvalue;
        if (isDateType(iftv))
        {
          // only one of the two limits may be set
          startvalue = formatDate(min == null ? null : (Date) min.getValue(), iftv);
          endvalue = formatDate(max == null ? null : (Date) max.getValue(), iftv);
        } else
        {
          startvalue = formatValue(min, iftv, locale);
          endvalue = formatValue(max, iftv, locale);
        }

        vr.setTitle(startvalue);
        vr.setSubtitle("");
        vr.setFooter(endvalue);
        vr.setCaption("");
        vr.packFlags(true, true, false, false);
        pb.add(vr);
      }
    }

    return true;
  }

  /**
   * Chooses the layout by type code: 9 gives Date(y,m,d), 15 gives DateTime(y,m,d,h,m,s), and any
   * other code gives Time(h,m,s). Numbers are unpadded, hours use a 24-hour clock, and fields are
   * read in the JVM default time zone. For example 14:07:09 under code 10 becomes Time(14,7,9). A
   * null date gives an empty string.
   */
  private static String formatDate(Date date, FieldValueType fvt)
  {
    if (date == null)
    {
      return "";
    }
    Calendar cal = Calendar.getInstance();
    cal.setTime(date);
    int year = cal.get(Calendar.YEAR);
    // Calendar.MONTH counts from zero, so 1 is added to give the usual month number.
    int month = cal.get(Calendar.MONTH) + 1;
    int day = cal.get(Calendar.DATE);
    int hours = cal.get(Calendar.HOUR_OF_DAY);
    int minutes = cal.get(Calendar.MINUTE);
    int seconds = cal.get(Calendar.SECOND);

    if (fvt.value() == 9)
    {
      StringBuffer sb = new StringBuffer();
      sb.append("Date(");
      sb.append(year);
      sb.append(",");
      sb.append(month);
      sb.append(",");
      sb.append(day);
      sb.append(")");
      return sb.toString();

    } else if (fvt.value() == 15)
    {
      StringBuffer sb = new StringBuffer();
      sb.append("DateTime(");
      sb.append(year);
      sb.append(",");
      sb.append(month);
      sb.append(",");
      sb.append(day);
      sb.append(",");
      sb.append(hours);
      sb.append(",");
      sb.append(minutes);
      sb.append(",");
      sb.append(seconds);
      sb.append(")");
      return sb.toString();
    } else
    {

      StringBuffer sb = new StringBuffer();
      sb.append("Time(");
      sb.append(hours);
      sb.append(",");
      sb.append(minutes);
      sb.append(",");
      sb.append(seconds);
      sb.append(")");
      return sb.toString();
    }
  }

  /**
   * Returns true for the type codes 9, 10 and 15, which formatDate handles; callers cast values to
   * Date only after this check.
   */
  private static boolean isDateType(FieldValueType type)
  {
    switch (type.value())
    {
      case 9:
        return true;
      case 10:
        return true;
      case 15:
        return true;
      default:
        return false;
    }
  }

  /**
   * A null value gives an empty string. For type codes 6 and 7 the English display text is used
   * with every comma removed, so 1,234.5 becomes 1234.5. Every other type uses the display text in
   * the given locale.
   */
  private static String formatValue(IParameterFieldValue value, FieldValueType type, Locale locale)
  {
    if (value == null)
    {
      return "";
    }
    if (type.value() == 6 || type.value() == 7)
    {
      return StringUtils.replaceAll(value.displayText(Locale.ENGLISH), ",", "");
    } else
    {
      return value.displayText(locale);
    }
  }

  // maps the SDK field value type onto the type code of the field descriptor
  private static int mapFieldType(FieldValueType ftv)
  {
    // Codes 0 to 6 all give 0. Codes 7, 8, 9, 10, 11 and 15 give 1, 2, 3, 6, 4 and 5. Any other
    // code falls back to 4, the same as code 11.
    switch (ftv.value())
    {
      case 0:
      case 1:
      case 2:
      case 3:
      case 4:
      case 5:
      case 6:
        return 0;
      case 7:
        return 1;
      case 8:
        return 2;
      case 9:
        return 3;
      case 10:
        return 6;
      case 11:
        return 4;
      case 15:
        return 5;
      default:
        return 4;
    }
  }

  /**
   * Kind values 0 and 1 pass through unchanged; every other value becomes 2.
   */
  private static int mapRangeKind(ParameterValueRangeKind kind)
  {
    switch (kind.value())
    {
      case 0:
        return 0;
      case 1:
        return 1;
      default:
        return 2;
    }

  }

  /**
   * Writes one ViewerFlagsPacket per discrete default value, with visible and expanded cleared,
   * the formatted value as title and its description as subtitle. Range defaults produce no
   * packet, and the result is always true.
   */
  private static boolean writeDefaultValues(PacketBuffer pb, Values defaultValues, Locale locale, FieldValueType type)
  {
    int size = defaultValues.size();
    for (int i = 0; i < size; i++)
    {
      ViewerFlagsPacket value = new ViewerFlagsPacket();
      IValue v = defaultValues.getValue(i);
      String s_value, description;
      value.setVisible(false);
      value.setExpanded(false);

      if (v instanceof IParameterFieldDiscreteValue)
      {
        IParameterFieldDiscreteValue fv = (IParameterFieldDiscreteValue) v;
        if (isDateType(type))
        {
          s_value = formatDate((Date) fv.getValue(), type);
        } else
        {
          s_value = formatValue(fv, type, locale);
        }
        value.setTitle(s_value);
        description = ((IParameterFieldValue) v).getDescription();
        value.setSubtitle(description);
        pb.add(value);
      }

    }
    return true;
  }

  /**
   * Writes one ViewerFlagsPacket per discrete or range current value, with visible set when the
   * value is empty: a discrete value whose object is null, or a range with both ends null. A null
   * entry writes no packet, and the result is always true.
   */
  private static boolean writeCurrentValues(PacketBuffer pb, Values values, Locale locale, FieldValueType type)
  {
    int size = values.size();
    for (int i = 0; i < size; i++)
    {
      ViewerFlagsPacket value = new ViewerFlagsPacket();
      IValue v = values.getValue(i);
      String s_value, description;
      boolean novalue = false;

      if (v == null)
      {
        novalue = true;
      } else
      if (v instanceof IParameterFieldDiscreteValue)
      {
        IParameterFieldDiscreteValue fv = (IParameterFieldDiscreteValue) v;
        Object o = fv.getValue();
        if (o == null)
        {
          novalue = true;
        } else
        {
          if (isDateType(type))
          {
            s_value = formatDate((Date) fv.getValue(), type);
          } else
          {
            s_value = formatValue(fv, type, locale);
          }
          value.setTitle(s_value);
        }

        description = fv.getDescription();
        value.setSubtitle(description);
        value.setVisible(novalue);
        pb.add(value);
      } else if (v instanceof IParameterFieldRangeValue)
      {
        IParameterFieldRangeValue fv = (IParameterFieldRangeValue) v;
        Object startvalobj = fv.getBeginValue();
        Object endvalobj = fv.getEndValue();
        if (startvalobj == null && endvalobj == null)
        {
          novalue = true;
        } else
        {
          value.setExpanded(true);
          String startvalue = "";
          String endvalue = "";
          if (isDateType(type))
          {

            startvalue = formatDate((Date) startvalobj, type);
            endvalue = formatDate((Date) endvalobj, type);
          } else
          {

            // Non-date ranges are rendered to display text and re-parsed by parseRangeSpec, whose
            // entries at index 1 and 2 give the begin and end text; if parsing throws
            // ErrorResponseException, both stay empty.
            String prompt = formatValue(fv, type, locale);
            try
            {
              LinkedList range = FormatArgumentParser.parseRangeSpec(prompt, locale);
              startvalue = range.get(1).toString();
              endvalue = range.get(2).toString();
            } catch (ErrorResponseException ere)
            {
            }
          }
          value.setTitle(startvalue);
          value.setFooter(endvalue);
          RangeValueBoundType startbound = fv.getLowerBoundType();
          RangeValueBoundType endbound = fv.getUpperBoundType();

          // The bound types reduce to four flags; e.g. an inclusive lower bound with no upper
          // bound packs true, false, false, true.
          boolean startinclusive = (startbound == RangeValueBoundType.inclusive);
          boolean endinclusive = (endbound == RangeValueBoundType.inclusive);
          boolean startnobound = (startbound == RangeValueBoundType.noBound);
          boolean endnobound = (endbound == RangeValueBoundType.noBound);
          value.packFlags(startinclusive, endinclusive, startnobound, endnobound);
          description = fv.getDescription();
          value.setSubtitle(description);
        }
        value.setVisible(novalue);
        pb.add(value);
      }
    }

    return true;
  }

  /**
   * Wraps writeFieldsWithToken in its own buffer: a single opcode-9 block with the optional
   * apstoken pair and the promptex- headers.
   */
  static InputStream buildFieldStreamWithName(String apstoken, Fields fields, Locale locale)
  {
    PacketBuffer pb = new PacketBuffer();
    writeFieldsWithToken(pb, apstoken, fields, locale);
    return pb.toInputStream();
  }

  /**
   * Writes a NamedValuePacket named AUTH_NAME with an empty value, whose flags hold the number of
   * installed authentication IDs. One StringPairPacket per ID with its friendly name follows, then
   * an RSA key request only when key is non-null, an empty 0x36 string command and the
   * refreshParameters block.
   */
  static InputStream buildAuthStream(RequestParams params, ArrayList refreshParameters, PublicKey key)
  {
    PacketBuffer pb = new PacketBuffer();
    NamedValuePacket nvp = new NamedValuePacket();
    nvp.setName(ReportSourceBridge.AUTH_NAME);
    nvp.setValue("");
    pb.add(nvp);

    int length;
    String[] authList;

    ISessionMgr mgr = null;
    // If the session manager cannot be obtained, the SDKException is swallowed and the ID list is
    // empty, so the loop below never calls the null manager.
    try
    {
      mgr = CrystalEnterprise.getSessionMgr();
    }
    catch (SDKException e)
    {
    }
    if (mgr != null)
    {
      authList = mgr.getInstalledAuthIDs();
      length = authList.length;
    }
    else
    {
      authList = new String[0];
      length = authList.length;
    }

    nvp.setFlags(length);
    nvp.setLevel(0);
    for (int i = 0; i < length; i++)
    {
      String progId = authList[i];
      String friendlyName = mgr.nameFromProgID(progId);
      StringPairPacket entry = new StringPairPacket();
      entry.setFirstValue(progId);
      entry.setSecondValue(friendlyName);
      pb.add(entry);
    }

    if (key != null)
    {
      writePublicKey(pb, key);
    }

    //empty error string
    writeStringCommand(pb, 0x36, "");

    writeListStream(pb, refreshParameters);

    return pb.toInputStream();
  }
}
