package com.torvevia.crystalreports.viewer.integrationbase.model;

/**
 * Adapter Interface to handle the Logon with Repository.
 *
 */
public interface ILogonAdapter {
  /**
   * Connection verification. 
   * @return true if already connected.
   */
  public boolean isConnected();

  /**
   * Logoff the repository.
   * @return true if success.
   */
  public boolean logoff();

  /**
   * Logon the repository.
   * If not connected, ask for for username and password, or use saved data.
   * @return true if connected.
   */
  public boolean doLogon();

  /**
   * Prompt for login from the current username or password.
   * @return true if connected.
   */
  public boolean promptLogon(String username, String password);

  /**
   * Logon the repository from the current username or password.
   * @return true if connected.
   */
  public boolean logon(String username, String password);

  /**
   * @return Root folder of the repository as {@link IRepositoryFolder} Object.
   */
  public IRepositoryFolder getRootFolder();

  /**
   * @return Repository Display name.
   */
  public String getDisplayName();

  /**
   * @return Current Repository Username used for logon.
   */
  public String getUserName();

  /**
   * @return Current Repository Password.
   */
  public String getPassword();

  /**
   * @return true if the Logon Prompt has been cancelled.
   */
  public boolean isCancelled();
  /**
   * @return the last error occurred during logon.
   */
  public String getLastErrorMessage();

  /**
   * Reset the last error message occurred during logon.
   */
  public void resetError();

  /**
   * @return Repository Name.
   */
  public String getRepositoryName();

  /**
   * Enable/Disable Username and Password.
   * @param isEnabled true if the username and password should be enabled.
   */
  public void enableUserPwd(boolean isEnabled);
}
