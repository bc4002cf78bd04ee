/*
 * One-method callback that hands a single boolean result to its implementer.
 */
package today.tokyotime.khmusicpro.interfaces;

public interface OnResponseListener {
    void onResponded(boolean result);
}
