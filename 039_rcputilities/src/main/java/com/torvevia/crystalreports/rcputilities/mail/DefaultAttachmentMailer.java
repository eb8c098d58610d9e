/*
 * Fallback mailer whose two mailAttachment overloads throw MailingNotSupportedException without
 * reading their arguments; AttachmentMailerService installs it when no extension supplies a
 * mailer, and hasAttachmentMailer checks for this type.
 */
package com.torvevia.crystalreports.rcputilities.mail;

/**
 * The default <code>IAttachmentMailer</code>: throw exception when mailing is attempted
 */
class DefaultAttachmentMailer implements IAttachmentMailer
{
    public void mailAttachment(String to,String subject, String body,String attachment)
    		throws MailingNotSupportedException
		{
    	throw new MailingNotSupportedException();
		}
    
    public void mailAttachment(String to,String subject, String body,String attachment1,String attachment2)
    		throws MailingNotSupportedException
		{
    	throw new MailingNotSupportedException();
		}
}
