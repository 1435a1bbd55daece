/*
 * Unchecked exception limited by RestrictTo to use inside its own library, carrying a message, a
 * cause, or both, all marked non-null.
 */
package sdk.errors;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class LibraryException extends RuntimeException {

    public LibraryException(@NonNull String message) {
        super(message);
    }

    public LibraryException(@NonNull Throwable cause) {
        super(cause);
    }

    public LibraryException(@NonNull String message, @NonNull Throwable cause) {
        super(message, cause);
    }

}
