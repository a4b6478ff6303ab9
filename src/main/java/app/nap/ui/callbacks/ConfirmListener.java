/*
 * Single no-argument callback for a confirm action, carrying no data.
 */
package app.nap.ui.callbacks;

public interface ConfirmListener {
  void confirm();
}
