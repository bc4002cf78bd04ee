/*
 * Declares the class FavoriteFragment, which has no fields or methods.
 */
package today.tokyotime.khmusicpro.fragments;

public class FavoriteFragment {
}
