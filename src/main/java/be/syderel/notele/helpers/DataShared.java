/*
 * Holds app-wide state in one lazily created instance: the parsed menu, the selected menu and
 * submenu indices, the session cookie, the logged-in user and its badge count, and the cached
 * window width. Selection helpers read arrMenu through the stored indices, and layout helpers
 * derive sizes from the cached width.
 */
package be.syderel.notele.helpers;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

import be.syderel.notele.application.NoteleApplication;
import be.syderel.notele.models.menu.Menu;
import be.syderel.notele.models.menu.MenuContent;
import be.syderel.notele.models.user.User;
import be.syderel.notele.network.webservices.NoteleUserWebservice;
import be.syderel.notele.network.webservices.NoteleWebservice;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Map;

import net.ralleria.androidutils.json.EAJSONUtils;

import org.json.JSONObject;

public class DataShared {
    private static DataShared INSTANCE;

    public static DataShared sharedInstance() {
        if (INSTANCE == null) {
            INSTANCE = new DataShared();
        }
        return INSTANCE;
    }

    private ArrayList<Menu> arrMenu;
    private String fullScreenAdURL;

    private int idMenuSelected = 0;
    private int idSubmenuSelected = 0;

    private String jSessionId;

    private int monNoteleBadge;
    private User user;

    private int windowWidth = 0;

    /**
     * Set to true by setUser; this class never resets it.
     */
    public boolean reloadSelectedTab = false;

    /**
     * The offset 11 is the length of "JSESSIONID=". For "JSESSIONID=abc123; Path=/" the value
     * stops at the first ';' after it, giving "abc123"; with no ';' it runs to the end. A header
     * without the cookie leaves the previous id unchanged.
     */
    public void setJSessionId(Map<String, String> headers) {
        String cookiesString = headers.get("Set-Cookie");
        if (cookiesString != null && cookiesString.contains("JSESSIONID")) {
            int indexOFSessionId = cookiesString.indexOf("JSESSIONID=");
            int indexOfEnd = cookiesString.indexOf(";", indexOFSessionId);
            jSessionId = cookiesString.substring(indexOFSessionId + 11, indexOfEnd == -1 ? cookiesString.length() : indexOfEnd);
        }
    }

    /**
     * Stores the user, requests its badge count asynchronously and flags the selected tab for
     * reload. The count arrives later through the callback, and a failed request keeps the old
     * count.
     */
    public void setUser(User user) {
        this.user = user;
        updateMonNoteleBadge();
        reloadSelectedTab = true;
    }

    private void updateMonNoteleBadge() {
        NoteleUserWebservice.sharedInstance(NoteleApplication.getInstance()).getMonNoteleBadge(new NoteleWebservice.WebServicesHandler<Object>() {
            @Override
            public void onResult(Object objResult) {
                JSONObject response = (JSONObject) objResult;
                setMonNoteleBadge(EAJSONUtils.getJsonInt(response, "badge", 0));
            }

            @Override
            public void onError(VolleyError error) {

            }
        });
    }

    /**
     * Before a menu is stored this returns a fresh empty Menu; afterwards idMenuSelected must be a
     * valid index into arrMenu.
     */
    public Menu getCurrentSelectedMenu() {
        if (arrMenu == null) {
            return new Menu();
        } else {
            return arrMenu.get(idMenuSelected);
        }
    }

    /**
     * Returns an empty MenuContent when the selected menu has no content; otherwise
     * idSubmenuSelected must be a valid index into it.
     */
    public MenuContent getCurrentSelectedMenuContent() {
        return getCurrentSelectedMenu().getContent().size() > 0 ?
                getCurrentSelectedMenu().getContent().get(idSubmenuSelected) :
                new MenuContent();
    }

    public void calculateWindowWidth(Context context) {
        windowWidth = getCurrentWindowWidth(context);
    }

    /**
     * Divides before multiplying, so the result is truncated: a width of 1080 gives 1080 / 16 =
     * 67, then 67 * 9 = 603 rather than 607. Returns 0 until calculateWindowWidth has run.
     */
    public int getMinHeightRatio169() {
        return windowWidth / 16 * 9;
    }

    /**
     * Measures the display in pixels on each call and returns 0 when no window service is
     * available.
     */
    public int getCurrentWindowWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            return size.x;
        }
        return 0;
    }

    public int getCurrentWindowHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            return size.y;
        }
        return 0;
    }

    /**
     * True until a non-empty menu is stored and calculateWindowWidth has recorded a nonzero width.
     */
    public boolean isEmpty() {
        return (arrMenu == null || arrMenu.isEmpty() || windowWidth == 0);
    }

    public ArrayList<Menu> getArrMenu() {
        return arrMenu;
    }

    public String getFullScreenAdURL() {
        return fullScreenAdURL;
    }

    public int getIdMenuSelected() {
        return idMenuSelected;
    }

    public int getIdSubmenuSelected() {
        return idSubmenuSelected;
    }

    public String getJSessionId() {
        return jSessionId;
    }

    public int getMonNoteleBadge() {
        return monNoteleBadge;
    }

    public User getUser() {
        return user;
    }

    public int getWindowWidth() {
        return windowWidth;
    }

    public void setArrMenu(ArrayList<Menu> arrMenu) {
        this.arrMenu = arrMenu;
    }

    public void setFullScreenAdURL(String fullScreenAdURL) {
        this.fullScreenAdURL = fullScreenAdURL;
    }

    public void setIdMenuSelected(int menuSelected) {
        this.idMenuSelected = menuSelected;
    }

    public void setIdSubmenuSelected(int idSubmenuSelected) {
        this.idSubmenuSelected = idSubmenuSelected;
    }

    public void setMonNoteleBadge(int monNoteleBadge) {
        this.monNoteleBadge = monNoteleBadge;
    }
}
