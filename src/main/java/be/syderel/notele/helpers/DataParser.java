/*
 * Turns server JSON responses into model objects. Menus are walked field by field with
 * EAJSONUtils, with default labels and colors for missing fields and nested content parsed
 * recursively. The other results are deserialized by Gson from the JSON text stored under a fixed
 * key. Missing or empty data yields an empty list, except for the more-button, which can come back
 * null.
 */
package be.syderel.notele.helpers;

import be.syderel.notele.models.MyNotele;
import be.syderel.notele.models.article.ArticleInList;
import be.syderel.notele.models.article.MoreButton;
import be.syderel.notele.models.article.Section;
import be.syderel.notele.models.menu.Menu;
import be.syderel.notele.models.menu.MenuContent;
import be.syderel.notele.models.user.Locality;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;

import net.ralleria.androidutils.json.EAJSONUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataParser {
    /**
     * Reads the "nav" array, giving an empty list when it is missing. Each entry defaults to an
     * empty label, black background, white text, type "level2" and badge 0.
     */
    public static ArrayList<Menu> parseMenu(JSONObject response) {
        ArrayList<Menu> data = new ArrayList<>();
        JSONArray arrNav = EAJSONUtils.getJsonArray(response, "nav", new JSONArray());
        for (int i = 0; i < arrNav.length(); i++) {
            Menu menu = new Menu();
            JSONObject menuObj = EAJSONUtils.getJsonObject(arrNav, i, new JSONObject());
            menu.setLabel(EAJSONUtils.getJsonString(menuObj, "label", ""));
            menu.setBackgroundColor(EAJSONUtils.getJsonString(menuObj, "backgroundColor", "#000000"));
            menu.setTextColor(EAJSONUtils.getJsonString(menuObj, "textColor", "#FFFFFF"));
            menu.setType(EAJSONUtils.getJsonString(menuObj, "type", "level2"));
            menu.setBadge(EAJSONUtils.getJsonInt(menuObj, "badge", 0));
            menu.setContent(getContentData(EAJSONUtils.getJsonArray(menuObj, "content", new JSONArray())));
            data.add(menu);
        }
        return data;
    }

    /**
     * Parses one level of menu content and recurses into sub-levels. The type of "content" decides
     * the shape: a string becomes the item's URL, an array becomes its child list, and any other
     * value leaves both unset. The default type here is empty rather than "level2".
     */
    private static ArrayList<MenuContent> getContentData(JSONArray arrContent) {
        ArrayList<MenuContent> data = new ArrayList<>();
        for (int i = 0; i < arrContent.length(); i++) {
            JSONObject contentObj = EAJSONUtils.getJsonObject(arrContent, i, new JSONObject());
            MenuContent content = new MenuContent();
            content.setLabel(EAJSONUtils.getJsonString(contentObj, "label", ""));
            content.setBackgroundColor(EAJSONUtils.getJsonString(contentObj, "backgroundColor", "#000000"));
            content.setTextColor(EAJSONUtils.getJsonString(contentObj, "textColor", "#FFFFFF"));
            content.setType(EAJSONUtils.getJsonString(contentObj, "type", ""));
            if (EAJSONUtils.get(contentObj, "content") instanceof String) {
                content.setUrl(EAJSONUtils.getJsonString(contentObj, "content", ""));
            } else if (EAJSONUtils.get(contentObj, "content") instanceof JSONArray) {
                content.setContent(getContentData(EAJSONUtils.getJsonArray(contentObj, "content", new JSONArray())));
            }
            data.add(content);
        }
        return data;
    }

    /**
     * getJsonString falls back to "", for which Gson returns null; that case becomes an empty
     * list. The array is copied into a new ArrayList so callers can add or remove items.
     */
    public static ArrayList<ArticleInList> parseArticles(JSONObject response) {
        ArticleInList[] data = new Gson().fromJson(EAJSONUtils.getJsonString(response, "articles", ""), ArticleInList[].class);
        if (data == null) {
            return new ArrayList<>();
        }
        return new ArrayList<>(Arrays.asList(data));
    }

    public static ArrayList<Section> parseSections(JSONObject response) {
        Section[] data = new Gson().fromJson(EAJSONUtils.getJsonString(response, "sections", ""), Section[].class);
        if (data == null) {
            return new ArrayList<>();
        }
        return new ArrayList<>(Arrays.asList(data));
    }

    /**
     * Returns null when "morebutton" is absent or empty, since there is no fallback here.
     */
    public static MoreButton parseMoreButton(JSONObject response) {
        return new Gson().fromJson(EAJSONUtils.getJsonString(response, "morebutton", ""), MoreButton.class);
    }


    /**
     * Takes the array itself rather than a wrapping object, and turns it back into text for Gson.
     */
    public static ArrayList<MyNotele> parseMyNotele(JSONArray response) {
        MyNotele[] data = new Gson().fromJson(response.toString(), MyNotele[].class);
        if (data == null) {
            return new ArrayList<>();
        }
        return new ArrayList<>(Arrays.asList(data));
    }

    public static ArrayList<Locality> parseLocalities(JSONObject response) {
        Locality[] data = new Gson().fromJson(EAJSONUtils.getJsonString(response, "localities", ""), Locality[].class);
        if (data == null) {
            return new ArrayList<>();
        }
        return new ArrayList<>(Arrays.asList(data));
    }
}
