/*
 * Base class for article list cells. Subclasses call its two helpers after inflating their own
 * layout. Each helper shows or hides a badge in the given view and colours it with the background
 * colour of the menu currently selected in DataShared.
 */
package be.syderel.notele.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.graphics.drawable.DrawableCompat;

import be.syderel.notele.R;
import be.syderel.notele.helpers.DataShared;
import be.syderel.notele.helpers.ViewUtilities;
import be.syderel.notele.models.article.Article;

public class ArticleListItemView extends LinearLayout {
    public ArticleListItemView(Context context) { super(context); }
    public void setupOnlySubscriber(View view, Article article) {
        // The colour is read from shared state at call time and must be a string Color.parseColor
        // accepts, such as "#RRGGBB". Otherwise it throws IllegalArgumentException.
        String colorSession = DataShared.sharedInstance().getCurrentSelectedMenu().getBackgroundColor();

        AppCompatImageView mImage = view.findViewById(R.id.article_list_item_subscription);
        // Layouts without this badge return quietly, so every subclass can call this helper.
        if (mImage == null) return;

        if (article.isOnlySubscriber()) {
            mImage.setVisibility(VISIBLE);

            Drawable icon = AppCompatResources.getDrawable(view.getContext(), R.drawable.ic_plus);
            // The drawable is wrapped before tinting so the tint takes effect on older API levels
            // as well.
            icon = DrawableCompat.wrap(icon);
            DrawableCompat.setTint(icon, Color.parseColor(colorSession));
            mImage.setImageDrawable(icon);

        } else {
            mImage.setVisibility(GONE);
        }
    }

    public void setupHasVideo(View view, Article article) {
        String colorSession = DataShared.sharedInstance().getCurrentSelectedMenu().getBackgroundColor();

        AppCompatImageView mVideo = view.findViewById(R.id.article_list_item_video);
        if (mVideo == null) return;

        if (article.isVideo()) {
            mVideo.setVisibility(VISIBLE);
            GradientDrawable circle = new GradientDrawable();
            // Half of 50 dp as the corner radius turns a 50 dp square background into a circle. At
            // density 2 that is 100 px across with a 50 px radius.
            int size = ViewUtilities.dpToPx(view.getContext(), 50);
            circle.setCornerRadius(size / 2.0f);
            circle.setColor(Color.parseColor(colorSession));
            mVideo.setBackground(circle);

        } else {
            mVideo.setVisibility(GONE);
        }
    }
}
