package cat.game.main;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric never loads javax.* classes into its sandbox, so the J2ME layer in stubs/ would be
 * linked against the plain Android jar. This runner has the sandbox load javax.microedition too.
 */
public class J2meRunner extends RobolectricTestRunner {
    public J2meRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        InstrumentationConfiguration.Builder b =
                new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method));
        return new InstrumentationConfiguration(b.classNameTranslations, b.interceptedMethods,
                b.instrumentedPackages, b.instrumentedClasses, b.classesToNotAcquire,
                b.packagesToNotAcquire, b.classesToNotInstrument, b.packagesToNotInstrument,
                b.classesToNotInstrumentRegex) {
            @Override
            public boolean shouldAcquire(String name) {
                return name.startsWith("javax.microedition.") || super.shouldAcquire(name);
            }
        };
    }
}
