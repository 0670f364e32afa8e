/*
 * Plays MIDI resources named /snd/<id>.mid through one shared Player at a time: play calls stop
 * first, then creates, realizes, sets looping and volume, and starts a new player, recording its
 * id in playing so a repeat request for a running id is skipped.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.control.VolumeControl;

public final class SoundPlayer {
    static boolean enabled;
    // the sound level: 0 off, 1-3
    static int track;
    private static javax.microedition.media.Player player;
    private static byte playing = -1;

    static void play(byte id, boolean loop, int unused) {
        // && binds tighter than ||, so the id check only matters together with a STARTED state.
        if (!enabled || id == playing && player.getState() == javax.microedition.media.Player.STARTED) {
            return;
        }
        SoundPlayer.stop();
        try {
            player = Manager.createPlayer(SoundPlayer.class.getResourceAsStream(new StringBuffer().append("/snd/").append(id).append(".mid").toString()), "audio/midi");
            player.realize();
            // A loop count of -1 repeats without end.
            player.setLoopCount(loop ? -1 : 1);
            VolumeControl volume = (VolumeControl)player.getControl("VolumeControl");
            if (volume != null) {
                // Integer math maps track 0-3 to a 0-100 level, e.g. 2 * 100 / 3 = 66.
                volume.setLevel(track * 100 / 3);
            }
            player.start();
            playing = id;
        }
        catch (Exception exception) {
            System.out.print(new StringBuffer().append("play sound ").append(id).append(" error: ").append(exception).toString());
        }
    }

    static void stop() {
        if (player != null) {
            player.close();
            player = null;
        }
        playing = -1;
    }
}
