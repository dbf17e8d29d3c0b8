/*
 * A half-width cell for two-across rows. The constructor takes the window width, minus 45 dp when
 * withPadding is set. The wider setupView fills the content through the narrower one, then sizes
 * the cell to half that width and hides the left session bar on the right-hand cell.
 */
package be.syderel.notele.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import be.syderel.notele.R;
import be.syderel.notele.helpers.DataShared;
import be.syderel.notele.helpers.ViewUtilities;
import be.syderel.notele.models.article.ArticleInList;

import com.squareup.picasso.Picasso;

public class ViewSmallPictureOnTop extends ArticleListItemView {

    public ViewSmallPictureOnTop(Context context) {
        super(context);
    }

    public ViewSmallPictureOnTop(Context context,
                                 ArticleInList article,
                                 String colorSession,
                                 Boolean isRightCell,
                                 Boolean withPadding) {
        super(context);

        View view = LayoutInflater.from(context).inflate(R.layout.cell_article_small_picture_on_top, this, true);

        int width = DataShared.sharedInstance().getWindowWidth();
        if (withPadding) {
            // At density 3, a 1080 px window minus 135 px leaves 945 px, so each cell gets 472 px.
            width = width - ViewUtilities.dpToPx(context, 45);
        }

        setupView(width, view, article, colorSession, isRightCell);
    }

    public void setupView(int baseWidth,
                          View view,
                          ArticleInList article,
                          String colorSession,
                          Boolean isRightCell) {
        // The content is filled before resizing, so the session bar is coloured even when it is
        // hidden just below.
        setupView(view, article, colorSession);

        // Integer division drops any odd pixel, so two cells can fall one pixel short of
        // baseWidth.
        view.setLayoutParams(new FrameLayout.LayoutParams(baseWidth / 2, FrameLayout.LayoutParams.WRAP_CONTENT));

        // Only the right-hand cell hides its left bar, so a pair shows a single bar on its left
        // edge.
        if (isRightCell) {
            LinearLayout mSessionBar = view.findViewById(R.id.left_session_bar);
            mSessionBar.setVisibility(GONE);
        }
    }

    public void setupView(View view,
                          ArticleInList article,
                          String colorSession) {

        // These lookups run on this rather than view. Both are the same tree because the layout
        // was inflated attached.
        TextView title = findViewById(R.id.article_title);
        TextView date = findViewById(R.id.article_date);

        title.setText(article.getTitle());
        date.setText(article.getDiffDateTime());

        ImageView imageView = view.findViewById(R.id.article_image);
        // Both setupView overloads load the 266-wide picture.
        Picasso.get().load(article.getPicture_width_266()).into(imageView);

        setupOnlySubscriber(view,article);

        setupHasVideo(view, article);
        ViewUtilities.changeSessionBarColor(view,colorSession);
    }

}
