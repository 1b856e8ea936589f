/*
 * Exposes files packaged in the app's assets to other apps through content URIs. The URI path,
 * minus its leading slash, is used as an asset path: openAssetFile and openTypedAssetFile open it
 * as a file descriptor, and query reports its name, its size when known, a fixed JPEG type and the
 * last path segment as data. insert, update and delete change nothing, and openFile returns null.
 * onCreate must run first, since it sets the asset manager that the other methods share.
 */
package com.mivorio.dev337735.app722806;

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
import android.support.annotation.NonNull;

import java.io.FileNotFoundException;
import java.io.IOException;

@SuppressWarnings("ALL")
public class FileAssetProvider extends ContentProvider {
    /**
     * Set once in onCreate and read by both open methods and by query.
     */
    private AssetManager assets;
    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(@NonNull Uri uri) {
        // Every URI is reported as JPEG, whatever the asset's real format.
        return "image/jpeg";
    }

    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        // The provider's context is available here, so the asset manager is fetched once and
        // reused.
        assets = getContext().getAssets();
        return true;
    }


    @NonNull
    @Override
    public AssetFileDescriptor openAssetFile(@NonNull Uri uri, @NonNull String mode) throws FileNotFoundException {
        // Turns the URI path into an asset-relative path, e.g. "/Gallery/a.jpg" becomes
        // "Gallery/a.jpg".
        String filePath = uri.getPath().substring(1);

        if (filePath != null) {
            try {
                // An IOException from openFd, for example for a missing asset, is reported to the
                // caller as FileNotFoundException with a localized message.
                return assets.openFd(filePath);
            } catch (IOException e) {
                throw new FileNotFoundException(unableToOpen(uri));
            }
        }

        throw new FileNotFoundException(unableToOpen(uri));

    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }


    @Override
    public AssetFileDescriptor openTypedAssetFile(@NonNull Uri uri, @NonNull String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        // Works the same way as openAssetFile; the MIME filter and options are not consulted.
        String filePath = uri.getPath().substring(1);

        if (filePath != null) {
            try {
                return assets.openFd(filePath);
            } catch (IOException e) {
                throw new FileNotFoundException(unableToOpen(uri));
            }
        }

        throw new FileNotFoundException(unableToOpen(uri));

    }

    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String filePath = uri.getPath().substring(1);
        // Stays 0 when the asset cannot be opened, and that value later decides the column set.
        long size = 0L;

        if (filePath != null) {
            AssetFileDescriptor stat = null;
            try {
                stat = assets.openFd(filePath);
                if(stat!=null) {
                    size = stat.getLength();
                    // Only the length is needed, so the descriptor is closed straight away.
                    stat.close();
                }
            } catch (IOException e) {

            }
        }


        String[] columns;
        // With no known size, the SIZE column is left out entirely instead of being reported as 0.
        if(size == 0L) {
            columns = new String[] {
                    OpenableColumns.DISPLAY_NAME,
                    MediaStore.MediaColumns.MIME_TYPE,
                    MediaStore.MediaColumns.DATA
            };
        } else {
            columns = new String[]
                    {
                            OpenableColumns.DISPLAY_NAME,
                            OpenableColumns.SIZE,
                            MediaStore.MediaColumns.MIME_TYPE,
                            MediaStore.MediaColumns.DATA
                    };
        }

        MatrixCursor returnCursor = new MatrixCursor(columns);

        if (size==0L) {
            // Values follow the column order above; for ".../Gallery/a.jpg" the row is ("a.jpg",
            // "image/jpeg", "a.jpg").
            returnCursor.addRow(new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()});
        } else {
            returnCursor.addRow(new Object[]{uri.getLastPathSegment(), size, "image/jpeg", uri.getLastPathSegment()});
        }

        return returnCursor;
    }

    private static String unableToOpen(Uri uri) {
        // Inserts the URI into the localized "unable to open" message through the application-wide
        // context.
        return MivorioApplication.getAppContext().getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
