/*
 * Holds a name and a table of integer style properties, and turns that table into a TextStyle,
 * with an optional BoxStyle border, for a given font. The static helpers load an image from a
 * bundled resource or over HTTP, following 301 and 302 redirects by recursive calls. They also
 * shrink an image to a target width by nearest-neighbour sampling. A failed load of any kind
 * yields null instead of an exception.
 */
package unnamed;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public class ImageScaler {

    private String name;
    /**
     * Keys and values are Integer objects; the copy constructor and createRenderState cast them
     * without checking.
     */
    protected Hashtable properties;

    public ImageScaler(String name) {
        this.name = name;
        this.properties = new Hashtable();
    }

    /**
     * Copies the name and every property entry into a new table; the Integer objects are shared,
     * and Integer is immutable.
     */
    public ImageScaler(ImageScaler source) {
        this(source.name);
        Enumeration keys = source.properties.keys();
        while (keys.hasMoreElements()) {
            Integer key = (Integer) keys.nextElement();
            this.setProperty(key, (Integer) source.properties.get(key));
        }

    }

    /**
     * Leaves properties null, so setProperty, getProperty and createRenderState throw
     * NullPointerException on an instance built this way.
     */
    public ImageScaler() {
    }

    public final void setProperty(Integer key, Integer value) {
        this.properties.put(key, value);
    }

    public final void setProperty(int key, int value) {
        this.properties.put(new Integer(key), new Integer(value));
    }

    public final Integer getProperty(int key) {
        // Returns null when the key was never set.
        return (Integer) this.properties.get(new Integer(key));
    }

    public final String getName() {
        return this.name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    /**
     * Unknown keys are ignored. A BoxStyle is made only when a box key is present; otherwise
     * setBorder gets null. Hashtable order is unspecified, so where two keys set the same field
     * (-100 and -70 both set topStyle), which one wins is not fixed.
     */
    public final TextStyle createRenderState(Font selectedFont) {
        TextStyle style = new TextStyle(selectedFont);
        BoxStyle boxStyle = null;
        Enumeration keys = this.properties.keys();

        while (keys.hasMoreElements()) {
            Integer key = (Integer) keys.nextElement();
            Integer value = (Integer) this.properties.get(key);

            switch (key) {
                case -110:  // 0x92
                    style.marginTop = value;
                    break;

                case -105:  // 0x97
                    style.marginLeft = value;
                    break;

                case -100:  // 0x9c
                    if (boxStyle == null) {
                        boxStyle = new BoxStyle();
                    }

                    // Key -100 sets width 1 and the same style on all four sides, while keys such
                    // as -70 or -50 set a single side.
                    boxStyle.topWidth = 1;
                    boxStyle.leftWidth = 1;
                    boxStyle.rightWidth = 1;
                    boxStyle.bottomWidth = 1;
                    boxStyle.topStyle = value;
                    boxStyle.leftStyle = value;
                    boxStyle.rightStyle = value;
                    boxStyle.bottomStyle = value;
                    break;

                case -90:  // 0xa6
                    if (boxStyle == null) {
                        boxStyle = new BoxStyle();
                    }

                    boxStyle.leftColor = value;
                    boxStyle.topColor = value;
                    boxStyle.rightColor = value;
                case -20:  // 0xec
                    if (boxStyle == null) {
                        boxStyle = new BoxStyle();
                    }

                    boxStyle.bottomColor = value;
                    break;

                case -80:  // 0xb0
                    if (boxStyle == null) {
                        boxStyle = new BoxStyle();
                    }

                    boxStyle.topColor = value;
                    break;

                case -70:  // 0xba
                    if (boxStyle == null) {
                        boxStyle = new BoxStyle();
                    }

                    boxStyle.topWidth = 1;
                    boxStyle.topStyle = value;
                    break;

                case -60:  // 0xc4
                    if (boxStyle == null) {
                        boxStyle = new BoxStyle();
                    }

                    boxStyle.leftColor = value;
                    break;

                case -50:  // 0xce
                    if (boxStyle == null) {
                        boxStyle = new BoxStyle();
                    }

                    boxStyle.leftWidth = 1;
                    boxStyle.leftStyle = value;
                    break;

                case -40:  // 0xd8
                    if (boxStyle == null) {
                        boxStyle = new BoxStyle();
                    }

                    boxStyle.rightColor = value;
                    break;

                case -30:  // 0xe2
                    if (boxStyle == null) {
                        boxStyle = new BoxStyle();
                    }

                    boxStyle.rightWidth = 1;
                    boxStyle.rightStyle = value;
                    break;

                case -10:  // 0xf6
                    if (boxStyle == null) {
                        boxStyle = new BoxStyle();
                    }

                    boxStyle.bottomWidth = 1;
                    boxStyle.bottomStyle = value;
                    break;

                case -5:  // 0xfb
                    // Only the value 1 turns absolute on; any other value turns it off.
                    style.absolute = value == 1;
                    break;

                case -4:  // 0xfc
                    style.offsetLeft = value;
                    break;

                case -3:  // 0xfd
                    style.offsetTop = value;
                    break;

                // Besides setting the color, this key clears transparent, so TextInputItem fills
                // the background behind its text.
                case -1:  // 0xff
                    style.setColor(value);
                    style.transparent = false;
                    break;

                case 1:  // 0x01
                    style.setTextColor(value);
                    break;

                case 3:  // 0x03
                    style.setFontSize(value);
                    break;

                case 4:  // 0x04
                case 5:  // 0x05
                    // Keys 4 and 5 both pass their value to addStyle.
                    style.addStyle(value);
                    break;
            }
        }

        style.setBorder(boxStyle);
        return style;
    }

    /**
     * Only shrinks. An image at most width pixels wide comes back as loaded. A wider one is scaled
     * to exactly width, keeping its aspect ratio, so 200x100 at width 50 becomes 50x25. Null when
     * loading fails.
     */
    public static Image loadScaledImage(String url, int width) {
        Image image;
        if ((image = loadImage(url)) != null && image.getWidth() > width) {
            image = scaleImage(image, width, -1);
        }

        return image;
    }

    public static Image loadImage(String location) {
        Image image = null;

        try {
            if (location.toUpperCase().startsWith("RESOURCE://")) {
                // keeps the leading '/' of the resource path
                image = Image.createImage(location.substring(10));
            } else {
                HttpConnection conn = null;
                InputStream stream = null;

                try {
                    int responseCode;
                    conn = HttpClient.openConnection(location);
                    // Only 200 yields an image. Statuses other than 301 and 302 leave image null.
                    if ((responseCode = conn.getResponseCode()) == HttpConnection.HTTP_OK) {
                        image = Image.createImage(stream = conn.openInputStream());
                    } else if (responseCode == HttpConnection.HTTP_MOVED_PERM
                            || responseCode == HttpConnection.HTTP_MOVED_TEMP) {
                        // The Location value may be relative, so it is resolved against the
                        // current URL before the recursive load.
                        String url = conn.getHeaderField("location");
                        conn.close();
                        if (url != null) {
                            image = loadImage(UrlPair.resolveUrl(url, location));
                        }
                    }
                } finally {
                    if (stream != null) {
                        stream.close();
                    }

                    if (conn != null) {
                        conn.close();
                    }

                }
            }
        } catch (Throwable ex) {
            // Throwable is caught, so I/O errors, undecodable image data and out-of-memory all end
            // as a null result.
            image = null;
        }

        return image;
    }

    public static Image scaleImage(Image image, int width, int height) {
        int w = image.getWidth();
        int h = image.getHeight();

        if (height == -1) {
            // A dimension of -1 is derived from the other to keep the aspect ratio, and is at
            // least 1. For example, a 200x100 image at width 50 gets height 50*100/200 = 25.
            height = Math.max(1, width * h / w);
        }

        if (width == -1) {
            width = Math.max(1, height * w / h);
        }

        // One source-row buffer is reused for every destination row, so only one source row is
        // held at a time.
        int[] row = new int[w];
        int[] rgb = new int[width * height];

        for (int y = 0; y < height; ++y) {
            // Nearest-neighbour sampling: destination row y reads source row y*h/height, and
            // column x reads source column x*w/width. With h=100 and height=25, y=3 reads source
            // row 12.
            image.getRGB(row, 0, w, 0, y * h / height, w, 1);
            int offset = y * width;

            for (int x = 0; x < width; ++x) {
                rgb[offset + x] = row[x * w / width];
            }
        }

        // true keeps the alpha values that getRGB returned.
        return Image.createRGBImage(rgb, width, height, true);
    }
}
