/*
 * Finishes a like when its animation ends. It hides the animated views, records the like on the
 * post locally and redraws the list. It then saves the like with LikeMessageTask, whose callback
 * goes to LikeSavedListener. The adapter, contact, post and views are captured before the
 * animation and reach LikeSavedListener through this object.
 */
package cy.axiasoft.android.football.pandahaus.adapter;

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
    final ForumCloudThreadAdapter adapter;
    final View view;
    final ImageView imageView;
    final Contact contact;
    final Post2 post;

    LikeAnimationEndListener(ForumCloudThreadAdapter adapter, View view, ImageView imageView, Contact contact, Post2 post) {
        this.adapter = adapter;
        this.view = view;
        this.imageView = imageView;
        this.contact = contact;
        this.post = post;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        view.setVisibility(View.GONE);
        imageView.setVisibility(View.GONE);

        // Without a contact no score sheet is added, but the post is still marked liked and saved.
        if (contact != null) {
            ScoreSheet sheet = new ScoreSheet();
            sheet.setContactId(contact.getId());
            List<PointEntry> points = new ArrayList<PointEntry>();
            // A single Like point entry whose value is read from BannerFlags.flagValue at the
            // moment the animation ends.
            points.add(new PointEntry(PointEntry.PointType.Like, BannerFlags.flagValue.intValue()));
            sheet.setPoints(points);
            sheet.setScoreText(contact.buildName(true));
            sheet.setLabel(contact.getLabel(false));
            post.addScore(sheet);
        }

        post.setLiked(true);

        // The local change is shown before the save task starts, so the list reflects the like
        // without waiting for that task.
        adapter.notifyDataSetChanged();

        LikeMessageTask lmt = new LikeMessageTask(adapter.activity, post, new LikeSavedListener(LikeAnimationEndListener.this), true);
        lmt.start();
    }

}
