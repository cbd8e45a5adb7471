/*
 * Uses the same parsing as the banner parser: when vers parses to an int greater than
 * MainActivity.versionCode and text trims to at least two characters, it sets exitDialogShowing
 * and calls MainActivity.loadInterstitial. A missing "main" object leaves jObj null, and the
 * resulting exceptions are caught, so bad input does not throw from the constructor.
 */
package com.dorveren.route.finder;

import org.json.JSONObject;

public class UpdateDialogParser {
    public UpdateDialogParser(JSONObject responseObj) {

        JSONObject jObj = null;
        try {
            jObj = responseObj.getJSONObject("main");
        } catch (Exception e1) {

        }
        String versionCode = null;
        String link = null;
        try {
            versionCode = jObj.getString("vers");
        } catch (Exception e) {
        }
        try {
            link = jObj.getString("text");
        } catch (Exception e) {
        }


        String stringPath[] = {versionCode, link};

        try {
            if ((stringPath[0] != null) && (stringPath[0].length() > 0) && (MainActivity.versionCode < Integer.valueOf(stringPath[0].trim()))) {

                String text = stringPath[1].toString().trim();

                if ((text != null) && (text.length() >= 2)) {
                    MainActivity.exitDialogShowing = true;
                    MainActivity.loadInterstitial();
                }
            }
        } catch (Exception e) {

        }
    }
}
