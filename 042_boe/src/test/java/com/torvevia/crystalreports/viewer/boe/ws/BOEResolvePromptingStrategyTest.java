/*
 * Checks that the names taken from prompt ids match the keys of the promptable-parameter map. The
 * check covers a main-report parameter and a subreport parameter that share the same name but
 * differ in whether they may be prompted.
 */
package com.torvevia.crystalreports.viewer.boe.ws;

import static org.junit.Assert.assertEquals;

import com.torvevia.dsws.reportengine.PromptInfo;
import com.torvevia.enterprise.crystalreport.ReportParameter;

import java.util.Map;

import org.junit.Test;

public class BOEResolvePromptingStrategyTest
{
    private static ReportParameter parameter(String name, String report, boolean prompt)
    {
        ReportParameter p = new ReportParameter();
        p.setParameterName(name);
        p.setReportName(report);
        p.setPromptOnDemandViewing(prompt);
        return p;
    }

    @Test
    public void promptNamesMatchTheParameterNamesOfMainAndSubreports()
    {
        // An empty report name marks the main report and "Sub" marks a subreport, so the two
        // entries named Region must get distinct keys.
        Map<String, Boolean> promptable = BOEResolvePromptingStrategy.buildPromptableParameterList(
                new ReportParameter[] { parameter("Region", "", true), parameter("Region", "Sub", false) });
        assertEquals(Boolean.TRUE, promptable.get(BOEResolvePromptingStrategy.getNameFromPromptInfo(new PromptInfo("{?Region}", null))));
        // The report name in parentheses picks the subreport entry, whose prompt flag is false.
        assertEquals(Boolean.FALSE, promptable.get(BOEResolvePromptingStrategy.getNameFromPromptInfo(new PromptInfo("{?Region}(Sub)", null))));
    }
}
