import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Runs the real MIDlet in MicroEmulator's headless host, in this JVM, and presses keys on its
 * canvas as the host does. Every test starts from a fresh MIDlet over empty record stores.
 */
abstract class GameHarness {
    /**
     * Raw key codes handed straight to the display, as the emulated device sends them; press()
     * compares game.heldKey against these same values.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, OK = -5, CLR = -8;
    /**
     * frames(n) only sleeps n * 80 ms of wall time; it counts none of the game's frames, so it is
     * a margin, not a sync point.
     */
    static final int FRAME_MS = 80;

    static GameMain game;
    private static boolean hostStarted = false;

    @org.junit.Before
    public void freshStart() throws Exception {
        // Each test starts with no save, settings or language. A store that does not exist throws,
        // and that is ignored.
        for (String name : new String[]{"save", "settings", "language"}) {
            try {
                RecordStore.deleteRecordStore(name);
            } catch (Exception e) {
                // not stored
            }
        }
        restart();
    }

    // Starts the MIDlet (again, over the same record stores) and waits for the title menu.
    static void restart() throws Exception {
        // Kept so the wait below takes only a canvas built after this call, not the one still
        // current.
        GameMain old = game;
        if (old != null) {
            old.running = false;
            GameMain.midlet.notifyDestroyed();
        }
        if (!hostStarted) {
            hostStarted = true;
            // The host is launched once per JVM, since hostStarted is static; later restarts
            // re-initialise the MIDlet inside the running emulator.
            Headless.main(new String[]{"--usesystemclassloader", "--resizableDevice", "240", "320", "FarmTycoon"});
        } else {
            ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        }
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            Object current = GameMain.midlet == null ? null : Display.getDisplay(GameMain.midlet).getCurrent();
            // The menu field being set marks the title menu as built; a new GameMain without it is
            // still starting.
            if (current instanceof GameMain && current != old && field(current, "menu") != null) {
                game = (GameMain) current;
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("the title menu did not start");
    }

    interface Condition {
        boolean holds() throws Exception;
    }

    static void waitFor(String what, Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(10);
        }
    }

    static void frames(int count) throws InterruptedException {
        Thread.sleep(count * FRAME_MS);
    }

    // A press and release, then time for the frame that handles it.
    static void press(int code) throws Exception {
        // Cleared first: if the last press used the same code, the wait below would otherwise pass
        // before this press is taken.
        game.heldKey = 0;
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(code);
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(code);
        // Taken means stored as heldKey, no longer held, and nothing left queued.
        waitFor("the key to be taken", () -> game.heldKey == code && !game.keyHeld
                && ((java.util.Vector) field(game, "keyQueue")).isEmpty());
        frames(2);
    }

    static void press(int... codes) throws Exception {
        for (int code : codes) {
            press(code);
        }
    }

    /**
     * The key stays down until release() is called with the same code.
     */
    static void hold(int code) {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(code);
    }

    static void release(int code) {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(code);
    }

    // A private field of one of the game's objects, read as the tests need to see it.
    static Object field(Object owner, String name) throws Exception {
        // Finds only fields declared on the runtime class itself, not inherited ones; any other
        // name throws NoSuchFieldException.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    static void setField(Object owner, String name, Object value) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(owner, value);
    }

    static MoreGamesMenu menu() throws Exception {
        return (MoreGamesMenu) field(game, "menu");
    }

    static int menuInt(String name) throws Exception {
        return ((Integer) field(menu(), name)).intValue();
    }

    static StableScreen map() throws Exception {
        return (StableScreen) field(game, "stable");
    }
}
