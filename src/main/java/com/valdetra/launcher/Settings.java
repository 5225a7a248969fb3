/*
 * Keeps the hot-seat components as one semicolon-joined string of flattened names under a single
 * key, and reads them back in stored order.
 */
package com.valdetra.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

/** The hot-seat list, kept in SharedPreferences. */
public class Settings {
    private static final String COMMON_APPS = "common_apps";
    private final SharedPreferences mPrefs;

    public Settings(Context context) {
        mPrefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public List<ComponentName> getCommonApps() {
        List<ComponentName> apps = new ArrayList<>();
        // A missing key reads as empty. Its single empty piece is rejected by unflattenFromString
        // with null, so the list comes back empty; any piece without a slash is skipped the same
        // way.
        for (String app : mPrefs.getString(COMMON_APPS, "").split(";")) {
            ComponentName componentName = ComponentName.unflattenFromString(app);
            if (componentName != null) apps.add(componentName);
        }
        return apps;
    }

    public void setCommonApps(List<ComponentName> apps) {
        List<String> flattened = new ArrayList<>();
        for (ComponentName app : apps) flattened.add(app.flattenToString());
        mPrefs.edit().putString(COMMON_APPS, String.join(";", flattened)).apply();
    }
}
