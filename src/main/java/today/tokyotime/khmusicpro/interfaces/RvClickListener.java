/*
 * Click callback that reports only the int position of the clicked item.
 */
package today.tokyotime.khmusicpro.interfaces;

public interface RvClickListener {
    void OnItemClicked(int position);
}
