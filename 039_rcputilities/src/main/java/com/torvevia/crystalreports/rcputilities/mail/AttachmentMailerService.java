package com.torvevia.crystalreports.rcputilities.mail;

import com.torvevia.crystalreports.rcputilities.ExtensionHelper;

/**
 * Service for turn the application into an <code>IAttachmentMailer</code>. 
 */
public class AttachmentMailerService
{
    private AttachmentMailerService()
    {
    	
    }

    /**
     * Retrieves an <code>IAttachmentMailer</code> object. 
     * If no extension is provided, the default object will return an implementation which 
     * throws a <code>MailingNotSupportedException</code> in all methods. 
     */
    public static IAttachmentMailer getAttachmentMailer()
    {
        // The mailer is resolved once and cached. Later calls return the same instance, whether it
        // came from an extension or from the default.
        if (null == mailer)
        {
            mailer = ExtensionHelper.getFirstClassExtensionInstance("com.torvevia.RCPRuntimeUtilities.attachmentMailer",IAttachmentMailer.class); //$NON-NLS-1$
            if (null == mailer)
            {
                // No extension contributed a mailer, so fall back to the default, which throws
                // MailingNotSupportedException from every method.
                mailer = new DefaultAttachmentMailer();
            }

        }

        return mailer;
    }
    
    /**
     * Checks if there is an <code>IAttachmentMailer</code>. 
     */
    public static boolean hasAttachmentMailer()
    {
    	IAttachmentMailer theMailer = getAttachmentMailer();
        // The default mailer counts as having no mailer, so callers can hide mailing actions up
        // front instead of catching the exception.
        return theMailer != null && !(theMailer instanceof DefaultAttachmentMailer);
    }
    
    private static IAttachmentMailer mailer = null;
}
