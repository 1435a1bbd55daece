/*
 * An IOException that carries the HTTP/2 error code a stream was reset with, both as a field and
 * in its message.
 */
package net.lorralin;

import java.io.IOException;

import okhttp3.internal.http2.ErrorCode;

public final class StreamResetException extends IOException {
    public final ErrorCode errorCode;

    public StreamResetException(ErrorCode errorCode) {
        super("stream was reset: " + errorCode);
        this.errorCode = errorCode;
    }

}
