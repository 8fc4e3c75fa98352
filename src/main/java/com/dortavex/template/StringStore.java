/*
 * Keeps string values by key in one record store, each record a writeUTF key followed by a
 * writeUTF value. put and get each open the store, creating it when it is absent, call find to
 * locate the key's record, and close the store in a finally. find scans every record and compares
 * only its leading key. Every exception is swallowed: put then stores nothing, and get returns "".
 */
package com.dortavex.template;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * Keeps string values by key in the record store, so they outlive the run. Each record holds one
 * key and its value.
 */
public final class StringStore {

    private static final String STORE = "Chstr";

    public static void put(String key, String value) {
        try {
            RecordStore store = RecordStore.openRecordStore(STORE, true);
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                DataOutputStream out = new DataOutputStream(bytes);
                out.writeUTF(key);
                out.writeUTF(value);
                byte[] data = bytes.toByteArray();
                // Record ids start at 1, so the 0 from find means no match. A key that is already
                // stored is overwritten in place, so put never adds a second record for it.
                int id = find(store, key);
                if (id > 0) {
                    store.setRecord(id, data, 0, data.length);
                } else {
                    store.addRecord(data, 0, data.length);
                }
            } finally {
                store.closeRecordStore();
            }
        } catch (Exception e) {
        }
    }

    /**
     * @return the value kept under key, or "" when there is none
     */
    public static String get(String key) {
        try {
            RecordStore store = RecordStore.openRecordStore(STORE, true);
            try {
                int id = find(store, key);
                if (id > 0) {
                    DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(id)));
                    // Skips the key, which find has already matched.
                    in.readUTF();
                    return in.readUTF();
                }
            } finally {
                store.closeRecordStore();
            }
        } catch (Exception e) {
        }
        // Reached both when the key is absent and when opening or reading the store throws.
        return "";
    }

    /**
     * @return the id of the record that holds key, or 0
     */
    private static int find(RecordStore store, String key) throws Exception {
        // No filter and no comparator, so every record is visited in no set order; the first match
        // wins.
        RecordEnumeration records = store.enumerateRecords(null, null, false);
        try {
            while (records.hasNextElement()) {
                int id = records.nextRecordId();
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(id)));
                if (in.readUTF().equals(key)) {
                    return id;
                }
            }
        } finally {
            // Frees the enumeration even when the loop returns early with a match.
            records.destroy();
        }
        return 0;
    }
}
