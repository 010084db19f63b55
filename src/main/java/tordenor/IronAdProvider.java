/*
 * A content provider used only for its creation hook: its data methods check the uri and return
 * nothing. onCreate hands the application to IronSourceManager, opens the private "IronSource"
 * preferences and, when tracking is enabled, registers a LifecycleListener for activity lifecycle
 * callbacks.
 */
package tordenor;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.ixnelor.nextlauncherpro.ads.ApplicationPropertyDelegate;
import com.ixnelor.nextlauncherpro.ads.DelegatedProperty;
import com.ixnelor.nextlauncherpro.ads.IronSourceManager;
import com.ixnelor.nextlauncherpro.ads.IronSourceManager.LifecycleListener;
import com.ixnelor.nextlauncherpro.ads.NullChecks;

public final class IronAdProvider extends ContentProvider {
    public IronAdProvider() {
    }

    @Override
    public final int delete(Uri uri, String selection, String[] selectionArgs) {
        NullChecks.checkNotNullParameter(uri, "uri");
        // No rows are ever deleted, so the count of affected rows is always 0.
        return 0;
    }

    @Override
    public final String getType(Uri uri) {
        NullChecks.checkNotNullParameter(uri, "uri");
        return null;
    }

    @Override
    public final Uri insert(Uri uri, ContentValues values) {
        NullChecks.checkNotNullParameter(uri, "uri");
        return null;
    }

    @Override
    public final boolean onCreate() {
        Application application;
        Context context = this.getContext();
        // getContext can be null, and then all setup below is skipped while onCreate still returns
        // true.
        if (context == null) {
            application = null;
        } else {
            application = (Application)context.getApplicationContext();
        }

        if (application != null) {
            NullChecks.checkNotNullParameter(application, "application");
            NullChecks.checkNotNullParameter(application, "<set-?>");

            // Store the application in the manager's delegated property
            DelegatedProperty property = IronSourceManager.PROPERTIES[0];
            ApplicationPropertyDelegate applicationDelegate = (ApplicationPropertyDelegate)IronSourceManager.applicationDelegate;
            NullChecks.checkNotNullParameter(property, "property");
            NullChecks.checkNotNullParameter(property, "property");
            // The application is stored in the delegate's field before the preferences lookup
            // below, which obtains the application through IronSourceManager.getApplication().
            applicationDelegate.value = application;
            NullChecks.checkNotNullParameter(property, "property");

            IronSourceManager.preferences = IronSourceManager.getApplication().getSharedPreferences("IronSource", Context.MODE_PRIVATE);
            // Lifecycle callbacks are registered only if tracking is enabled at creation time, and
            // this method never registers them later.
            if (IronSourceManager.isTrackingEnabled()) {
                application.registerActivityLifecycleCallbacks(new LifecycleListener());
            }
        }

        // Returning true reports that the provider loaded, even when no application was available.
        return true;
    }

    @Override
    public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        NullChecks.checkNotNullParameter(uri, "uri");
        // Queries always return null, so callers never receive a cursor.
        return null;
    }

    @Override
    public final int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        NullChecks.checkNotNullParameter(uri, "uri");
        return 0;
    }
}
