/*
 * A cell with a large picture over the article text. setupView fills the text through
 * ViewUtilities.loadTextInView and loads the 750-wide picture. It builds tags only when present,
 * then sets the badges and session bar colour.
 */
package be.syderel.notele.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import be.syderel.notele.R;
import be.syderel.notele.helpers.ViewUtilities;
import be.syderel.notele.models.article.ArticleInList;

import com.squareup.picasso.Picasso;

public class ViewBigPictureOnTop extends ArticleListItemView {

    public ViewBigPictureOnTop(Context context) {
        super(context);
    }

    public ViewBigPictureOnTop(Context context, ArticleInList article, String colorSession) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.cell_article_big_picture_on_top, this, true);
        setupView(context, view, article, colorSession);
    }

    public void setupView(Context context, View view, ArticleInList article, String colorSession) {
        ViewUtilities.loadTextInView(view,article);
        ImageView imageView = view.findViewById(R.id.article_image);
        Picasso.get().load(article.getPicture_width_750()).into(imageView);
        // A null tag list skips the tag layout, leaving that area as inflated.
        if (article.getTags() != null) {
            ViewUtilities.createTagLayout(context, view.findViewById(R.id.article_tag_layout), article.getTags());
        }
        setupOnlySubscriber(view,article);
        setupHasVideo(view, article);
        ViewUtilities.changeSessionBarColor(view,colorSession);
    }
}
