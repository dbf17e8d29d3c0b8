/*
 * Static view helpers: status and top bar colouring, dp-to-pixel conversion, keyboard hiding,
 * alert builders, chip-style rows for tags and locations, article row text, and ad images.
 * setupToBar delegates the status bar to changeTopBarColor, and the chip builders size margins and
 * padding through dpToPx. showContestError maps a contest status to a message and shows it through
 * createAlert. Colour strings throughout go through Color.parseColor, so they must be valid hex
 * colours.
 */
package be.syderel.notele.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.graphics.drawable.DrawableCompat;

import be.syderel.notele.R;
import be.syderel.notele.controllers.ArticleListActivity;
import be.syderel.notele.models.ads.Ad;
import be.syderel.notele.models.article.ArticleInList;
import be.syderel.notele.models.article.Tag;
import be.syderel.notele.models.article.TagTarget;
import be.syderel.notele.models.contests.ContestStatus;
import be.syderel.notele.models.menu.Menu;

import com.google.android.flexbox.FlexboxLayout;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import net.ralleria.androidutils.intent.EAIntentUtils;

public class ViewUtilities {
    public static void changeTopBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        // Translucent status must be cleared and system bar background drawing enabled, otherwise
        // setStatusBarColor has no visible effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    public static int dpToPx(Context context, int dp){
        float density = context.getResources().getDisplayMetrics().densityDpi;
        // Scales by densityDpi over the 160 dpi baseline and rounds. For example, 10 dp on a 480
        // dpi screen gives 10 * 3 = 30 px.
        return Math.round(dp * (density / DisplayMetrics.DENSITY_DEFAULT));
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        // With nothing focused, a throwaway View supplies the window token, so the call below
        // never dereferences null.
        if (view == null) {
            view = new View(activity);
        }
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void setupToBar(final Activity activity, int topColor) {
        int backgroundColor, textColor;
        Menu menu;
        // A non-zero colour forces that background with white text. Zero means "no override" and
        // falls back to the colours of the menu currently selected in DataShared, which must then
        // be set. The top_bar view is required, while the title and back button are optional.
        if (topColor != 0) {
            backgroundColor = topColor;
            textColor = activity.getColor(R.color.white);
        } else {
            menu = DataShared.sharedInstance().getCurrentSelectedMenu();
            backgroundColor = Color.parseColor(menu.getBackgroundColor());
            textColor = Color.parseColor(menu.getTextColor());
        }
        ViewUtilities.changeTopBarColor(activity, backgroundColor);
        activity.findViewById(R.id.top_bar).setBackgroundColor(backgroundColor);
        TextView textTitle = activity.findViewById(R.id.top_title);
        if (textTitle != null) {
            textTitle.setTextColor(textColor);
        }
        ImageButton bt = activity.findViewById(R.id.top_back);
        if (bt != null) {
            bt.setColorFilter(textColor);
        }
    }

    /**
     * Only a "no" button that cancels is added and the dialog is not shown, so the caller adds the
     * positive action and calls show().
     */
    public static AlertDialog.Builder simpleDialog(Context context, String title, String message) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        alertBuilder.setTitle(title);
        alertBuilder.setMessage(message);
        alertBuilder.setNegativeButton(context.getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        return alertBuilder;
    }

    /**
     * The caller owns inputField and reads its text in the positive button it adds. The field is
     * switched to numeric input, and the builder is returned unshown.
     */
    public static AlertDialog.Builder dialogWithEditText(Context context, EditText inputField, String title, String message) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        alertBuilder.setTitle(title);
        alertBuilder.setMessage(message);

        inputField.setInputType(InputType.TYPE_CLASS_NUMBER);
        inputField.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

        alertBuilder.setView(inputField);

        alertBuilder.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        return alertBuilder;
    }
    public static void createAlert(Context context, String title, String message, DialogInterface.OnClickListener doOntap) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        alertBuilder.setTitle(title);
        alertBuilder.setMessage(message);

        // Without a listener, OK simply dismisses. A supplied listener runs instead and is
        // responsible for any dismissal. Unlike the two builders above, this shows the alert at
        // once.
        if (doOntap == null) {
            doOntap = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.cancel();
                }
            };
        }

        alertBuilder.setPositiveButton(context.getString(R.string.ok), doOntap);
        alertBuilder.show();
    }

    public static void createTagLayout(Context context, LinearLayout layout, Tag[] arrTags) {
        // Null or empty tags add nothing. Existing children are not removed, so repeated calls
        // append more chips. One LayoutParams instance is shared by all chips.
        if (arrTags != null && arrTags.length > 0) {
            int leftMargin = dpToPx(context, 10);
            int topMargin = dpToPx(context, 5);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, topMargin, leftMargin, topMargin);
            int verticalPadding = dpToPx(context, 4);
            int horizontalPadding = dpToPx(context, 10);
            for (int i = 0; i < arrTags.length; i++) {
                final Tag tag = arrTags[i];
                TextView tv = new TextView(context);
                tv.setText(tag.getLabel());
                // The loop index serves as both view tag and id, so ids run from 0 to n-1 in array
                // order.
                tv.setTag(i);
                tv.setId(i);

                String textColor;
                // A missing or empty text colour falls back to white. The background colour has no
                // fallback and must be a valid hex colour.
                if (tag.getTextColor() != null && !tag.getTextColor().isEmpty()) {
                    textColor = tag.getTextColor();
                } else {
                    textColor = "#FFFFFF";
                }
                tv.setTextColor(Color.parseColor(textColor));
                tv.setTextSize(14);
                tv.setBackgroundResource(R.drawable.tag_rounded);
                // The cast relies on tag_rounded inflating to a GradientDrawable. Each chip gets
                // its own drawable instance from setBackgroundResource, so setting one chip's
                // colour does not affect the others.
                GradientDrawable gradientDrawable = (GradientDrawable) tv.getBackground();
                gradientDrawable.setColor(Color.parseColor(tag.getBackgroundColor()));
                // Only tags with both a target and content, and a target that maps to ARTICLES,
                // become clickable. A tap opens the article list with the tag's nav name as title
                // and its content as the search term.
                if (tag.getTarget() != null && tag.getContent() != null) {
                    TagTarget targetTag = TagTarget.fromTarget(tag.getTarget());
                    if (targetTag == TagTarget.ARTICLES) {
                        tv.setOnClickListener(v -> {
                            final String searchTerm = tag.getContent();
                            String navName = tag.getNavName();
                            Intent intent = new Intent(context, ArticleListActivity.class);
                            intent.putExtra(ArticleListActivity.EXTRA_TITLE_KEY, navName);
                            intent.putExtra(ArticleListActivity.EXTRA_CONTENT_KEY, searchTerm);
                            context.startActivity(intent);
                        });
                    }
                }

                tv.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
                tv.setLayoutParams(layoutParams);
                layout.addView(tv);
            }
        }
    }

    public static void createLocationLayout(Context context, FlexboxLayout layout, ArrayList<String> arrStr, String textColor, String backgroundColor) {
        // The container is cleared only when there is something to show, so a null or empty list
        // leaves any previous chips in place. Every chip shares the same text and background
        // colours.
        if (arrStr != null && arrStr.size() > 0) {
            layout.removeAllViews();
            int leftMargin = dpToPx(context, 12);
            int topMargin = dpToPx(context, 8);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, topMargin, leftMargin, topMargin);
            int verticalPadding = dpToPx(context, 8);
            int horizontalPadding = dpToPx(context, 15);
            for (int i = 0; i < arrStr.size(); i++) {
                TextView tv = new TextView(context);
                tv.setText(arrStr.get(i));
                tv.setTextColor(Color.parseColor(textColor));
                tv.setBackgroundResource(R.drawable.tag_rounded);
                GradientDrawable gradientDrawable = (GradientDrawable) tv.getBackground();
                gradientDrawable.setColor(Color.parseColor(backgroundColor));
                tv.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
                tv.setLayoutParams(layoutParams);
                layout.addView(tv);
            }
        }
    }

    public static void loadTextInView(View view, ArticleInList article) {
        TextView textDate = view.findViewById(R.id.article_date);
        TextView textTitle = view.findViewById(R.id.article_title);

        textDate.setText(article.getDiffDateTime());
        textTitle.setText(article.getTitle());
    }

    public static void changeSessionBarColor(View view, String colorV) {
        LinearLayout layout = view.findViewById(R.id.left_session_bar);
        // The match is exact and case-sensitive, so only "#ffffff" hides the bar, while "#FFFFFF"
        // shows a white bar.
        if (colorV.equals("#ffffff")) {
            layout.setVisibility(View.GONE);
        } else {
            layout.setVisibility(View.VISIBLE);
            layout.setBackgroundColor(Color.parseColor(colorV));
        }
    }

    public static void changeButtonTintColor(Button button, String hexaColor) {
        // The tint is applied to the wrapped form of the button's current background, using the
        // hex colour given.
        Drawable drawable = DrawableCompat.wrap(button.getBackground());
        DrawableCompat.setTint(drawable, Color.parseColor(hexaColor));
    }

    public static void showContestError(Context context, String status) {
        // The generic message is the fallback for null or unrecognised statuses. The comparisons
        // call equals on the enum's result, so a null status does not throw.
        String message = context.getString(R.string.contest_participation_error_generic);
        if (ContestStatus.NOT_AUTHENTICATED.getResult().equals(status)) {
            message = context.getString(R.string.contest_participation_error_authentication);
        } else if (ContestStatus.ALREADY_PLAYED.getResult().equals(status)) {
            message = context.getString(R.string.contest_participation_error_already_played);
        } else if (ContestStatus.PROFILE_NOT_COMPLETE.getResult().equals(status)) {
            message = context.getString(R.string.contest_participation_error_profile_not_complete);
        }
        ViewUtilities.createAlert(context, context.getString(R.string.contest_list_title), message, null);
    }

    public static void insertAddViewIntoContainer(final Context context, LinearLayout linearLayout, final Ad ad) {
        // An ad without content adds nothing to the container.
        if (ad.getAdContent() == null) {
            return;
        }
        ImageView adImageView = new ImageView(context);
        adImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        adImageView.setAdjustViewBounds(true);
        // The image view is added before loading starts, so it occupies its slot while Picasso
        // fetches the picture asynchronously.
        linearLayout.addView(adImageView);
        Picasso.get().load(ad.getAdContent().getPicture()).into(adImageView);
        // Full width, wrapped height and weight 1, so in a vertical container the ad shares
        // leftover space with other weighted children.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        adImageView.setLayoutParams(lp);
        adImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The link is read at tap time from the ad object captured here.
                EAIntentUtils.startActionViewWithUrl(context, ad.getAdContent().getLink(), false);
            }
        });
    }

}
