// Stand-in host: the transcript of what happens in the game, printed and kept for tests.
package standin;

import java.util.ArrayList;
import java.util.List;

public final class Transcript {
    private static final List<String> lines = new ArrayList<>();

    private Transcript() {}

    public static synchronized void println(String line) {
        System.out.println(line);
        lines.add(line);
    }

    public static synchronized List<String> lines() { return List.copyOf(lines); }

    public static synchronized void clear() { lines.clear(); }
}
