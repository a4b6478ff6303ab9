/*
 * Single no-argument callback for a dismiss action, carrying no data.
 */
package app.nap.ui.callbacks;

public interface DismissListener {
  void dismiss();
}
