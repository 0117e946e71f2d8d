/*
 * Keeps Long values in a synchronized list; single calls lock, but iteration needs external
 * synchronization.
 */
package com.ralrozo.an.cache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SyncLongList {

    List<Long> values;

    public SyncLongList() {
        // Initialize the synced list
        values = Collections.synchronizedList(new ArrayList<Long>());
    }
}
