package io.buffered;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import stream.ByteSource;

/**
 * Turns TTML subtitles into SubRip (SRT): one numbered cue for each timed paragraph. With fonts
 * kept, coloured spans become {@code <font color>} tags.
 */
public class TtmlWriter {
    public static final String TTP = "http://www.w3.org/ns/ttml#parameter";
    public final ByteSource output;
    public final boolean omitFonts;
    public int index;
    public double frameRate = 30, tickRate = 1;

    public TtmlWriter(ByteSource output, boolean omitFonts) {
        this.output = output;
        this.omitFonts = omitFonts;
    }

    public void parse(ByteSource input) throws Exception {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        byte[] buffer = new byte[8 * 1024];
        int read;
        while ((read = input.read(buffer)) > 0) data.write(buffer, 0, read);

        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        DocumentBuilder builder = factory.newDocumentBuilder();
        // External entities and DTDs resolve to nothing, so a document reads no other file or link.
        builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
        Document document = builder.parse(new ByteArrayInputStream(data.toByteArray()));
        Element root = document.getDocumentElement();
        if (!root.getAttributeNS(TTP, "frameRate").isEmpty())
            frameRate = Double.parseDouble(root.getAttributeNS(TTP, "frameRate"));
        if (!root.getAttributeNS(TTP, "tickRate").isEmpty())
            tickRate = Double.parseDouble(root.getAttributeNS(TTP, "tickRate"));

        NodeList paragraphs = document.getElementsByTagNameNS("*", "p");
        for (int i = 0; i < paragraphs.getLength(); i++) {
            Element p = (Element) paragraphs.item(i);
            if (p.getAttribute("begin").isEmpty()) continue;
            long begin = time(p.getAttribute("begin"));
            long end = !p.getAttribute("end").isEmpty() ? time(p.getAttribute("end"))
                    : begin + time(p.getAttribute("dur"));
            StringBuilder text = new StringBuilder();
            appendText(p, text);
            String cue = text.toString().trim();
            if (cue.isEmpty()) continue;
            String entry = (++index) + "\r\n" + clock(begin) + " --> " + clock(end) + "\r\n" + cue + "\r\n\r\n";
            output.write(entry.getBytes(StandardCharsets.UTF_8));
        }
    }

    private void appendText(Node node, StringBuilder text) {
        for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE) {
                text.append(child.getNodeValue().replaceAll("\\s+", " "));
            } else if (child.getNodeType() == Node.ELEMENT_NODE) {
                String name = child.getLocalName() != null ? child.getLocalName() : child.getNodeName();
                if (name.equals("br")) {
                    text.append("\r\n");
                    continue;
                }
                String color = ((Element) child).getAttributeNS("http://www.w3.org/ns/ttml#styling", "color");
                boolean font = !omitFonts && !color.isEmpty();
                if (font) text.append("<font color=\"").append(color).append("\">");
                appendText(child, text);
                if (font) text.append("</font>");
            }
        }
    }

    /** A TTML time expression (clock time or offset time) in milliseconds. */
    public long time(String value) {
        value = value.trim();
        if (value.isEmpty()) return 0;
        if (value.contains(":")) {
            String[] parts = value.split(":");
            double seconds = Integer.parseInt(parts[0]) * 3600 + Integer.parseInt(parts[1]) * 60
                    + Double.parseDouble(parts[2]);
            if (parts.length > 3) seconds += Double.parseDouble(parts[3]) / frameRate;
            return Math.round(seconds * 1000);
        }
        int unit = value.length();
        while (unit > 0 && Character.isLetter(value.charAt(unit - 1))) unit--;
        double number = Double.parseDouble(value.substring(0, unit));
        switch (value.substring(unit)) {
            case "h": return Math.round(number * 3600000);
            case "m": return Math.round(number * 60000);
            case "ms": return Math.round(number);
            case "f": return Math.round(number / frameRate * 1000);
            case "t": return Math.round(number / tickRate * 1000);
            default: return Math.round(number * 1000);
        }
    }

    private static String clock(long ms) {
        return String.format(Locale.US, "%02d:%02d:%02d,%03d", ms / 3600000, ms / 60000 % 60, ms / 1000 % 60,
                ms % 1000);
    }
}
