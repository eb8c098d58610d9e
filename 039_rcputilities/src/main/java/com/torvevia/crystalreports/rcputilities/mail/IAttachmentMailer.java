package com.torvevia.crystalreports.rcputilities.mail;

/**
 * Interface for mailing attachments. This service provides a simple orthogonal interface for opening an email in a mail handler
 * with one or two attached files. <p><strong>Not implemented by default</strong>.
 */
public interface IAttachmentMailer
{
    /**
     * This function will start the default mail handler with the following settings: <ul>
     * <li><b>To</b>: the to address.</li>
     * <li><b>Subject</b>: the subject.</li>
     * <li><b>Body</b>: the body.</li>
     * <li><b>Attachment</b> the path of an attachment file.</li>
     * </ul>
     *
     * @param to the mail address to
     * @param subject the mail subject
     * @param body the mail body
     * @param attachment the path of the attachment file
     * @throws MailingNotSupportedException
     * @throws ErrorMailingException 
     */
    public void mailAttachment(String to,String subject, String body,
    					String attachment) throws MailingNotSupportedException,ErrorMailingException;

    /**
     * This function will start the default mail handler with the following settings: <ul>
     * <li><b>To</b>: the to address.</li>
     * <li><b>Subject</b>: the subject.</li>
     * <li><b>Body</b>: the body.</li>
     * <li><b>Attachment</b> the path of the first attachment file.</li>
     * <li><b>Attachment</b> the path of the second attachment file.</li>
     * </ul>
     *
     * @param to the mail address to
     * @param subject the mail subject
     * @param body the mail body
     * @param attachment1 the path of the attachment file
     * @param attachment2 the path of the attachment file
     * @throws MailingNotSupportedException
     * @throws ErrorMailingException 
     */
    
    public void mailAttachment(String to,String subject, String body,String attachment1,
    					String attachment2)  throws MailingNotSupportedException,ErrorMailingException;
}
