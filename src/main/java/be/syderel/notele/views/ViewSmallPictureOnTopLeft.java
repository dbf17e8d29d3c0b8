/*
 * A cell with a small picture at the top left beside the article text. setupView fills the text
 * through ViewUtilities.loadTextInView, builds tags, loads the 266-wide picture, and sets the
 * badges and session bar colour.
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

public class ViewSmallPictureOnTopLeft extends ArticleListItemView {

    public ViewSmallPictureOnTopLeft(Context context) {
        super(context);
    }

    public ViewSmallPictureOnTopLeft(Context context, ArticleInList article, String colorSession) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.cell_article_small_picture_top_left, this, true);
        setupView(context, view, article, colorSession);
    }

    public void setupView(Context context, View view, ArticleInList article, String colorSession) {
        ViewUtilities.loadTextInView(view,article);
        // As in ViewNoPicture, tags are passed without the null check that ViewBigPictureOnTop
        // makes.
        ViewUtilities.createTagLayout(context, view.findViewById(R.id.article_tag_layout), article.getTags());

        ImageView imageView = view.findViewById(R.id.article_image);
        Picasso.get().load(article.getPicture_width_266()).into(imageView);
        setupOnlySubscriber(view,article);
        setupHasVideo(view, article);
        ViewUtilities.changeSessionBarColor(view,colorSession);
    }

}
