/*
 * Checks that Glide finds GlideConfiguration as the single module declared in the manifest, and
 * that once Glide is built it prefers ARGB_8888 decoding.
 */
package com.mivorio.dev623845.app673474;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.module.ManifestParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GlideConfigurationTest {

	@Test
	public void glideFindsTheModuleInTheManifestAndDecodesArgb8888() throws Exception {
		// ManifestParser reads the manifest's meta-data entries that name GlideModule classes.
		List<GlideModule> modules = new ManifestParser(RuntimeEnvironment.getApplication()).parse();
		// Exactly one module, so no other declared module can override the configuration.
		assertEquals(1, modules.size());
		assertTrue(modules.get(0) instanceof GlideConfiguration);

		// Glide 3 keeps the chosen format to itself.
		Method decodeFormat = Glide.class.getDeclaredMethod("getDecodeFormat");
		// The getter is private, so setAccessible is needed before invoking it.
		decodeFormat.setAccessible(true);
		// Glide.get builds the singleton and applies the manifest modules, so the value read here
		// is the one they set.
		assertEquals(DecodeFormat.PREFER_ARGB_8888, decodeFormat.invoke(Glide.get(RuntimeEnvironment.getApplication())));
	}
}
