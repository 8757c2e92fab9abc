/*
 * A subclass of the support FileProvider with no added behavior, which gives it a class name of
 * its own.
 */
package com.mivorio.dev623845.app673474;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider {
	public FileProviderWrapper() {
	}
}
