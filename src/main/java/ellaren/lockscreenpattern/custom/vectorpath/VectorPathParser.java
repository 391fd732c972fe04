/*
 * Reads a vector drawable's XML resource and pulls out its path data and viewport size, then turns
 * the path string into a Path with the support library's PathParser. parse seeks to the root start
 * tag, takes the namespace of that tag's first attribute, and walks every tag inside the root,
 * filling one ParsedPath. The class also keeps a public list of shape drawable ids and a shared
 * index into it.
 */
package ellaren.lockscreenpattern.custom.vectorpath;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Path;
import android.support.annotation.DrawableRes;
import android.support.v4.graphics.PathParser;

import com.ezlockscreen.droplets.lockscreen.pattern.R;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class VectorPathParser {
    /**
     * Drawable ids of the selectable shapes; selectedIndex indexes into this array and starts at
     * 0, the first entry.
     */
    public static int[] shapeDrawables = {R.drawable.ic_circle_24dp, R.drawable.shape_svg_2, R.drawable.shape_svg_3,
            R.drawable.shape_svg_4, R.drawable.shape_svg_8, R.drawable.shape_svg_9,
            R.drawable.shape_svg_10, R.drawable.shape_svg_11, R.drawable.shape_svg_13,
            R.drawable.shape_svg_14, R.drawable.shape_svg_15, R.drawable.shape_svg_16,
            R.drawable.shape_svg_17, R.drawable.shape_svg_18, R.drawable.shape_svg_19,
            R.drawable.shape_svg_24, R.drawable.shape_svg_25};

    public static int selectedIndex = 0;

    private static final String TAG_PATH = "path";
    private static final String TAG_VECTOR = "vector";

    public static ParsedPath parse(Resources res, @DrawableRes int id) throws XmlPullParserException, IOException {
        XmlResourceParser xml = res.getXml(id);

        // Seek parser to start tag.
        int type;
        // The empty loop only advances the parser to the first start tag, or to the end of the
        // document if there is none.
        while ((type = xml.next()) != XmlPullParser.START_TAG
                && type != XmlPullParser.END_DOCUMENT) {
        }

        ParsedPath paths = new ParsedPath();
        // For the root tag the depth is 1, so outerDepth is 2. The loop below runs while the
        // parser is deeper than the root, or at the root but not on an end tag, and stops at the
        // root's closing tag.
        int depth = xml.getDepth();
        int outerDepth = depth + 1;
        // Every attribute lookup below uses the namespace of the root tag's first attribute, so
        // attributes are found only when they share that namespace.
        String namespace = xml.getAttributeNamespace(0);

        // Search path
        while ((type != XmlPullParser.END_DOCUMENT)
                && ((xml.getDepth() >= outerDepth || type != XmlPullParser.END_TAG))) {
            if (type == XmlPullParser.START_TAG) {
                switch (xml.getName()) {
                    case TAG_PATH:
                        // Each path tag overwrites this field, so when a drawable has several path
                        // tags only the last one's data is kept.
                        paths.pathData = xml.getAttributeValue(namespace,
                                "pathData");
                        break;
                    case TAG_VECTOR:
                        // A missing viewport attribute is stored as -1.
                        paths.viewportWidth = xml.getAttributeFloatValue(namespace,
                                "viewportWidth", -1);
                        paths.viewportHeight = xml.getAttributeFloatValue(namespace,
                                "viewportHeight", -1);
                }
            }
            type = xml.next();
        }
        // The Path is built once, after the walk, from whatever pathData the last path tag left.
        paths.path = PathParser.createPathFromPathData(paths.pathData);
        xml.close();
        return paths;
    }

    /**
     * Result holder for parse; the three-argument constructor fills only the raw values and leaves
     * path null.
     */
    public static class ParsedPath {
        public String pathData;
        public float viewportWidth;
        public float viewportHeight;
        public Path path;

        public ParsedPath() {
        }

        public ParsedPath(String pathData, float viewportWidth, float viewportHeight) {
            this.pathData = pathData;
            this.viewportWidth = viewportWidth;
            this.viewportHeight = viewportHeight;
        }
    }
}
