// Stand-in for the Agora lyrics view (io.agora.lyrics_view, not served): parsed lyrics, one line each with its start
// time in ms (it lasts until the next line starts).
package io.agora.lyrics_view;

import java.util.ArrayList;
import java.util.List;

public class LrcData {
    public static class Line {
        public final long start;
        public final String text;

        Line(long start, String text) {
            this.start = start;
            this.text = text;
        }
    }

    public final List<Line> lines = new ArrayList<>();
}
