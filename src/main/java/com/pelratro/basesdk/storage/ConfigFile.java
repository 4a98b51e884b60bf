/*
 * Loads a properties file from the app's bundled assets once, at construction, and answers key
 * lookups from it; if opening or parsing fails, the stack trace is printed and keys that were not
 * loaded return null.
 */
package com.pelratro.basesdk.storage;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.InputStream;
import java.util.Properties;

public class ConfigFile {

    private Properties properties;

    public ConfigFile(Context context, String filePath) {
        AssetManager assetManager = context.getAssets();
        properties = new Properties();
        try {
            InputStream inputStream = assetManager.open(filePath);
            try {
                properties.load(inputStream);
            } finally {
                // Closing in finally releases the asset stream even when load throws.
                inputStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getProperty(String key) {
        return properties.getProperty(key);
    }
}
