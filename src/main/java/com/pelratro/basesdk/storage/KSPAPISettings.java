/*
 * Holds request settings that are read once from a bundled properties asset and shared through one
 * process-wide instance. CreateInstance builds that instance, and getInstance returns null until
 * CreateInstance has run. Each later CreateInstance call replaces the instance. The production
 * flag picks between the production and the development key and secret pairs.
 */
package com.pelratro.basesdk.storage;

import android.content.Context;

/**
 * Description:
 * KSPSettings must CreateInstance must be called first to initialize the data.
 */
public class KSPAPISettings {

    private String domainKey;
    private String developmentApiKey;
    private String developmentApiSecret;
    private String productionApiKey;
    private String productionApiSecret;
    private String acceptHeader;
    private String gcmId;
    private boolean production;
    private ConfigFile configFile;

    //Singleton
    private static KSPAPISettings instance;

    //Create an Instance of KSPSettings
    public static void CreateInstance(Context context){
        // Overwrites any earlier instance; callers still holding the old object keep its values.
        instance = new KSPAPISettings(context);
    }

    public static KSPAPISettings getInstance(){
        return instance;
    }

    public KSPAPISettings(Context context) {
        configFile = new ConfigFile(context, "apsimaconfig.properties");
        // Each key missing from the file leaves its field null.
        domainKey = configFile.getProperty("pelratroDomainKey");
        developmentApiKey = configFile.getProperty("pelratroDevelopmentAPIKey");
        developmentApiSecret = configFile.getProperty("pelratroDevelopmentAPISecret");
        productionApiKey = configFile.getProperty("pelratroProductionAPIKey");
        productionApiSecret = configFile.getProperty("pelratroProductionAPISecret");
        acceptHeader = configFile.getProperty("pelratroAcceptHeader");
        // parseBoolean is true only for "true" in any letter case, so a missing or different value
        // selects the development credentials.
        production = Boolean.parseBoolean(configFile.getProperty("isProduction"));
        gcmId = configFile.getProperty("gcmId");
    }

    public String getDomainKey(){
        return domainKey;
    }

    public String getAPIKey(){
        return production? productionApiKey : developmentApiKey;
    }

    public String getAPISecret(){
        return production? productionApiSecret : developmentApiSecret;
    }

    public String getAcceptHeader(){
        return acceptHeader;
    }

    public String getGcmId(){
        return gcmId;
    }
}
