/*
 * Holds everything KSPManager.addSharedPreferenceChangeListener needs. That is the preferences
 * file to watch, the boolean key within it, and the default value. It also holds the intent to
 * dispatch for true and for false, plus how each one is dispatched.
 */
package com.pelratro.basesdk.entities;

import android.content.Intent;

import com.pelratro.basesdk.services.KSPManager;

public class SPLData
{
    public String mSharedPreferencesSettingsName;
    public String mSharedPreferencesName;
    public Intent mIntentPositive;
    public KSPManager.IntentType mIntentPositiveType;
    public Intent mIntentNegative;
    public KSPManager.IntentType mIntentNegativeType;
    public boolean mDefaultValue;
    /**
     * intentOne becomes the positive intent, used when the value is true. intentTwo becomes the
     * negative intent, used when it is false. Either may be null, and then the listener sends
     * nothing for that branch.
     */
    public SPLData(String sharedPreferencesSettingsName, String sharedPreferencesName, Intent intentOne, KSPManager.IntentType intentPositiveType, Intent intentTwo, KSPManager.IntentType intentNegativeType, boolean defaultValue)
    {
        mSharedPreferencesSettingsName = sharedPreferencesSettingsName;
        mSharedPreferencesName = sharedPreferencesName;
        mIntentPositive = intentOne;
        mIntentPositiveType = intentPositiveType;
        mIntentNegative = intentTwo;
        mIntentNegativeType = intentNegativeType;
        mDefaultValue = defaultValue;
    }
}
