/*
 * Groups three reflected Method references in final public fields. Any of them may be null, as the
 * empty triple in ReflectionCache shows.
 */
package app.reflect;

import java.lang.reflect.Method;

public final class MethodTriple {
    public final Method firstMethod;
    public final Method secondMethod;
    public final Method thirdMethod;

    public MethodTriple(final Method firstMethod, final Method secondMethod, final Method thirdMethod) {
        this.firstMethod = firstMethod;
        this.secondMethod = secondMethod;
        this.thirdMethod = thirdMethod;
    }
}
