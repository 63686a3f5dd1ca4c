// Stand-in for the Agora lyrics view (io.agora.lyrics_view, not served): reads a lyrics file, either LRC text
// ("[mm:ss.xx]line", several time tags per line allowed) or the XML song format (<sentence> of <tone begin= end=>
// with <word> text, begin in seconds). An unreadable file gives empty lyrics.
package io.agora.lyrics_view;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

public final class LrcLoadUtils {
    private static final Pattern TIME = Pattern.compile("\\[(\\d{1,3}):(\\d{1,2})(?:[.:](\\d{1,3}))?]");

    private LrcLoadUtils() {
    }

    public static LrcData parse(File file) {
        LrcData data = new LrcData();
        try {
            byte[] bytes = Files.readAllBytes(file.toPath());
            String text = new String(bytes, StandardCharsets.UTF_8).trim();
            if (text.startsWith("\uFEFF")) text = text.substring(1);
            if (text.startsWith("<")) parseXml(bytes, data);
            else parseLrc(text, data);
        } catch (Exception ignored) {
        }
        data.lines.sort((a, b) -> Long.compare(a.start, b.start));
        return data;
    }

    private static void parseLrc(String text, LrcData data) {
        for (String raw : text.split("\\r?\\n")) {
            Matcher m = TIME.matcher(raw);
            ArrayList<Long> times = new ArrayList<>();
            int end = 0;
            while (m.find() && m.start() == end) {
                String fraction = m.group(3) == null ? "0" : m.group(3);
                long millis = Long.parseLong(fraction) * (fraction.length() == 1 ? 100 : fraction.length() == 2 ? 10 : 1);
                times.add(Long.parseLong(m.group(1)) * 60000 + Long.parseLong(m.group(2)) * 1000 + millis);
                end = m.end();
            }
            String line = raw.substring(end).trim();
            for (long start : times) data.lines.add(new LrcData.Line(start, line));
        }
    }

    private static void parseXml(byte[] bytes, LrcData data) throws Exception {
        NodeList sentences = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(bytes)).getElementsByTagName("sentence");
        for (int i = 0; i < sentences.getLength(); i++) {
            NodeList tones = ((Element) sentences.item(i)).getElementsByTagName("tone");
            if (tones.getLength() == 0) continue;
            StringBuilder line = new StringBuilder();
            for (int j = 0; j < tones.getLength(); j++) {
                NodeList words = ((Element) tones.item(j)).getElementsByTagName("word");
                if (words.getLength() > 0) line.append(words.item(0).getTextContent());
            }
            data.lines.add(new LrcData.Line(seconds(((Element) tones.item(0)).getAttribute("begin")), line.toString()));
        }
    }

    private static long seconds(String value) {
        return value.isEmpty() ? 0 : Math.round(Double.parseDouble(value) * 1000);
    }
}
