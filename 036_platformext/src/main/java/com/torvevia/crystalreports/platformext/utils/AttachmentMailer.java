package com.torvevia.crystalreports.platformext.utils;

import com.torvevia.crystalreports.platformext.Startup;
import com.torvevia.crystalreports.rcputilities.mail.ErrorMailingException;
import com.torvevia.crystalreports.rcputilities.mail.IAttachmentMailer;

/** Sends an email by sending a file attachment to external email clients. */
public final class AttachmentMailer implements IAttachmentMailer
{
    /** 
     * This native method should NOT need to be called directly. Call the overloaded instance method.
     * Initiates the sending of one or two email attachments using the OS. Typically the OS will use 
     * the default email application such as Outlook.
     * 
     * @param to Email address of the recipient of the file.
     * @param subject The subject you would like displayed on the email.
     * @param body The text you would like displayed in the body of the email.
     * @param filePath The path of the filename you would like to send.
     * @param filePath2 If you have two filenames you would like to send, place the path for the second here. 
     *                   This parameter can be null.
     */
    protected native boolean internalMailAttachment(String to, String subject, String body, String filePath, String filePath2);

    /**
     * Initiates the sending of an email attachment using the OS. Typically the OS will use 
     * the default email application such as Outlook.
     * 
     * @param to Email address of the recipient of the file.
     * @param subject The subject you would like displayed on the email.
     * @param body The text you would like displayed in the body of the email.
     * @param filePath The path of the filename you would like to send.
     * @throws ErrorMailingException 
     */
    public void mailAttachment(String to, String subject, String body, String filePath) throws ErrorMailingException
    {
        // Without the native library this returns silently and sends nothing, with no exception.
        if (Startup.isJNILoaded())
        {
            // A false result from the native call is reported as ErrorMailingException; the second
            // attachment is always null here.
            if (!internalMailAttachment(to, subject, body, filePath, null))
            {
                throw new ErrorMailingException();
            }
        }
    }

    /**
     * Initiates the sending of one or two email attachments using the OS. Typically the OS will use 
     * the default email application such as Outlook.
     * 
     * @param to Email address of the recipient of the file.
     * @param subject The subject you would like displayed on the email.
     * @param body The text you would like displayed in the body of the email.
     * @param filePath1 The path of the filename you would like to send.
     * @param filePath2 If you have two filenames you would like to send, place the path for the second here. 
     *                   This parameter can be null.
     * @throws ErrorMailingException 
     */
    public void mailAttachment(String to, String subject, String body, String filePath1, String filePath2) throws ErrorMailingException
    {
        // As with the single-file overload, this is a silent no-op when the native library did not
        // load.
        if (Startup.isJNILoaded())
        {
            // A null filePath2 makes this send only the first file.
            if (!internalMailAttachment(to, subject, body, filePath1, filePath2))
            {
                throw new ErrorMailingException();
            }
        }
    }

}
