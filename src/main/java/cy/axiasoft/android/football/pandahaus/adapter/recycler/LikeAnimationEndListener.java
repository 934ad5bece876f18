/*
 * Runs when a like animation finishes: it hides the dismiss view and the like icon, adds a local
 * like score for the contact to the post, marks the post liked and refreshes the adapter. It then
 * starts a LikeMessageTask whose ResultListener callback hands the returned post to the adapter.
 * That callback reads these fields later, so they are fixed at construction.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.ImageView;

import cy.axiasoft.android.football.pandahaus.tasks.LikeMessageTask;
import cy.axiasoft.android.football.pandahaus.util.BannerFlags;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.PointEntry;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.ScoreSheet;

import java.util.ArrayList;
import java.util.List;

class LikeAnimationEndListener extends AnimatorListenerAdapter {
    final SupportConversationAdapter adapter;
    final Contact contact;
    final View dismissView;
    final ImageView likeIcon;
    final Post2 post;

    LikeAnimationEndListener(SupportConversationAdapter adapter, View dismissView, ImageView likeIcon, Contact contact, Post2 post) {
        this.adapter = adapter;
        this.dismissView = dismissView;
        this.likeIcon = likeIcon;
        this.contact = contact;
        this.post = post;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        this.dismissView.setVisibility(View.GONE);
        this.likeIcon.setVisibility(View.GONE);
        // record the like locally before the server confirms it
        if (this.contact != null) {
            // With no contact no score entry is added, but the post is still marked liked and the
            // task still starts.
            ScoreSheet scoresheet = new ScoreSheet();
            scoresheet.setContactId(this.contact.getId());
            List<PointEntry> pointEntries = new ArrayList();
            pointEntries.add(new PointEntry(PointEntry.PointType.Like, BannerFlags.flagValue.intValue()));
            scoresheet.setPoints(pointEntries);
            scoresheet.setScoreText(this.contact.buildName(true));
            scoresheet.setLabel(this.contact.getLabel(false));
            this.post.addScore(scoresheet);
        }
        this.post.setLiked(true);
        // Full refresh, so the row shows the liked state before the task reports back.
        this.adapter.notifyDataSetChanged();
        new LikeMessageTask(this.adapter.activity, this.post, new ResultListener(this), true).start();
    }
}
