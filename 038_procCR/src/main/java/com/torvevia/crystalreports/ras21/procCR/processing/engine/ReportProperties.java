/*
 * Holds a report's properties: whether it has saved data, all saved data, or user-specific
 * content, plus an ordered list of parameter entries. copy and the copy constructor replace this
 * state with another instance's, and getParameters exposes only a read-only view.
 */
package com.torvevia.crystalreports.ras21.procCR.processing.engine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReportProperties {
    /**
     * Built only through create and has no setters, so its values are fixed once created.
     */
    public static class ParameterProperties {
        private String m_name;
        private String m_report;

        public static ParameterProperties create(
                                                 String i_name,
                                                 String i_report,
                                                 boolean i_dataFetching) {
            
            ParameterProperties instance = new ParameterProperties();
            // The assert fires only when assertions are enabled; otherwise a null name, like a
            // null report, is stored as an empty string.
            assert (i_name != null) : "Parameter name cannot be null!";            
            instance.m_name = (i_name != null) ? i_name : "";
            instance.m_report = (i_report != null) ? i_report : "";
            instance.m_bIsDataFetching = i_dataFetching;
            return instance;
        }

        private boolean m_bIsDataFetching = false;

        public String getName() {
            return m_name;
        }

        public String getReport() {
            return m_report;
        }

        public boolean isDataFetching() {
            return m_bIsDataFetching;
        }
    }

    public ReportProperties() {
    }

    /**
     * m_parameters is set by its field initializer before this body runs, so copy can clear and
     * refill it.
     */
    public ReportProperties(ReportProperties copyThis) {
        copy(copyThis);
    }

    public void copy(ReportProperties copyThis) {
        setHasAllSavedData(copyThis.getHasAllSavedData());
        setHasSavedData(copyThis.getHasSavedData());
        setHasUserSpecificContent(copyThis.getHasUserSpecificContent());

        m_parameters.clear();
        // The entries themselves are shared with the source rather than duplicated.
        m_parameters.addAll(copyThis.getParameters());
    }

    public void setHasSavedData(boolean i_bHasSavedData) {
        m_bHasSavedData = i_bHasSavedData;
    }

    public boolean getHasSavedData() {
        return m_bHasSavedData;
    }

    public void setHasAllSavedData(boolean i_bHasAllSavedData) {
        m_bHasAllSavedData = i_bHasAllSavedData;
    }

    public boolean getHasAllSavedData() {
        return m_bHasAllSavedData;
    }

    public void setHasUserSpecificContent(boolean i_bHasUserSpecificContent) {
        m_bHasUserSpecificContent = i_bHasUserSpecificContent;
    }

    public boolean getHasUserSpecificContent() {
        return m_bHasUserSpecificContent;
    }

    public void addParameter(ParameterProperties i_parameter) {
        // A null parameter is ignored; duplicates are kept.
        if (null != i_parameter)
            m_parameters.add(i_parameter);
    }

    public List<ParameterProperties> getParameters() {
        // The view follows later addParameter and removeParameters calls, but callers cannot
        // change the list through it.
        return Collections.unmodifiableList(m_parameters);
    }

    public void removeParameters() {
        m_parameters.clear();
    }

    private boolean m_bHasSavedData = false;
    private boolean m_bHasAllSavedData = false;
    private boolean m_bHasUserSpecificContent = false;
    private List<ParameterProperties> m_parameters = new ArrayList<ParameterProperties>();
}
