/*
 * A thin wrapper over one RMS record store that reads and writes records as text. open must come
 * before the other calls, and close ends use of the store.
 */
package unnamed;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * String records in a record store. Failures throw; the callers catch them.
 */
public class GameController {
    private RecordStore store;

    public void open(String name) throws RecordStoreException {
        store = RecordStore.openRecordStore(name, true);
    }

    public boolean hasRecord(int id) throws RecordStoreException {
        try {
            // getRecordSize serves as an existence probe: a missing id throws
            // InvalidRecordIDException, which is read as false, while other store failures still
            // propagate.
            store.getRecordSize(id);
            return true;
        } catch (InvalidRecordIDException e) {
            return false;
        }
    }

    public String getRecord(int id) throws RecordStoreException {
        return new String(store.getRecord(id));
    }

    // Overwrites record id, or adds a record where there is none yet; a new store numbers its
    // first record 1.
    public void setRecord(int id, String value) throws RecordStoreException {
        byte[] data = value.getBytes();
        if (hasRecord(id)) {
            store.setRecord(id, data, 0, data.length);
        } else {
            // addRecord takes the store's next id rather than id, so callers must write ids in
            // rising order from 1, as ScoreTracker.save does.
            store.addRecord(data, 0, data.length);
        }
    }

    public void close() throws RecordStoreException {
        store.closeRecordStore();
    }
}
