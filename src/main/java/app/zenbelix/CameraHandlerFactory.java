/*
 * Serves as a Kotlin zero-argument function whose invoke returns a Handler on the looper of a
 * HandlerThread named CameraThread, obtained from AppHelpers on each call.
 */
package app.zenbelix;

import android.os.Handler;
import android.os.HandlerThread;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import model.AppHelpers;

/**
 * カメラ制御用のスレッドを生成し、そのハンドラを返す。
 */
public final class CameraHandlerFactory extends Lambda implements Function0
{
    public static final CameraHandlerFactory instance = new CameraHandlerFactory(0);

    /** @return カメラ制御用のハンドラ */
    @Override
    public Object invoke()
    {
        HandlerThread thread = AppHelpers.startHandlerThread("CameraThread");
        // getLooper returns null unless the thread is running.
        return new Handler(thread.getLooper());
    }

    public CameraHandlerFactory(int arity)
    {
        super(arity);
    }
}
