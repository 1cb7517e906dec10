package com.alrovio.mobile.android.mylifelite.spw;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric's runner, with the stub server loaded once outside the sandboxes, so its ports open once, and
 * httpclient's org.apache.http taken whole from the class path rather than mixed with android-all's leftovers.
 */
public class AppTestRunner extends RobolectricTestRunner {

	public AppTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// Classes in packages that are not acquired come from the ordinary class loader and are
		// shared by every sandbox. The names match as prefixes, and the trailing dot keeps the
		// match to org.apache.http and its subpackages.
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("stubserver")
				.doNotAcquirePackage("org.apache.http.")
				.build();
	}
}
