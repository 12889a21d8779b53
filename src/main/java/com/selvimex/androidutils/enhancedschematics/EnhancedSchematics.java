/*
 * Builds one HTML page that shows an SVG schematic and returns it as a string: a template and a
 * script read from assets are wrapped around SVG read from a stream, and Jsoup restyles the SVG
 * first. The shared instance keeps state between calls. The four-argument entry stores the trimmed
 * references of Item and Part entries, then hands over to the three-argument entry, which sets the
 * activity used to read assets, resets the search results and runs addCSSClassToTags. Text that
 * matches a reference gets its own class, and text that contains the search term is recorded in
 * searchedTextContentHashMap.
 */
package com.selvimex.androidutils.enhancedschematics;

import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.domain.partscatalog.PartDetailsResponse;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Attributes;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.TextNode;
import org.jsoup.select.Elements;

public class EnhancedSchematics {
    /**
     * Created eagerly and shared, so the fields below carry state from one call to the next.
     */
    private static EnhancedSchematics instance = new EnhancedSchematics();
    AppCompatActivity activity;
    /**
     * Rebuilt on each three-argument call; its keys run 0, 1, 2 in the order the matching text
     * elements appear in the SVG.
     */
    public HashMap<Integer, SearchedTextContent> searchedTextContentHashMap;
    int searchedTextContentCount=0;
    List<String> partDetailsResponseList;
     List<PartDetailsResponse> partDetailsResponseListGBObj;
     boolean isWidthHeightHardCoded=true;
    public static EnhancedSchematics getInstance() {
        return instance;
    }
   /**
    * Non-null references of entries typed Item or Part, ignoring case, are trimmed and stored; a
    * null or empty list leaves the reference list empty, so no text gets the reference class.
    */
   public String getSchematicHtmlData(AppCompatActivity activity,InputStream inputStream, String partNumberHotSpot,List<PartDetailsResponse> partDetailsResponseListGBObj)
   {
       this.partDetailsResponseListGBObj=partDetailsResponseListGBObj;

       this.partDetailsResponseList = new ArrayList<>();
       if(partDetailsResponseListGBObj!=null &&partDetailsResponseListGBObj.size()>0)
       {
            for(PartDetailsResponse partDetailsResponse:partDetailsResponseListGBObj)
            {
                if(partDetailsResponse.getReference()!=null && partDetailsResponse.getPartItemType() !=null && (partDetailsResponse.getPartItemType().equalsIgnoreCase("Item") || partDetailsResponse.getPartItemType().equalsIgnoreCase("Part")))
                partDetailsResponseList.add(partDetailsResponse.getReference().trim());
            }

       }
       return getSchematicHtmlData(activity,inputStream,partNumberHotSpot);
   }
    public String getSchematicHtmlData(AppCompatActivity activity, InputStream inputStream, String partNumberHotSpot) {
        // The activity must be set before the asset reads below, because they open their files
        // through it.
        this.activity=activity;
        StringBuilder staticHtmlData = getStreamData("test.html");
        StringBuilder svgHtmlData = getStreamData(inputStream);
        StringBuilder scriptjs = getStreamData("script.js");
        searchedTextContentCount=0;
        searchedTextContentHashMap = new HashMap<>();

        // This stays empty if any step in the try block throws, for example when the SVG has no
        // svg tag or has a non-numeric stroke width or coordinate.
        String renderedStyledHTML = "";
        try {
            // Jsoup always builds html, head and body for a parsed document, so index 0 of the
            // body list exists.
            Document doc = Jsoup.parse(staticHtmlData.toString());
            Elements bodyElements = doc.getElementsByTag("body");
            Attributes bodyAttributes = new Attributes();
            bodyAttributes.put("align", "center");
            bodyElements.get(0).appendElement("div");
            // This collects every div in the body, including any from the template; get(0) is the
            // first in document order, which is the new div only when the template body has none.
            Elements divElements = bodyElements.get(0).getElementsByTag("div");
            divElements.attr("align", "center");
            // The SVG text is parsed and appended as child nodes of that div, and the script text
            // is appended after it in the body.
            divElements.get(0).append(svgHtmlData.toString());
            bodyElements.get(0).append(scriptjs.toString());
            Elements svgtags = divElements.get(0).getElementsByTag("svg");
            addCSSClassToTags(svgtags,partNumberHotSpot);

            Elements htmlTagList = doc.getElementsByTag("html");
            // A parsed document holds one html element, so this loop normally yields a single
            // outer HTML string.
            for (Element element : htmlTagList) {
                renderedStyledHTML += element.outerHtml();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return renderedStyledHTML;
    }

    /**
     * Reads an asset line by line and adds a newline after each line; on failure it logs the error
     * and returns what was read so far, which may be nothing.
     */
    private StringBuilder getStreamData(String pageName) {
        StringBuilder streamData = new StringBuilder();
        try (InputStream in = activity.getAssets().open(pageName);
             BufferedReader buf = new BufferedReader(new InputStreamReader(in))) {
            String str;
            while ((str = buf.readLine()) != null) {
                streamData.append(str).append("\n");
            }
        } catch (Exception ex) {
            Log.e("schematics ", "Load assets/page.html", ex);
        }
        return streamData;
    }

    /**
     * Uses the same reading loop for a caller's stream, which is left open for the caller to
     * close.
     */
    private StringBuilder getStreamData(InputStream inputStream) {
        StringBuilder streamData = new StringBuilder();
        try {
            BufferedReader buf = new BufferedReader(new InputStreamReader(inputStream));
            String str;
            while ((str = buf.readLine()) != null) {
                streamData.append(str).append("\n");
            }
        } catch (Exception ex) {
            Log.e("schematics ", "Load assets/page.html", ex);
        }
        return streamData;
    }
    private void addCSSClassToTags(Elements svgtags,String partNumberHotSpot){
            // if height and width present and not required change below code removeattr and attr

            if(isWidthHeightHardCoded) {
                // While the flag keeps its initial true, the source size attributes are dropped
                // and a fixed viewBox replaces any existing one.
                svgtags.get(0).removeAttr("width");
                svgtags.get(0).removeAttr("height");
                svgtags.get(0).removeAttr("viewBox");
                svgtags.get(0).attr("viewBox", "0 0 1200.958 1067.88");
            }

            // getAllElements lists the svg element itself first, so gtags.get(0) is the svg root
            // and the searches below cover all of its descendants.
            Elements gtags = svgtags.get(0).getAllElements();
            // add css class to line tags
            Elements linegTagElements = gtags.get(0).getElementsByTag("line");
            for(Element gtagElement: linegTagElements)
            {
                String gTagClassValue = gtagElement.attr("class");
                // Jsoup returns an empty string for a missing attribute, so only lines without a
                // class get the default class.
                if(gTagClassValue!=null  && gTagClassValue.isEmpty())
                {
                    gtagElement.attr("class","svg-class");
                }
                // stroke width below 1 is raised to 1
               String styleAttrValue = gtagElement.attr("style");
                if(styleAttrValue!=null  && !styleAttrValue.isEmpty() && styleAttrValue.contains("stroke-width")) {
                    // fetching strokewidth value from string
                    int lastWidIndex = styleAttrValue.lastIndexOf("stroke-width");
                    // Example: the style stroke:#000;stroke-width:0.5px;fill:none gives the slice
                    // stroke-width:0.5px, then the value text 0.5px after skipping the name and
                    // one separator character, then 0.5 once trailing letters are stripped; since
                    // that is below 1, the slice is replaced with stroke-width:1.000.
                    int endStroidvalueindex = styleAttrValue.indexOf(';', lastWidIndex);
                    if (endStroidvalueindex < 0) {
                        // last declaration may have no trailing semicolon
                        endStroidvalueindex = styleAttrValue.length();
                    }
                    String strValuestyleAttrValue = styleAttrValue.substring(lastWidIndex, endStroidvalueindex);
                    int lastWidIndexColorval = styleAttrValue.lastIndexOf("stroke-width");
                    String strValStrokeWidth = styleAttrValue.substring(lastWidIndexColorval+"stroke-width".length()+1, endStroidvalueindex);
                    // A value that still isn't a number throws here, and the outer catch then
                    // aborts the whole page build.
                    float leftWidthValue = Float.parseFloat(strValStrokeWidth.trim().replaceAll("[a-zA-Z]+$", ""));
                    if(leftWidthValue < 1) {
                        // replace swaps every occurrence of that exact slice in the style string.
                        String styleAttrValueModified = styleAttrValue.replace(strValuestyleAttrValue, "stroke-width:1.000");
                        gtagElement.removeAttr("style");
                        gtagElement.attr("style", styleAttrValueModified);
                    }
                }
            }
            // add css class to text tag
            Elements textTagElements = gtags.get(0).getElementsByTag("text");
            for(Element textElementTag: textTagElements)
            {
                String textTagClassValue = textElementTag.attr("class");
                if(textTagClassValue!=null  && textTagClassValue.isEmpty())
                {
                    textElementTag.attr("class","svg-text-class");
                }
                if(partDetailsResponseList!=null && partDetailsResponseList.size()>0) {
                    // html() returns inner markup, so the match is exact and case-sensitive
                    // against the trimmed markup, with entities in encoded form.
                    if (partDetailsResponseList.contains(textElementTag.html().trim())) {
                        // textTagClassValue was read before the default class was set, and every
                        // branch here ends with the reference class replacing any other class.
                        if(textTagClassValue!=null && textTagClassValue.isEmpty())
                            textElementTag.attr("class", "svg-text-class-Ref");
                        else if(textTagClassValue!=null && !textTagClassValue.isEmpty())
                        {
                            textElementTag.removeAttr("class");
                            textElementTag.attr("class","svg-text-class-Ref");
                        }
                        else
                            textElementTag.attr("class", "svg-text-class-Ref");

                        // HOTSPOTALL marks every reference: a black fill written as rgb(0,0,0)
                        // turns red, other ways of writing the fill stay as they are, and a text
                        // with no style gets a red fill.
                        if (partNumberHotSpot != null && !partNumberHotSpot.isEmpty() && partNumberHotSpot.equalsIgnoreCase("HOTSPOTALL")) {
                            String styleAttrValue = textElementTag.attr("style");
                            if (styleAttrValue != null && !styleAttrValue.isEmpty()) {
                                if (styleAttrValue.contains("fill")) {
                                    String styleAttrValueModified = styleAttrValue.replace("rgb(0,0,0)", "rgb(255,0,0)");
                                    textElementTag.removeAttr("style");
                                    textElementTag.attr("style", styleAttrValueModified);
                                }
                            } else {
                                textElementTag.attr("style", "fill:rgb(255,0,0)");
                            }
                        }
                    }
                }
                // Searching is skipped for HOTSPOTALL; only a text node as first child is
                // searched.
                if (partNumberHotSpot != null && !partNumberHotSpot.equalsIgnoreCase("HOTSPOTALL") && textElementTag.childNodes()!=null && textElementTag.childNodes().size()>0 ) {
                    if(textElementTag.childNodes().get(0) instanceof TextNode) {

                        TextNode childNode = (TextNode) textElementTag.childNodes().get(0);

                        String textNodeContent = childNode.getWholeText();

                        // An empty search term passes the earlier test but stops here; matching is
                        // a case-insensitive substring test, so searching 12 also records a text
                        // that reads A123.
                        if (partNumberHotSpot != null && !partNumberHotSpot.isEmpty() && textNodeContent != null && textNodeContent.toLowerCase().contains(partNumberHotSpot.toLowerCase())) {

                            SearchedTextContent searchedTextContent = new SearchedTextContent();

                            String xpointValue = textElementTag.attr("x");
                            String ypointValue = textElementTag.attr("y");
                            Element parentElement = textElementTag.parent();
                            // A missing or non-numeric x or y throws here, and the outer catch
                            // then empties the returned page.
                            searchedTextContent.setX(Float.parseFloat(xpointValue));
                            searchedTextContent.setY(Float.parseFloat(ypointValue));
                            searchedTextContent.setTextName(partNumberHotSpot);
                            searchedTextContent.setParentElement(parentElement);
                            searchedTextContent.setCurrentElement(textElementTag);
                            searchedTextContentHashMap.put(searchedTextContentCount, searchedTextContent);
                            searchedTextContentCount++;

                            String styleAttrValue = textElementTag.attr("style");
                            // Unlike in the HOTSPOTALL branch, a match without a style is left
                            // uncoloured.
                            if (styleAttrValue != null && !styleAttrValue.isEmpty()) {
                                if (styleAttrValue.contains("fill")) {

                                    String styleAttrValueModified = styleAttrValue.replace("rgb(0,0,0)", "rgb(255,0,0)");
                                    textElementTag.removeAttr("style");
                                    textElementTag.attr("style", styleAttrValueModified);
                                }
                            }
                        }

                    }
                }
            }


    }

}
