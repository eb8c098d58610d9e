package com.dranetor.Utilities;

import java.awt.Frame;
import java.util.StringTokenizer;
import java.util.Vector;

/** A dialog used to convey information to the user.
  */
public class MessageBox extends HelpDialog
{

  /** The maximum number of characters (except the newline)
    * per line in the dialog.
    */
  private final static int MAX_LINE_LENGTH = 70;

/** Creates a message box with a single button: button0.
    */
  public MessageBox(Frame parent, String title_, String message,
                     String button0)
  {
    this(parent, title_, message, button0, null);
  }

  /** Creates a message box with two buttons: button0 and button1.
    */
  public MessageBox(Frame parent, String title_, String message,
                     String button0, String button1)
  {
    this(parent, title_, message, button0, button1, null);
  }

  /** Creates a message box with three buttons: button0, button1 and
   *  button2.  You may provide fewer buttons by providing a null value
   *  for the buttons that aren't needed.
   */
  public MessageBox(Frame parent, String title_, String message,
                     String button0, String button1, String button2)
  {
    // A single string is split into lines here; the array constructors take lines as given,
    // unwrapped.
    this(parent, title_, wrapLines(message), button0, button1, button2);
  }


  /** Creates a message box with a single button: button0.
    */
  public MessageBox(Frame parent, String title_, String messageLines[],
                     String button0)
  {
    this(parent, title_, messageLines, button0, null);
  }

  /** Creates a message box with two buttons: button0 and button1.
    */
  public MessageBox(Frame parent, String title_, String messageLines[],
                     String button0, String button1)
  {
    this(parent, title_, messageLines, button0, button1, null);
  }


  /** Creates a message box with three buttons: button0, button1 and
   *  button2.  You may provide fewer buttons by providing a null value
   *  for the buttons that aren't needed.
   */
  public MessageBox(Frame parent, String title_, String messageLines[],
                     String button0, String button1, String button2)
  {
    super(parent, title_, messageLines, button0, button1, button2, false);
  }


  /** returns an array of Strings, where each String does not contain
    * any newlines; lines longer than MAX_LINE_LENGTH are wrapped at spaces
    */
  private static String[] wrapLines(String message_)
  {
    // Collects the finished lines in order; converted to an array at the end.
    Vector strings = new Vector();          // to hold our results
    StringBuffer result = new StringBuffer(MAX_LINE_LENGTH);
    int resultLen = 0;
    boolean previousTokenWasSpace = false;

    // Use " \n" as the delimiter and return the delimiter
    StringTokenizer tokenizer = new StringTokenizer(message_, " \n", true);

    while (tokenizer.hasMoreTokens())
    {
      String token = tokenizer.nextToken();
      int tokenLen = token.length();
      // A space is not appended yet; it only marks that the next word may start a new line, and it
      // is appended with the next token if the line does not break.
      if (token.equals(" "))
      {
        previousTokenWasSpace = true;

      }
      else if (token.equals("\n"))
      {
        // An explicit newline always ends the line, even an empty one, so blank lines are kept.
        strings.addElement(result.toString());
        result = new StringBuffer(MAX_LINE_LENGTH);
        resultLen = 0;
        previousTokenWasSpace = false;
        continue;
      }
      else if (previousTokenWasSpace)
      {
        // Breaks only before a word that follows a space; a single word longer than
        // MAX_LINE_LENGTH stays on one line, and a line never starts with the space that caused
        // the break.
        if (resultLen + tokenLen > MAX_LINE_LENGTH)
        {
          strings.addElement(result.toString());
          result = new StringBuffer(MAX_LINE_LENGTH);
          resultLen = 0;
          previousTokenWasSpace = false;
        }
      }
      result.append(token);
      resultLen += tokenLen;
    }
    // Ensures at least one line, so an empty message gives one empty string; a trailing newline
    // adds no extra empty line.
    if (strings.size() == 0  ||  resultLen > 0)
      strings.addElement(result.toString());

    return toStringArray(strings);
  }

  private static String[] toStringArray(Vector strings)
  {
    int n =  strings.size();
    String[] result = new String[n];
    for (int i = 0;  i < n;  i++)
      result[i] = (String) strings.elementAt(i);
    return result;
  }
}
