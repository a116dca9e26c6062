/*
 * Callback interface invoked when the Tip page's confirm button is clicked.
 */
package utils.TipInterface;

public interface ITipOnClick {
    /**
     * Click the confirm button on the Tip page
     */
    void onClick();
}
