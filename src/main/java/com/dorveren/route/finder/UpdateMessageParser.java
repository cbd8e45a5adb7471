/*
 * Uses the same parsing as the other update parsers, but whenever the version is newer it stores
 * the trimmed text in MainActivity.pendingUrl and sets hasRoute only if that text has at least two
 * characters. For example, vers "20" with versionCode 19 and text " a " stores "a" and leaves
 * hasRoute as it was.
 */
package com.dorveren.route.finder;

import org.json.JSONObject;

public class UpdateMessageParser {
    public UpdateMessageParser(JSONObject responseObj) {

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

                MainActivity.pendingUrl = stringPath[1].toString().trim();

                if ((MainActivity.pendingUrl != null) && (MainActivity.pendingUrl.length() >= 2)) {
                    MainActivity.hasRoute = true;
                }
            }
        } catch (Exception e) {

        }
    }
}
