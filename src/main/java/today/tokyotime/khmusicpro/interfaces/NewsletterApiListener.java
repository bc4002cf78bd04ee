/*
 * Listener with four no-argument callbacks, one for each subscription outcome reported.
 */
package today.tokyotime.khmusicpro.interfaces;

public interface NewsletterApiListener {
    void isSubscribed();

    void isNoSubscribed();

    void isExpired();

    void isNotRequired();
}
