/*
 * Declares an empty class with no fields or methods.
 */
package today.tokyotime.khmusicpro.utils;

public class JsonHelper {
}
