/*
 * Wraps a message in a minimal HTML page and returns it as a text/html HttpResponse. The message
 * first passes through escapeHtml, which replaces the five HTML-sensitive characters with
 * entities.
 */
package com.torvevia.crystalreports.reportsourcebridge;

import java.text.MessageFormat;
import java.util.Locale;

class MessagePage
{
    private static final String PAGE_TEMPLATE = "<html>\r<head><title>Crystal Report Viewer</title></head>\r<P> {0} </html>";

    /**
     * The message is HTML-escaped before it is placed into the template, so text such as "<b>"
     * shows literally as "&lt;b&gt;". The locale argument is not used.
     */
    static HttpResponse buildPage(String message, Locale locale)
    {
        // MessageFormat inserts the escaped argument verbatim into the pattern, which repeats
        // PAGE_TEMPLATE.
        String html =
        MessageFormat.format(
        "<html>\r<head><title>Crystal Report Viewer</title></head>\r<P> {0} </html>",
        escapeHtml(message));

        HttpResponse response = new HttpResponse();
        response.setContentType("text/html");
        response.appendBody(html);
        return response;
    }

    private static String escapeHtml(String text)
    {
        // A null message stays null here, and MessageFormat then prints it in the page as the text
        // "null".
        if (text == null) {
            return null;
        }
        // The buffer is sized to the input length and grows as needed when an entity replaces a
        // character.
        StringBuffer sb = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
