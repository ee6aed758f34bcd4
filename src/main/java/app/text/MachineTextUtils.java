package app.text;

/**
 * Text helpers for the machine protocol.
 */
public final class MachineTextUtils {
    private MachineTextUtils() {
    }

    /**
     * The song number as the machine's local contents code: left-padded with zeros to digits
     * characters (older machines take 6 digits, newer ones 7); a longer number is kept whole.
     */
    public static String getLocalContents(int digits, String number) {
        StringBuilder builder = new StringBuilder();
        for (int i = number.length(); i < digits; i++) {
            builder.append('0');
        }
        return builder.append(number).toString();
    }
}
