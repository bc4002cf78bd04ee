/*
 * One-method callback interface whose implementer reacts when onAdComplete is signalled.
 */
package today.tokyotime.khmusicpro.interfaces;

public interface AdCallback {
    void onAdComplete();
}
