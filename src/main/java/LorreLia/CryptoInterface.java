/*
 * Lets a caller show a crypto settings dialog and then read its result.
 */
package LorreLia;

public interface CryptoInterface {
    /**
     * Dialog's inherited show() satisfies this, so a JDialog subclass needs no body for it.
     */
    public void show();
    public CryptoParams crypto_params();
}
