/*
 * Label that shows a tip in place of a status message. A non-empty tip always wins, and the status
 * shows again once the tip is cleared. A daemon thread started by the first non-empty tip counts
 * down one-second ticks and clears the tip. The thread loops until dispose() is called, and after
 * that both setters ignore input.
 */
package com.torvevia.crystalreports.viewer.applet;

import javax.swing.JLabel;

public class StatusLabel extends JLabel implements Runnable
{

    public StatusLabel()
    {
        // Both texts start empty, so the equals checks in the setters have a non-null receiver.
        statusText = "";
        tipText = "";
        refreshText();
        disposed = false;
    }

    public void dispose()
    {
        disposed = true;
    }

    public void setStatusText(String text)
    {
        if(disposed)
            return;
        if(!statusText.equals(text))
        {
            statusText = text;
            refreshText();
        }
    }

    public synchronized void setTipText(String text)
    {
        if(disposed)
            return;
        if(!tipText.equals(text))
        {
            tipText = text;
            if(!tipText.equals(""))
            {
                // Each new non-empty tip restarts the countdown. The thread may already be partway
                // through a sleep, so the tip lasts four to five seconds.
                tipTicks = 5;
                if(tipThread == null)
                {
                    tipThread = new Thread(this, "Tip");
                    tipThread.setPriority(4);
                    try
                    {
                        // Marked daemon so this thread does not keep the JVM running. A refusal is
                        // swallowed and the thread still starts.
                        tipThread.setDaemon(true);
                    }
                    catch(Exception exception) { }
                    tipThread.start();
                }
            }
            refreshText();
        }
    }

    private void refreshText()
    {
        String shown = tipText.length() > 0 ? tipText : statusText;
        setText(shown.length() != 0 ? shown : " ");
    }

    public void run()
    {
        do
        {
            try
            {
                Thread.sleep(1000L);
            }
            catch(InterruptedException interruptedexception) { }
            if(disposed)
                break;
            try
            {
                synchronized(this)
                {
                    // The count is decremented only while positive. When it reaches zero,
                    // setTipText("") re-enters this same monitor, clears the tip and refreshes the
                    // label.
                    if(tipTicks > 0 && --tipTicks == 0)
                        setTipText("");
                }
            }
            catch(ThreadDeath threaddeath)
            {
                // ThreadDeath is rethrown so that stopping the thread still ends it. Any other
                // failure is logged and the loop goes on.
                throw threaddeath;
            }
            catch(Throwable throwable)
            {
                System.err.println("Problem while updating status:");
                throwable.printStackTrace();
            }
        } while(true);
    }

    private String statusText;
    private String tipText;
    private int tipTicks;
    private Thread tipThread;
    private boolean disposed;
    private static final int TIP_DURATION_TICKS = 5;
}
