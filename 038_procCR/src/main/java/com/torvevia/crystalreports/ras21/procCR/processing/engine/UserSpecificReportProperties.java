/*
 * Keeps user-specific report properties as string pairs sorted by key. copy and the copy
 * constructor replace all pairs with another instance's, and getProperties returns a read-only
 * view.
 */
package com.torvevia.crystalreports.ras21.procCR.processing.engine;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

public class UserSpecificReportProperties {

    private final Map<String, String> m_mapProperties = new TreeMap<String, String>();

    public UserSpecificReportProperties() {
    }

    public UserSpecificReportProperties(UserSpecificReportProperties i_srcProperties) {
        copy(i_srcProperties);
    }

    public void copy(UserSpecificReportProperties i_srcProperties) {
        m_mapProperties.clear();
        m_mapProperties.putAll(i_srcProperties.m_mapProperties);
    }

    /**
     * A null key or value throws IllegalArgumentException before anything is stored; an existing
     * key has its value replaced.
     */
    public void addProperty(String i_key, String i_value) {
        if (null == i_key) {
            throw new IllegalArgumentException();
        }
        if (null == i_value) {
            throw new IllegalArgumentException();
        }

        m_mapProperties.put(i_key, i_value);
    }

    public Map<String, String> getProperties() {
        return Collections.unmodifiableMap(m_mapProperties);
    }

    public void removeProperties() {
        m_mapProperties.clear();
    }
}
