/*
 * Holds the Android context and two clocks, a wall clock and an uptime clock, which
 * BackendRegistry copies into each CreationContext it builds.
 */
package backend;

import android.content.Context;

import app.support.Clock;

public final class BackendDependencies {

    public final Context context;
    public final Clock wallClock;
    public final Clock uptimeClock;

    public BackendDependencies(Context context, Clock wallClock, Clock uptimeClock)
    {
        this.context = context;
        this.wallClock = wallClock;
        this.uptimeClock = uptimeClock;
    }
}
