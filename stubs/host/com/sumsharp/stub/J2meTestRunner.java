package com.sumsharp.stub;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric's part in running the game (not part of the game): Robolectric never loads
 * "javax." classes inside its sandbox, so the J2ME-style layer (javax.microedition.lcdui and
 * .media, stubs/j2me) would see the plain android classes instead of the sandbox's. This runner
 * has the sandbox load those two packages too. Game tests and the README's start run with it.
 */
public class J2meTestRunner extends RobolectricTestRunner {
    public J2meTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new J2meConfiguration(new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method)));
    }

    static class J2meConfiguration extends InstrumentationConfiguration {
        J2meConfiguration(Builder b) {
            super(b.classNameTranslations, b.interceptedMethods, b.instrumentedPackages, b.instrumentedClasses,
                    b.classesToNotAcquire, b.packagesToNotAcquire, b.classesToNotInstrument, b.packagesToNotInstrument,
                    b.classesToNotInstrumentRegex);
        }

        @Override
        public boolean shouldAcquire(String name) {
            return name.startsWith("javax.microedition.lcdui.") || name.startsWith("javax.microedition.media.")
                    || super.shouldAcquire(name);
        }

        // a sandbox of its own, apart from those of plain Robolectric tests
        @Override
        public boolean equals(Object o) {
            return o instanceof J2meConfiguration && super.equals(o);
        }

        @Override
        public int hashCode() {
            return super.hashCode() + 1;
        }
    }
}
