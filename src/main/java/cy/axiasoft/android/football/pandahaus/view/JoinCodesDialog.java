/*
 * Dialog that shows the current user's code and, when one is stored, the hub join code, both
 * uppercased. Each code has a copy button that puts it on the clipboard and shows a toast. The
 * message switches between two HTML strings depending on whether a hub code exists. The single
 * close button reaches onClick through the builder's button listener, which dismisses the dialog.
 */
package cy.axiasoft.android.football.pandahaus.view;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.r360.core.model.Contact;

public class JoinCodesDialog extends BaseDialogFragment implements View.OnClickListener
{
	/**
	 * Returned by getDialogTag.
	 */
	private static final String TAG = JoinCodesDialog.class.getSimpleName();
	/**
	 * Creates a new instance of the dialog with an empty argument bundle.
	 *
	 * @return The newly created instance of {@code JoinCodesDialog}.
	 */
	public static JoinCodesDialog newInstance()
	{
		final JoinCodesDialog frag = new JoinCodesDialog();
		frag.setArguments(new Bundle());
		return frag;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		// StyledAlertDialog serves both as the builder and as the dialog returned at the end.
		final StyledAlertDialog builder = new StyledAlertDialog(getActivity());
		builder.setNeutralTextColor(getResources().getColor(R.color.default_green_darker_color));

		// Read from preferences; it must be non-null, since getUpperCode is called on it below.
		final Contact contact = AppPreferences.getCurrentUserFromContext(getHostActivity());

		final String confirmText = getResources().getString(R.string.pandahaus_code_title);
		String closeText = getResources().getString(R.string.button_close);

		builder.setTitle(confirmText);


		// May be null or blank; either case hides the haus code row.
		final String hubToCodeStr = AppPreferences.getHubJoinCode(getHostActivity());
		final String myJoinCodeStr = contact.getUpperCode();

		LayoutInflater inflater = getInflater();
		View view = inflater.inflate(R.layout.join_codes_dialog, null, false);
		// Content padding is 25 dp left and right and 10 dp top and bottom, converted to pixels
		// for the current density.
		int paddingLR = AppUtils.dpToPx(getResources(), 25);
		int paddingTB = AppUtils.dpToPx(getResources(), 10);
		builder.setView(view, paddingLR, paddingTB, paddingLR, paddingTB);

		//get references
		final TextView messageText = (TextView)view.findViewById(R.id.id_message);
		final View hausCodeWrapper = view.findViewById(R.id.id_haus_code_wrapper);
		final TextView joinCodeTextView = (TextView)view.findViewById(R.id.id_my_follow_code_text);
		final TextView hausCodeTextView = (TextView)view.findViewById(R.id.id_haus_code_text);
		final View copyMyFollowCodeView = view.findViewById(R.id.id_my_follow_code_copy);
		final View copyHausCodeView = view.findViewById(R.id.id_haus_code_copy);

		// Trimming makes an all-space code count as absent; for example, a code of two spaces
		// trims to length 0 and takes the else branch.
		if(hubToCodeStr != null && hubToCodeStr.trim().length() > 0)
		{
			messageText.setText(Html.fromHtml(getResources().getString(R.string.pandahaus_code_info)));
			hausCodeWrapper.setVisibility(View.VISIBLE);
			hausCodeTextView.setText(hubToCodeStr.toUpperCase());
		}
		else
		{
			messageText.setText(Html.fromHtml(getResources().getString(R.string.pandahaus_code_info_connect)));
			hausCodeWrapper.setVisibility(View.GONE);
		}

		joinCodeTextView.setText(myJoinCodeStr.toUpperCase());

		copyMyFollowCodeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClipboardManager clipboard = (ClipboardManager) getHostActivity().getSystemService(Context.CLIPBOARD_SERVICE);
				// The uppercased code serves as both the clip label and its text, matching what
				// the dialog displays.
				ClipData clip = ClipData.newPlainText(myJoinCodeStr.toUpperCase(), myJoinCodeStr.toUpperCase());
				clipboard.setPrimaryClip(clip);

				ToastUtil.showShortResource(getHostActivity(), R.string.pandahaus_code_copied_to_clipboard);
			}
		});

		copyHausCodeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClipboardManager clipboard = (ClipboardManager) getHostActivity().getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData clip = ClipData.newPlainText(hubToCodeStr.toUpperCase(), hubToCodeStr.toUpperCase());
				clipboard.setPrimaryClip(clip);

				ToastUtil.showShortResource(getHostActivity(), R.string.haus_code_copied_to_clipboard);
			}
		});

		// This listener is empty; button clicks reach onClick through setButtonClickListener,
		// which calls dismiss().
		builder.setButton(DialogInterface.BUTTON_POSITIVE, closeText,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

					}
				}
		);

		builder.setCustomTitle(null);
		builder.setCancelable(true);
		// With auto-dismiss off, the dialog closes only through the dismiss call in onClick or by
		// cancelling it (back or an outside touch).
		builder.setAutoDismiss(false);
		builder.setCanceledOnTouchOutside(true);
		builder.setButtonClickListener(this);

		return builder;
	}

	@Override
	public String getDialogTag()
	{
		return TAG;
	}

	/**
	 * Any view click routed here closes the dialog; buttons are not told apart.
	 */
	@Override
	public void onClick(View view)
	{
		dismiss();
	}

}
