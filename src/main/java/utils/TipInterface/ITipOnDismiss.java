/*
 * Callback interface invoked when the Tip page is dismissed by clicking.
 */
package utils.TipInterface;

public interface ITipOnDismiss {
    /**
     * Click the page to go off
     */
    void onDismiss();
}
