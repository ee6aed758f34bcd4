/*
 * Provider that builds one of two objects, depending on which constructor was used. The
 * ContextProvider constructor pairs the context with the default wall and uptime clocks, so get
 * returns a new BackendDependencies. The other constructor pairs its provider with a default name
 * and number, so get returns a new SchedulerFactory. Each get call queries all three providers
 * again and builds a fresh object.
 */
package backend;

import android.content.Context;

import appcontext.ContextProvider;

import scheduling.SchedulerDefaults;
import scheduling.SchedulerFactory;

import app.support.Clock;
import time.ClockDefaults;

import app.inject.ScopedProvider;

import app.provider.Provider;

public final class DependencyProvider implements ScopedProvider {

    /**
     * Chooses the branch in get: 0 builds BackendDependencies, and any other value (only 1 is set
     * here) builds SchedulerFactory.
     */
    public final int kind;
    public final Provider first;
    public final Provider second;
    public final Provider third;

    public DependencyProvider(Provider first)
    {
        kind = 1;
        SchedulerDefaults provider1 = SchedulerDefaults.nameProvider;
        SchedulerDefaults provider2 = SchedulerDefaults.numberProvider;
        this.first = first;
        second = provider1;
        third = provider2;
    }

    public DependencyProvider(ContextProvider first)
    {
        kind = 0;
        ClockDefaults provider1 = ClockDefaults.wallClock;
        ClockDefaults provider2 = ClockDefaults.uptimeClock;
        this.first = first;
        second = provider1;
        third = provider2;
    }

    @Override
    public final Object get() {
        switch (kind) {
            default:
                // reading the static field makes sure the class is loaded
                Object obj1 = SchedulerFactory.shared;
                Context context = (Context)first.get();
                String s = (String)second.get();
                // Unboxing throws NullPointerException if the number provider yields null.
                int intValue = (Integer)third.get();
                // The number comes before the name in this constructor call, the reverse of the
                // order in which they were fetched.
                return new SchedulerFactory(context, intValue, s);

            case 0: // '\0'
                // The context is read first, then the wall clock and the uptime clock, which
                // matches the constructor's parameter order.
                Object obj = (Context)first.get();
                Clock clock = (Clock)second.get();
                Clock clock1 = (Clock)third.get();
                return new BackendDependencies(((Context) (obj)), clock, clock1);
        }
    }
}
