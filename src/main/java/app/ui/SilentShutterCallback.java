/*
 * Camera shutter callback whose onShutter does nothing.
 */
package app.ui;

import android.hardware.Camera;

public final class SilentShutterCallback implements Camera.ShutterCallback
{
    @Override
    public void onShutter()
    {
    }
}
