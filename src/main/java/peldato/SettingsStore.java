/*
 * Stores string settings as UTF-8 "key=value" records in a named RecordStore; the one-argument
 * overloads use the store named "settings". Each get or set opens the store, creating it if it is
 * missing, scans it for the key and closes it again. All four public methods end in the two
 * synchronized ones, which lock on the class, so calls from different threads run one at a time.
 */
package peldato;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

// Keeps "key=value" records in a RecordStore
final class SettingsStore {

    static String get(String key) {
        return get("settings", key);
    }

    static void set(String key, String value) {
        set("settings", key, value);
    }

    // Answers "" for a key that was never set
    static synchronized String get(String storeName, String key) {
        String value = "";
        try {
            RecordStore store = RecordStore.openRecordStore(storeName, true);
            int id = find(store, key);
            if (id != 0) {
                // Drops the key and the "=" and returns the rest; for example, record "level=1"
                // read for key "level" gives "1".
                value = new String(store.getRecord(id), "UTF-8").substring(key.length() + 1);
            }
            store.closeRecordStore();
        } catch (Exception e) {
            System.out.println("Exception in settings get " + e);
        }
        return value;
    }

    static synchronized void set(String storeName, String key, String value) {
        try {
            RecordStore store = RecordStore.openRecordStore(storeName, true);
            byte[] data = (key + "=" + value).getBytes("UTF-8");
            int id = find(store, key);
            // Record ids start at 1, so 0 from find means no record matched and a new one is
            // added. Otherwise the match is overwritten in place, which keeps one record per key.
            if (id == 0) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(id, data, 0, data.length);
            }
            store.closeRecordStore();
        } catch (Exception e) {
            System.out.println("Exception in settings set " + e);
        }
    }

    private static int find(RecordStore store, String key) throws Exception {
        RecordEnumeration records = store.enumerateRecords(null, null, false);
        while (records.hasNextElement()) {
            int id = records.nextRecordId();
            // Matching on the key plus "=" keeps key "level" from matching a record for "level1".
            if (new String(store.getRecord(id), "UTF-8").startsWith(key + "=")) {
                return id;
            }
        }
        return 0;
    }
}
