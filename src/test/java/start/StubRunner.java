package start;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric's runner, with the stand-in server (package stubs.server) loaded once for the whole JVM
 * instead of once per sandbox, so that every test and the start command share one server and its state.
 */
public class StubRunner extends RobolectricTestRunner {

    public StubRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("stubs.server")
                // Robolectric's sandbox cache tells configurations apart by the classes not acquired, not by the
                // packages: naming one keeps this runner's sandboxes apart from those of plain Robolectric tests
                .doNotAcquireClass("stubs.server.StubServer")
                .build();
    }
}
