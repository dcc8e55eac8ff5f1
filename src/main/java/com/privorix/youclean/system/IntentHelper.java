package com.privorix.youclean.system;

import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;

/**
 * Intents that hand a file to another app.
 */
public class IntentHelper {

    /**
     * A view intent for the file at that path, typed with the MIME type of its extension (any type
     * when the extension is unknown). A file Uri, as apps of targetSdkVersion 22 use.
     */
    public static Intent getOpenFileIntent(String path) {
        String name = new File(path).getName();
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), type != null ? type : "*/*");
        return intent;
    }
}
