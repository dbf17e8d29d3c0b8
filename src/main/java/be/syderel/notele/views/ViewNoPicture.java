/*
 * A text-only article cell. setupView fills the text through ViewUtilities, colours the title red
 * or dark depending on firstColorRed, builds tags, and sets the badges and session bar colour.
 */
package be.syderel.notele.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import be.syderel.notele.R;
import be.syderel.notele.helpers.ViewUtilities;
import be.syderel.notele.models.article.ArticleInList;

public class ViewNoPicture extends ArticleListItemView {

    public ViewNoPicture(Context context) {
        super(context);
    }

    public ViewNoPicture(Context context, ArticleInList article, String colorSession, Boolean firstColorRed) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.cell_article_no_picture, this, true);
        setupView(context, view, article, colorSession, firstColorRed);
    }

    /**
     * firstColorRed is a Boolean that gets unboxed, so callers must pass a non-null value.
     */
    public void setupView(Context context, View view, ArticleInList article, String colorSession, Boolean firstColorRed) {
        // The text is loaded first, so the title colour set next overrides whatever colour the
        // helper applied.
        ViewUtilities.loadTextInView(view,article);

        ((TextView)findViewById(R.id.article_title))
                .setTextColor(context.getColor(firstColorRed ? R.color.redText : R.color.darkText));

        // Unlike ViewBigPictureOnTop, this passes tags without a null check.
        ViewUtilities.createTagLayout(context, view.findViewById(R.id.article_tag_layout), article.getTags());
        setupOnlySubscriber(view,article);
        setupHasVideo(view, article);
        ViewUtilities.changeSessionBarColor(view,colorSession);
    }
}
