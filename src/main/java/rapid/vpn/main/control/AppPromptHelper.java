/*
 * Stores, in the "app_prompt_file" preferences, that the user opened the community group page.
 */
package rapid.vpn.main.control;

import android.content.Context;

/**
 * 记住用户访问过社群页面
 */
public class AppPromptHelper {

    private static AppPromptHelper instance;

    private AppPromptHelper() {
    }

    public static AppPromptHelper getInstance() {
        if (instance == null) {
            instance = new AppPromptHelper();
        }
        return instance;
    }

    public void markFbGroupVisited(Context context) {
        // The flag is only ever set to true here, and commit writes it before returning.
        context.getSharedPreferences("app_prompt_file", Context.MODE_PRIVATE)
                .edit().putBoolean("fb_group_visited", true).commit();
    }
}
