/*
 * Reads and writes string settings in one private SharedPreferences file. It rebuilds a UserModel
 * from stored values when a user id is present.
 */
package app.screen;

import android.content.Context;
import android.content.SharedPreferences;

import app.content.model.UserModel;

public class PreferenceStore {

    public int counter = 0;
    public SharedPreferences prefs;
    /**
     * A single editor is kept for the store's whole life and reused by every setter.
     */
    public SharedPreferences.Editor editor;

    public PreferenceStore(Context context) {
        prefs = context.getSharedPreferences("ae.admedia.zak_default", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public String getConfigResponse() {
        // Returns null when nothing has been stored under this key.
        return prefs.getString("key_config_response", null);
    }

    public void setSelectedMainMenu(String selectedMainMenu) {
        editor.putString("key_selected_main_menu", selectedMainMenu);
        // commit writes synchronously on the calling thread before returning.
        editor.commit();
    }

    public String getSelectedMainMenu() {
        return prefs.getString("key_selected_main_menu", null);
    }


    public void setSurveyDialogJson(String surveyDialogJson) {
        editor.putString("key_survey_dialog_json", surveyDialogJson);
        editor.commit();
    }

    public UserModel getUserSession() {
        // No stored key_id means no session: the method returns null rather than an empty model.
        if (prefs.getString("key_id", null) != null) {
            UserModel model = new UserModel();
            model.id = prefs.getString("key_id", null);
            model.userName = prefs.getString("key_app_type", null);
            model.firstName = prefs.getString("key_private_access", null);
            model.email = prefs.getString("is_login_shown", null);
            prefs.getString("KEY_USER_MOBILE", null);
            prefs.getString("KEY_USER_COUNTRY", null);
            prefs.getString("KEY_USER_GENDER", null);
            prefs.getString("KEY_USER_BIRTH", null);
            model.token = prefs.getString("show_instruction_dialog", null);
            return model;
        }
        return null;
    }
}
