/*
 * Holds configuration values read from a JSON object: five time values, a send-data time, four
 * strings (two sort orders, ad_open and last_version) and two flags. parseFrom sets a field only
 * when its key is present, so keys missing from a later object leave earlier values in place.
 * Calling it on several objects therefore layers their values. Until set, the ints read 0, the
 * strings null and the flags false.
 */
package rapid.vpn.main.model;

import org.json.JSONObject;

import rapid.vpn.main.util.Logger;
import rapid.vpn.main.app.vpn.json.JsonParams;

public class AppConfig {
    /**
     * Each int comes from the matching snake_case key, for example userInitTime from
     * user_init_time.
     */
    private int userInitTime;
    private int allVideoTime;
    private int surplusThresholdTime;
    private int noLoadedTime;
    private int lastShowAdTime;

    /**
     * These stay null until their key appears; parseFrom passes an empty string as the JsonParams
     * default.
     */
    private String fullPlaySort;
    private String videoPlaySort;
    private String adOpen;
    private String lastVersion;

    /**
     * Read from send_data_time with -1 as the JsonParams default, unlike the 0 used for the five
     * time fields.
     */
    private int sendDataTime;
    /**
     * Both flags become true only when their key holds exactly 1; 0, 2 or -1 all give false.
     */
    private boolean sendSpeedy = false;
    private boolean showPrivacy = false;

    public void setUserInitTime(int userInitTime) {
        this.userInitTime = userInitTime;
    }

    public void setVideoPlaySort(String videoPlaySort) {
        this.videoPlaySort = videoPlaySort;
    }

    /**
     * Keys are applied in the order listed, and a single catch covers the whole method, so every
     * key after a failing one is left unapplied. For example, a send_speedy value that is not an
     * int leaves is_show_privacy unread.
     */
    public void parseFrom(JSONObject object) {
        try {
            // Because of the has check, the default passed to JsonParams only matters for a key
            // that is present.
            if (object.has("user_init_time"))
                setUserInitTime(JsonParams.getInt(object, "user_init_time", 0));

            if (object.has("all_video_time"))
                setAllVideoTime(JsonParams.getInt(object, "all_video_time", 0));

            if (object.has("surplus_threshold_time"))
                setSurplusThresholdTime(JsonParams.getInt(object, "surplus_threshold_time", 0));

            if (object.has("no_loaded_time"))
                setNoLoadedTime(JsonParams.getInt(object, "no_loaded_time", 0));

            if (object.has("last_show_ad_time"))
                setLastShowAdTime(JsonParams.getInt(object, "last_show_ad_time", 0));

            if (object.has("full_play_sort"))
                setFullPlaySort(JsonParams.getString(object, "full_play_sort", ""));

            if (object.has("video_play_sort"))
                setVideoPlaySort(JsonParams.getString(object, "video_play_sort", ""));

            if (object.has("native_play_sort"))
                setNativePlaySort(JsonParams.getString(object, "native_play_sort", ""));

            if (object.has("ad_open"))
                setAdOpen(JsonParams.getString(object, "ad_open", ""));

            if (object.has("last_version"))
                setLastVersion(JsonParams.getString(object, "last_version", ""));

            if (object.has("video_times"))
                setVideoTimes(JsonParams.getInt(object, "video_times", -1));

            if (object.has("send_data_time"))
                setSendDataTime(JsonParams.getInt(object, "send_data_time", -1));
            if (object.has("connect_google_wait_time"))
                setConnectGoogleWaitTime(JsonParams.getInt(object, "connect_google_wait_time", -1));

            // This getInt is JSONObject's own: it throws when the value cannot be read as an int,
            // and the catch then ends the method.
            if(object.has("send_speedy"))
                setSendSpeedy(object.getInt("send_speedy") == 1);

            if(object.has("send_speedy"))
                setSendSpeedy(object.getInt("send_speedy") == 1);

            if(object.has("show_fb"))
                setShowFb(object.getInt("show_fb") == 1);

            if(object.has("is_show_privacy"))
                setShowPrivacy(object.getInt("is_show_privacy") == 1);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    public String getAdOpen() {
        return adOpen;
    }

    public int getAllVideoTime() {
        return allVideoTime;
    }

    public String getFullPlaySort() {
        return fullPlaySort;
    }

    public int getLastShowAdTime() {
        return lastShowAdTime;
    }

    public String getLastVersion() {
        return lastVersion;
    }

    public int getNoLoadedTime() {
        return noLoadedTime;
    }

    public int getSendDataTime() {
        return sendDataTime;
    }

    public int getSurplusThresholdTime() {
        return surplusThresholdTime;
    }

    public int getUserInitTime() {
        return userInitTime;
    }

    public String getVideoPlaySort() {
        return videoPlaySort;
    }

    public boolean isSendSpeedy() {
        return sendSpeedy;
    }

    public boolean isShowPrivacy() {
        return showPrivacy;
    }

    public void setAdOpen(String adOpen) {
        this.adOpen = adOpen;
    }

    public void setAllVideoTime(int allVideoTime) {
        this.allVideoTime = allVideoTime;
    }

    public void setFullPlaySort(String fullPlaySort) {
        this.fullPlaySort = fullPlaySort;
    }

    public void setLastShowAdTime(int lastShowAdTime) {
        this.lastShowAdTime = lastShowAdTime;
    }

    public void setLastVersion(String lastVersion) {
        this.lastVersion = lastVersion;
    }

    public void setNoLoadedTime(int noLoadedTime) {
        this.noLoadedTime = noLoadedTime;
    }

    public void setSendDataTime(int sendDataTime) {
        this.sendDataTime = sendDataTime;
    }

    public void setSendSpeedy(boolean sendSpeedy) {
        this.sendSpeedy = sendSpeedy;
    }

    public void setShowPrivacy(boolean showPrivacy) {
        this.showPrivacy = showPrivacy;
    }

    public void setSurplusThresholdTime(int surplusThresholdTime) {
        this.surplusThresholdTime = surplusThresholdTime;
    }

    public void setVideoTimes(int videoTimes) {

    }

    public void setConnectGoogleWaitTime(int connectGoogleWaitTime) {
    }

    public void setNativePlaySort(String nativePlaySort) {

    }

    public void setShowFb(boolean showFb) {
    }
}
