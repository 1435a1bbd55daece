/*
 * Holds a content URI, its clip description and an optional link URI behind one API for Android
 * versions both before and from API 25 (N_MR1). From API 25 each instance delegates to a framework
 * InputContentInfo. Below that, it keeps the three values in plain fields, permission requests do
 * nothing and no framework object is exposed. The delegate is chosen once, in the public
 * constructor or in wrap, and is never replaced afterwards.
 */
package app.input;

import android.content.ClipDescription;
import android.net.Uri;
import android.os.Build;
import android.view.inputmethod.InputContentInfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

public final class InputContentCompat {
    private final ContentInfoImpl impl;

    /**
     * The SDK check runs once here and its choice is stored in the final impl field, so every
     * getter below just forwards to it.
     */
    public InputContentCompat(@NonNull Uri contentUri, @NonNull ClipDescription description, @Nullable Uri linkUri) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            impl = new ContentInfoApi25(contentUri, description, linkUri);
        } else {
            impl = new ContentInfoBaseImpl(contentUri, description, linkUri);
        }
    }

    public static @Nullable InputContentCompat wrap(@Nullable Object inputContentInfo) {
        if (inputContentInfo == null) {
            return null;
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            // Below API 25 the framework class does not exist, so even a non-null argument yields
            // null rather than a wrapper.
            return null;
        } else {
            // The argument must be an InputContentInfo; any other type fails with a
            // ClassCastException in the ContentInfoApi25 constructor.
            return new InputContentCompat(new ContentInfoApi25(inputContentInfo));
        }
    }

    public @NonNull Uri getContentUri() {
        return impl.getContentUri();
    }

    public @NonNull ClipDescription getDescription() {
        return impl.getDescription();
    }

    public @Nullable Uri getLinkUri() {
        return impl.getLinkUri();
    }

    /**
     * Forwards to InputContentInfo.requestPermission from API 25; on older versions the call
     * returns without doing anything.
     */
    public void requestPermission() {
        impl.requestPermission();
    }

    /**
     * Gives the framework InputContentInfo from API 25, which is what wrap accepts back, and null
     * on older versions.
     */
    public @Nullable Object getInputContentInfo() {
        return impl.getInputContentInfo();
    }

    /**
     * Used only by wrap, to adopt an existing framework object instead of building a new one.
     */
    private InputContentCompat(@NonNull ContentInfoImpl impl) {
        this.impl = impl;
    }

    private interface ContentInfoImpl {
        @NonNull
        Uri getContentUri();

        @NonNull
        ClipDescription getDescription();

        @Nullable
        Uri getLinkUri();

        void requestPermission();

        @Nullable
        Object getInputContentInfo();
    }

    @RequiresApi(25)
    private static final class ContentInfoApi25 implements ContentInfoImpl {
        @NonNull
        final InputContentInfo mObject;

        @Override
        public @NonNull Uri getContentUri() {
            return mObject.getContentUri();
        }

        @Override
        public @NonNull ClipDescription getDescription() {
            return mObject.getDescription();
        }

        @Override
        public @Nullable Uri getLinkUri() {
            return mObject.getLinkUri();
        }

        @Override
        public void requestPermission() {
            mObject.requestPermission();
        }

        @Override
        public @NonNull Object getInputContentInfo() {
            return mObject;
        }

        ContentInfoApi25(@NonNull Uri contentUri, @NonNull ClipDescription description,
                         @Nullable Uri linkUri) {
            mObject = new InputContentInfo(contentUri, description, linkUri);
        }

        /**
         * The cast is the only type check the wrap path gets.
         */
        ContentInfoApi25(@NonNull Object inputContentInfo) {
            mObject = (InputContentInfo) inputContentInfo;
        }
    }

    private static final class ContentInfoBaseImpl implements ContentInfoImpl {
        @NonNull
        private final Uri contentUri;
        @NonNull
        private final ClipDescription description;
        @Nullable
        private final Uri linkUri;

        ContentInfoBaseImpl(@NonNull Uri contentUri, @NonNull ClipDescription description,
                            @Nullable Uri linkUri) {
            this.contentUri = contentUri;
            this.description = description;
            this.linkUri = linkUri;
        }

        @Override
        public @NonNull Uri getContentUri() {
            return contentUri;
        }

        @Override
        public @NonNull ClipDescription getDescription() {
            return description;
        }

        @Override
        public @Nullable Uri getLinkUri() {
            return linkUri;
        }

        /**
         * No framework object exists on this path, so there is no permission to request.
         */
        @Override
        public void requestPermission() {
        }

        @Override
        public @Nullable Object getInputContentInfo() {
            return null;
        }
    }
}
