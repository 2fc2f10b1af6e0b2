import javax.microedition.rms.RecordStore;

/**
 * The chosen language (1 EN, 2 FR, 3 ES) in its own record store, read back at start.
 */
final class LanguageStore {
    private static final String NAME = "language";

    private RecordStore store;

    public LanguageStore(GameMain game) {
        // the store needs nothing of the game
    }

    public void open() {
        try {
            store = RecordStore.openRecordStore(NAME, true);
        } catch (Exception e) {
            System.out.println("LanguageStore open : " + e);
        }
    }

    // Removes the store with every value written to it.
    public void delete() {
        // The store is closed before deleting, since an open record store cannot be deleted.
        close();
        try {
            RecordStore.deleteRecordStore(NAME);
        } catch (Exception e) {
            // nothing stored yet
        }
    }

    /**
     * Needs open first; with no store the exception is caught and printed. Each call adds a
     * record, but read only sees record 1.
     */
    public void write(int language) {
        try {
            store.addRecord(new byte[]{(byte) language}, 0, 1);
        } catch (Exception e) {
            System.out.println("LanguageStore write : " + e);
        }
    }

    public void close() {
        GameMain.closeStore(store);
        store = null;
    }

    // The stored language, or English when none was stored.
    public int read() {
        byte[] stored = GameMain.readStore(NAME);
        return (stored != null) ? stored[0] : 1;
    }
}
