/*
 * Hosts a pager of prediction listings under a tab strip, coloured with the selected team's
 * colour. Setup binds the views, styles the tabs and flags tab indexes 0 and 1 for reloading. It
 * then posts a league load, and only once that finishes builds the pager adapter, selects the
 * requested page and refreshes it. Refreshing always targets the pager's current fragment, and
 * only when it is a ListingView. Results from screens this one launches either flag both tabs and
 * refresh, re-post an edited thread through PostTask, or hand a new post to PostService.
 */
package cy.axiasoft.android.football.pandahaus;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import cy.axiasoft.android.football.pandahaus.adapter.MyPredictionsPagerAdapter;
import cy.axiasoft.android.football.pandahaus.adapter.PeopleListAdapter;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.AttachedFile;
import cy.axiasoft.android.football.pandahaus.model.PostDraft;
import cy.axiasoft.android.football.pandahaus.tasks.PostTask;
import cy.axiasoft.android.football.pandahaus.tasks2.LeaguesLoadTask;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;
import cy.axiasoft.android.football.pandahaus.util.RoomPermissions;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.service.PostService;
import cy.axiasoft.android.football.pandahaus.view.ListingView;
import cy.axiasoft.android.football.pandahaus.view.tab.SlidingTabLayout;
import cy.axiasoft.android.r360.core.graphics.ColorUtils;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.model.LinkPreview;
import cy.axiasoft.android.r360.core.model.MediaClip;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.model.futbol.FutbolLeague;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PredictionsActivity extends OutsideActivity{
	public static final String TAG=PredictionsActivity.class.getSimpleName();
	/**
	 * Filled by ButterKnife.bind in setupViews and cleared by the generated binding's unbind, so
	 * both are null outside that window.
	 */
	@BindView(R.id.predictions_sliding_tabs)SlidingTabLayout predictions_sliding_tabs;
	@BindView(R.id.predictions_pager)ViewPager predictions_pager;
	/**
	 * Stays null until leagues have loaded and setupPages runs, which makes refresh a no-op until
	 * then.
	 */
	private MyPredictionsPagerAdapter pagerAdapter;
	@Override
	public String getScreenName(){
		return TAG;
	}
	@Override
	protected void setupViews(Bundle state){
		super.setupViews(state);
		// The intent's page index is honoured only on a fresh start; when state is non-null the
		// value passed on is 0.
		final int currentItem;
		if(state==null&&getIntent()!=null&&getIntent().getExtras()!=null&&getIntent().getExtras().containsKey("currentItem"))
			currentItem=getIntent().getExtras().getInt("currentItem");
		else
			currentItem=0;
		// Defaults the result to cancelled with the launching intent, so leaving by any path other
		// than closeScreen, which sets RESULT_OK, reports a cancel.
		setResult(Activity.RESULT_CANCELED,getIntent());
		setContentView(R.layout.activity_predictions);
		// Must follow setContentView, because the bound ids are looked up in the content just set.
		ButterKnife.bind(this);
		predictions_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){
			@Override public void onPageScrolled(int position,float positionOffset,int positionOffsetPixels){
				// Zero offset in both units means the pager has settled exactly on a page; for
				// example, a swipe from 0 to 1 ends with a call for position 1 at offset 0, which
				// triggers the refresh.
				if(positionOffset==0f&&positionOffsetPixels==0){
					refreshOnPageSelected(position);
				}
			}
			@Override public void onPageSelected(int position){}
			@Override public void onPageScrollStateChanged(int state){}
		});
		predictions_sliding_tabs.setTextTabLayout(R.layout.tab_strip_count_tall,R.id.tab_text,R.id.tab_count);
		predictions_sliding_tabs.setIconTabLayout(R.layout.icon_tab_strip_count_tall,R.id.tab_icon,R.id.tab_count);
		predictions_sliding_tabs.setIdleTextColor(0xFF5C5C5C);
		predictions_sliding_tabs.setSelectedTextColors(0xFF1A1A1A);
		predictions_sliding_tabs.setSelectedIndicatorColors(0xFFD8D8D8);
		predictions_sliding_tabs.setDividerColors(0x00D8D8D8);
		predictions_sliding_tabs.setDrawBottomLine(false);
		predictions_sliding_tabs.setPaddingAll(10);
		predictions_sliding_tabs.setOutlineAsSquareBg(true);
		predictions_sliding_tabs.setOutLineColor(0xFF000000);
		// Keeps up to two pages on each side of the current one alive, so neighbouring listings
		// are not rebuilt on every swipe.
		predictions_pager.setOffscreenPageLimit(2);
		// Uses the same key prefix as onActivityResult, so both paths flag the same two tab
		// indexes.
		for(int i=0; i<2; i++)
			RefreshFlags.markRefresh(getActivity(),"cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PREDICTIONS_TAB_"+i);
		// Posting defers the league load until the current setup work has returned; currentItem is
		// final so the runnable can capture it.
		new Handler().post(new Runnable(){
			public void run(){
				loadLeaguesThenSetup(currentItem);
			}
		});
		onFetchComplete();
	}
	private void loadLeaguesThenSetup(final int currentItem){
		// The callback ignores all three league lists and treats the load only as the signal to
		// build the pages.
		LeaguesLoadTask leaguesLoadTask=new LeaguesLoadTask(getActivity(),false,new LeaguesLoadTask.LeaguesCallback(){
			@Override public void onLeaguesLoaded(List<FutbolLeague> leagues,List<FutbolLeague> eastLeagues,List<FutbolLeague> combinedLeagues){
				setupPages(currentItem);
			}
		});
		leaguesLoadTask.setQuiet(false);
		leaguesLoadTask.setDismissOnDone(false);
		leaguesLoadTask.start();
	}
	/**
	 * A new adapter is created on every call; the page is selected before refresh so that refresh
	 * reaches the requested page.
	 */
	private void setupPages(int currentItem){
		pagerAdapter=new MyPredictionsPagerAdapter(getActivity(),getSupportFragmentManager());
		predictions_pager.setAdapter(pagerAdapter);
		predictions_sliding_tabs.setViewPager(predictions_pager);
		predictions_pager.setCurrentItem(currentItem);
		refresh();
	}
	@Override
	public void refresh(){
		// Covers calls before views are bound or before leagues have loaded, such as the delayed
		// refresh from onResume.
		if(predictions_pager==null) return;
		if(pagerAdapter==null) return;
		try{
			// Any exception from locating or refreshing the page is swallowed, so a failing page
			// leaves the screen as it was.
			final Fragment fragment=getFragmentAt(pagerAdapter,predictions_pager,predictions_pager.getCurrentItem());
			if(fragment!=null&&fragment instanceof ListingView){
				((ListingView)fragment).refresh();
			}
		}catch(Exception e){
			// refresh failures of the current page are ignored
		}
	}
	public void onFetchComplete(){}
	@Override
	public void onFileSaved(File file, boolean succeeded){}
	@Override
	public void onMatchSelected(Member value, PeopleListAdapter sender){
		AppUtils.openContactDetails(getActivity(),value,null);
	}
	@Override
	public void onValueChanged(String detail, Object value, int intVal){}
	@Override
	public void onRightClicked(){
		AppUtils.openUrlInCustomTab(getActivity(),"http://store.example");
	}
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setToolbarBackButton(R.drawable.ic_arrow_back_black,R.string.back_cap,true);
		setToolbarRightVisible(true);
		// A team colour of 0 means none is available, and the fixed fallback colour is used
		// instead.
		final int teamColor=AppPreferences.getTeamDominantColor(AppPreferences.getSelectedTeam(getActivity()),getActivity());
		applyThemeColor(teamColor!=0?teamColor:0xFF779EB3);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		// Home closes the screen and then falls through to default, so every item, handled or not,
		// reports true.
		switch(item.getItemId()){
			case android.R.id.home:closeScreen();
			default:return true;
		}
	}
	@Override
	public boolean onPrepareOptionsMenu(Menu menu){
		return super.onPrepareOptionsMenu(menu);
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState){
		super.onRestoreInstanceState(savedInstanceState);
	}
	@Override
	public void onResume(){
		super.onResume();
		// Runs refresh 100 ms later on the main looper; if the adapter is not yet built, refresh
		// returns at once.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable(){
			@Override
			public void run(){
				refresh();
			}
		},100);
	}
	@Override
	public void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
	}
	@Override protected int getToolbarColor(){
		return -1000;
	}
	@Override
	protected void onTitleClicked(){}
	/**
	 * A bg of 0 skips only the tab styling; the status bar and toolbar are still given that value.
	 */
	protected void applyThemeColor(int bg){
		if(predictions_sliding_tabs!=null&&bg!=0){
			predictions_sliding_tabs.setSelectedIndicatorColors(bg);
			predictions_sliding_tabs.setBackgroundColor(bg);
			// Dark backgrounds get white text with idle tabs at alpha 0x77; light backgrounds get
			// the same scheme in black.
			if(ColorUtils.isDarkColor(bg)){
				predictions_sliding_tabs.setIdleTextColor(0x77ffffff);
				predictions_sliding_tabs.setSelectedTextColors(0xffffffff);
				predictions_sliding_tabs.setOutLineColor(0xFFFFFFFF);
			}else{
				predictions_sliding_tabs.setIdleTextColor(0x77000000);
				predictions_sliding_tabs.setSelectedTextColors(0xff000000);
				predictions_sliding_tabs.setOutLineColor(0xFF000000);
			}
		}
		// setStatusBarColor exists from API 21, and the translucent-status flag is cleared first
		// so that the colour takes effect.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(bg);
		}
		Toolbar toolbar = (Toolbar) findViewById(R.id.appbar_toolbar);
		if(toolbar!=null){
			toolbar.setBackgroundColor(bg);
			ImageView toolbar_back = (ImageView) toolbar.findViewById(R.id.toolbar_back);
			final TextView toolbarBackText = (TextView)toolbar.findViewById(R.id.toolbar_back_text);
			if(ColorUtils.isDarkColor(bg)){
				if(toolbarBackText!=null) toolbarBackText.setTextColor(0xffffffff);
				if(toolbar_back!=null) ColorUtils.tintDrawable(toolbar_back.getDrawable(),0xffffffff);
				if(toolbar.getMenu()!=null){
					for(int iMenu=0; iMenu<toolbar.getMenu().size(); iMenu++){
						final Drawable menuIcon = toolbar.getMenu().getItem(iMenu).getIcon();
						if(menuIcon==null) continue;
						// For layered icons, only the layer with id ic_static_icon is tinted, and
						// the other layers keep their colours.
						if(menuIcon instanceof LayerDrawable){
							ColorUtils.tintDrawable(((LayerDrawable)menuIcon).findDrawableByLayerId(R.id.ic_static_icon),0xffffffff);
						}else{
							ColorUtils.tintDrawable(menuIcon,0xffffffff);
						}
					}
				}
			}else{
				if(toolbarBackText!=null) toolbarBackText.setTextColor(0xff000000);
				if(toolbar_back!=null) ColorUtils.tintDrawable(toolbar_back.getDrawable(),0xff000000);
				if(toolbar.getMenu()!=null){
					for(int iMenu=0; iMenu<toolbar.getMenu().size(); iMenu++){
						final Drawable menuIcon = toolbar.getMenu().getItem(iMenu).getIcon();
						if(menuIcon==null) continue;
						if(menuIcon instanceof LayerDrawable){
							ColorUtils.tintDrawable(((LayerDrawable)menuIcon).findDrawableByLayerId(R.id.ic_static_icon),0xff000000);
						}else{
							ColorUtils.tintDrawable(menuIcon,0xff000000);
						}
					}
				}
			}
		}
	}
	/**
	 * For a FragmentStatePagerAdapter, instantiateItem returns the fragment already held for that
	 * position, or creates one if none exists yet. Null pagerAdapter or pager, or a non-Fragment
	 * item, all give null.
	 */
	private Fragment getFragmentAt(FragmentStatePagerAdapter pagerAdapter,ViewPager pager,int position){
		if(pagerAdapter==null||pager==null) return null;
		final Object found=pagerAdapter.instantiateItem(pager,position);
		if(found==null||!(found instanceof Fragment)) return null;
		return (Fragment)found;
	}
	/**
	 * The position is not used: refresh always reads the pager's current item. The options menu is
	 * rebuilt so it matches the newly shown page.
	 */
	public void refreshOnPageSelected(int position){
		refresh();
		getActivity().invalidateOptionsMenu();
	}
	/**
	 * Replaces the cancelled default result with RESULT_OK and an empty intent, then hides the
	 * keyboard before finishing.
	 */
	private void closeScreen(){
		Intent intent = new Intent();
		setResult(Activity.RESULT_OK,intent);
		hideKeyboard(null);
		finish();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data){
		// Only RESULT_OK is handled; any other result code returns without reaching super.
		switch(resultCode){
			case Activity.RESULT_OK:
				switch(requestCode){
					// Both tabs are flagged and the current page refreshed only when the thread
					// extra is present.
					case 50:
						if(data!=null&&data.getExtras()!=null&&
								data.getExtras().containsKey("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD")){
							final Post2 post=(Post2)data.getSerializableExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD");
							for(int i=0; i<2; i++)
								RefreshFlags.markRefresh(getActivity(),"cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PREDICTIONS_TAB_"+i);
							refresh();
						}break;
					case 52:
					{
						// The edited thread's JSON is required: a missing or blank value ends
						// handling before anything is posted. Text and title default to "" and the
						// clip to null.
						final String editThreadJson = data!=null&&data.getExtras()!=null&&data.getExtras().containsKey("editThreadJson")?data.getStringExtra("editThreadJson"):null;
						if( editThreadJson==null|| editThreadJson.trim().length()<=0) break;
						final String body= data.getExtras().containsKey("text")? data.getStringExtra("text"):"";
						final String title= data.getExtras().containsKey("title")? data.getStringExtra("title"):"";
						final MediaClip clip=data.getExtras().containsKey("selectedItem")?(MediaClip)data.getSerializableExtra("selectedItem"):null;
						try{
							// If the JSON fails to parse, the stack trace is printed and nothing
							// is posted.
							final Post2 blogPost= CoreEntityFactory.parseBlogPost(new JSONObject(editThreadJson));
							final java.util.ArrayList<AttachedFile> files = new ArrayList<>();
							// An owner on the clip becomes the attachment directly; otherwise the
							// clip's title is parsed as a Uri. In both cases the attachment is
							// titled with the clip's path.
							if(clip!=null){
								if(clip.getOwner()!=null){
									AttachedFile file=new AttachedFile(clip.getOwner());
									file.setTitle(clip.getPath());
									files.add(file);
								}else if(clip.getTitle()!=null){
									try{
										Uri mediaUri=Uri.parse(clip.getTitle());
										AttachedFile file = AttachedFile.fromUri(getApplicationContext(),mediaUri);
										file.setTitle(clip.getPath());
										files.add(file);
									}catch(Exception e){
										// an unreadable attachment is left out
									}
								}
							}
							// Posts to the room from RoomPermissions.findCoachesRoom, and flags
							// and refreshes both tabs only when the callback reports a non-null
							// room.
							PostTask postTask=new PostTask(this,files,body, title, RoomPermissions.findCoachesRoom(), blogPost,null,false,true, new PostTask.OnPostListener(){
								@Override
								public void onPosted(Room room, PostDraft draft){
									if(room!=null){
										for(int i=0; i<2; i++)
											RefreshFlags.markRefresh(getActivity(),"cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PREDICTIONS_TAB_"+i);
										refresh();
									}
								}
							});
							postTask.setSilent(false);
							postTask.start();
						}catch(JSONException e){
							e.printStackTrace();
						}
						break;
					}
					// Missing flags default to false, except doPostInHAUS, which defaults to true.
					// Before the post is handed to PostService, the home tab is stored as active
					// with home section position 1.
					case 46:{
						if(data!=null&&data.getExtras()!=null){
							final boolean doPostInForum=data.getExtras().containsKey("doPostInForum")? data.getBooleanExtra("doPostInForum",false):false;
							final boolean doPostInHAUS=data.getExtras().containsKey("doPostInHAUS")?data.getBooleanExtra("doPostInHAUS",false):true;
							final boolean doPostInPromo=data.getExtras().containsKey("doPostInPromo")? data.getBooleanExtra("doPostInPromo",false):false;
							final boolean doPostInPitches=data.getExtras().containsKey("doPostInPitches")? data.getBooleanExtra("doPostInPitches",false):false;
							final boolean doPostInBenefactors=data.getExtras().containsKey("doPostInBenefactors")? data.getBooleanExtra("doPostInBenefactors",false):false;
							AppPreferences.saveActiveTab(R.id.TAB_HOME,getApplicationContext());
							AppPreferences.getBundleU().putInt("EXTRA_HOME_SECTION_POSITION",1);
							final String subject=data.getExtras().containsKey("text")?data.getStringExtra("text"):"";
							final String title=data.getExtras().containsKey("title")?data.getStringExtra("title"):"";
							final MediaClip clip=data.getExtras().containsKey("selectedItem")?(MediaClip)data.getSerializableExtra("selectedItem"):null;
							Intent postIntent = new Intent(getActivity(), PostService.class);
							postIntent.putExtra("text", subject);
							postIntent.putExtra("title", title);
							postIntent.putExtra("doPostInForum",doPostInForum);
							postIntent.putExtra("doPostInHAUS",doPostInHAUS);
							postIntent.putExtra("doPostInPromo",doPostInPromo);
							postIntent.putExtra("doPostInPitches",doPostInPitches);
							postIntent.putExtra("doPostInBenefactors",doPostInBenefactors);
							// cloudLink and selectedItem are forwarded only when present, so the
							// service receives neither key otherwise.
							if(data.getExtras().containsKey("cloudLink")){
								postIntent.putExtra("cloudLink",(LinkPreview)data.getSerializableExtra("cloudLink"));
							}
							if(clip!=null){
								postIntent.putExtra("selectedItem",clip);
							}
							PostService.submitPost(getActivity(),postIntent);
							ToastUtil.showShortResource(getActivity(),R.string.posting_pitch);
						}
						break;
					}
					// Other request codes reach super only when the result is RESULT_OK.
					default:
						super.onActivityResult(requestCode,resultCode,data);
						break;
				}break;
		}
	}
}
