/*
 * Saves and loads a JSON config string through the multi-process store under "tnc_config", only
 * for user id 1; errors are silently ignored.
 */
package app.log;

import android.content.Context;

import app.MultiProcessStore;

import java.util.LinkedHashMap;
import java.util.Map;

public class TncConfigStore {

    public static void saveConfig(Context context, int userId, String json) {
        try {
            Map map = new LinkedHashMap();
            // For other ids the map stays empty, and saveAll still runs with it.
            if (userId == 1) {
                map.put("tnc_config", json);
            }

            Logger.debug("MultiProcessFileUtils", "saveData = " + json);
            MultiProcessStore.getInstance().saveAll(context, map);
        } catch (Exception e) {
        }
    }

    public static String loadConfig(Context context, int userId) {
        String json = "";
        // Any other id, or a failed read, yields the empty string.
        if (userId == 1) {
            try {
                json = MultiProcessStore.getInstance().getString(context, "tnc_config", "");
            } catch (Exception e) {
            }
        }
        return json;
    }

}
