/*
 * Declares an empty class with no fields or methods.
 */
package today.tokyotime.khmusicpro.adapters;

public class SubscriptionAdapter {

}
