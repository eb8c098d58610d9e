/*
 * Holds one cookie string value together with a secure flag; both fields are public, and the
 * accessors only read or assign them.
 */
package com.torvevia.crystalreports.reportsourcebridge;

class CookieValue {
    public String value;

    public boolean secure;

    public boolean isSecure() {
        return this.secure;
    }

    public void setSecure(boolean val) {
        this.secure = val;
    }

    public String getValue() {
        return this.value;
    }

    public void setValue(String val) {
        this.value = val;
    }
}
