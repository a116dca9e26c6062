/*
 * Three callbacks: dismissal, showing with a default string, and the confirmed raw result.
 */
package cn.zendelio.pc.ui.view.interfaceEvent;

/**
 * Callbacks from KeyboardView to the screen that shows it.
 */
public interface IKeyboardViewInterface {
    void OnDismissListener();

    void OnShowListener(String defaultString);

    void OnSureClick(String rawResult);
}
