package cy.axiasoft.android.football.pandahaus.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.ImageView;

import cy.axiasoft.android.football.pandahaus.tasks.LikeMessageTask;
import cy.axiasoft.android.football.pandahaus.util.BannerFlags;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.PointEntry;
import cy.axiasoft.android.r360.core.model.ScoreSheet;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs when the like animation ends. It hides the animated views, attaches a like score sheet for
 * the current contact, marks the post liked and sends the like.
 */
class LikeAnimationListener extends AnimatorListenerAdapter {
    final RecyclerForumCloudThreadRepliesListAdapter adapter;
    final Contact contact;
    final ImageView likeIcon;
    final Post2 post;
    final View view;

    LikeAnimationListener(RecyclerForumCloudThreadRepliesListAdapter adapter, View view, ImageView likeIcon, Contact currentContact, Post2 post) {
        this.adapter = adapter;
        this.view = view;
        this.likeIcon = likeIcon;
        this.contact = currentContact;
        this.post = post;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        view.setVisibility(View.GONE);
        likeIcon.setVisibility(View.GONE);
        // Without a contact no score sheet is set, but the post is still marked liked and the like task
        // still starts.
        if (contact != null) {
            ScoreSheet scoreSheet = new ScoreSheet();
            scoreSheet.setContactId(contact.getId());
            List<PointEntry> points = new ArrayList<>();
            points.add(new PointEntry(PointEntry.PointType.Like, BannerFlags.flagValue.intValue()));
            scoreSheet.setPoints(points);
            scoreSheet.setScoreText(contact.buildName(true));
            scoreSheet.setLabel(contact.getThumbnailUrl());
            post.addScore(scoreSheet);
        }
        post.setLiked(true);
        // The list is redrawn with the post liked before the like task starts. LikeResultCallback
        // later passes the result to updateThread.
        adapter.notifyDataSetChanged();
        new LikeMessageTask(adapter.activity, post, new LikeResultCallback(this), true).start();
    }

}
