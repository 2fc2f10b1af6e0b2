/*
 * Keeps at most one MMAPI player: each play closes the one before, so a new sound cuts off the one
 * playing, and setVolume reaches the playing sound as well as later ones.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Plays /name.wav through MMAPI at the volume chosen in the options (0 to 5). Silent while
 * GameMain.soundOn is 0; a player that fails is reported and skipped.
 */
final class SoundPlayer {
    private Player player;
    private int volume = 3;

    public void play(String name, boolean loop) {
        if (GameMain.soundOn == 0) {
            return;
        }
        try {
            stop();
            player = Manager.createPlayer(getClass().getResourceAsStream("/" + name + ".wav"), "audio/x-wav");
            player.realize();
            // A loop count of -1 repeats the sound until the player is closed.
            player.setLoopCount(loop ? -1 : 1);
            // The volume control is looked up only after realize, since an unrealized player does
            // not hand out its controls.
            applyVolume();
            player.start();
        } catch (Exception e) {
            System.out.println("Sound error : " + name + " " + e);
            player = null;
        }
    }

    public void setVolume(int level) {
        volume = level;
        applyVolume();
    }

    private void applyVolume() {
        if (player != null) {
            VolumeControl control = (VolumeControl) player.getControl("VolumeControl");
            if (control != null) {
                // VolumeControl runs from 0 to 100, so option 3 gives 60 and 5 gives 100.
                control.setLevel(volume * 20);
            }
        }
    }

    private void stop() {
        if (player != null) {
            try {
                player.close();
            } catch (Exception e) {
                // already closed
            }
            player = null;
        }
    }
}
