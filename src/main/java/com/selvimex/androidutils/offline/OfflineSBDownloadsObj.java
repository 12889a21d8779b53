package com.selvimex.androidutils.offline;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The card layouts of the offline record lists (offline_sb_downloads.json), one per SB.
 */
public class OfflineSBDownloadsObj implements Serializable {
    private ArrayList<OfflineSbRecord> offlineSbRecords;

    public ArrayList<OfflineSbRecord> getOfflineSbRecords() {
        return offlineSbRecords;
    }
}
