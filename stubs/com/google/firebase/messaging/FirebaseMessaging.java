/*
 * Stand-in for the FCM client (Google's push servers can't be had here): one per app, a token made
 * once for this install and kept in SharedPreferences, the token API switchable by manifest meta-data.
 */
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import unnamed.AppInstance;

public final class FirebaseMessaging {

    static final HashMap<AppInstance, FirebaseMessaging> INSTANCES = new HashMap<>();

    public final Context context;
    public final Metadata metadata = new Metadata();
    public final Executor executor = Executors.newSingleThreadExecutor();

    FirebaseMessaging(Context context) {
        this.context = context;
    }

    public static synchronized FirebaseMessaging getInstance(AppInstance app) {
        FirebaseMessaging messaging = INSTANCES.get(app);
        if (messaging == null) {
            messaging = new FirebaseMessaging(app.context);
            INSTANCES.put(app, messaging);
        }
        return messaging;
    }

    public synchronized String blockingGetToken() {
        SharedPreferences prefs = context.getSharedPreferences("fcm", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString("token", token).commit();
        }
        return token;
    }

    public final class Metadata {

        /* True (token API off) while the manifest carries firebase_messaging_installation_id_enabled = true. */
        public boolean isTokenApiDisabled() {
            try {
                Bundle meta = context.getPackageManager().getApplicationInfo(
                        context.getPackageName(), PackageManager.GET_META_DATA).metaData;
                return meta != null && meta.getBoolean("firebase_messaging_installation_id_enabled", false);
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }
    }
}
