/*
 * A final subclass of FileProviderBase that adds no members, so all of its behavior is inherited.
 */
package ru.ixrinix.transport_client;

import unnamed.FileProviderBase;

public final class AppUpdateFileProvider extends FileProviderBase {}
