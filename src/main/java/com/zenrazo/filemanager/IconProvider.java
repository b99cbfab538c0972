/*
 * fromXml is the only way to build one: it walks an XML resource and maps each type element's
 * mimetype to the drawable id named by its icon attribute. getIcon then looks a type up in that
 * map and loads the drawable from the Resources given at build time.
 */
package com.zenrazo.filemanager;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.util.Log;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The icons of MIME types, read from a table of type elements: mimetype is a whole type or a
 * prefix ending in "/", icon the name of a drawable.
 */
public class IconProvider {
    private final Resources resources;
    private final Map<String, Integer> icons = new HashMap<String, Integer>();

    private IconProvider(Resources resources) {
        this.resources = resources;
    }

    public static IconProvider fromXml(Resources resources, XmlResourceParser parser, String packageName) {
        IconProvider provider = new IconProvider(resources);
        try {
            // Only start tags named type count, and all other elements are skipped. A later entry
            // for the same mimetype replaces an earlier one, as a map put does.
            for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && parser.getName().equals("type")) {
                    provider.icons.put(parser.getAttributeValue(null, "mimetype"), resources.getIdentifier(
                            parser.getAttributeValue(null, "icon"), "drawable", packageName));
                }
            }
        } catch (XmlPullParserException | IOException e) {
            // On a parse or read error the message is logged and the entries read so far are kept,
            // so the caller still gets a provider.
            Log.e("FileManager", "reading mime types failed: " + e.getMessage());
        } finally {
            // The parser is closed on every path, so the caller must not reuse it.
            parser.close();
        }
        return provider;
    }

    /**
     * The icon of the whole type, else of its prefix; null when the table has neither.
     */
    public Drawable getIcon(String mimeType) {
        Integer icon = icons.get(mimeType);
        if (icon == null && mimeType != null) {
            // The fallback key runs up to and including the first slash: 'image/png' with no exact
            // entry tries 'image/'.
            icon = icons.get(mimeType.substring(0, mimeType.indexOf('/') + 1));
        }
        return icon == null ? null : resources.getDrawable(icon);
    }
}
