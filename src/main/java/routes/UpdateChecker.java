/*
 * Reads main.vers and main.pack from a JSON object in the constructor. When vers is a whole number
 * above versionCode, it shows UpdateAppDialogFragment for that package. A missing or malformed
 * field ends the check with no dialog.
 */
package routes;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the update dialog when the given JSON lists a newer version than the installed one
 */
public class UpdateChecker {

    public UpdateChecker(JSONObject json, AppCompatActivity mainActivity, String versionName, int versionCode) {
        JSONObject main = null;
        String latestVersion = null;
        String targetPackage = null;

        try {
            main = json.getJSONObject("main");
        } catch (Exception e) {
        }

        try {
            latestVersion = main.getString("vers");
        } catch (Exception e) {
        }

        try {
            targetPackage = main.getString("pack");
        } catch (Exception e) {
        }

        String[] res = {latestVersion, targetPackage};
        try {
            int installedVersion = versionCode;
            // A missing pack leaves res[1] null, and a non-numeric vers makes Integer.valueOf
            // throw; both land in the catch below. With vers "12 " and versionCode 10, the trimmed
            // 12 is greater, so the dialog shows; an empty pack shows nothing.
            if(res[1].length() > 0) {
                if (installedVersion < Integer.valueOf(res[0].trim())) {
                    DialogFragment updateAppFragment = UpdateAppDialogFragment.newInstance(res[1], versionCode, res[0].trim());
                    updateAppFragment.show(mainActivity.getSupportFragmentManager(), "calceloldparking");
                }
            }
        } catch (Exception e) {
            // missing or malformed version data, nothing to show
        }
    }
}
