/*
 * Abstract AWT dialog base that keeps a DialogModel owner for subclasses and a confirmed flag that
 * callers set and read.
 */
package com.dranetor.Utilities;

import java.awt.Dialog;
import java.awt.Frame;

public abstract class BaseDialog extends Dialog {

  /** Creates a dialog.
  */
  public BaseDialog(Frame parent, DialogModel owner, boolean modal) {
    super(parent, modal);
    this.owner = owner;
  }

  /** Sets whether the dialog was confirmed.
  */
  public void setConfirmed(boolean confirmed) {
    this.confirmed = confirmed;
  }
    
  public boolean isConfirmed() {
    return confirmed;
  }

  protected DialogModel owner;
  /**
   * Starts false, so it reads as unconfirmed until setConfirmed(true) is called.
   */
  private boolean confirmed = false;
}
