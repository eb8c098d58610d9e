/*
 * Parses a logon key of the form user or password, then either a number or "-prefix[.suffix]",
 * then an optional "@server", and renders it back as a script-escaped, quoted name. The
 * constructor fills the parsed fields and stores both credentials. getNameBuffer and getValue read
 * those fields, and encrypt re-encrypts both stored tokens.
 */
package com.torvevia.crystalreports.reportsourcebridge;

import java.security.KeyPair;

final class LogonSpec extends ScriptStringEscaper
{
    String server;
    String prefix;
    String suffix;
    String userToken;
    String passwordToken;
    /**
     * Stays -1 for the dash form, and getNameBuffer writes the dash output while it is negative.
     */
    int numericId = -1;
    private String kind;

    public LogonSpec(String kind, String user, String password)
    {
        // A null or empty kind returns before anything is stored, so every field, including both
        // tokens, keeps its default.
        if ((kind == null) || (kind.length() == 0)) {
            return;
        }

        String prefix = kind.toLowerCase();
        String blank = "";
        if (prefix.startsWith("user")) {
            this.kind = "user";
            // Matching is case-insensitive, but the cut uses the original text: "User3@srv" gives
            // kind "user", numericId 3 and a server parsed from "srv".
            parseSpec(kind.substring(4));
        }
        else if (prefix.startsWith("password")) {
            this.kind = "password";
            parseSpec(kind.substring(8));
        }
        else {
            // Without either prefix, kind stays null and the whole text is parsed.
            parseSpec(kind);
        }

        this.passwordToken = password;
        this.userToken = user;
    }

    void parseSpec(String spec)
    {
        String no = spec;
        String server = null;

        // optional "@server" part
        int atPos = indexOfUnescaped(no, "@");
        if (atPos > -1) {
            this.server = unescapeSpecial(no.substring(atPos + 1));
            no = no.substring(0, atPos);
        }

        // "-prefix[.suffix]" or a plain number
        if (no.startsWith("-"))
        {
            int dotPos = indexOfUnescaped(no, ".");
            if (dotPos > -1) {
                this.suffix = unescapeSpecial(no.substring(dotPos + 1));
                this.prefix = unescapeSpecial(no.substring(1, dotPos));
            }
            else {
                this.prefix = unescapeSpecial(no.substring(1));
            }
        }
        else
        {
            // A part without a leading dash must parse as an integer, or NumberFormatException
            // leaves the constructor.
            this.numericId = Integer.parseInt(no);
        }
    }

    StringBuffer getNameBuffer()
    {
        StringBuffer out = new StringBuffer();
        out.append(this.kind);
        if (this.numericId < 0) {
            out.append("-");
            out.append(
            ParameterValueConverter.quote(
            escapeForScript(this.prefix)));

            if (this.suffix != null) {
                out.append(".");
                out.append(
                ParameterValueConverter.quote(
                escapeForScript(this.suffix)));
            }
        }
        else {
            out.append(this.numericId);
        }
        if (this.server != null) {
            out.append("@");
            out.append(
            ParameterValueConverter.quote(this.server));
        }
        return out;
    }

    String getValue()
    {
        String value = null;
        // Any kind that isUserParam rejects selects the password token.
        if (RequestParams.isUserParam(this.kind)) {
            value = this.userToken;
        }
        else {
            value = this.passwordToken;
        }

        if (value != null) {
            return ParameterValueConverter.quote(value);
        }
        return null;
    }

    /**
     * Each token is decrypted with the key pair and then encrypted again with its public key.
     */
    public void encrypt(KeyPair keyPair)
    {
        this.userToken =
        KeyUtil.encrypt(
        KeyUtil.decrypt(
        this.userToken, keyPair),
        keyPair.getPublic());

        this.passwordToken =
        KeyUtil.encrypt(
        KeyUtil.decrypt(
        this.passwordToken, keyPair),
        keyPair.getPublic());
    }
}
