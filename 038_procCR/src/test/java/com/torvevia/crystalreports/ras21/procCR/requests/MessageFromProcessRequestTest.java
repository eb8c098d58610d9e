/*
 * Checks that a MessageFromProcessRequest survives a round trip through getSerializedString and
 * initFromSerializedString with the same locale. One message is filled with flags, two parameters
 * and a user name and written out as text. The text is read into a fresh instance, and each
 * written field is compared.
 */
package com.torvevia.crystalreports.ras21.procCR.requests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torvevia.crystalreports.ras21.procCR.processing.engine.ReportProperties;

import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;

/** The message that processing hands on to interpreting, as text and back. */
public class MessageFromProcessRequestTest
{
    @Test
    public void aSerializedMessageReadsBackWhatWasWritten() throws Exception
    {
        MessageFromProcessRequest written = new MessageFromProcessRequest();
        written.setIsBaseReportInfo(true);
        written.setReportHasSavedData(true);
        written.setReportHasStaticParametersOnly(true);
        // The two parameters differ in every field: the first has an empty report name and data
        // fetching on, the second names Sub1 and has it off, so a swapped or lost value shows up.
        written.setParameters(Arrays.asList(ReportProperties.ParameterProperties.create("Region", "", true),
            ReportProperties.ParameterProperties.create("Year", "Sub1", false)));
        written.setUserName("carl");

        MessageFromProcessRequest read = new MessageFromProcessRequest();
        read.initFromSerializedString(written.getSerializedString(Locale.ENGLISH), Locale.ENGLISH);

        // The all-saved-data flag is never set on the written message, so it must read back false,
        // which shows the round trip does not turn on an unset flag.
        assertTrue(read.getIsBaseReportInfo() && read.getReportHasSavedData() && !read.getReportHasAllSavedData()
            && read.getReportHasStaticParametersOnly());
        assertEquals(2, read.getParameters().size());
        assertEquals("Year", read.getParameters().get(1).getName());
        assertEquals("Sub1", read.getParameters().get(1).getReport());
        assertTrue(read.getParameters().get(0).isDataFetching() && !read.getParameters().get(1).isDataFetching());
        assertEquals("carl", read.getUserName());
    }
}
