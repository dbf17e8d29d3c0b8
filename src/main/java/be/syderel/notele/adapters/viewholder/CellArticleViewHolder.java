/*
 * Fills an article list cell by building one display view per bind and placing it in the cell's
 * content container. The view class is chosen from the article's display type. The holder keeps no
 * views of its own: each call to setupView clears the container and adds a fresh view, so a
 * recycled cell never shows the previous article's layout.
 */
package be.syderel.notele.adapters.viewholder;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import be.syderel.notele.R;
import be.syderel.notele.models.article.ArticleInList;
import be.syderel.notele.models.article.ArticleList;
import be.syderel.notele.views.ViewAd;
import be.syderel.notele.views.ViewAllPicture;
import be.syderel.notele.views.ViewBigPictureOnTop;
import be.syderel.notele.views.ViewNoPicture;
import be.syderel.notele.views.ViewSmallPictureOnLeft;
import be.syderel.notele.views.ViewSmallPictureOnTop;
import be.syderel.notele.views.ViewSmallPictureOnTopLeft;

public class CellArticleViewHolder extends RecyclerView.ViewHolder {

    public CellArticleViewHolder(@NonNull View v) {
        super(v);
    }

    public void setupView(Activity context, ArticleList article, String colorSession) {
        RelativeLayout layout = itemView.findViewById(R.id.cell_article_content);
        // A cell layout without the content container is left untouched.
        if (layout == null) return;

        // Removes the view added for whichever article this recycled holder showed before.
        layout.removeAllViews();
        ArticleInList articleInList = article.getArticle();
        LinearLayout cell = null;

        switch (articleInList.getDisplayTypeEnum()) {
            case bigPictureOnTop:
                cell = new ViewBigPictureOnTop(context, articleInList, colorSession);
                break;
            case smallPictureOnLeft:
                cell = new ViewSmallPictureOnLeft(context, articleInList, colorSession);
                break;
            case smallPictureOnTopLeft:
                cell = new ViewSmallPictureOnTopLeft(context, articleInList, colorSession);
                break;
            case smallPictureOnTop:
                // Only this layout also receives the list entry's right cell, along with a false
                // final flag.
                cell = new ViewSmallPictureOnTop(context, articleInList, colorSession, article.getRightCell(), false);
                break;
            case allPicture:
                // The last argument is true only when this holder is at adapter position 0; any
                // other position, including no position, gives false.
                cell = new ViewAllPicture(context, articleInList, colorSession, (getAdapterPosition() == 0));
                break;
            case noPicture:
                cell = new ViewNoPicture(context, articleInList, colorSession, true);
                break;
            case noPictureRedTitle:
                cell = new ViewNoPicture(context, articleInList, colorSession, false);
                break;
            // Any display type not matched above falls back to an ad view when the article is an
            // ad, and to the small picture on left layout otherwise.
            default:
                if (articleInList.isAd()) {
                    cell = new ViewAd(context, articleInList);
                } else {
                    cell = new ViewSmallPictureOnLeft(context, articleInList, colorSession);
                }
                break;
        }
        layout.addView(cell);
    }
}
