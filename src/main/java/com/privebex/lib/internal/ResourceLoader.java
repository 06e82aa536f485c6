/*
 * Serves strings and drawables packed in the assets folder. Callers register value files with
 * addValueResources and drawable folders with addResourceDirs, then call load once to parse every
 * value file into one name-to-text map that getString reads. getDrawable needs no load and opens
 * files on each call. Drawables come back as BitmapDrawable, or, for nine-patch names, as a
 * NinePatchDrawable built by cropping the guide border and serializing a chunk from the guide
 * pixels. Value files registered after load only take effect on the next load.
 */
package com.privebex.lib.internal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.Xml;

import com.privebex.lib.util.LogUtil;

import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Strings and drawables kept in the assets instead of the app's resources. Value files are
 * Android values XML (&lt;resources&gt;&lt;string name="k"&gt;text&lt;/string&gt;...), read by
 * load(); drawables are looked up by file name in the registered folders, first match wins.
 * A "*.9.png" file is a raw nine-patch (1-pixel black guides around the image).
 */
public class ResourceLoader {
    private static final String TAG = "ResourceLoader";

    /**
     * Color entry written for every region of the chunk; each region gets this same value.
     */
    private static final int NO_COLOR = 0x00000001;

    private final Context context;

    /** Value files: {dir, type, file}. */
    private final ArrayList<String[]> valueFiles = new ArrayList<String[]>();

    /** Drawable folders, in registration order. */
    private final ArrayList<String> drawableDirs = new ArrayList<String>();

    /**
     * Names of every value type share this one map; a later file or entry with the same name
     * replaces the earlier text, so registration order decides which one wins.
     */
    private final HashMap<String, String> strings = new HashMap<String, String>();

    public ResourceLoader(Context context) {
        this.context = context;
    }

    /** Registers the values files dir/file (entries of the given type, e.g. "string"). */
    public void addValueResources(String dir, String type, String[] files) {
        for (String file : files) {
            valueFiles.add(new String[] { dir, type, file });
        }
    }

    /** Registers the drawable folders dir/subdir. */
    public void addResourceDirs(String dir, String[] subdirs) {
        for (String subdir : subdirs) {
            // The folder path is joined once here; getDrawable appends the file name after another
            // slash.
            drawableDirs.add(dir + "/" + subdir);
        }
    }

    /** Reads every registered values file; a missing or bad file is logged and skipped. */
    public void load() {
        for (String[] entry : valueFiles) {
            // entry[0] and entry[2] build the asset path; entry[1] is the tag name whose elements
            // are collected.
            String path = entry[0] + "/" + entry[2];
            InputStream in = null;
            try {
                in = context.getAssets().open(path);
                // An exception thrown partway leaves the entries already read in strings, and the
                // loop goes on with the next file.
                readValues(in, entry[1]);
            } catch (Exception e) {
                LogUtil.error(TAG, "cannot load " + path + ": " + e);
            } finally {
                // Closed on both paths; close ignores null and close errors.
                close(in);
            }
        }
    }

    private void readValues(InputStream in, String type) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, "UTF-8");
        int event = parser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            // Only start tags whose name equals type are taken, e.g. with type string, a string
            // element named ok whose text is OK stores ok mapped to OK; other tags are passed
            // over.
            if (event == XmlPullParser.START_TAG && type.equals(parser.getName())) {
                String name = parser.getAttributeValue(null, "name");
                // nextText moves the parser to the element's end tag and returns its text, so the
                // following next continues after the element.
                String text = parser.nextText();
                // An element without a name attribute is read but not stored.
                if (name != null) {
                    strings.put(name, text);
                }
            }
            event = parser.next();
        }
    }

    /** The loaded string, or null when no values file has it. */
    public String getString(String name) {
        return strings.get(name);
    }

    /** A new drawable of the named file, or null when no registered folder has it. */
    public Drawable getDrawable(String fileName) {
        // Folders are tried in registration order; a folder whose file cannot be opened is
        // skipped.
        for (String dir : drawableDirs) {
            String path = dir + "/" + fileName;
            InputStream in = null;
            try {
                in = context.getAssets().open(path);
            } catch (IOException e) {
                continue;
            }
            try {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                // A file that opens but does not decode ends the search with null; later folders
                // are not tried.
                if (bitmap == null) {
                    LogUtil.error(TAG, "cannot decode " + path);
                    return null;
                }
                // The nine-patch check goes by the file name only; any other name, plain .png
                // included, becomes a BitmapDrawable.
                if (fileName.endsWith(".9.png")) {
                    return createNinePatch(bitmap, fileName);
                }
                return new BitmapDrawable(context.getResources(), bitmap);
            } finally {
                // The stream is closed after decoding whichever way this block exits.
                close(in);
            }
        }
        LogUtil.error(TAG, "drawable not found: " + fileName);
        return null;
    }

    /**
     * Builds a NinePatchDrawable from a raw nine-patch: top and left guides give the stretch
     * areas, bottom and right guides the padding. Without guides it is a plain bitmap.
     */
    private Drawable createNinePatch(Bitmap raw, String name) {
        int width = raw.getWidth();
        int height = raw.getHeight();
        // A bitmap under 3 pixels on a side has no room for both a guide border and content, so it
        // is used whole.
        if (width < 3 || height < 3) {
            return new BitmapDrawable(context.getResources(), raw);
        }
        // Drops the 1-pixel guide border, e.g. a 12x8 raw image gives 10x6 content; all guide
        // indices below are therefore in content coordinates.
        Bitmap content = Bitmap.createBitmap(raw, 1, 1, width - 2, height - 2);
        int[] top = new int[width - 2];
        // Top row at y 0, from x 1 across the content width: the horizontal stretch guide.
        raw.getPixels(top, 0, width - 2, 1, 0, width - 2, 1);
        int[] left = new int[height - 2];
        // Left column at x 0, from y 1 down the content height, with stride 1: the vertical
        // stretch guide.
        raw.getPixels(left, 0, 1, 0, 1, 1, height - 2);
        int[] bottom = new int[width - 2];
        // Bottom row and right column: the padding guides.
        raw.getPixels(bottom, 0, width - 2, 1, height - 1, width - 2, 1);
        int[] right = new int[height - 2];
        raw.getPixels(right, 0, 1, width - 1, 1, 1, height - 2);

        ArrayList<Integer> xDivs = guides(top);
        ArrayList<Integer> yDivs = guides(left);
        // With no stretch guide at all, the image is treated as plain content and the padding
        // guides are not used.
        if (xDivs.isEmpty() && yDivs.isEmpty()) {
            return new BitmapDrawable(context.getResources(), content);
        }
        Rect padding = new Rect();
        ArrayList<Integer> h = guides(bottom);
        ArrayList<Integer> v = guides(right);
        // Padding is the distance from the content edges to the first and last guide positions,
        // e.g. content width 10 with a bottom run from 2 to 7 gives left 2 and right 10 - 7 = 3;
        // an empty guide leaves that pair at 0.
        if (!h.isEmpty()) {
            padding.left = h.get(0);
            padding.right = (width - 2) - h.get(h.size() - 1);
        }
        if (!v.isEmpty()) {
            padding.top = v.get(0);
            padding.bottom = (height - 2) - v.get(v.size() - 1);
        }
        byte[] chunk = ninePatchChunk(xDivs, yDivs, padding);
        // Built from the cropped content; the padding Rect is passed as well, so the drawable
        // reports it.
        return new NinePatchDrawable(context.getResources(), content, chunk, padding, name);
    }

    /** Start/end pairs of the black runs of a guide line. */
    private static ArrayList<Integer> guides(int[] line) {
        // Each change between black and non-black adds the index where it happens, so the list
        // alternates run start and run end, e.g. pixels white, black, black, white give 1 and 3.
        ArrayList<Integer> divs = new ArrayList<Integer>();
        boolean inside = false;
        for (int i = 0; i < line.length; i++) {
            // Only fully opaque pure black counts; any other color or alpha is a gap.
            boolean black = line[i] == 0xFF000000;
            if (black != inside) {
                divs.add(i);
                inside = black;
            }
        }
        // A run that reaches the line's end is closed with the line length, which keeps the list
        // even-sized.
        if (inside) {
            divs.add(line.length);
        }
        return divs;
    }

    /** The serialized Res_png_9patch the NinePatch constructor takes. */
    private static byte[] ninePatchChunk(ArrayList<Integer> xDivs, ArrayList<Integer> yDivs,
            Rect padding) {
        // One color per region of the grid the divs cut the image into, e.g. 2 x divs and 2 y divs
        // give 3 x 3 = 9.
        int colors = (xDivs.size() + 1) * (yDivs.size() + 1);
        // A 32-byte header plus 4 bytes for each div and color, so the example above needs 32 + 4
        // x 13 = 84 bytes; native byte order matches what the native side reads.
        ByteBuffer buffer = ByteBuffer.allocate(32 + 4 * (xDivs.size() + yDivs.size() + colors))
                .order(ByteOrder.nativeOrder());
        // Header: a leading 1 byte, then the x div, y div and color counts, each cast to a byte.
        buffer.put((byte) 1);
        buffer.put((byte) xDivs.size());
        buffer.put((byte) yDivs.size());
        buffer.put((byte) colors);
        // Two offset ints written as 0, the four padding ints, then one more 0 offset, completing
        // the 32 header bytes.
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(padding.left);
        buffer.putInt(padding.right);
        buffer.putInt(padding.top);
        buffer.putInt(padding.bottom);
        buffer.putInt(0);
        // Then the x divs, the y divs and the colors in that order, which fills the buffer
        // exactly.
        for (Integer x : xDivs) {
            buffer.putInt(x);
        }
        for (Integer y : yDivs) {
            buffer.putInt(y);
        }
        for (int i = 0; i < colors; i++) {
            buffer.putInt(NO_COLOR);
        }
        return buffer.array();
    }

    /**
     * Closes quietly; null and close failures are ignored.
     */
    private static void close(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
            }
        }
    }
}
