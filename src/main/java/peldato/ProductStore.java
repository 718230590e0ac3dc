/*
 * Keeps an ordered list of product entries and copies each one's bought flag to and from
 * SettingsStore. Each flag is stored under the entry's product id, in the store named at
 * construction, as "1" or "0".
 */
package peldato;

import java.util.Vector;

// The products on sale, each saved in the RecordStore of this name
final class ProductStore {

    private String name;
    private Vector entries = new Vector();

    ProductStore(String name) {
        this.name = name;
    }

    final ProductEntry getEntry(String productId) {
        int index = indexOf(productId);
        return index < 0 ? null : entryAt(index);
    }

    final ProductEntry entryAt(int index) {
        return (ProductEntry) entries.elementAt(index);
    }

    final void add(ProductEntry entry) {
        entries.addElement(entry);
    }

    /**
     * Searches the list in order, so if ids repeat the first match wins; -1 means no entry has the
     * id, and getEntry turns that into null.
     */
    final int indexOf(String productId) {
        for (int i = 0; i < entries.size(); i++) {
            if (entryAt(i).productId.equals(productId)) {
                return i;
            }
        }
        return -1;
    }

    final void load() {
        for (int i = 0; i < entries.size(); i++) {
            // Any value other than "1" reads as not bought, including the empty answer for an id
            // that was never saved.
            entryAt(i).bought = SettingsStore.get(name, entryAt(i).productId).equals("1");
        }
    }

    final void save() {
        for (int i = 0; i < entries.size(); i++) {
            SettingsStore.set(name, entryAt(i).productId, entryAt(i).bought ? "1" : "0");
        }
    }
}
