/*
 * Carries the file being scanned and the running byte total. TrashActivity reads it from handler
 * message 102 to update its labels.
 */
package com.privorix.youclean.function.trash;

import java.io.File;

public class ScanProgress {
    private File file;
    private long size;

    public File getFile() {
        return file;
    }

    public long getSize() {
        return size;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
