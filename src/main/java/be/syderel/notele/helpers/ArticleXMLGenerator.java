/*
 * Fills an XML template from the app assets with one article's data, replacing each placeholder
 * token with a value from the Reporter, the Topic or the DataShared user. getXMLString loads the
 * template and then runs every replacement in sequence on one string, so the order matters
 * wherever one token is a prefix of another. Tag and commune lists expand into repeated DATA
 * lines.
 */
package be.syderel.notele.helpers;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;

import be.syderel.notele.models.reporter.NewArticleInfo;
import be.syderel.notele.models.reporter.Reporter;
import be.syderel.notele.models.reporter.Topic;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ArticleXMLGenerator {
    /**
     * Wraps one list item, so each formatted entry becomes a line such as "<DATA>sport</DATA>".
     */
    private final static String DATA_TAG_PLACEHOLDER = "<DATA>%s</DATA>";

    private final static String REPLACE_SEQ_ID = "REPLACE_SEQ_ID";
    private final static String REPLACE_TITRE_EMISSION = "REPLACE_TITRE_EMISSION";
    private final static String REPLACE_RUBRIQUE = "REPLACE_RUBRIQUE";
    private final static String REPLACE_TIME = "REPLACE_TIME";

    private final static String REPLACE_WEB_PUBLISH_RTBF = "REPLACE_WEB_PUBLISH_RTBF";
    private final static String REPLACE_DATE = "REPLACE_DATE";
    private final static String REPLACE_TITRE = "REPLACE_TITRE";
    private final static String REPLACE_CHAPO = "REPLACE_CHAPO";

    private final static String REPLACE_CONTENU = "REPLACE_CONTENU";
    private final static String REPLACE_TAGS = "REPLACE_TAGS";
    private final static String REPLACE_COMMUNE = "REPLACE_COMMUNE";
    private final static String REPLACE_PHOTO = "REPLACE_PHOTO";

    private final static String REPLACE_VIDEO = "REPLACE_VIDEO";
    private final static String REPLACE_A_LA_UNE_HOME = "REPLACE_A_LA_UNE_HOME";
    private final static String REPLACE_A_LA_UNE_RUBRIQUE = "REPLACE_A_LA_UNE_RUBRIQUE";
    private final static String REPLACE_SIGNATURE = "REPLACE_SIGNATURE";

    private final static String REPLACE_WEB_FILTRE_2 = "REPLACE_WEB_FILTRE_2";
    private final static String REPLACE_WEB_FILTRE = "REPLACE_WEB_FILTRE";

    private Context context;
    private Reporter reporterArticle;
    private NewArticleInfo newArticleInfo;
    private Topic topic;

    public ArticleXMLGenerator(Context context, Reporter reporterArticle, NewArticleInfo newArticleInfo, Topic topic) {
        this.context = context;
        this.reporterArticle = reporterArticle;
        this.newArticleInfo = newArticleInfo;
        this.topic = topic;
    }

    /**
     * Returns the filled template, or "" when the asset cannot be opened. Every value passed to
     * String.replace must be non-null, because replace throws NullPointerException on a null
     * replacement.
     */
    public String getXMLString() {
        String template = readTemplateFromXMLAsset();
        if (template == null) {
            return "";
        }
        template = template.replace(REPLACE_SEQ_ID, reporterArticle.getSeqId());
        template = template.replace(REPLACE_TITRE_EMISSION, topic.getTitreEmission());
        template = template.replace(REPLACE_RUBRIQUE, String.valueOf(topic.isRubrique()));
        template = template.replace(REPLACE_TIME, reporterArticle.getHour());
        template = template.replace(REPLACE_WEB_PUBLISH_RTBF, String.valueOf(topic.isWebPublishRtbf()));
        template = template.replace(REPLACE_DATE, reporterArticle.getDate());
        // Must stay after the REPLACE_TITRE_EMISSION line, because REPLACE_TITRE is its prefix;
        // run first, it would leave the subject followed by "_EMISSION".
        template = template.replace(REPLACE_TITRE, reporterArticle.getSubject());
        template = template.replace(REPLACE_CHAPO, reporterArticle.getChapo());
        template = template.replace(REPLACE_CONTENU, MarkDownUtils.getMarkdownFromHTML(context, reporterArticle.getMessage()));
        template = template.replace(REPLACE_TAGS, getTagsDataForArticle(reporterArticle));
        template = template.replace(REPLACE_COMMUNE, getCommuneDataForArticle(reporterArticle));
        template = template.replace(REPLACE_PHOTO, String.valueOf(reporterArticle.hasPicture()));
        template = template.replace(REPLACE_VIDEO, String.valueOf(reporterArticle.hasVideo()));
        template = template.replace(REPLACE_A_LA_UNE_HOME, String.valueOf(reporterArticle.isAllowHome()));
        template = template.replace(REPLACE_A_LA_UNE_RUBRIQUE, String.valueOf(reporterArticle.isAllowRubrique()));
        // Reads the signature from the user held in DataShared, so a user must be set before this
        // runs.
        template = template.replace(REPLACE_SIGNATURE, DataShared.sharedInstance().getUser().getSignature());
        // REPLACE_WEB_FILTRE is a prefix of this token, so this line must come first; reversed,
        // the shorter token would match inside the longer one and leave a stray "_2" after the
        // value.
        template = template.replace(REPLACE_WEB_FILTRE_2, topic.getWebFilter2());
        template = template.replace(REPLACE_WEB_FILTRE, topic.getWebFilter());


        return template;
    }

    /**
     * Splits the comma-separated tag string and emits one HTML-encoded DATA line per piece,
     * keeping surrounding spaces: "a, b" gives "<DATA>a</DATA>\n<DATA> b</DATA>\n". An empty tag
     * string still yields one empty DATA element, since split returns a single empty piece.
     */
    private String getTagsDataForArticle(Reporter reporterArticle) {
        StringBuilder sb = new StringBuilder();
        String[] tags = reporterArticle.getTags().split(",");
        for (String tag : tags) {
            sb.append(String.format(DATA_TAG_PLACEHOLDER, TextUtils.htmlEncode(tag))).append("\n");
        }
        return sb.toString();
    }

    /**
     * Same expansion as the tags, but every digit and every space is first stripped from each
     * commune: "1000 Foo Bar" becomes "FooBar".
     */
    private String getCommuneDataForArticle(Reporter reporterArticle) {
        StringBuilder sb = new StringBuilder();
        String[] communes = reporterArticle.getRegions().split(",");
        for (String commune : communes) {
            sb.append(String.format(DATA_TAG_PLACEHOLDER, TextUtils.htmlEncode(commune.replaceAll("\\d", "").replaceAll(" ", "")))).append("\n");
        }
        return sb.toString();
    }


    /**
     * On IOException the message is logged and null is returned, which getXMLString turns into an
     * empty result.
     */
    private String readTemplateFromXMLAsset() {
        AssetManager asset = context.getAssets();
        InputStream input;
        try {
            input = asset.open("reporter_template.xml");

        } catch (IOException e) {
            Log.e("REPOTER_XML", e.getMessage());
            return null;
        }
        return readTextFile(input);
    }

    /**
     * Copies the stream in 1 KB chunks and decodes it with the platform default charset. A read
     * error is caught without logging, and whatever was read up to that point is returned.
     */
    private String readTextFile(InputStream inputStream) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int len;
        try {
            while ((len = inputStream.read(buf)) != -1) {
                outputStream.write(buf, 0, len);
            }
            outputStream.close();
            inputStream.close();
        } catch (IOException e) {

        }
        return outputStream.toString();
    }

}
