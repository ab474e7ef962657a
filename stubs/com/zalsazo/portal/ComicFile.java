/*
 * Part of the portal stand-in (see Portal): one comic file of the portal's comics folder, its QLLRMF header
 * and the download envelope built from it.
 */
package com.zalsazo.portal;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class ComicFile {
    /** File name without ".rmf": the comic's id in the portal's links and the envelope's file base name. */
    public final String id;
    public final File file;
    /** The 32-byte header title: the part key. */
    public final String title;
    /** source: the comic (series) name. */
    public final String name;
    /** note: the part label, e.g. "1-Part One". */
    public final String label;
    public final String author, country, genre, intro;
    public final int version, pageCount;
    private final byte[] data;
    private final int indexOffset;

    private ComicFile(File file, byte[] b) throws IOException {
        this.file = file;
        this.data = b;
        String n = file.getName();
        id = n.substring(0, n.length() - 4);
        if (b.length < 146 || !new String(b, 0, 6, StandardCharsets.US_ASCII).equals("QLLRMF") || b[10] != 1
                || (b[11] != 3 && b[11] != 4)) {
            throw new IOException("not a QLLRMF 1.3/1.4 comic: " + file);
        }
        version = b[11];
        title = fixed(b, 12, 32);
        pageCount = le32(b, 94);
        indexOffset = le32(b, 102);
        author = fixed(b, 106, 20);
        country = fixed(b, 126, 10);
        genre = fixed(b, 136, 10);
        int[] pos = {146};
        name = cstr(b, pos);
        label = cstr(b, pos);
        intro = cstr(b, pos);
        if (pageCount < 0 || indexOffset + 4L * pageCount > b.length) {
            throw new IOException("bad page index: " + file);
        }
    }

    /** Reads the comic, or returns null when the file is not a comic. */
    public static ComicFile read(File file) {
        try {
            return new ComicFile(file, Files.readAllBytes(file.toPath()));
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    public int size() {
        return data.length;
    }

    /** The bytes of the file from offset on (all of it for 0). */
    public byte[] bytesFrom(int offset) {
        int from = Math.max(0, Math.min(offset, data.length));
        byte[] out = new byte[data.length - from];
        System.arraycopy(data, from, out, 0, out.length);
        return out;
    }

    /** The image bytes of page i (0-based), as stored in its page record. */
    public byte[] pageImage(int i) {
        int off = le32(data, indexOffset + 4 * i);
        int recLen = le32(data, off);
        int len = le32(data, off + (version == 4 ? 7 : 6));
        byte[] out = new byte[len];
        System.arraycopy(data, off + recLen, out, 0, len);
        return out;
    }

    /**
     * The whole download body: "rmf", title, name, label, id (each a length byte + UTF-8), le32 length, file. The
     * label is numbered as a portal numbers its parts: "part-label" unless it begins with a number ("3-起飞", "12").
     */
    public byte[] envelope(int part) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        o.write(new byte[] {'r', 'm', 'f'}, 0, 3);
        String numbered = label.matches("(?s)\\d+(-.*)?") ? label : part + "-" + label;
        for (String s : new String[] {title, name, numbered, id}) {
            byte[] u = s.getBytes(StandardCharsets.UTF_8);
            o.write(u.length);
            o.write(u, 0, u.length);
        }
        int n = data.length;
        o.write(new byte[] {(byte) n, (byte) (n >> 8), (byte) (n >> 16), (byte) (n >> 24)}, 0, 4);
        o.write(data, 0, n);
        return o.toByteArray();
    }

    static int le32(byte[] b, int off) {
        return (b[off] & 0xff) | (b[off + 1] & 0xff) << 8 | (b[off + 2] & 0xff) << 16 | b[off + 3] << 24;
    }

    private static String fixed(byte[] b, int off, int len) {
        int end = off;
        while (end < off + len && b[end] != 0) {
            end++;
        }
        return new String(b, off, end - off, StandardCharsets.UTF_8);
    }

    private static String cstr(byte[] b, int[] pos) throws IOException {
        int start = pos[0];
        int end = start;
        while (end < b.length && b[end] != 0) {
            end++;
        }
        if (end == b.length) {
            throw new IOException("header string without NUL");
        }
        pos[0] = end + 1;
        return new String(b, start, end - start, StandardCharsets.UTF_8);
    }
}
