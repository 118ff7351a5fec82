/*
 * Static entry points that open raw Sources and Sinks for files, sockets and input streams through
 * PlatformOkio and wrap them in buffered versions through RealOkio. A raw source or sink from here
 * can be passed to bufferSource or bufferSink to get the typed read and write methods.
 */
package app.io;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

public final class Okio {

    public static final Source source(File file) {
        return PlatformOkio.source(file);
    }

    public static final Source source(Socket socket) throws IOException {
        return PlatformOkio.source(socket);
    }

    public static final Sink sink(Socket socket) throws IOException {
        return PlatformOkio.sink(socket);
    }

    public static final boolean isAndroidGetsocknameError(AssertionError e) {
        return PlatformOkio.isAndroidGetsocknameError(e);
    }

    public static final Source source(InputStream inputStream) {
        return PlatformOkio.source(inputStream);
    }

    public static final BufferedSource bufferSource(Source source) {
        return RealOkio.bufferSource(source);
    }

    public static final BufferedSink bufferSink(Sink sink) {
        return RealOkio.bufferSink(sink);
    }

}
