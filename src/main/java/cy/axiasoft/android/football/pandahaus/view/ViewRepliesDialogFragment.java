/*
 * Full-screen dialog that pages through a list of Draft replies. The list comes from the arguments
 * under "replies", and the starting index under "currentItem". onCreateView inflates the layout,
 * binds it with Butter Knife, and wires the close, older and newer buttons. It also adds a
 * page-change listener and installs a pager adapter that builds one SimpleReplyFragment per reply.
 * Each page change writes the index back into the arguments and redraws the navigation row through
 * updateNavigation. onStart widens the dialog window and walks up the view hierarchy forcing
 * match-parent sizes.
 */
package cy.axiasoft.android.football.pandahaus.view;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.view.fragment.SimpleReplyFragment;
import cy.axiasoft.android.r360.core.model.Draft;

import java.util.List;

public class ViewRepliesDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    public static final String TAG = ViewRepliesDialogFragment.class.getSimpleName();

    @BindView(R.id.replies_pager)
    ViewPager replies_pager;
    @BindView(R.id.id_close)
    View id_close;
    @BindView(R.id.older_post)
    View older_post;
    @BindView(R.id.newer_post)
    View newer_post;
    @BindView(R.id.prev_next_wrapper)
    View prev_next_wrapper;
    @BindView(R.id.prev_next_wrapper_line)
    View prev_next_wrapper_line;
    @BindView(R.id.number)
    TextView number;
    View rootView;

    /**
     * Resets both arrows to visible and shows the 1-based position, then hides what does not
     * apply. With one or no items the whole row and its divider line go GONE. Otherwise the older
     * arrow is hidden on the first page and the newer arrow on the last. Example: 3 replies at
     * index 2 shows "#3" with newer invisible.
     */
    private void updateNavigation(int itemSize, int currentItem) {

        older_post.setVisibility(View.VISIBLE);
        newer_post.setVisibility(View.VISIBLE);
        number.setText("#" + String.valueOf(currentItem + 1));

        if (itemSize <= 1) {
            prev_next_wrapper.setVisibility(View.GONE);
            prev_next_wrapper_line.setVisibility(View.GONE);
        } else if (currentItem <= 0) {
            older_post.setVisibility(View.INVISIBLE);
        } else if (currentItem >= itemSize - 1) {
            newer_post.setVisibility(View.INVISIBLE);
        }
    }

    private int getCurrentItemIndex() {
        // Bundle.getInt returns 0 when the key is absent, so a missing index opens the first
        // reply; getArguments must not be null.
        return this.getArguments().getInt("currentItem");
    }

    private List<Draft> getReplies() {
        // Unchecked cast of the serialized list; it is read from the arguments again on each call
        // rather than cached.
        return (List<Draft>) this.getArguments().getSerializable("replies");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();

        android.app.Dialog dialog = getDialog();

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        // Copying the current attributes first means only width and height change; the other
        // window settings are kept.
        params.copyFrom(window.getAttributes());
        params.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
        params.height = android.view.WindowManager.LayoutParams.MATCH_PARENT;

        window.setAttributes(params);
        // By onStart rootView is attached, so this walk reaches the dialog's ancestors; the call
        // in onCreateView runs before attachment.
        this.expandToMatchParent(this.rootView);
    }

    @Override
    public String getDialogTag() {
        return TAG;
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.id_close) {
            this.dismiss();
        } else if (v.getId() == R.id.older_post) {
            // Older means a lower pager index; at index 0 the click does nothing.
            int previousItem = replies_pager.getCurrentItem() - 1;
            if (previousItem >= 0) {
                replies_pager.setCurrentItem(previousItem);
            }
        } else if (v.getId() == R.id.newer_post) {
            // The condition amounts to nextItem <= lastItem. Example: 4 replies at index 3 gives
            // next 4 > 3, so the click is ignored.
            int lastItem = getReplies().size() - 1;
            int nextItem = replies_pager.getCurrentItem() + 1;
            if (nextItem < lastItem || nextItem == lastItem) {
                replies_pager.setCurrentItem(nextItem);
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final List<Draft> replies = this.getReplies();
        int currentItem = this.getCurrentItemIndex();

        // Inflated without a parent, so the root's layout params do not come from the dialog
        // container.
        rootView = this.getInflater().inflate(R.layout.view_replies_dialog_fragment, null, false);

        this.expandToMatchParent(this.rootView);

        // Binding must precede the listener setup below, since the @BindView fields are null until
        // then.
        ButterKnife.bind(this, rootView);

        id_close.setOnClickListener(this);
        older_post.setOnClickListener(this);
        newer_post.setOnClickListener(this);

        replies_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Storing the index in the arguments lets a recreated dialog reopen on the same
                // page through getCurrentItemIndex.
                ViewRepliesDialogFragment.this.getArguments().putInt("currentItem", i);
                ViewRepliesDialogFragment.this.updateNavigation(replies.size(), i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // The child fragment manager makes the page fragments belong to this dialog rather than to
        // the host activity.
        RepliesPagerAdapter adapter = new RepliesPagerAdapter(this.getHostActivity(), replies, this.getChildFragmentManager());

        replies_pager.setAdapter(adapter);
        replies_pager.setCurrentItem(currentItem);

        // Called directly so the row is correct even when selecting the initial item fires no
        // page-selected event.
        this.updateNavigation(replies.size(), currentItem);

        return rootView;
    }

    /**
     * Climbs from the given view through each parent that is a View, setting its layout params to
     * MATCH_PARENT in both directions. It stops at the first parent that is not a View, through
     * the ClassCastException, or at the top of the tree. It then requests layout on the last View
     * reached. A view with no parent is left unsized, and only its own layout is requested.
     */
    protected void expandToMatchParent(View view) {
        do {
            ViewParent parent = view.getParent();
            if (parent != null) {
                try {
                    view = (View) parent;
                } catch (ClassCastException ex) {
                    break;
                }
                view.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                view.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
        } while (view.getParent() != null);
        view.requestLayout();
    }

    /**
     * FragmentPagerAdapter keeps the page fragments it creates in the given manager; getItem is
     * asked only for positions it has not created yet.
     */
    class RepliesPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

        final List<Draft> replies;

        public RepliesPagerAdapter(AbstractActivity abstractActivity, List<Draft> replies, FragmentManager fm) {
            super(fm);
            this.replies = replies;
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets the reply and its position; the list must hold at least position + 1
            // entries.
            return SimpleReplyFragment.newInstance(this.replies.get(position), position);
        }

        @Override
        public int getCount() {
            return this.replies.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Matches by identity against getView() of the page object; a null object never matches.
            return object != null && ((Fragment) object).getView() == view;
        }

    }

}
