/*
 * Keeps one AppTaskHandler reference in a final field set once by the constructor.
 */
package app.tasks;

import app.push.AppTaskHandler;

public final class CommanderHolder {

    public final AppTaskHandler commander;

    public CommanderHolder(AppTaskHandler commander) {
        this.commander = commander;
    }
}
