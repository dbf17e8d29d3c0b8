/*
 * A cell with a wide picture above the title and the relative date. The constructor inflates
 * cell_article_all_picture and calls setupView, which fills the text and loads the 750-wide
 * picture. It removes the picture's top margin for the first item and adds 20 dp otherwise, then
 * sets the badges and session bar colour.
 */
package be.syderel.notele.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import be.syderel.notele.R;
import be.syderel.notele.helpers.DataShared;
import be.syderel.notele.helpers.ViewUtilities;
import be.syderel.notele.models.article.ArticleInList;

import com.squareup.picasso.Picasso;

public class ViewAllPicture extends ArticleListItemView {

    public ViewAllPicture(Context context) {
        super(context);
    }

    public ViewAllPicture(Context context, ArticleInList article, String colorSession, boolean isFirstItem) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.cell_article_all_picture, this, true);
        setupView(view, article, colorSession, isFirstItem);
    }

    public void setupView(View view, ArticleInList article, String colorSession, boolean isFirstItem) {

        TextView title = view.findViewById(R.id.article_title);
        TextView date = view.findViewById(R.id.article_date);

        title.setText(article.getTitle());
        date.setText(article.getDiffDateTime());

        final ImageView image = view.findViewById(R.id.article_image);
        // The minimum height from DataShared keeps the image area reserved while Picasso loads
        // asynchronously.
        image.setMinimumHeight(DataShared.sharedInstance().getMinHeightRatio169());

        Picasso.get().load(article.getPicture_width_750()).into(image);

        // The cast requires the picture's parent to give it margin params. The first item sits
        // flush at the top; others get a 20 dp gap, which is 60 px at density 3.
        if (isFirstItem) {
            ((ViewGroup.MarginLayoutParams)image.getLayoutParams()).setMargins(0,0,0,0);
        } else {
            int margin = ViewUtilities.dpToPx(view.getContext(), 20);
            ((ViewGroup.MarginLayoutParams)image.getLayoutParams()).setMargins(0,margin,0,0);
        }

        // The badges are set up after the text and picture, on the same inflated view.
        setupOnlySubscriber(view,article);
        setupHasVideo(view, article);
        ViewUtilities.changeSessionBarColor(view,colorSession);
    }
}
