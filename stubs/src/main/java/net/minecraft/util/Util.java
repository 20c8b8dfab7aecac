// Stand-in for Minecraft 26.1 (net.minecraft.util.Util): the platform hook for opening links (printed, not opened).
package net.minecraft.util;

import java.net.URI;

public final class Util {
    private static final OS PLATFORM = new OS();

    private Util() {}

    public static OS getPlatform() {
        return PLATFORM;
    }

    public static final class OS {
        private OS() {}

        /**
         * Only prints the link; the real hook opens it.
         */
        public void openUri(URI uri) {
            standin.Transcript.println("[open-uri] " + uri);
        }

        public void openUri(String uri) {
            openUri(URI.create(uri));
        }
    }
}
