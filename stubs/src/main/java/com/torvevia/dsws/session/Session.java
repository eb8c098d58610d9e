// Stand-in for the BI platform web services client (com.torvevia.dsws, not served by any registry): a session with
// the repository stand-in (StandInRepository) named by the connection's host and port.
package com.torvevia.dsws.session;

import com.torvevia.dsws.Connection;
import com.torvevia.dsws.DSWSException;
import com.torvevia.dsws.StandInRepository;

public class Session
{
    private final Connection connection;
    private StandInRepository repository;
    private String user;

    public Session(Connection connection)
    {
        this.connection = connection;
    }

    public void login(EnterpriseCredential credential) throws DSWSException
    {
        StandInRepository r = StandInRepository.forSessionURL(connection.getURL());
        r.logon(credential.getLogin(), credential.getPassword());
        repository = r;
        user = credential.getLogin();
    }

    public void logout() throws DSWSException
    {
        checkLoggedOn();
        repository = null;
        user = null;
    }

    public SessionInfo getSessionInfo() throws DSWSException
    {
        checkLoggedOn();
        return new SessionInfo(repository.userCuid(user));
    }

    public void resetSessionTimeOut() throws DSWSException
    {
        checkLoggedOn();
    }

    public Connection getConnection() throws DSWSException
    {
        checkLoggedOn();
        return connection;
    }

    /** @return the address of the named service (BIPlatform, ReportEngine ...) next to the session service. */
    public String[] getAssociatedServicesURL(String service)
    {
        String url = connection.getURL().toString();
        return new String[] { url.substring(0, url.lastIndexOf('/') + 1) + service.toLowerCase() };
    }

    /** @return the repository of this session, or an error when logged off. */
    public StandInRepository getRepository() throws DSWSException
    {
        checkLoggedOn();
        return repository;
    }

    public String getUser()
    {
        return user;
    }

    private void checkLoggedOn() throws DSWSException
    {
        if (repository == null)
        {
            throw new DSWSException("The session is not logged on", "com.torvevia.dsws.session.SessionNotLoggedOn");
        }
    }
}
