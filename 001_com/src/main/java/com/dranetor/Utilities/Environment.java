package com.dranetor.Utilities;

import java.applet.Applet;
import java.applet.AppletContext;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.PrintGraphics;
import java.awt.Toolkit;
import java.awt.print.PrinterGraphics;
import java.net.URL;

/**
 * Information about the computing environment: Installation, runtime, OS, etc.
 */

public class Environment
{
  /**
   * Assumes os.name is set; a missing property makes class init fail.
   */
  private static final String osName =
    System.getProperty("os.name").toLowerCase();

  private static final boolean macOSX = osName.startsWith("mac os x");

  private static final boolean windowsOS = osName.startsWith("windows");

  /**
   * Public caches: null means not yet tested; setting one overrides the test.
   */
  public static Boolean bCanPrint = null;
  public static Boolean bCanShowFileDialog = null;
  public static Boolean bCanWriteFile = null;

  /**
   * Can data be reliably POSTed?
   * Returns true only for Java versions before 1.2.
   */
  public static boolean canReliablyPostData()
  {
    // A string compare, so "10" sorts below "1.2" and would give true.
    if (System.getProperty("java.version").compareTo("1.2") >= 0)
    {
      return false;
    }

    return true;
  }


  /**
   * Does this VM and graphics context combination require all drawing
   * to be antialiased?
   * True on Java 1.2 when the graphics context is not a printer.
   */
  public static boolean java2DShouldAntiAliasEverything(Graphics graphics)
  {
    return System.getProperty("java.version").startsWith("1.2")
            && !isPrinterGraphics(graphics);
  }


  /**
   * Can this VM correctly antialias text?
   */
  public static boolean java2DCanAntiAliasText()
  {
    // Only 1.2 and 1.3 are excluded; every other version counts as able to antialias text.
    return !System.getProperty("java.version").startsWith("1.2")
            && !System.getProperty("java.version").startsWith("1.3");
  }


  public static boolean isMacOSX()
  {
    return macOSX;
  }


  public static boolean isWindows()
  {
    return windowsOS;
  }


  /**
   * Can this VM and SecurityManager combination access PrintJob objects?
   * The result is cached in bCanPrint.
   */
  public static boolean canPrint()
  {
    if (bCanPrint != null)
    {
      return bCanPrint.booleanValue();
    }

    // Without a security manager printing is always allowed and cached as such.
    SecurityManager sManager = System.getSecurityManager();
    if (sManager == null)
    {
      bCanPrint = new Boolean(true);
      return true;
    }


    try
    {
      /*
       * If the SecurityManager doesn't let us do printing,
       * let the exception be thrown.
       */
      sManager.checkPrintJobAccess();
      bCanPrint = new Boolean(true);
      return true;
    }
    catch (ThreadDeath deathEx)
    {
      throw deathEx;
    }
    catch (Throwable e)
    {
      bCanPrint = new Boolean(false);
      System.err.println("Printing not allowed by security manager.");
    }
    return false;
  }

  /**
   * @return true if the Java version is 1.4 or later.
   */
  public static boolean hasPrintServices()
  {
    // Also a string compare; "10" and later sort below "1.4".
    return System.getProperty("java.version").compareTo("1.4") >= 0;
  }

  /**
   * @return true if FileDialog can be created
   */
  public static boolean canShowFileDialog(Frame frame)
  {
    if (bCanShowFileDialog != null)
    {
      return bCanShowFileDialog.booleanValue();
    }

    try
    {
      // The dialog is created only as a probe and is discarded.
      new FileDialog(frame, null);
      bCanShowFileDialog = new Boolean(true);
      return true;
    }
    catch (ThreadDeath deathEx)
    {
      throw deathEx;
    }
    catch (Throwable e)
    {
      bCanShowFileDialog = new Boolean(false);
    }
    return false;
  }


  public static boolean canWriteFile()
  {
    if (bCanWriteFile != null)
    {
      return bCanWriteFile.booleanValue();
    }

    SecurityManager sManager = System.getSecurityManager();
    if (sManager == null)
    {
      bCanWriteFile = new Boolean(true);
      return true;
    }


    try
    {
      /*
       * If the SecurityManager doesn't let us read and write files,
       * let the exception be thrown.
       */

      sManager.checkRead("CheckRead.tmp");
      sManager.checkWrite("CheckWrite.tmp");
      bCanWriteFile = new Boolean(true);
      return true;
    }
    catch (ThreadDeath deathEx)
    {
      throw deathEx;
    }
    catch (Throwable e)
    {
      bCanWriteFile = new Boolean(false);
    }
    return false;
  }

  /**
   * Returns null for a null applet or when the code base can't be obtained.
   */
  public static URL getAppletCodeBase(Applet applet)
  {
    if (applet == null)
    {
      return null;
    }

    URL codeBase = null;

    try
    {
      codeBase = applet.getCodeBase();
    }
    catch (ThreadDeath deathEx)
    {
      throw deathEx;
    }
    catch (Throwable e)
    {
      // the code base is not available; return null
    }

    return codeBase;
  }

  public static URL getAppletDocumentBase(Applet applet)
  {
    if (applet == null)
    {
      return null;
    }

    URL docBase = null;

    try
    {
      docBase = applet.getDocumentBase();
    }
    catch (ThreadDeath deathEx)
    {
      throw deathEx;
    }
    catch (Throwable e)
    {
      // the document base is not available; return null
    }

    return docBase;
  }

  public static AppletContext getAppletContext(Applet applet)
  {
    if (applet == null)
    {
      return null;
    }

    AppletContext appletContext = null;

    try
    {
      appletContext = applet.getAppletContext();
    }
    catch (ThreadDeath deathEx)
    {
      throw deathEx;
    }
    catch (Throwable e)
    {
      // the applet context is not available; return null
    }
    return appletContext;
  }


  /**
   * Does this Graphics object support the rendering hints (Graphics2D methods)?
   */
  public static boolean isGraphics2D(Graphics graphics)
  {
    return graphics instanceof Graphics2D;
  }


  /**
   * Is this Graphics object expected to draw on the printer?
   */
  public static boolean isPrinterGraphics(Graphics graphics)
  {
    // Old and new printer graphics types count, as does a Graphics2D whose device type is printer.
    if (graphics instanceof PrintGraphics
            || graphics instanceof PrinterGraphics)
      return true;

    boolean isPrinter = false;

    if (graphics instanceof Graphics2D)
    {
      GraphicsConfiguration config =
              ((Graphics2D) graphics).getDeviceConfiguration();
      if (config != null)
      {
        GraphicsDevice device = config.getDevice();
        if (device != null)
        {
          isPrinter = device.getType() == GraphicsDevice.TYPE_PRINTER;
        }
      }
    }

    return isPrinter;
  }


  /**
   * Get the number of pixels per inch on the given graphics context.
   * Any graphics context that's being printed should have 72 pixels per inch.
   */
  public static int getNPixelsPerInch(Graphics graphics)
  {
    // Printing always uses 72 per inch; the screen uses the toolkit's reported resolution.
    return isPrinterGraphics(graphics) ? 72 :
            Toolkit.getDefaultToolkit().getScreenResolution();
  }
}
