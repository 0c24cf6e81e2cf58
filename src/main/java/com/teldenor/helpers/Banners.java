/*
 * Downloads a banner feed as XML, turns each banner element into a picture address and a link
 * address, and picks one banner at random whose picture is fetched as a bitmap. Results live in
 * static fields shared by all callers: the banner list, the chosen index and the loaded image.
 * getImage runs the whole load and returns the image, while getBanners and getURL only read what
 * the last load left behind.
 */
package com.teldenor.helpers;

import android.graphics.Bitmap;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class Banners {
    /**
     * Pair of addresses for one banner, the picture and the link it leads to, both already
     * prefixed with the feed's base URL.
     */
    public static class BannerElement {
        String pic = null;
        String link = null;

        public BannerElement(String pic, String link) {
            this.pic = pic;
            this.link = link;
        }

        public String getPic() {
            return pic;
        }

        public String getLink() {
            return link;
        }
    }

    /**
     * Bitmap of the banner at index; a load that yields no banners keeps the previous one.
     */
    private static Bitmap image = null;
    /**
     * The banners of the last feed read.
     */
    private static ArrayList<BannerElement> banPics = new ArrayList<>();
    private static int index = 0;

    public static void loadImages(String bannersXMLURL) {
        String xmlLine;
        BufferedReader httpBufferReader;
        InputStream httpInputStream;
        DocumentBuilder dBuilder;
        Document doc;
        DocumentBuilderFactory dbf;

        StringBuilder xmlStringBuilder = new StringBuilder();

        try {
            URL url = new URL(bannersXMLURL);
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.connect();
            httpInputStream = httpURLConnection.getInputStream();
            httpBufferReader = new BufferedReader(new InputStreamReader(httpInputStream));

            // readLine drops line endings and they are not added back, so the whole feed becomes
            // one line of XML.
            while ((xmlLine = httpBufferReader.readLine()) != null) {
                xmlStringBuilder.append(xmlLine);
            }
            httpBufferReader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // When the download failed this text is empty, so parsing below throws before banPics is
        // cleared and the previous load's banners stay in place.
        String xmlText = xmlStringBuilder.toString();
        dbf = DocumentBuilderFactory.newInstance();
        try {
            // the downloaded XML must not pull in external entities
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException e) {
            // the platform parser does not support these features
        }

        try {
            dBuilder = dbf.newDocumentBuilder();
            doc = dBuilder.parse(new InputSource(new java.io.StringReader(
                                                         xmlText
                                                 )
                                 )
                                );

            // Only the first main element is read; without one, picture and link values are used
            // as given, with no prefix.
            String baseUrl = "";
            NodeList mainNodes = doc.getElementsByTagName("main");
            Node node = mainNodes.item(0);
            if (node != null) {
                NamedNodeMap atrs = node.getAttributes();
                if (atrs != null)
                    baseUrl = atrs.getNamedItem("baseUrl").getNodeValue();
            }

            NodeList nList = doc.getElementsByTagName("banner");
            banPics.clear();
            for (int i = 0; i < nList.getLength(); i++) {
                node = nList.item(i);
                if (node != null) {
                    NamedNodeMap atrs = node.getAttributes();
                    if (atrs != null) {
                        String banPic = atrs.getNamedItem("banPic").getNodeValue();
                        String banLink = atrs.getNamedItem("banLink").getNodeValue();
                        banPics.add(new BannerElement(baseUrl + banPic, baseUrl + banLink));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Math.random lies in [0, 1), so with 3 banners the product lies in [0, 3) and truncates
        // to 0, 1 or 2; with no banners index is 0 and the old image is kept.
        index = (int) (Math.random() * banPics.size());
        if (banPics.size()!=0)
            image = ImageLoader.loadImage(banPics.get(index).getPic());
    }

    public static Bitmap getImage(String bannersXMLURL) {
        loadImages(bannersXMLURL);
        return image;
    }

    /**
     * Returns a copy, so callers can't change the stored list.
     */
    public static ArrayList<BannerElement> getBanners() {
        return new ArrayList<>(banPics);
    }

    /**
     * Link of the banner whose picture was loaded last; requires the list to hold at least one
     * banner.
     */
    public static String getURL() {
        return banPics.get(index).getLink();
    }
}
