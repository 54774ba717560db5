/*
 * Outside code, a plain stand-in for the sound device: it takes the game's music and sound
 * calls and plays nothing.
 */
package javax.microedition.media;

public class MediaManager {
    private static final MediaManager instance = new MediaManager();

    public static MediaManager getInstance() {
        return instance;
    }

    public void pauseAllMediaNoResume() {
    }

    public void playMedia(int id) {
    }

    public void playSound(int id, int loop) {
    }
}
