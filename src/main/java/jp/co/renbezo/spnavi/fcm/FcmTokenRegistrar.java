package jp.co.renbezo.spnavi.fcm;

import android.content.Context;

import app.api.RoomManager;
import app.media2.AndroidUtil;
import app.parser.GeneralPushManager;

/**
 * Hands a new or refreshed FCM registration token to the push server, for the app's current
 * mode. The request runs on its own thread, since it goes over the network.
 */
public final class FcmTokenRegistrar {
    private FcmTokenRegistrar() {
    }

    public static void register(final Context context, final String token) {
        if (token == null || token.isEmpty()) {
            return;
        }
        final Context appContext = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    GeneralPushManager.buildRegistrationCall(appContext, token,
                            RoomManager.instance.getMode(appContext));
                } catch (RuntimeException e) {
                    AndroidUtil.logError("FcmTokenRegistrar", "registration failed: " + e);
                }
            }
        }, "FcmTokenRegistrar").start();
    }
}
