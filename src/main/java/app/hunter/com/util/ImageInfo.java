package app.hunter.com.util;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the header of a JPEG, PNG, GIF or BMP image from a stream to find its size, without
 * decoding the pixels. check() is true only when the stream starts with one of these formats and
 * the header holding the width and height could be read completely.
 */
public class ImageInfo {

    private static final int[] PNG_SIGNATURE = {0x89, 0x50, 0x4e, 0x47, 0x0d, 0x0a, 0x1a, 0x0a};

    private DataInputStream in;
    private boolean determineNumberOfImages;
    private boolean collectComments;

    private int width;
    private int height;
    private List<String> comments;

    public void setInput(InputStream inputStream) {
        in = inputStream == null ? null : new DataInputStream(inputStream);
    }

    /**
     * When set, a GIF is read block by block through all its images up to the trailer, so a GIF
     * that ends early fails check(). Otherwise reading stops after the logical screen size.
     */
    public void setDetermineImageNumber(boolean determineNumberOfImages) {
        this.determineNumberOfImages = determineNumberOfImages;
    }

    /**
     * When set, JPEG comment segments and GIF comment extensions met while reading are kept as
     * text instead of being skipped.
     */
    public void setCollectComments(boolean collectComments) {
        this.collectComments = collectComments;
    }

    /**
     * Reads from the current position of the input; the stream is not closed.
     */
    public boolean check() {
        width = -1;
        height = -1;
        comments = collectComments ? new ArrayList<String>() : null;
        if (in == null) {
            return false;
        }
        try {
            int b1 = in.readUnsignedByte();
            int b2 = in.readUnsignedByte();
            if (b1 == 0xff && b2 == 0xd8) {
                return checkJpeg();
            } else if (b1 == PNG_SIGNATURE[0] && b2 == PNG_SIGNATURE[1]) {
                return checkPng();
            } else if (b1 == 'G' && b2 == 'I') {
                return checkGif();
            } else if (b1 == 'B' && b2 == 'M') {
                return checkBmp();
            }
            return false;
        } catch (IOException e) {
            return false;
        }
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Walks the marker segments after SOI until a start-of-frame segment, which holds the size.
     * Reaching the image data or the end marker first means there is no size to read.
     */
    private boolean checkJpeg() throws IOException {
        while (true) {
            int marker = in.readUnsignedByte();
            if (marker != 0xff) {
                return false;
            }
            // Any number of 0xff fill bytes may come before the marker code.
            do {
                marker = in.readUnsignedByte();
            } while (marker == 0xff);
            if (marker == 0x01 || (marker >= 0xd0 && marker <= 0xd7)) {
                // TEM and RSTn have no length field.
                continue;
            }
            if (marker == 0xd9 || marker == 0xda) {
                // EOI or SOS before any frame header
                return false;
            }
            int length = in.readUnsignedShort();
            if (length < 2) {
                return false;
            }
            if (marker >= 0xc0 && marker <= 0xcf && marker != 0xc4 && marker != 0xc8 && marker != 0xcc) {
                // SOFn: sample precision, then height and width
                in.readUnsignedByte();
                height = in.readUnsignedShort();
                width = in.readUnsignedShort();
                return width > 0 && height > 0;
            }
            if (marker == 0xfe && collectComments) {
                byte[] text = new byte[length - 2];
                in.readFully(text);
                comments.add(new String(text, "ISO-8859-1"));
            } else {
                skip(length - 2);
            }
        }
    }

    /**
     * The signature is followed by the IHDR chunk, whose data starts with width and height.
     */
    private boolean checkPng() throws IOException {
        for (int i = 2; i < PNG_SIGNATURE.length; i++) {
            if (in.readUnsignedByte() != PNG_SIGNATURE[i]) {
                return false;
            }
        }
        in.readInt();
        byte[] chunkType = new byte[4];
        in.readFully(chunkType);
        if (!"IHDR".equals(new String(chunkType, "ISO-8859-1"))) {
            return false;
        }
        width = in.readInt();
        height = in.readInt();
        return width > 0 && height > 0;
    }

    /**
     * "GIF87a" or "GIF89a", then the logical screen width and height (little endian).
     */
    private boolean checkGif() throws IOException {
        byte[] rest = new byte[4];
        in.readFully(rest);
        String signature = new String(rest, "ISO-8859-1");
        if (!"F87a".equals(signature) && !"F89a".equals(signature)) {
            return false;
        }
        width = readLittleEndianShort();
        height = readLittleEndianShort();
        if (width <= 0 || height <= 0) {
            return false;
        }
        if (!determineNumberOfImages && !collectComments) {
            return true;
        }
        int flags = in.readUnsignedByte();
        // background colour index and pixel aspect ratio
        skip(2);
        if ((flags & 0x80) != 0) {
            skip(3 * (1 << ((flags & 7) + 1)));
        }
        while (true) {
            int blockType;
            try {
                blockType = in.readUnsignedByte();
            } catch (EOFException e) {
                // A file that stops without a trailer is only an error when all images are
                // read.
                return !determineNumberOfImages;
            }
            if (blockType == 0x2c) {
                // image descriptor: left, top, width, height, flags
                skip(8);
                int imageFlags = in.readUnsignedByte();
                if ((imageFlags & 0x80) != 0) {
                    skip(3 * (1 << ((imageFlags & 7) + 1)));
                }
                // LZW minimum code size, then the image data sub-blocks
                in.readUnsignedByte();
                skipSubBlocks();
                if (!determineNumberOfImages) {
                    return true;
                }
            } else if (blockType == 0x21) {
                int label = in.readUnsignedByte();
                if (label == 0xfe && collectComments) {
                    comments.add(readSubBlocksAsText());
                } else {
                    skipSubBlocks();
                }
            } else if (blockType == 0x3b) {
                // trailer
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * "BM", the file header (size, reserved, data offset), the info header size, then width and
     * height as little endian ints. A negative height marks a top-down bitmap.
     */
    private boolean checkBmp() throws IOException {
        skip(12);
        int headerSize = readLittleEndianInt();
        if (headerSize == 12) {
            // OS/2 BITMAPCOREHEADER with 16 bit sizes
            width = readLittleEndianShort();
            height = readLittleEndianShort();
        } else {
            width = readLittleEndianInt();
            height = Math.abs(readLittleEndianInt());
        }
        return width > 0 && height > 0;
    }

    private void skipSubBlocks() throws IOException {
        int size;
        while ((size = in.readUnsignedByte()) > 0) {
            skip(size);
        }
    }

    private String readSubBlocksAsText() throws IOException {
        StringBuilder text = new StringBuilder();
        int size;
        while ((size = in.readUnsignedByte()) > 0) {
            byte[] data = new byte[size];
            in.readFully(data);
            text.append(new String(data, "ISO-8859-1"));
        }
        return text.toString();
    }

    private int readLittleEndianShort() throws IOException {
        int low = in.readUnsignedByte();
        int high = in.readUnsignedByte();
        return (high << 8) | low;
    }

    private int readLittleEndianInt() throws IOException {
        int b0 = in.readUnsignedByte();
        int b1 = in.readUnsignedByte();
        int b2 = in.readUnsignedByte();
        int b3 = in.readUnsignedByte();
        return (b3 << 24) | (b2 << 16) | (b1 << 8) | b0;
    }

    /**
     * Skips exactly n bytes, or throws EOFException when the stream ends first.
     */
    private void skip(int n) throws IOException {
        while (n > 0) {
            int skipped = in.skipBytes(n);
            if (skipped <= 0) {
                // skipBytes may stop early without being at the end; one read tells them apart
                in.readUnsignedByte();
                skipped = 1;
            }
            n -= skipped;
        }
    }
}
