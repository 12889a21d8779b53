/*
 * Decides from JSON strings whether a part has attributes, substitutes or kit items; each method
 * returns true only when its list is non-empty. Every method parses with Gson and keeps the parsed
 * Part or PartKit in a field. A null input or any parse exception gives false.
 */
package com.selvimex.partinformation.common;

import com.google.gson.Gson;
import com.selvimex.domain.part.Part;
import com.selvimex.domain.part.PartKit;

import org.json.JSONObject;

public class CheckNavigation {
    Part part;
      PartKit partKit;
    public boolean checkForPartAttribute(String item) {
        boolean success = false;
        if (null != item){
            try {

                JSONObject jsonPartObj = new JSONObject(item);
                // org.json throws when the part key is missing, so that case ends in the catch
                // with false instead of failing this test.
                if(jsonPartObj.getJSONObject("part") != null) {
                    Gson gson = new Gson();

                    part = gson.fromJson(jsonPartObj.getJSONObject("part").toString(), Part.class);
                    if (part != null && part.getPartAttributes().size()>0) {
                        if (part != null && part.getPartAttributes().size()>0) {
                            success = true;
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return success;
    }

    /**
     * The whole string is read as a PartKit here, unlike checkForPartAttribute, which reads a
     * nested part object. A null substitutes list throws and yields false.
     */
    public boolean checkForPartSusbstitute(String item) {
        boolean success = false;
        if (null != item){
            try {

                Gson gson = new Gson();

                partKit = gson.fromJson(item, PartKit.class);
                if (partKit != null && partKit.getPartSubstitutes().size()>0) {
                    success = true;
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return success;
    }



    public boolean checkForPartKitItems(String item) {
        boolean success = false;
        if (null != item){
            try {

                Gson gson = new Gson();

                partKit = gson.fromJson(item, PartKit.class);
                if (partKit != null && partKit.getPartKitItems().size()>0) {
                    success = true;
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return success;
    }

}
