/*
 * Adds no fields or behaviour to Song; it shares every JSON mapping, getter and parcel layout with
 * Song.
 */
package today.tokyotime.khmusicpro.models;

public class Audio extends Song {
}
