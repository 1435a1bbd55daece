/*
 * Callbacks for events on HTTP/2 streams, keyed by stream id: headers, end of headers, data frames
 * read from a source, and stream resets. The boolean results come back to the caller. NO_OP
 * returns true for every event, ignores resets, and throws data away.
 */
package net.lorralin;

import java.io.IOException;
import java.util.List;

import okhttp3.internal.http2.ErrorCode;
import okhttp3.internal.http2.Header;
import okio.BufferedSource;

public interface Http2Listener {

    boolean onHeaders(int streamId, List<Header> requestHeaders);

    boolean onHeadersEnd(int streamId, List<Header> requestHeaders, boolean inFinished);

    boolean onData(int streamId, BufferedSource source, int byteCount, boolean inFinished) throws IOException;

    void onRstStream(int streamId, ErrorCode errorCode);

    Http2Listener NO_OP = new Http2Listener() {
        @Override
        public boolean onHeaders(int streamId, List<Header> requestHeaders) {
            return true;
        }

        @Override
        public boolean onHeadersEnd(int streamId, List<Header> requestHeaders, boolean inFinished) {
            return true;
        }

        @Override
        public boolean onData(int streamId, BufferedSource source, int byteCount, boolean inFinished) throws IOException {
            // The bytes must be skipped, or they would stay unread in the source and be taken for
            // the next frame.
            source.skip(byteCount);
            return true;
        }

        @Override
        public void onRstStream(int streamId, ErrorCode errorCode) {

        }
    };
}
