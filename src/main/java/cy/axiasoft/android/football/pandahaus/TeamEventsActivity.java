/*
 * Hosts a TeamEventsFragment for one room and keeps a result code that is returned to the caller
 * when the screen closes. On a fresh start, onCreate reads the room from the intent, marks it for
 * refresh and adds the fragment under its tag, which is how getCurrentFragment finds it later.
 * onActivityResult passes events returned by child screens to that fragment and switches the
 * result to RESULT_OK. The back key, onBackPressed and finishWithResult all finish with
 * resultCode. resultCode survives recreation through the save and restore methods.
 */
package cy.axiasoft.android.football.pandahaus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;
import cy.axiasoft.android.football.pandahaus.view.ListingView;
import cy.axiasoft.android.football.pandahaus.view.fragment.TeamEventsFragment;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.Event2;

public class TeamEventsActivity extends OutsideActivity {
	public static final String TAG = TeamEventsActivity.class.getSimpleName();
	private Room room;
	/**
	 * Starts as RESULT_CANCELED and becomes RESULT_OK once a child screen returns an event that is
	 * handled below.
	 */
	int resultCode = RESULT_CANCELED;

	private Fragment getCurrentFragment(){
		try{
			// Finds the fragment by the tag it was added under in onCreate; the result is null if
			// that fragment is not attached.
			return getSupportFragmentManager().findFragmentByTag(TeamEventsFragment.TAG);
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return null;
	}

	@Override
	public String getScreenName() {
		return TAG;
	}

	@Override
	protected void setupViews(Bundle savedInstanceState){
		super.setupViews(savedInstanceState);
		// Closing without any handled change therefore reports RESULT_CANCELED together with the
		// launching intent.
		setResult(Activity.RESULT_CANCELED, getIntent());
		setContentView(R.layout.activity_conversation_team_events);
		getWindow().setBackgroundDrawable(null);
		if (savedInstanceState != null) {
			room = (Room) savedInstanceState.getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP");
		} else {
			if (getIntent() != null && getIntent().getExtras() != null) {
				room = (Room) getIntent().getExtras().getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP");
			}
		}
	}

	public void setResultCode(int result){
		this.resultCode = result;
	}

	public boolean finishWithResult(){
		// As declared in this class, onKeyDown sets the result, finishes and returns true for the
		// back key. The fallback below therefore runs only if an override returns false.
		boolean handled = onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		if (!handled) {
			if(getIntent() != null)
				setResult(resultCode, getIntent());
			finish();
		}
		return handled;
	}

	@Override
	public void onValueChanged(String name, Object value, int type) {

	}

	@Override
	public void refresh() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("AbstractInsideActivity", "onActivityResult: requestCode=" + requestCode + ", resultCode = " + resultCode + "\ndata=" + data);
		// Only RESULT_OK is handled; any other result code is ignored and never reaches super.
		switch(resultCode){
			case Activity.RESULT_OK:{
				switch (requestCode) {
					// a new event was returned
					case 37:{
						if (data != null && data.getExtras() != null) {
							if (data.getExtras().containsKey("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_EVENT")) {
								// The new event reaches the fragment only when the data carries
								// the event extra and the tagged fragment is a TeamEventsFragment;
								// otherwise resultCode stays unchanged.
								Fragment fragment = getCurrentFragment();
								if(fragment != null && fragment instanceof TeamEventsFragment){
									Event2 e = (Event2)data.getExtras().getSerializable("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_EVENT");
									setResultCode(Activity.RESULT_OK);
									((TeamEventsFragment)fragment).addEvent(e);
								}
							}
						}
					}
					break;
					// an existing event was returned
					case 54:{
						if (data != null && data.getExtras() != null) {
							if (data.getExtras().containsKey("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_EVENT")) {
								Fragment fragment = getCurrentFragment();
								// The returned event is not read here; the screen's result becomes
								// RESULT_OK and the list's progress indicator is hidden.
								if(fragment != null && fragment instanceof ListingView){
									setResultCode(Activity.RESULT_OK);
									((ListingView)fragment).hideProgress();
								}
							}
						}
					}
					break;
					default:{
						super.onActivityResult(requestCode, resultCode, data);
					}
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		finishWithResult();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setToolbarBackButton(R.drawable.back, R.string.back_cap, true);
		// The fragment is added only on a fresh start. After recreation the fragment manager
		// restores the tagged fragment itself, and adding another would attach a second one.
		if(savedInstanceState != null)
			room = (Room)savedInstanceState.getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP");
		else if(getIntent() != null && getIntent().getExtras() != null){
			room = (Room)getIntent().getExtras().getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP");
			// The key is the prefix followed by the room id; for example, id 12 gives
			// ...REFRESH_ROOM_ID_12. This line needs the intent extra to hold a Room.
			RefreshFlags.markRefresh(getActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_ROOM_ID_" + room.getId());
			TeamEventsFragment teamEventsFragment = TeamEventsFragment.newInstance(room);
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.add(R.id.fragment_container, teamEventsFragment, TeamEventsFragment.TAG).commit();
		}
		if(room != null){
			new Handler().postDelayed(new Runnable(){
				public void run(){
					setTitle(room.getDisplayName());
				}
			}, 100);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key always finishes here with resultCode and returns true, so the default back
		// handling does not run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(getIntent() != null)
				setResult(resultCode, getIntent());
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if(savedInstanceState != null) {
			room = (Room)savedInstanceState.getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP");
			// Falls back to RESULT_CANCELED when the bundle holds no saved code.
			resultCode = savedInstanceState.getInt("cy.axiasoft.android.football.pandahaus.TeamEventsActivity.RESULT_CODE", RESULT_CANCELED);
		}
	}

	@Override
	protected void onTitleClicked() {

	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		savedInstanceState.putSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", room);
		// Saving resultCode means a RESULT_OK set before recreation is still returned after it.
		savedInstanceState.putInt("cy.axiasoft.android.football.pandahaus.TeamEventsActivity.RESULT_CODE", resultCode);
		super.onSaveInstanceState(savedInstanceState);
	}
}
