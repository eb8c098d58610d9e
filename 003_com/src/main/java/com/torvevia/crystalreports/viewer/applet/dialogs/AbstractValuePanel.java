package com.torvevia.crystalreports.viewer.applet.dialogs;

import com.torvevia.crystalreports.viewer.applet.ViewerStrings;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JPanel;

//--------------------------------------------------------------------------
//  Module:
//    AbstractValuePanel.java
//
//  Description:
//    This is an abstract base for the parameter value panels. It holds
//    the viewer resources, the value kind and whether the value is
//    optional, and notifies registered listeners of readiness changes
//    and activation requests.
//--------------------------------------------------------------------------
abstract class AbstractValuePanel
    extends JPanel
    implements PromptPanel
{

    //----------------------------------------------------------------------
    // AbstractValuePanel()
    //----------------------------------------------------------------------
    protected AbstractValuePanel (ViewerStrings viewer,
                                  int               kind,
                                  boolean           isOptional)
    {
        // These fields are set before any subclass constructor body runs, so subclasses can pass
        // optional, kind and viewer on during construction.
        this.viewer = viewer;
        this.kind = kind;
        this.optional = isOptional;
    }


    //----------------------------------------------------------------------
    // notifyChanged()
    //----------------------------------------------------------------------
    void notifyChanged() {
        // Reports the subclass's current isReady() to every observer.
        notifyObservers(isReady());
    }


    //----------------------------------------------------------------------
    // notifyObservers()
    //----------------------------------------------------------------------
    private void notifyObservers(boolean ready) {
        // Iterating over a copy means an observer that adds or removes itself during the callback
        // does not change who is told in this pass.
        Enumeration e = ((Vector)observers.clone()).elements();
        ParameterListener observer = null;

        //
        // Let our observers know the current readiness
        //
        while (e.hasMoreElements()) {
            observer = (ParameterListener) e.nextElement();

            //
            // A failing observer is reported and does not stop the
            // notification of the others
            //
            try {
                observer.readinessChanged(this, ready);
            } catch (ThreadDeath td) {
                // ThreadDeath is rethrown so a stopped thread still ends. Any other Throwable is
                // printed, and the loop moves on to the next observer.
                throw td;
            }
            catch (Throwable t) {
                System.err.println("Problem notifying parameter value observers:");
                t.printStackTrace();
            }
        }
    }


    //----------------------------------------------------------------------
    // notifyActivated()
    //----------------------------------------------------------------------
    void notifyActivated() {
        Enumeration e;
        ParameterListener observer;

        //
        // Nothing to activate unless a value is ready
        //
        if (!isReady()) {
            // A double click or Enter on a panel with no value reaches no observer.
            return;
        }

        //
        // Let our observers know that activation was requested
        //
        e = ((Vector)observers.clone()).elements();
        while (e.hasMoreElements()) {
            observer = (ParameterListener) e.nextElement();

            //
            // A failing observer is reported and does not stop the
            // notification of the others
            //
            try {
                observer.activationRequested(this);
            } catch (ThreadDeath td) {
                throw td;
            }
            catch (Throwable t) {
                System.err.println("Problem notifying parameter value observers:");
                t.printStackTrace();
            }
        }
    }


    //----------------------------------------------------------------------
    // Mutators
    //----------------------------------------------------------------------

    //----------------------------------------------------------------------
    // setValues()
    //----------------------------------------------------------------------
    public void setValues(ParameterListener observer) {
        // Duplicates are kept, so an observer added twice is notified twice. loadValues removes
        // one copy per call.
        observers.addElement(observer);
    }


    //----------------------------------------------------------------------
    // loadValues()
    //----------------------------------------------------------------------
    public void loadValues(ParameterListener observer) {
        observers.removeElement(observer);
    }


    //----------------------------------------------------------------------
    // Instance variables
    //----------------------------------------------------------------------

    //
    // Resources
    //
    protected ViewerStrings viewer;

    //
    // Type and value information
    //
    protected int      kind;
    protected boolean  optional;

    //
    // List of parameter observers
    //
    private Vector observers = new Vector();

}
