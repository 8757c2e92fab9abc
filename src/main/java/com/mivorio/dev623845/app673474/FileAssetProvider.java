/*
 * Content provider that serves files from the app's assets, with the URI path minus its leading
 * slash used as the asset path. openAssetFile and openTypedAssetFile both return a descriptor from
 * AssetManager.openFd. query returns a single row with name, data, a fixed JPEG MIME type and,
 * when it is known, the size. Insert, update and delete change nothing, and openFile returns null,
 * so readers must go through the asset-file methods.
 */
package com.mivorio.dev623845.app673474;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {

    /**
     * Set in onCreate and used by every open and query call.
     */
    private AssetManager assetManager;

    /**
     * Formats the string resource with the URI, taking the context from the application instance
     * rather than the provider.
     */
    private static String buildErrorMessage( Uri uri) {
        return MivorioApplication.getInstance().getString( R.string.unable_to_open_file, uri);
    }

    @Override
    public int delete( Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType( Uri uri) {
        // Every URI is reported as JPEG, whatever the asset really is.
        return "image/jpeg";
    }

    @Override
    public Uri insert( Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        assetManager = getContext().getAssets();
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        // Example: the path "/img/a.jpg" becomes the asset path "img/a.jpg".
        String filepath = uri.getPath().substring(1);
        if (filepath != null) {
            try {
                // An IOException from openFd is rethrown as FileNotFoundException, which is the
                // type this method declares.
                return assetManager.openFd(filepath);
            } catch (IOException e) {
                throw new FileNotFoundException(buildErrorMessage(uri));
            }
        } else {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile( Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        String filepath = uri.getPath().substring(1);
        if (filepath != null) {
            try {
                return assetManager.openFd(filepath);
            } catch (IOException e) {
                throw new FileNotFoundException(buildErrorMessage(uri));
            }
        } else {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
    }

    @Override
    public Cursor query( Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String filepath = uri.getPath().substring(1);
        long filesize = 0;
        if (filepath != null) {
            try {
                // The descriptor is opened only to read its length and is then closed.
                AssetFileDescriptor descriptor = assetManager.openFd(filepath);
                if (descriptor != null) {
                    filesize = descriptor.getLength();
                    try {
                        descriptor.close();
                    } catch (IOException e) {
                        // no op.
                    }
                }
            } catch (IOException e) {
                // On a failed open the size falls to 0, which drops the size column. A real
                // zero-length asset is treated the same way.
                filesize = 0;
            }
        }
        // The size column is only reported when the asset length is known.
        final String[] cols = (filesize == 0) ? new String[]{ OpenableColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA}
            : new String[]{ OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA};
        MatrixCursor mc = new MatrixCursor( cols);
        // Row order must match the chosen columns. The display name and data column both hold the
        // last path segment, such as "a.jpg".
        final Object[] row = (filesize == 0) ? new Object[]{ uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()}
                : new Object[]{ uri.getLastPathSegment(), filesize, "image/jpeg", uri.getLastPathSegment()};
        mc.addRow( row);
        return mc;
    }

    @Override
    public int update( Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
