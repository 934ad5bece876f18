/*
 * When the like animation ends, hides the animating views and adds a Like score for the contact to
 * the post. It then marks the post liked and redraws the list before starting a LikeMessageTask.
 * That task reports back through a LikeResultListener, which reads this listener's adapter, post
 * and contact.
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

class LikeAnimationListener extends AnimatorListenerAdapter {
  final RecyclerConversationAdapter adapter;
  final View view;
  final ImageView imageView;
  final Contact contact;
  final Post2 post;

  LikeAnimationListener(RecyclerConversationAdapter adapter, View view, ImageView imageView, Contact contact, Post2 post) {
    this.adapter = adapter;
    this.view = view;
    this.imageView = imageView;
    this.contact = contact;
    this.post = post;
  }

  @Override
  public void onAnimationEnd(Animator animation) {
    // Both views are removed from layout, so the animation's overlay no longer takes space once it
    // finishes.
    this.view.setVisibility(View.GONE);
    this.imageView.setVisibility(View.GONE);
    // Without a contact no score sheet is added, but the post is still marked liked and the task
    // still starts.
    if (this.contact != null) {
      ScoreSheet sheet = new ScoreSheet();
      sheet.setContactId(this.contact.getId());
      List<PointEntry> points = new ArrayList<>();
      // The sheet holds a single Like point whose value is read from BannerFlags.flagValue.
      points.add(new PointEntry(PointEntry.PointType.Like, BannerFlags.flagValue.intValue()));
      sheet.setPoints(points);
      sheet.setScoreText(this.contact.buildName(true));
      sheet.setLabel(this.contact.getLabel(false));
      this.post.addScore(sheet);
    }
    this.post.setLiked(true);
    // The post is set liked and redrawn before the task starts, so the like shows immediately.
    this.adapter.notifyDataSetChanged();
    new LikeMessageTask(this.adapter.activity, this.post, new LikeResultListener(this), true).start();
  }
}
