/*
 * Declares what a playback component reports to its listener: playback state, seek progress,
 * loaded duration, completion, and each track switch as a list index plus the chosen Song.
 */
package today.tokyotime.khmusicpro.audiostreamer;

import today.tokyotime.khmusicpro.models.Song;

public interface CurrentSessionCallback {

    void updatePlaybackState(int state);

    void playSongComplete();

    void currentSeekBarPosition(int progress);

    void playCurrent(int indexP, Song currentAudio);

    void playNext(int indexP, Song currentAudio);

    void playPrevious(int indexP, Song currentAudio);

    void loadedInfo(int duration);
}
