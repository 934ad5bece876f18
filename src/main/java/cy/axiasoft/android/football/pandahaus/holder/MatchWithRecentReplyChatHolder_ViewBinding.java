/*
 * This binding looks up repost_header as a required view and then throws. A layout missing that id
 * therefore fails on the lookup first, and any other layout fails on the throw.
 */
package cy.axiasoft.android.football.pandahaus.holder;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class MatchWithRecentReplyChatHolder_ViewBinding implements Unbinder {
  public MatchWithRecentReplyChatHolder_ViewBinding(MatchWithRecentReplyChatHolder target,
      View source) {
    Utils.findRequiredView(source, R.id.repost_header, "field 'repost_header'");
    // Stub binding: construction always fails.
    throw null;
  }

  @Override
  public void unbind() {
    // throw null raises a NullPointerException, so unbind() never returns normally.
    throw null;
  }
}
