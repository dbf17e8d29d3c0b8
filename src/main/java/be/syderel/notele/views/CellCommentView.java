/*
 * Renders one comment by inflating cell_comment into itself and filling in the user name, date,
 * text and picture. It wires the follow button to CommentManager.followUser. After the first
 * layout pass, Utilities.checkTextEllipsized decides about the "show more" button.
 * changeLabelFollow switches the follow icon between liked and like and tints it with the
 * manager's colour; it can be called again when the follow state changes. The one-argument
 * constructor leaves view, comment and manager unset, so setupView and changeLabelFollow rely on
 * the three-argument constructor.
 */
package be.syderel.notele.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import be.syderel.notele.R;
import be.syderel.notele.helpers.Utilities;
import be.syderel.notele.managers.CommentManager;
import be.syderel.notele.models.article.detail.Comment;

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

public class CellCommentView extends LinearLayout {

    private View view;
    private CommentManager commentManager;
    private Comment comment;
    /**
     * Set on the first layout pass so the ellipsis check runs only once per cell.
     */
    private boolean hasSetButtonMore = false;

    /**
     * Kept so changeLabelFollow can resolve drawables and colours later.
     */
    private Context context;

    public CellCommentView(Context context) {
        super(context);
    }

    public CellCommentView(Context context, Comment comment, CommentManager commentManager) {
        super(context);
        this.commentManager = commentManager;
        this.comment = comment;
        this.context = context;
        // With attachToRoot true, inflate returns this view itself, so view and this share one
        // tree.
        view = LayoutInflater.from(context).inflate(R.layout.cell_comment, this, true);
        setupView();
    }

    public void setupView() {

        TextView userName = view.findViewById(R.id.cell_comment_user);
        TextView date = view.findViewById(R.id.cell_comment_date);
        TextView tvContent = view.findViewById(R.id.cell_comment_content);

        userName.setText(comment.getUserName());
        date.setText(comment.getCommentDateTime());
        tvContent.setText(comment.getContent());

        Button mViewMore = view.findViewById(R.id.cell_comment_show_more);
        // The ellipsis check needs a measured layout. The flag keeps it to the first layout pass,
        // after which the listener removes itself.
        tvContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!hasSetButtonMore) {
                    hasSetButtonMore = true;
                    // The listener is removed before the check, so layout passes caused by showing
                    // or hiding the button do not call the listener again.
                    tvContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    Utilities.checkTextEllipsized(tvContent, mViewMore);
                }
            }
        });

        ImageButton mFollow = view.findViewById(R.id.cell_comment_follow_user);
        mFollow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click passes the whole comment to the manager. Any later icon change comes
                // through changeLabelFollow.
                commentManager.followUser(comment);
            }
        });

        RoundedImageView circleView = view.findViewById(R.id.cell_comment_picture);
        // Picasso loads the picture asynchronously, so the image can appear after the cell is
        // already on screen.
        Picasso.get().load(comment.getUserPicture()).into(circleView);

        // Expects a non-null value, since changeLabelFollow unboxes it in a ternary.
        changeLabelFollow(comment.getFollowedUser());
    }

    public void changeLabelFollow(Boolean isFollowed) {
        ImageButton mFollow = view.findViewById(R.id.cell_comment_follow_user);
        mFollow.setImageDrawable(ContextCompat.getDrawable(context, isFollowed ? R.drawable.liked : R.drawable.like));
        // The icon is painted white and the button's background takes the manager's colour.
        // SRC_ATOP colours only the drawable's opaque pixels.
        mFollow.setColorFilter(context.getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        mFollow.getBackground().setColorFilter(Color.parseColor(commentManager.getBackgroundColor()),PorterDuff.Mode.SRC_ATOP);
    }

    public Comment getComment() {
        return comment;
    }

    public View getView() { return view;    }
}
