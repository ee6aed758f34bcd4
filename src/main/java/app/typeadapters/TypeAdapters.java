/*
 * Creates every adapter and factory once, in the static initializer, and exposes them as public
 * static final fields for JDK value types such as Class, BitSet, the boxed primitives, the atomic
 * types, Number, the string builders, URL, URI, InetAddress, UUID, Currency and Locale. Primitive
 * types go through TypeFactory, which takes the primitive class, its boxed class and one adapter,
 * so both share a single instance. Other types go through SingleTypeFactory with one class.
 * Nothing is created lazily, so every field is non-null once the class has loaded.
 */
package app.typeadapters;

import java.net.InetAddress;
import java.net.URI;
import java.net.URL;
import java.util.BitSet;
import java.util.Currency;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicIntegerArray;

/**
 * Type adapters for basic types.
 */
public abstract class TypeAdapters {
    public static final SingleTypeFactory uuidFactory;

    public static final SingleTypeFactory classAdapter;
    public static final SingleTypeFactory bitSetAdapter;
    public static final c7.h_2 objectAdapter;
    public static final c7.h_2 calendarAdapter;
    public static final c7.h_2 enumAdapter;
    public static final SingleTypeFactory stringBufferFactory;
    public static final SingleTypeFactory inetAddressFactory;
    public static final SingleTypeFactory currencyFactory;
    public static final ConstantFactory jsonElementFactory;
    public static final SingleTypeFactory uriFactory;
    public static final c7.h_2 booleanAdapterNullable;
    public static final TypeFactory shortFactory;
    public static final TypeFactory intFactory;
    public static final SingleTypeFactory atomicIntegerFactory;
    public static final SingleTypeFactory atomicBooleanFactory;
    public static final TypeFactory characterFactory;
    public static final SingleTypeFactory stringFactory;
    public static final SingleTypeFactory stringBuilderFactory;
    public static final SingleTypeFactory urlFactory;
    public static final TypeFactory localeFactory0;

    static {
        classAdapter = new SingleTypeFactory(Class.class, new c7.i_2(new c7.h_2(13), 2), 0);

        bitSetAdapter = new SingleTypeFactory(BitSet.class, new c7.i_2(new c7.h_2(23), 2), 0);

        // booleanAdapter goes only into booleanFactory, while booleanAdapterNullable is a separate
        // instance kept public on its own.
        c7.h_2 booleanAdapter = new c7.h_2(24);
        booleanAdapterNullable = new c7.h_2(25);
        booleanFactory = new TypeFactory(Boolean.TYPE, Boolean.class, booleanAdapter);

        byteFactory = new TypeFactory(Byte.TYPE, Byte.class, new c7.h_2(26));

        shortFactory = new TypeFactory(Short.TYPE, Short.class, new c7.h_2(27));

        intFactory = new TypeFactory(Integer.TYPE, Integer.class, new c7.h_2(28));

        // AtomicTypeAdapter kind 1 serves AtomicInteger and kind 0 serves AtomicBoolean. Swapping
        // them would make write cast the value to the wrong atomic class and throw
        // ClassCastException.
        atomicIntegerFactory = new SingleTypeFactory(AtomicInteger.class, new c7.i_2(new AtomicTypeAdapter(1), 2), 0);

        atomicBooleanFactory = new SingleTypeFactory(AtomicBoolean.class, new c7.i_2(new AtomicTypeAdapter(0), 2), 0);

        atomicIntegerArrayFactory = new SingleTypeFactory(AtomicIntegerArray.class, new c7.i_2(new c7.h_2(3), 2), 0);
        objectAdapter = new c7.h_2(4);

        numberFactory = new SingleTypeFactory(Number.class, new c7.h_2(7), 0);
        characterFactory = new TypeFactory(Character.TYPE, Character.class, new c7.h_2(8));
        // stringAdapter is a local because the same instance backs stringFactory below.
        c7.h_2 stringAdapter = new c7.h_2(9);
        calendarAdapter = new c7.h_2(10);
        enumAdapter = new c7.h_2(11);
        stringFactory = new SingleTypeFactory(String.class, stringAdapter, 0);
        stringBuilderFactory = new SingleTypeFactory(StringBuilder.class, new c7.h_2(12), 0);
        stringBufferFactory = new SingleTypeFactory(StringBuffer.class, new c7.h_2(14), 0);
        urlFactory = new SingleTypeFactory(URL.class, new c7.h_2(15), 0);
        uriFactory = new SingleTypeFactory(URI.class, new c7.h_2(16), 0);
        inetAddressFactory = new SingleTypeFactory(InetAddress.class, new c7.h_2(17), 1);
        uuidFactory = new SingleTypeFactory(UUID.class, new c7.h_2(18), 0);
        currencyFactory = new SingleTypeFactory(Currency.class, new c7.i_2(new c7.h_2(19), 2), 0);
        jsonElementFactory = new ConstantFactory(5);
        c7.h_2 localeAdapter0 = new c7.h_2(20);
        // localeFactory0 uses the single-argument TypeFactory constructor, unlike the primitive
        // factories, and is separate from localeFactory below, which is bound to Locale.class.
        localeFactory0 = new TypeFactory(localeAdapter0);
        localeFactory = new SingleTypeFactory(Locale.class, new c7.h_2(21), 0);
        classTypeFactory0 = new SingleTypeFactory(c7.m_2.class, new c7.h_2(22), 1);
        classTypeFactory = new ConstantFactory(6);
    }

    public static final ConstantFactory classTypeFactory;
    public static final TypeFactory booleanFactory;
    public static final SingleTypeFactory classTypeFactory0;
    public static final SingleTypeFactory atomicIntegerArrayFactory;
    public static final SingleTypeFactory localeFactory;
    public static final SingleTypeFactory numberFactory;
    public static final TypeFactory byteFactory;
}
