/*
 * Fetches a web page with Jsoup and copies each linked image, script and style sheet into the
 * target folder. It then rewrites the page's links to the local file names and writes the page
 * itself. setWebUrl must be called first to choose the page and the folder. savedLinks lives on
 * the shared instance across calls, so an address already saved is reused instead of fetched again
 * until resetState clears it.
 */
package com.selvimex.knowledgecenter.common;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Saves the page at webUrl into targetFolder for offline reading: each image, style sheet and
 * script it links is saved beside it and the page is rewritten to point at the saved copies.
 */
public class HTMLDownloadManger {
    private static final HTMLDownloadManger instance = new HTMLDownloadManger();
    private String webUrl;
    private File targetFolder;
    /**
     * Maps each absolute resource address to its local file name; its size gives the next file's
     * number prefix.
     */
    private final Map<String, String> savedLinks = new LinkedHashMap<>();

    public static HTMLDownloadManger getInstance() {
        return instance;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl, File targetFolder) {
        this.webUrl = webUrl;
        this.targetFolder = targetFolder;
    }

    public void resetState() {
        savedLinks.clear();
    }

    public boolean getPageData(String fileName) {
        try {
            org.jsoup.nodes.Document page = Jsoup.connect(webUrl).get();
            targetFolder.mkdirs();
            for (Element element : page.select("img[src], script[src], link[href]")) {
                // img and script tags carry src and link tags carry href; an element with src
                // always takes src.
                String attribute = element.hasAttr("src") ? "src" : "href";
                String link = element.absUrl(attribute);
                // absUrl gives an empty string when the attribute cannot be made absolute; such
                // elements keep their original link.
                if (link.isEmpty()) {
                    continue;
                }
                if (!savedLinks.containsKey(link)) {
                    // The count prefix keeps names apart: two resources both ending in logo.png
                    // are saved as 0_logo.png and 1_logo.png.
                    String localName = savedLinks.size() + "_" + new File(new URL(link).getPath()).getName();
                    save(link, new File(targetFolder, localName));
                    savedLinks.put(link, localName);
                }
                // The link becomes the bare local name, which resolves relative to the saved page
                // in the same folder.
                element.attr(attribute, savedLinks.get(link));
            }
            OutputStream out = new FileOutputStream(new File(targetFolder, fileName));
            try {
                out.write(page.outerHtml().getBytes("UTF-8"));
            } finally {
                out.close();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            // Any failed download or write makes the whole page return false; resources already
            // saved stay in the folder and in savedLinks.
            return false;
        }
    }

    private void save(String link, File file) throws IOException {
        try (InputStream in = new URL(link).openStream();
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            // Copies in 8192-byte chunks until read returns -1 at the end of the stream.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }
}
