/*
 * Pages through a list of reply drafts one at a time, showing each reply's position, a short
 * relative date and older/newer arrows. The list and starting index come from saved state, or else
 * from the intent extras, under the same keys used when saving. A ViewPager page-selected listener
 * keeps currentPosition in step and refreshes the labels; the arrow buttons only move the pager
 * and rely on that listener. Closing returns the list it received with RESULT_OK.
 * RepliesPagerAdapter turns each draft into a SimpleReplyFragment.
 */
package cy.axiasoft.android.football.pandahaus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import cy.axiasoft.android.football.pandahaus.adapter.PeopleListAdapter;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.DateText;
import cy.axiasoft.android.football.pandahaus.view.fragment.SimpleReplyFragment;
import cy.axiasoft.android.r360.core.model.Draft;
import cy.axiasoft.android.r360.core.model.Member;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ViewRepliesActivity extends OutsideActivity implements View.OnClickListener {

	public static final String LOG_TAG = ViewRepliesActivity.class.getSimpleName();

	@BindView(R.id.replies_pager)
	ViewPager replies_pager;

	// interface buttons
	@BindView(R.id.id_close_wrapper)
	View id_close_wrapper;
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
	@BindView(R.id.post_date)
	TextView post_date;

	/**
	 * Zero-based index of the page on screen; saved and restored under "currentItem".
	 */
	private int currentPosition;
	private ArrayList<Draft> replies;

	public ViewRepliesActivity() {

	}

	/**
	 * Updates the interface when a new post is selected. The updating involves
	 * changing post number, post date, and what arrows to display if any.
	 */
	private void updatePageInfo( int count, int position ) {
		// Both arrows are made visible first because each call hides at most one of them; without
		// the reset, an arrow hidden at one end would stay hidden after paging back.
		older_post.setVisibility( View.VISIBLE );
		newer_post.setVisibility( View.VISIBLE );
		number.setText( "#" + ( position + 1 ) ); // starts at zero
		Date date = replies.get( position ).getCreatedDate();
		// A reply with no creation date shows an empty date instead of failing.
		String strDate = date == null ? "" : DateText.formatTimeAgoShort( getActivity(), date, true );
		post_date.setText( Html.fromHtml( strDate ) );
		// Example: with 3 replies, position 0 hides the older arrow, position 2 hides the newer
		// arrow and shows "#3", and position 1 keeps both.
		if ( count <= 1 ) {
			// no paging controls for 1 replies
			prev_next_wrapper.setVisibility( View.GONE );
			prev_next_wrapper_line.setVisibility( View.GONE );
		} else if ( position <= 0 ) {
			older_post.setVisibility( View.INVISIBLE );
		} else if ( position >= count - 1 ) {
			newer_post.setVisibility( View.INVISIBLE );
		}
	}

	private void finishWithReplies() {
		// this activity takes no action on any replies, just finish
		Intent intent = new Intent();
		// The same list object that came in is passed back, unchanged.
		intent.putExtra( "cy.axiasoft.android.r360.core.model.EXTRA_ENTITIES_LIST", replies );
		setResult( Activity.RESULT_OK, intent );
		finish();
	}

	@Override
	public void onMatchSelected( Member member, PeopleListAdapter adapter ) {
		// Opens the tapped member's contact details, passing null for the last argument.
		AppUtils.openContactDetails( getActivity(), member, null );
	}

	@Override
	public String getScreenName() {
		return ViewRepliesActivity.LOG_TAG;
	}

	@Override
	protected void setupViews( Bundle state ) {
		super.setupViews( state );
		// The replies list must come from one of these sources, since the adapter and the size
		// checks below dereference it.
		if ( state != null ) {
			replies = (ArrayList<Draft>) state.getSerializable( "cy.axiasoft.android.r360.core.model.EXTRA_ENTITIES_LIST" );
			currentPosition = state.getInt( "currentItem" );
		} else if ( getIntent() != null && getIntent().getExtras() != null ) {
			replies = (ArrayList<Draft>) getIntent().getExtras().getSerializable( "cy.axiasoft.android.r360.core.model.EXTRA_ENTITIES_LIST" );
			currentPosition = getIntent().getExtras().getInt( "currentItem" );
		}
		setContentView( R.layout.activity_view_replies );
		// Binding must follow setContentView: the generated binder's required lookups throw if a
		// view is not in the layout yet.
		ButterKnife.bind( this );
		id_close_wrapper.setOnClickListener( this );
		id_close.setOnClickListener( this );

		replies_pager.addOnPageChangeListener( new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected( int position ) {
				currentPosition = position;
				updatePageInfo( replies.size(), position );
			}

			@Override
			public void onPageScrolled( int position, float positionOffset, int positionOffsetPixels ) {
			}

			@Override
			public void onPageScrollStateChanged( int state ) {
			}
		} );

		RepliesPagerAdapter repliesAdapter = new RepliesPagerAdapter( getActivity(), replies, getSupportFragmentManager() );
		replies_pager.setAdapter( repliesAdapter );
		// Starts on the saved or requested page; an index outside the list is left to the
		// ViewPager to handle.
		replies_pager.setCurrentItem( currentPosition );
		// Called directly because selecting the page the pager already shows, such as page 0, does
		// not fire onPageSelected.
		updatePageInfo( replies.size(), currentPosition );
		older_post.setOnClickListener( this );
		newer_post.setOnClickListener( this );
	}

	@Override
	public void onClick( View v ) {
		if ( v.getId() == R.id.id_close || v.getId() == R.id.id_close_wrapper ) {
			finishWithReplies();
		} else if ( v.getId() == R.id.older_post ) {
			// Bounds checks stop the arrows from stepping past either end; the page listener then
			// updates currentPosition and the labels.
			int prev = replies_pager.getCurrentItem() - 1;
			if ( prev >= 0 ) {
				replies_pager.setCurrentItem( prev );
			}
		} else if ( v.getId() == R.id.newer_post ) {
			int total = replies.size();
			int next = replies_pager.getCurrentItem() + 1;
			if ( next < total ) {
				replies_pager.setCurrentItem( next );
			}
		}
	}

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onRestoreInstanceState( Bundle savedInstanceState ) {
		super.onRestoreInstanceState( savedInstanceState );
		if ( savedInstanceState != null ) {
			replies = (ArrayList<Draft>) savedInstanceState.getSerializable( "cy.axiasoft.android.r360.core.model.EXTRA_ENTITIES_LIST" );
			currentPosition = savedInstanceState.getInt( "currentItem" );
		}
	}

	@Override
	public void onSaveInstanceState( Bundle outState ) {
		outState.putSerializable( "cy.axiasoft.android.r360.core.model.EXTRA_ENTITIES_LIST", replies );
		outState.putInt( "currentItem", currentPosition );
		super.onSaveInstanceState( outState );
	}

	@Override
	protected void onTitleClicked() {

	}

	/**
	 * Shares the activity's list rather than copying it, so getCount and getItem always see the
	 * same replies the activity saves and returns.
	 */
	class RepliesPagerAdapter extends FragmentPagerAdapter {

		final List<Draft> replies;

		public RepliesPagerAdapter( AbstractActivity activity, List<Draft> replies, FragmentManager fragmentManager ) {
			super( fragmentManager );
			this.replies = replies;
		}

		@Override
		public Fragment getItem( int position ) {
			return SimpleReplyFragment.newInstance( replies.get( position ), position );
		}

		@Override
		public int getCount() {
			return replies.size();
		}

		@Override
		public boolean isViewFromObject( View view, Object object ) {
			// Matches a page view to its fragment by identity and treats a null page object as no
			// match.
			return object == null ? false : ( (Fragment) object ).getView() == view;
		}

	}
}
