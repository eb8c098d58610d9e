// Stand-in for the BI platform web services client (com.torvevia.dsws, not served by any registry): the user's logon.
package com.torvevia.dsws.session;

public class EnterpriseCredential
{
    private String login;
    private String password;
    private String authType;

    public String getLogin() { return login; }
    public void setLogin(String login) { this.login = login; }
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }
    public String getAuthType() { return authType; }
    public void setAuthType(String authType) { this.authType = authType; }
}
