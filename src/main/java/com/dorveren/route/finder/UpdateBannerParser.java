/*
 * Reads a response shaped as {"main": {"vers": ..., "text": ...}}; when vers parses to an int
 * greater than MainActivity.versionCode and text trims to two or more characters, it sets
 * MainActivity.hideAds and hides donotShowLayout. For example, vers "15" with versionCode 14 and
 * text "ok" triggers both. A missing key or a parse failure is caught, which leaves MainActivity
 * unchanged.
 */
package com.dorveren.route.finder;

import android.view.View;

import org.json.JSONObject;

public class UpdateBannerParser {
    public UpdateBannerParser(JSONObject responseObj) {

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
                    MainActivity.hideAds = true;
                    MainActivity.donotShowLayout.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {

        }
    }
}
