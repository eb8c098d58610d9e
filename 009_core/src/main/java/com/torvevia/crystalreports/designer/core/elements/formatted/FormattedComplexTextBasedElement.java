/*
 * Lazily builds and caches the text structure of a formatted text object. Paragraphs come from the
 * FCM object, lines from the paragraphs, elements from the lines, and the combined text from the
 * elements. Each cache is filled on first use and kept for the life of the element. getText and
 * getParagraphs wrap their work in the engine executor's syncExecute. The private line and element
 * builders do not, and are reached from getText's runnable.
 */
package com.torvevia.crystalreports.designer.core.elements.formatted;

import com.torvevia.crystalreports.designer.core.EngineExecutor;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.dranetor.reports.formattedcontentmodel.IFCMTextElement;
import com.dranetor.reports.formattedcontentmodel.IFCMTextLine;
import com.dranetor.reports.formattedcontentmodel.IFCMTextObject;
import com.dranetor.reports.formattedcontentmodel.IFCMTextParagraph;

import java.util.ArrayList;
import java.util.List;

/**
 * @param <F>
 *          The type of formatted text object represented by this element.
 */
class FormattedComplexTextBasedElement<F extends IFCMTextObject> extends FormattedTextBasedElement<F>
{
  private List<IFCMTextParagraph> paragraphsCache = null;

  private List<IFCMTextLine> textLineCache = null;

  private List<IFCMTextElement> textElementCache = null;

  private String textCache = null;

  protected FormattedComplexTextBasedElement(F fcmObject, IElement parent)
  {
    super(fcmObject, parent);
  }

  public String getText()
  {
    if (textCache == null)
    {
      EngineExecutor executor = getDocument().getEngineExecutor();
      executor.syncExecute(new Runnable()
      {
        public void run()
        {
          // Joins each element's text run in line order with no separator; for example, runs
          // "Total" and ": 5" give "Total: 5".
          StringBuilder ret = new StringBuilder();
          for (IFCMTextElement element : getTextElements())
            ret.append(element.getTextRun());
          textCache = ret.toString();
        }
      });
    }

    // With no text elements, the StringBuilder still gives a non-null string, so the cache is
    // filled once and later calls skip the executor.
    assert textCache != null;
    return textCache;
  }

  public List<IFCMTextParagraph> getParagraphs()
  {
    if (paragraphsCache == null)
    {
      EngineExecutor executor = getDocument().getEngineExecutor();
      executor.syncExecute(new Runnable()
      {
        public void run()
        {
          // Paragraphs are fetched by index from 0 to count-1 and kept in that order, which the
          // line and element caches follow.
          int count = getFormattedObject().getParagraphCount();
          paragraphsCache = new ArrayList<IFCMTextParagraph>(count);
          for (int i = 0; i < count; ++i)
          {
            paragraphsCache.add(getFormattedObject().getTextParagraphByIndex(i));
          }
        }
      });
    }

    assert paragraphsCache != null;
    return paragraphsCache;
  }

  private List<IFCMTextLine> getTextLines()
  {
    if (textLineCache == null)
    {
      // Built from getParagraphs, so it may trigger the paragraph fetch. Lines are flattened
      // across paragraphs in order; for example, paragraphs of 2 and 3 lines give 5 lines.
      textLineCache = new ArrayList<IFCMTextLine>();
      for (IFCMTextParagraph paragraph : getParagraphs())
      {
        int count = paragraph.getTextLineCount();
        for (int i = 0; i < count; ++i)
          textLineCache.add(paragraph.getTextLineByIndex(i));
      }
    }

    assert textLineCache != null;
    return textLineCache;
  }

  private List<IFCMTextElement> getTextElements()
  {
    if (textElementCache == null)
    {
      // Flattens every line's elements in line order; this list is what getText concatenates.
      textElementCache = new ArrayList<IFCMTextElement>();
      for (IFCMTextLine line : getTextLines())
      {
        int count = line.getElementCount();
        for (int i = 0; i < count; ++i)
          textElementCache.add(line.getTextElementByIndex(i));
      }
    }

    assert textElementCache != null;
    return textElementCache;
  }
}
