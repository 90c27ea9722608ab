/*
 * Keeps one lazily created shared instance that counts the .hprof files directly inside a given
 * folder.
 */
package com.calvodex.servicedesk.perf;

import java.io.File;

public class HeapDumper {

    private static HeapDumper heapDumper = null;

    public static synchronized HeapDumper getInstance() {
        if (heapDumper == null) {
            heapDumper = new HeapDumper();
        }
        return heapDumper;
    }

    /**
     * The number of heap dump files (.hprof) in the folder.
     */
    public int findHeapDumpFiles(String directory) {
        // listFiles returns null when the path is not a readable folder, and that counts as 0. The
        // suffix match is case-sensitive, so dump.HPROF is not counted.
        File[] dumps = new File(directory).listFiles((dir, name) -> name.endsWith(".hprof"));
        return dumps == null ? 0 : dumps.length;
    }
}
