/*
 * Turns RSS text into a list of news models with a pull parser, walking the tree by recursive
 * descent: readRss finds channel elements, readChannel collects item elements, and readItem reads
 * the fields of one item. Each reader starts on its element's start tag and returns on its end
 * tag, and skip passes over any element it doesn't know, so each loop can stop at the first end
 * tag it sees. Pinned items are moved to the front of their channel's list.
 */
package com.teldenor.helpers;

import com.teldenor.models.NewsModel;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class RssParser {
    /**
     * Any parse failure is printed and yields an empty list, even if some items had already been
     * read.
     */
    public static ArrayList<NewsModel> parse(String xmlString) {
        ArrayList<NewsModel> items = new ArrayList<>();

        try {
            XmlPullParserFactory xmlFactoryObject = XmlPullParserFactory.newInstance();
            XmlPullParser xpp = xmlFactoryObject.newPullParser();
            xpp.setInput(new StringReader(xmlString));
            // Moves to the root element so that readRss can require it to be rss.
            xpp.nextTag();
            items = readRss(xpp);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return items;
    }

    private static ArrayList<NewsModel> readRss(XmlPullParser parser) throws IOException, XmlPullParserException {
        ArrayList<NewsModel> items = new ArrayList<>();
        parser.require(XmlPullParser.START_TAG, null, "rss");
        // next returns END_TAG here only for the rss element's own end tag, because every nested
        // element is fully consumed by readChannel or skip.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                String name = parser.getName();
                if (name.equals("channel")) {
                    items.addAll(readChannel(parser));
                } else {
                    skip(parser);
                }
            }
        }
        return items;
    }

    private static ArrayList<NewsModel> readChannel(XmlPullParser parser) throws IOException, XmlPullParserException {
        ArrayList<NewsModel> items = new ArrayList<>();

        parser.require(XmlPullParser.START_TAG, null, "channel");

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                String name = parser.getName();
                if (name.equals("item")) {
                    // Parse news item
                    NewsModel news = readItem(parser);
                    // Pinned items are inserted at the front, so they come before the others in
                    // reverse feed order: items A pinned, B, C pinned give C, A, B.
                    if (news.isFixed()) {
                        items.add(0, news);
                    } else {
                        items.add(news);
                    }
                } else {
                    skip(parser);
                }
            }
        }

        return items;
    }

    private static NewsModel readItem(XmlPullParser parser) throws IOException, XmlPullParserException {
        // Fields missing from the item stay as empty strings, and fixed stays false.
        String title = "";
        String date = "";
        String url = "";
        String img = "";
        String text = "";
        boolean fixed = false;

        parser.require(XmlPullParser.START_TAG, null, "item");

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                String name = parser.getName();
                if (name.equals("title")) {
                    parser.require(XmlPullParser.START_TAG, null, "title");
                    title = readText(parser);
                    parser.require(XmlPullParser.END_TAG, null, "title");
                } else if (name.equals("link")) {
                    parser.require(XmlPullParser.START_TAG, null, "link");
                    url = readText(parser);
                    parser.require(XmlPullParser.END_TAG, null, "link");
                } else if (name.equals("pubDate")) {
                    parser.require(XmlPullParser.START_TAG, null, "pubDate");
                    date = readText(parser);
                    parser.require(XmlPullParser.END_TAG, null, "pubDate");
                } else if (name.equals("enclosure")) {
                    parser.require(XmlPullParser.START_TAG, null, "enclosure");
                    img = readAttribute(parser, "url");
                    parser.require(XmlPullParser.END_TAG, null, "enclosure");
                } else if (name.equals("content:encoded")) {
                    parser.require(XmlPullParser.START_TAG, null, "content:encoded");
                    text = readText(parser);
                    parser.require(XmlPullParser.END_TAG, null, "content:encoded");
                } else if (name.equals("news_fixed")) {
                    parser.require(XmlPullParser.START_TAG, null, "news_fixed");
                    // Only the exact text 1 marks an item as pinned.
                    fixed = "1".equals(readText(parser));
                    parser.require(XmlPullParser.END_TAG, null, "news_fixed");
                } else {
                    skip(parser);
                }
            }
        }

        return new NewsModel(title, date, url, img, text, fixed);
    }

    /**
     * Reads the attribute on the current start tag, then nextTag moves to the end tag, so the
     * element must be empty apart from whitespace.
     */
    private static String readAttribute(XmlPullParser parser, String attributeName) throws IOException, XmlPullParserException {
        String result = parser.getAttributeValue(null, attributeName);
        parser.nextTag();
        return result;
    }

    /**
     * With text inside, nextTag leaves the parser on the end tag; an empty element returns an
     * empty string with next already on its end tag, so callers' END_TAG checks hold in both
     * cases.
     */
    private static String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
        String result = "";
        if (parser.next() == XmlPullParser.TEXT) {
            result = parser.getText();
            parser.nextTag();
        }
        return result;
    }

    private static void skip(XmlPullParser parser) throws IOException, XmlPullParserException {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        // Counts nesting: for <a><b/></a> starting on a, b raises depth to 2, its end lowers it to
        // 1 and the end of a lowers it to 0, leaving the parser on the end tag of a.
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
            }
        }
    }
}
