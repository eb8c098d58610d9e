package com.torvevia.crystalreports.rcputilities.mail;

/**
 * Exception to be thrown when an unknown mailing error occurs
 */

public class ErrorMailingException extends Exception
{

}
