/*
 * A cell with a small picture beside the title. It loads the 266-wide picture, sets no date or
 * tags, and applies the badges and session bar colour.
 */
package be.syderel.notele.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import be.syderel.notele.R;
import be.syderel.notele.helpers.ViewUtilities;
import be.syderel.notele.models.article.ArticleInList;

import com.squareup.picasso.Picasso;

public class ViewSmallPictureOnLeft extends ArticleListItemView {

    public ViewSmallPictureOnLeft(Context context) {
        super(context);
    }

    public ViewSmallPictureOnLeft(Context context, ArticleInList article, String colorSession) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.cell_article_small_picture_on_left, this, true);
        setupView(view, article, colorSession);
    }

    public void setupView(View view, ArticleInList article, String colorSession) {

        TextView title = view.findViewById(R.id.article_title);
        title.setText(article.getTitle());

        ImageView imageView = view.findViewById(R.id.article_image);
        // The smaller 266-wide picture is used because this cell shows only a thumbnail.
        Picasso.get().load(article.getPicture_width_266()).into(imageView);

        setupOnlySubscriber(view,article);
        setupHasVideo(view, article);
        ViewUtilities.changeSessionBarColor(view,colorSession);
    }
}
