package app;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.Properties;

/**
 * Key/value store kept in a file of the app's files directory. Every read loads the file, so each
 * process of the app sees what another one saved.
 */
public class MultiProcessStore {

    private static final String FILE_NAME = "multi_process_store.properties";
    private static final MultiProcessStore INSTANCE = new MultiProcessStore();

    public static MultiProcessStore getInstance() {
        return INSTANCE;
    }

    private File file(Context context) {
        return new File(context.getFilesDir(), FILE_NAME);
    }

    private Properties load(Context context) throws IOException {
        Properties properties = new Properties();
        File file = file(context);
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                properties.load(in);
            }
        }
        return properties;
    }

    /**
     * Adds every entry of the map to the stored ones; the file is replaced in one rename.
     */
    public synchronized void saveAll(Context context, Map<?, ?> values) throws IOException {
        Properties properties = load(context);
        for (Map.Entry<?, ?> entry : values.entrySet()) {
            properties.setProperty(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
        }
        File tmp = new File(context.getFilesDir(), FILE_NAME + ".tmp");
        try (OutputStream out = new FileOutputStream(tmp)) {
            properties.store(out, null);
        }
        if (!tmp.renameTo(file(context))) {
            throw new IOException("cannot replace " + FILE_NAME);
        }
    }

    public String getString(Context context, String key, String defaultValue) throws IOException {
        return load(context).getProperty(key, defaultValue);
    }
}
