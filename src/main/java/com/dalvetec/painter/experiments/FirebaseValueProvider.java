package com.dalvetec.painter.experiments;

import android.content.Context;

/**
 * The provider of remote configuration (Firebase Remote Config). There is no remote value, so
 * every experiment takes the default that Experiments gives it.
 */
public class FirebaseValueProvider {

    private static final FirebaseValueProvider instance = new FirebaseValueProvider();

    public static FirebaseValueProvider getInstance() {
        return instance;
    }

    public void setup(Context context, Experiments.Value[] values) {
        for (Experiments.Value value : values) {
            value.set(null);
        }
    }
}
