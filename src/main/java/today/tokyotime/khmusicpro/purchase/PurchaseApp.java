/*
 * Declares an empty class with no members or behavior.
 */
package today.tokyotime.khmusicpro.purchase;

public class PurchaseApp{
}
