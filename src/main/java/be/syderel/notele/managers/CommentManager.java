/*
 * Renders the comment section of an article detail screen and handles posting comments and
 * following their authors. createCommentList stores the comments, sets up the show-more button,
 * and rebuilds the list layout with one CellCommentView per visible comment. For each of those
 * comments it asks the server whether the current user follows the author. A click on show-more
 * toggles a flag and calls createCommentList again with the stored list. followUser flips the
 * follow state and updates every displayed view of the same author. All views are looked up by id
 * in the Activity given to the constructor, so that Activity must hold the article detail layout.
 */
package be.syderel.notele.managers;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import be.syderel.notele.R;
import be.syderel.notele.controllers.ArticleDetailActivity;
import be.syderel.notele.helpers.DataShared;
import be.syderel.notele.helpers.ViewUtilities;
import be.syderel.notele.models.article.detail.Comment;
import be.syderel.notele.network.webservices.NoteleArticleWebservice;
import be.syderel.notele.network.webservices.NoteleUserWebservice;
import be.syderel.notele.network.webservices.NoteleWebservice;
import be.syderel.notele.views.CellCommentView;

import com.android.volley.VolleyError;

import java.util.ArrayList;

public class CommentManager {

    private Activity activity;
    private EditText fieldComment;
    /**
     * Cap on the comments shown while the list is collapsed.
     */
    private static int MAX_COMMENT = 5; // change the max comment to show

    private ArrayList<Comment> articleComments;
    /**
     * Filled by createCommentList; followUser walks this list to update every view that shows the
     * author it just followed or unfollowed.
     */
    private ArrayList<CellCommentView> arrCommentViews;
    /**
     * False means the list is collapsed to MAX_COMMENT; the show-more click flips it.
     */
    private Boolean commentShowMore = false;
    /**
     * Passed to Color.parseColor, so it must be a colour string that method accepts, such as
     * "#RRGGBB", or an IllegalArgumentException is thrown.
     */
    private String backgroundColor;

    public CommentManager(Activity activity, String bgColor) {
        this.activity = activity;
        this.arrCommentViews = new ArrayList<CellCommentView>();

        this.fieldComment = this.activity.findViewById(R.id.article_detail_field_comment);
        // Keeps the soft keyboard hidden when the screen opens, even though the page has a comment
        // field.
        this.activity.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        this.backgroundColor = bgColor;
    }

    public void createCommentList(final ArrayList<Comment> commentArr) {
        this.articleComments = commentArr;

        // showMore reads articleComments, so it must run after the assignment above.
        showMore();

        LinearLayout commentLayout = this.activity.findViewById(R.id.article_detail_comment_list);
        // Old rows are removed first, so a rebuild after show-more or show-less does not add the
        // comments a second time.
        commentLayout.removeAllViews();

        // With 8 comments the loop shows 5 when collapsed and 8 when expanded; with 3 comments it
        // shows 3 in both states.
        int maxValue = commentArr.size();
        if (commentShowMore == false) {
            if (commentArr.size() > MAX_COMMENT) {
                maxValue = MAX_COMMENT;
            }
        }

        TextView title = this.activity.findViewById(R.id.article_detail_comment_title);
        // The title counts every comment, not only the rows shown, so it reads "(8)" even while 5
        // are visible.
        title.setText(this.activity.getString(R.string.detail_comment_title) + " (" + this.articleComments.size() + ")");

        for (int i = 0; i < maxValue; i++) {

            final Comment comment = commentArr.get(i);

            final CellCommentView view = new CellCommentView(activity, comment, this);

            commentLayout.addView(view);

            // check if the user follows
            NoteleUserWebservice.sharedInstance(this.activity).isFollowingUser(comment.getIsFollowed(), new NoteleWebservice.WebServicesHandler<Object>() {
                @Override
                public void onResult(Object result) {
                    // The result is cast to Boolean, so the service is expected to hand back a
                    // Boolean; the comment and its view are updated together.
                    comment.setFollowedUser((Boolean) result);
                    view.changeLabelFollow((Boolean) result);
                }

                @Override
                public void onError(VolleyError error) {
                    // On error the comment counts as not followed, and the view's label is left as
                    // it was created.
                    comment.setFollowedUser(false);
                }
            });

            this.arrCommentViews.add(view);
        }

        // With no signed-in user the input is hidden and the sign-in prompt is shown instead.
        if (DataShared.sharedInstance().getUser() == null) {
            this.activity.findViewById(R.id.article_detail_layout_add_comment).setVisibility(View.GONE);
            this.activity.findViewById(R.id.article_detail_comment_auth).setVisibility(View.VISIBLE);
        } else {
            this.activity.findViewById(R.id.article_detail_comment_auth).setVisibility(View.GONE);
            this.activity.findViewById(R.id.article_detail_layout_add_comment).setVisibility(View.VISIBLE);

            this.fieldComment.getBackground().setColorFilter(Color.parseColor(this.backgroundColor), PorterDuff.Mode.SRC_IN);
        }
    }

    public void addComment(String articleUrl) {
        // The text is read now, before the request is sent; the field is cleared right after
        // sending, not when the reply comes.
        String comment = this.fieldComment.getText().toString();

        NoteleArticleWebservice.sharedInstance(activity).commentArticle(articleUrl, comment, new NoteleWebservice.WebServicesHandler<Object>() {
            @Override
            public void onResult(Object result) {
                // Success refreshes the page by calling loadDetailArticle(true) only when the host
                // is an ArticleDetailActivity; in any other host a success has no visible effect.
                if (activity instanceof ArticleDetailActivity) {
                    ((ArticleDetailActivity) activity).loadDetailArticle(true);
                }
            }

            @Override
            public void onError(VolleyError error) {
                error.printStackTrace();
                Toast.makeText(activity, activity.getString(R.string.error_detail), Toast.LENGTH_LONG).show();
            }
        });

        // Runs as soon as the request is queued, before its result is known.
        ViewUtilities.hideKeyboard(activity);
        this.fieldComment.setText("");
    }

    /**
     * Follow or unfollow the user and get the new values
     */
    public void followUser(final Comment user) {
        // A followed author gets the unfollow url and an author not yet followed gets the follow
        // url, so the same call toggles the state.
        String userUrl = (user.getFollowedUser()) ? user.getNotFollowUser() : user.getFollowUser();

        NoteleUserWebservice.sharedInstance(this.activity).followUser(userUrl, new NoteleWebservice.WebServicesHandler<Object>() {
            @Override
            public void onResult(Object result) {
                // The local flag flips only after the server confirms, so a failed call leaves the
                // displayed state unchanged.
                user.setFollowedUser(!user.getFollowedUser());

                if (user.getFollowedUser()) {
                    Toast.makeText(activity, String.format(activity.getResources().getString(R.string.article_detail_follow_user_message), user.getUserName()), Toast.LENGTH_LONG).show();
                }

                for (int i = 0; i < arrCommentViews.size(); i++) {
                    CellCommentView viewItem = arrCommentViews.get(i);
                    Comment comment = viewItem.getComment();

                    // Every displayed comment whose author id matches is updated, so an author
                    // with several comments shows one state on all of them.
                    if (comment.getIdUser() == user.getIdUser()) {
                        comment.setFollowedUser(user.getFollowedUser());
                        viewItem.changeLabelFollow(user.getFollowedUser());
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                error.printStackTrace();
                Toast.makeText(activity, activity.getString(R.string.error_detail), Toast.LENGTH_LONG).show();
            }
        });
    }

    private void showMore() {
        final Button btShowMore = this.activity.findViewById(R.id.article_detail_comment_show_more);

        // The title is made visible on each call and hidden again below when there are no
        // comments, so it appears again once a rebuild has comments.
        this.activity.findViewById(R.id.article_detail_comment_title).setVisibility(View.VISIBLE);
        // if the size of current comment under the default max value hide the button
        if (articleComments.size() <= MAX_COMMENT) {
            // With five or fewer comments the show-more button layout is hidden, as everything
            // fits.
            this.activity.findViewById(R.id.article_detail_layout_bt_add_comment).setVisibility(View.GONE);
            if (articleComments.size() == 0) {
                this.activity.findViewById(R.id.article_detail_comment_title).setVisibility(View.GONE);
            }

        } else {
            this.activity.findViewById(R.id.article_detail_layout_bt_add_comment).setVisibility(View.VISIBLE);
            // A new listener replaces the previous one on each rebuild, so one click always
            // toggles the state only once.
            btShowMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag flips before the rebuild, so createCommentList picks the new cap
                    // and the button text shows the action that comes next.
                    commentShowMore = !commentShowMore;
                    btShowMore.setText(activity.getString(commentShowMore ? R.string.detail_comment_show_less_comments : R.string.detail_comment_show_more_comments));
                    createCommentList(articleComments);
                }
            });
        }
    }

    public String getBackgroundColor() {
        return this.backgroundColor;
    }
}
