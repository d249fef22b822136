/*
 * Records the current page and shows full-screen ads by page position through AdController. Only
 * loadAd also initialises AdController. loadPageAd and setCurrentPage just record the page.
 */
package rapid.vpn.main.control;

import android.app.Activity;

import java.util.Arrays;
import java.util.List;

import rapid.vpn.main.ads.AdController;

/**
 * 页面广告：记录当前页面，按页面位置展示插屏
 * A page's full-ad position is its place in PAGES counted from 1 ("home" is 2, the position
 * MainActivity shows on connect); the config's ad_open lists the positions that may show.
 */
public class AdLoader {

    /**
     * The order of this list fixes each page's position, so inserting a name shifts every later
     * position.
     */
    private static final List<String> PAGES = Arrays.asList("first", "home", "server", "store", "pay", "sub");

    private static AdLoader instance;

    private String currentPage = "";

    private AdLoader() {
    }

    public static AdLoader getInstance() {
        if (instance == null) {
            instance = new AdLoader();
        }
        return instance;
    }

    public void loadAd(Activity activity, String page) {
        currentPage = page;
        AdController.getInstance().initAd(activity);
    }

    public void loadPageAd(Activity activity, String page) {
        currentPage = page;
    }

    public void setCurrentPage(Activity activity, String page) {
        currentPage = page;
    }

    public void showAd(Activity activity, String page) {
        // indexOf gives -1 for a name that is not in PAGES, so an unknown page asks for position
        // 0. "pay" asks for position 5.
        AdController.getInstance().showFullAd(activity, PAGES.indexOf(page) + 1);
    }
}
