/*
 * Click callback that passes both the item and its index as Object.
 */
package today.tokyotime.khmusicpro.interfaces;

public interface OnItemClickListener {
    void OnItemClicked(Object obj, Object index);
}
