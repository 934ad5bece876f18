/*
 * Shows the wallet terms and reports the user's answer through the activity result: agreeing gives
 * RESULT_OK, while disagreeing, pressing back or tapping the toolbar home button gives
 * RESULT_CANCELED. Both outcomes return the launching intent as result data and hide the keyboard
 * before finishing. setupViews sets a cancelled result up front, so the caller also sees a cancel
 * if the screen ends any other way.
 */
package cy.axiasoft.android.football.pandahaus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.MenuTab;

public class WalletConfirmActivity extends OutsideActivity implements View.OnClickListener {

	public static final String LOG_TAG = WalletConfirmActivity.class.getSimpleName();
	@BindView(R.id.wallet_text)
	TextView wallet_text;
	@BindView(R.id.i_agree)
	View i_agree;
	@BindView(R.id.not_agree)
	View not_agree;

	public WalletConfirmActivity() {
	}

	private void finishCancelled() {
		Intent intent = this.getIntent();
		// Reuses the launching intent as the result data, or an empty intent when there is none.
		setResult( Activity.RESULT_CANCELED, intent == null ? new Intent() : intent );
		hideKeyboard( getCurrentFocus() );
		finish();
	}

	private void finishConfirmed() {
		Intent intent = this.getIntent();
		setResult( Activity.RESULT_OK, intent == null ? new Intent() : intent );
		hideKeyboard( getCurrentFocus() );
		finish();
	}

	@Override
	public String getScreenName() {
		return WalletConfirmActivity.LOG_TAG;
	}

	@Override
	protected void setupViews( Bundle state ) {
		super.setupViews( state );
		// Default result, replaced only when the user agrees.
		setResult( Activity.RESULT_CANCELED, getIntent() );

		setContentView( R.layout.activity_confirm );
		ButterKnife.bind( this );
		// The terms string is parsed as HTML, so its markup shows as formatting.
		wallet_text.setText( Html.fromHtml( getResources().getString( R.string.wallet_terms ) ) );
		i_agree.setOnClickListener( this );
		not_agree.setOnClickListener( this );
	}

	@Override
	protected void afterCreate( Bundle savedInstanceState ) {
		super.afterCreate( savedInstanceState );
	}

	@Override
	public void onBackPressed() {
		// Hides the keyboard with no view first; finishCancelled then hides it again using the
		// current focus.
		hideKeyboard( null );
		finishCancelled();
	}

	@Override
	public void onClick( View v ) {
		if ( v.getId() == R.id.i_agree ) {
			finishConfirmed();
		} else if ( v.getId() == R.id.not_agree ) {
			finishCancelled();
		}
	}

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setToolbarBackButton( R.drawable.ic_toolbar_back, R.string.back_cap, true );
		setToolbarLogoResource( R.drawable.ic_launcher );
	}

	@Override
	public boolean onOptionsItemSelected( MenuItem item ) {
		MenuTab.fromTabId( AppPreferences.getActiveTab( getApplicationContext() ) );
		switch ( item.getItemId() ) {
			case android.R.id.home: // back
				finishCancelled();
				return true;
			default:
				break;
		}
		// Every menu item is reported as handled, including ones that match no case.
		return true;
	}

	@Override
	protected void onRestoreInstanceState( Bundle savedInstanceState ) {
		super.onRestoreInstanceState( savedInstanceState );
	}

	@Override
	public void onResume() {
		super.onResume();

		// refresh is posted to run on the main thread 100 ms after each resume.
		new Handler( Looper.getMainLooper() ).postDelayed( new Runnable() {

			@Override
			public void run() {
				refresh();
			}
		}, 100 );
		// Uses the same color value that getToolbarColor returns.
		applyToolbarColor( -8937805 );
	}

	@Override
	public void onSaveInstanceState( Bundle outState ) {
		super.onSaveInstanceState( outState );
	}

	@Override
	public void refresh() {

	}

	@Override
	protected int getToolbarColor() {
		return -8937805;
	}

	public void onNoop() {

	}

	@Override
	public void onLocationUpdate( double latitude, double longitude ) {
		// not needed
	}
}
