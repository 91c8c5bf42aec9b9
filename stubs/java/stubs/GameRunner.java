/*
 * Part of the GPU stand-in: Robolectric's runner, with the EGL and GL ES interfaces
 * (javax.microedition.khronos.*) loaded inside its sandbox like the rest of Android, so that the
 * native EGL and GL classes that they make can be shadowed (ShadowEGLImpl, ShadowGLImpl).
 */
package stubs;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

public class GameRunner extends RobolectricTestRunner {
  public GameRunner(Class<?> testClass) throws InitializationError {
    super(testClass);
  }

  @Override
  protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
    InstrumentationConfiguration.Builder b = new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method));
    return new InstrumentationConfiguration(b.classNameTranslations, b.interceptedMethods, b.instrumentedPackages,
        b.instrumentedClasses, b.classesToNotAcquire, b.packagesToNotAcquire, b.classesToNotInstrument,
        b.packagesToNotInstrument, b.classesToNotInstrumentRegex) {
      @Override
      public boolean shouldAcquire(String name) {
        return name.startsWith("javax.microedition.khronos.") || super.shouldAcquire(name);
      }
    };
  }
}
