/*
 * Carries the two bytes that sendCommand writes at header positions 1 and 2. The constructor
 * narrows its int to a byte, so 0x107 becomes 0x07, and it always sets the sub-command to 0.
 */
package app.velrera;

/**
 * コマンドの定義
 */
public final class Command {
    /** コマンド */
    public final byte command;
    /**
     * サブコマンド
     */
    public final byte subCommand;

    public Command(int cmd) {
        command = (byte) cmd;
        subCommand = (byte) 0;
    }
}
