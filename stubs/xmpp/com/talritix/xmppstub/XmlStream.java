// Stand-in part of the XMPP server replacement (the maker's Openfire can't be had): a small
// reader of an XMPP XML stream. It hands on each stream header (also a restarted one) and each
// complete top-level stanza as an Element tree.
package com.talritix.xmppstub;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class XmlStream {

    interface Handler {
        void streamOpened(Element header) throws IOException;

        void stanza(Element stanza) throws IOException;
    }

    static final class Element {
        final String name;
        final Map<String, String> attrs = new LinkedHashMap<>();
        final List<Element> children = new ArrayList<>();
        final StringBuilder text = new StringBuilder();

        Element(String name) {
            this.name = name;
        }

        String localName() {
            int i = name.indexOf(':');
            return i < 0 ? name : name.substring(i + 1);
        }

        String attr(String key) {
            return attrs.get(key);
        }

        Element child(String localName) {
            for (Element e : children) {
                if (e.localName().equals(localName)) return e;
            }
            return null;
        }

        String text() {
            return text.toString();
        }

        String toXml() {
            StringBuilder sb = new StringBuilder();
            write(sb);
            return sb.toString();
        }

        private void write(StringBuilder sb) {
            sb.append('<').append(name);
            for (Map.Entry<String, String> a : attrs.entrySet()) {
                sb.append(' ').append(a.getKey()).append("=\"").append(escape(a.getValue())).append('"');
            }
            if (text.length() == 0 && children.isEmpty()) {
                sb.append("/>");
                return;
            }
            sb.append('>').append(escape(text.toString()));
            for (Element c : children) c.write(sb);
            sb.append("</").append(name).append('>');
        }
    }

    static String escape(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    static String unescape(String s) {
        if (s.indexOf('&') < 0) return s;
        StringBuilder sb = new StringBuilder(s.length());
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            int semi = c == '&' ? s.indexOf(';', i) : -1;
            if (semi < 0) {
                sb.append(c);
                i++;
                continue;
            }
            String ent = s.substring(i + 1, semi);
            switch (ent) {
                case "amp": sb.append('&'); break;
                case "lt": sb.append('<'); break;
                case "gt": sb.append('>'); break;
                case "quot": sb.append('"'); break;
                case "apos": sb.append('\''); break;
                default:
                    if (ent.startsWith("#x")) sb.appendCodePoint(Integer.parseInt(ent.substring(2), 16));
                    else if (ent.startsWith("#")) sb.appendCodePoint(Integer.parseInt(ent.substring(1)));
                    else sb.append('&').append(ent).append(';');
            }
            i = semi + 1;
        }
        return sb.toString();
    }

    private final Reader in;

    XmlStream(Reader in) {
        this.in = in;
    }

    /** Reads until the stream ends (closing tag or end of input). */
    void run(Handler handler) throws IOException {
        Deque<Element> stack = new ArrayDeque<>();
        StringBuilder raw = new StringBuilder();
        int c;
        while ((c = in.read()) != -1) {
            if (c != '<') {
                raw.append((char) c);
                continue;
            }
            if (stack.size() > 1 && raw.length() > 0) stack.peek().text.append(unescape(raw.toString()));
            raw.setLength(0);
            String tag = readTag();
            if (tag.startsWith("?") || tag.startsWith("!--")) {
                continue;
            }
            if (tag.startsWith("![CDATA[")) {
                if (!stack.isEmpty()) stack.peek().text.append(tag, 8, tag.length() - 2);
                continue;
            }
            if (tag.startsWith("/")) {
                if (stack.isEmpty()) return;
                Element done = stack.pop();
                if (stack.isEmpty()) return; // </stream:stream>
                if (stack.size() == 1) handler.stanza(done);
                continue;
            }
            boolean selfClosing = tag.endsWith("/");
            Element e = parseStart(selfClosing ? tag.substring(0, tag.length() - 1) : tag);
            if (e.localName().equals("stream") && e.name.contains(":")) {
                stack.clear(); // a new or restarted stream
                stack.push(e);
                handler.streamOpened(e);
                continue;
            }
            if (!stack.isEmpty()) stack.peek().children.add(e);
            if (selfClosing) {
                if (stack.size() == 1) handler.stanza(e);
            } else {
                stack.push(e);
            }
        }
    }

    /** Reads a tag body after '<' up to its closing '>' (CDATA and comments up to their ends). */
    private String readTag() throws IOException {
        StringBuilder sb = new StringBuilder();
        char quote = 0;
        int c;
        while ((c = in.read()) != -1) {
            sb.append((char) c);
            if (sb.length() >= 8 && sb.indexOf("![CDATA[") == 0) {
                if (c == '>' && sb.length() >= 11 && sb.substring(sb.length() - 3).equals("]]>")) {
                    return sb.substring(0, sb.length() - 1);
                }
                continue;
            }
            if (sb.length() >= 3 && sb.indexOf("!--") == 0) {
                if (c == '>' && sb.length() >= 5 && sb.substring(sb.length() - 3).equals("-->")) return sb.toString();
                continue;
            }
            if (quote != 0) {
                if (c == quote) quote = 0;
            } else if (c == '"' || c == '\'') {
                quote = (char) c;
            } else if (c == '>') {
                return sb.substring(0, sb.length() - 1).trim();
            }
        }
        throw new IOException("stream ended inside a tag");
    }

    private static Element parseStart(String tag) {
        int i = 0;
        while (i < tag.length() && !Character.isWhitespace(tag.charAt(i))) i++;
        Element e = new Element(tag.substring(0, i));
        while (i < tag.length()) {
            while (i < tag.length() && Character.isWhitespace(tag.charAt(i))) i++;
            int eq = tag.indexOf('=', i);
            if (eq < 0) break;
            String key = tag.substring(i, eq).trim();
            int q = eq + 1;
            while (q < tag.length() && Character.isWhitespace(tag.charAt(q))) q++;
            char quote = tag.charAt(q);
            int end = tag.indexOf(quote, q + 1);
            e.attrs.put(key, unescape(tag.substring(q + 1, end)));
            i = end + 1;
        }
        return e;
    }
}
