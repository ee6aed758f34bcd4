package text;

/** Decides a text's direction: 0 = first strong, 1 = not, anything else = unknown. */
public interface DirectionRule {
    int check(CharSequence sequence, int count);
}
