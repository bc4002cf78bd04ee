/*
 * Empty marker interface that lets different model types share one List<Item>.
 */
package today.tokyotime.khmusicpro.models;

public interface Item
{
}
