/*
 * Converts a small subset of HTML (b, h2, li, br, div, ul and simple links) into Markdown by
 * repeated string replacement.
 */
package be.syderel.notele.helpers;

import android.content.Context;

public class MarkDownUtils {


    public static String getMarkdownFromHTML(Context context, String text) {
        text = translateAllHtmlTags(text, "b", "**", "**");
        text = translateAllHtmlTags(text, "h2", "## ", "");
        text = translateAllHtmlTags(text, "li", "* ", "\n");
        text = translateAllHtmlTags(text, "br", "\n", "");
        text = translateAllHtmlTags(text, "div", "\n", "");
        text = translateAllHtmlTags(text, "ul", "", "");
        text = text.replaceAll("&nbsp;", " ");
        text = translateLinks(text);
        return text;
    }

    /**
     * Each pass replaces the first opening tag and the first closing tag, then recurses until no
     * opening tag is left, so "<b>a</b><b>c</b>" becomes "**a****c**". Only bare tags without
     * attributes match.
     */
    private static String translateAllHtmlTags(String htmlText, String htmlTag, String markdownTagStart, String markdownTagEnd) {
        if (htmlText.contains("<" + htmlTag + ">")) {
            return translateAllHtmlTags(htmlText.replaceFirst("<" + htmlTag + ">", markdownTagStart).replaceFirst("</" + htmlTag + ">", markdownTagEnd), htmlTag, markdownTagStart, markdownTagEnd);
        }
        return htmlText;
    }

    /**
     * Rewrites one link per pass, so <a href="u">t</a> becomes [t](u). The href must be the first
     * attribute and must be followed directly by a quote and ">".
     */
    private static String translateLinks(String htmlText) {
        if (htmlText.contains("<a href=\"")) {
            int indexOfHref = htmlText.indexOf("<a href=\"");
            int indexOfCloseHref = htmlText.indexOf("\">", indexOfHref);
            String hrefURL = htmlText.substring(indexOfHref + 9, indexOfCloseHref);
            String hrefTitle = htmlText.substring(indexOfCloseHref + 2, htmlText.indexOf("</a>", indexOfCloseHref));
            htmlText = htmlText.replace("<a href=\"" + hrefURL + "\">" + hrefTitle + "</a>", "[" + hrefTitle + "]" + "(" + hrefURL + ")");
            return translateLinks(htmlText);
        }
        return htmlText;
    }

}
