package com.torvevia.crystalreports.rcputilities.mail;

/**
 * Exception to be thrown when mailing is not supported
 * by the application
 */

public class MailingNotSupportedException extends Exception
{

}
