/*
 * Builds invite links and invite texts for the current user or a room and hands them to the system
 * share sheet or an email app. inviteFriends is the main path: it shows a loading dialog and calls
 * createInviteLink. That method turns the user's upper code into an app URL via selectInviteUrl
 * and buildInviteUrl, then requests a short dynamic link. Its callback shows an invitation dialog,
 * and confirming it fills the join text with the short link and passes it to shareTextToApps.
 * Resource templates are filled by plain placeholder replacement of tokens such as {username},
 * {link}, {award} and {code}.
 */
package cy.axiasoft.android.football.pandahaus.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.filters.ConstantsHolder;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.view.InvitationDialogFragment;
import cy.axiasoft.android.football.pandahaus.view.LoadingDialogFragment;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;
import cy.axiasoft.android.r360.core.graphics.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class InviteSharer {

	/**
	 * find() looks for any single listed character anywhere, so "AB#12" gives true and "AB12"
	 * false.
	 */
	public static boolean hasSpecialChars(String pin) {
		return Pattern.compile("[~#@*+%{}<>\\[\\]|\"\\^]").matcher(pin).find();
	}

	/**
	 * The listener may be null; a missing contact or blank code reports completion with a null
	 * task at once, and no link is requested.
	 */
	public static void createInviteLink(final AbstractActivity activity, final Contact contact,
			final com.google.android.gms.tasks.OnCompleteListener<com.google.firebase.dynamiclinks.ShortDynamicLink> listener) {
		if (contact == null) {
			if (listener != null) {
				listener.onComplete(null);
			}

			return;
		}

		// A null code becomes "", so the blank check below catches both the null and the
		// whitespace cases.
		String invitePin = contact.getUpperCode() != null ? contact.getUpperCode() : "";

		if (invitePin == null || invitePin.trim().length() <= 0) {
			if (listener != null) {
				listener.onComplete(null);
			}

			return;
		}

		// The pin is non-blank at this point, so selectInviteUrl always takes its person branch
		// and never returns null here.
		String url = selectInviteUrl(activity, invitePin, null);

		// The {link} token is blanked because the short link exists only after this request; the
		// text serves only as the link preview description.
		String inviteText = activity
				.getResources()
				.getString(R.string.join_me_text_with_code)
				.replace(
						"{award}",
						AppPreferences.readPrefString(activity,
								"PRIMARY_ASSET_FUND_AMOUNT", "1")
								+ " TFC")
				.replace("{username}", contact.getNickname2().toLowerCase().trim())
				.replace("{link}", "");

		// buildShortDynamicLink returns a Task; registering the completion listener with the
		// activity scopes it to that activity's lifecycle.
		com.google.firebase.dynamiclinks.FirebaseDynamicLinks
				.getInstance()
				.createDynamicLink()
				.setLink(Uri.parse(url))
				.setDomainUriPrefix("https://links.example")
				.setAndroidParameters(new com.google.firebase.dynamiclinks.DynamicLink.AndroidParameters.Builder(activity.getPackageName()).setMinimumVersion(462).build())
				.setIosParameters(
						new com.google.firebase.dynamiclinks.DynamicLink.IosParameters.Builder("IOS_BUNDLE_ID").setAppStoreId("APP_STORE_ID")
								.setMinimumVersion("1.8.0").build())
				.setSocialMetaTagParameters(
						new com.google.firebase.dynamiclinks.DynamicLink.SocialMetaTagParameters.Builder().setTitle(activity.getResources().getString(R.string.thefutbolapp_tfa))
								.setDescription(inviteText).setImageUrl(Uri.parse("http://media.example/files/do_not_delete.png")).build()).buildShortDynamicLink()

				.addOnCompleteListener(activity, listener)
				.addOnCanceledListener(new com.google.android.gms.tasks.OnCanceledListener() {

					// A cancelled request is reported as a null task, which callers treat as an
					// error.
					public void onCanceled() {
						if (listener != null) {
							listener.onComplete(null);
						}
					}
				}).addOnFailureListener(new com.google.android.gms.tasks.OnFailureListener() {

					@Override
					public void onFailure(Exception e) {
						e.printStackTrace();
						if (listener != null) {
							listener.onComplete(null);
						}
					}
				});
	}

	/**
	 * Forms a preference key, so "intro" becomes "showDismissableMessage_intro".
	 */
	public static String dismissableMessageKey(String dismissable) {
		return "showDismissableMessage_" + dismissable;
	}

	/**
	 * The name is the trimmed first name when it isn't blank, else nickname2, and "User" when
	 * there is no current user; only the name is URL-encoded, so pin AB12 and name Ana give a
	 * query of pin=AB12&name=Ana.
	 */
	public static String buildInviteUrl(final Context context, String pin, String type) {
		String name = "User";
		Contact contact = AppPreferences.getCurrentUserFromContext(context);

		if (contact != null) {
			if (contact.getFirstName() != null && contact.getFirstName().trim().length() > 0) {
				name = contact.getFirstName().trim();
			} else {
				name = contact.getNickname2();
			}
		}

		String baseLink = "https://app.example/?pin={pin}&name={name}";

		return baseLink.replace("{pin}", pin).replace("{type}", type)
				.replace("{name}", EntityCache.urlEncode(name));
	}

	/**
	 * Links of the forms buildInviteUrl and buildLeaderboardUrl make.
	 */
	public static boolean isInviteLink(String link) {
		// Null gives false, and leading or trailing spaces are ignored before the prefix match.
		if (link == null) return false;
		String l = link.trim();
		return l.startsWith("https://app.example/?pin=") || l.startsWith("http://leaderboard.example/landing/?pin=");
	}

	/**
	 * The pin goes into the query without encoding.
	 */
	public static String buildLeaderboardUrl(String pin) {
		String baseLink = "http://leaderboard.example/landing/?pin={pin}";

		return baseLink.replace("{pin}", pin);
	}

	/**
	 * A non-blank person pin wins over a haus pin; when both are null or blank, no URL is built
	 * and null comes back.
	 */
	public static String selectInviteUrl(final Context context, String personPin, String hausPin) {
		String url = null;
		if (personPin != null && personPin.trim().length() > 0) {
			url = buildInviteUrl(context, personPin, "person");
		} else if (hausPin != null && hausPin.trim().length() > 0) {
			url = buildInviteUrl(context, hausPin, "haus");
		} else {
			return null;
		}

		return url;
	}

	public static void shareText(final Context context, String text) {
		shareTextToApps(context, text);
	}

	/**
	 * The contact must be non-null because its nickname is lowercased into the text; the chooser
	 * offers a plain-text message with a fixed team link.
	 */
	public static void shareCoachInvite(Contact contact, final Context context) {
		final String sub = context.getResources().getString(R.string.coach_invitation_subject);
		String text = context.getResources().getString(R.string.coach_join_me_text)
				.replace("{username}", contact.getNickname2().toLowerCase().trim())
				.replace("{link}", "http://leaderboard.example/team");

		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setType("text/plain");
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, sub);
		emailIntent.putExtra(Intent.EXTRA_TEXT, text);

		context.startActivity(Intent.createChooser(emailIntent, "Innite your coach"));
	}

	/**
	 * Returns silently when the room, its join code or the current user is missing. A null
	 * ConstantsHolder.DEFAULT_LONG selects a leaderboard link built from the pin; otherwise
	 * ConstantsHolder.DEFAULT_STRING is the link and the pin goes into {code}.
	 */
	public static void shareGroupInvite(final Context context, Room r) {
		if (r == null || r.getJoinCode() == null || r.getJoinCode().trim().length() <= 0) {
			return;

		}

		Contact contact = AppPreferences.getCurrentUserFromContext(context);
		if (contact == null) {
			return;
		}
		String inviteText = null;
		String pin = r.getJoinCode();

		if (ConstantsHolder.DEFAULT_LONG == null) {
			String link = buildLeaderboardUrl(pin);

			// A room with members uses the team-chat template, and its first member must be a
			// FutbolBaseTeam or the cast throws.
			if (r.getMembers() != null && r.getMembers().size() > 0) {
				inviteText = context.getResources()
						.getString(R.string.group_invitation_text_teamchat)
						.replace("{username}", contact.getNickname2().toLowerCase().trim())
						.replace("{team}", ((FutbolBaseTeam) r.getMembers().get(0)).getName())
						.replace("{link}", link);
			} else {

				inviteText = context.getResources().getString(R.string.group_invitation_text)
						.replace("{username}", contact.getNickname2().toLowerCase().trim())
						.replace("{name}", r.getDisplayName()).replace("{link}", link);
			}

			if (inviteText != null && inviteText.trim().length() > 0) {
				Intent i = new Intent(Intent.ACTION_SEND);
				i.setType("text/plain");
				i.putExtra(Intent.EXTRA_TEXT, inviteText);
				context.startActivity(Intent.createChooser(i, "Complete action using"));
			}
		} else {
			String link = ConstantsHolder.DEFAULT_STRING;
			if (r.getMembers() != null && r.getMembers().size() > 0) {
				inviteText = context.getResources()
						.getString(R.string.group_invitation_text_teamchat_code)
						.replace("{username}", contact.getNickname2().toLowerCase().trim())
						.replace("{team}", ((FutbolBaseTeam) r.getMembers().get(0)).getName())
						.replace("{link}", link).replace("{code}", pin);
			} else {

				inviteText = context.getResources().getString(R.string.group_invitation_text_code)
						.replace("{username}", contact.getNickname2().toLowerCase().trim())
						.replace("{name}", r.getDisplayName()).replace("{link}", link)
						.replace("{code}", pin);
			}

			if (inviteText != null && inviteText.trim().length() > 0) {
				Intent i = new Intent(Intent.ACTION_SEND);
				i.setType("text/plain");
				i.putExtra(Intent.EXTRA_TEXT, inviteText);
				context.startActivity(Intent.createChooser(i, "Complete action using"));
			}
		}
	}

	public static boolean isValidEmail(String email) {
		return Pattern.compile("^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$",
				Pattern.CASE_INSENSITIVE).matcher(email).matches();
	}

	/**
	 * The body is wrapped in blank lines, and encoding the address keeps "@" literal so the
	 * recipient stays readable to mail apps.
	 */
	public static void sendEmail(AbstractActivity activity, String sub, String text, String email) {
		String emailText = "\n" + text + "\n\n";

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("mailto:?subject=" + Uri.encode(sub) + "&body=" + Uri.encode(emailText)
				+ "&to=" + Uri.encode(email, "@")));
		activity.startActivity(intent);
	}

	/**
	 * This function prompts a dialog showing all apps that can receive a text
	 * intent, excluding apps whose package name contains "facebook"
	 * 
	 * @param context
	 * @param text
	 */
	public static void shareTextToApps(final Context context, final String text) {
		// Does nothing when no app handles plain text, and only logs when every handler is a
		// Facebook package.
		Intent targetShareIntent = new Intent();
		List<Intent> targetedShareIntents = new ArrayList<Intent>();

		targetShareIntent.setAction(android.content.Intent.ACTION_SEND);
		targetShareIntent.setType("text/plain");
		targetShareIntent.putExtra(android.content.Intent.EXTRA_TEXT, text);

		List<ResolveInfo> resolveInfoList = context.getPackageManager().queryIntentActivities(
				targetShareIntent, 0);

		if (!resolveInfoList.isEmpty()) {
			for (ResolveInfo resolveInfo : resolveInfoList) {
				String packageName = resolveInfo.activityInfo.packageName;

				String className = resolveInfo.activityInfo.name;

				if (packageName.toLowerCase().contains("facebook")) {
					continue;
				}

				Intent intent = new Intent();
				intent.setComponent(new ComponentName(packageName, className));
				intent.setAction(android.content.Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(android.content.Intent.EXTRA_TEXT, text);
				intent.setPackage(packageName);
				targetedShareIntents.add(intent);
			}

			if (!targetedShareIntents.isEmpty()) {
				// The first remaining intent becomes the chooser's main target and is removed so
				// it isn't offered twice among the extras.
				Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0),
						"Complete invitation using");
				// From Android M the extras go in as alternate intents, before that as initial
				// intents.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					chooserIntent.putExtra(Intent.EXTRA_ALTERNATE_INTENTS,
							targetedShareIntents.toArray(new Parcelable[] {}));
				} else {
					chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
							targetedShareIntents.toArray(new Parcelable[] {}));
				}

				context.startActivity(chooserIntent);
			} else {
				Logger.logVerbose("Error", "No Apps can perform your task");
			}
		}
	}

	/**
	 * Nothing happens without a current user; otherwise a loading dialog stays up until the link
	 * request reports back.
	 */
	public static void inviteFriends(final AbstractActivity activity) {
		final Contact contact = AppPreferences.getCurrentUserFromContext(activity);

		if (contact != null) {
			final LoadingDialogFragment dialog = LoadingDialogFragment.newInstance(
					R.string.generating_link, R.string.please_wait_message);

			dialog.showDialog(activity.getSupportFragmentManager());

			InviteSharer.createInviteLink(activity, contact,
					new com.google.android.gms.tasks.OnCompleteListener<com.google.firebase.dynamiclinks.ShortDynamicLink>() {

						@Override
						public void onComplete(final com.google.android.gms.tasks.Task<com.google.firebase.dynamiclinks.ShortDynamicLink> task) {
							// The dialog is dismissed first on every outcome, and a failed dismiss
							// is ignored so the result still gets handled.
							try {
								dialog.dismiss();
							} catch (Exception e) {

							}
							// A null task is how createInviteLink signals a missing code,
							// cancellation or failure.
							if (task == null) {
								activity.showMessageDialogSimple(
										"There was an error generating the invitation link",
										"", 0);
								return;
							}

							if (task != null && task.isSuccessful()) {
								// Short link created

								try {
									// An exception from reading the result, such as on an
									// unsuccessful task, lands in the catch below and shows the
									// same error.
									final String link = task.getResult().getShortLink().toString();
									if (link == null || link.trim().length() <= 0) {
										activity.showMessageDialogSimple(
												"There was an error generating the invitation link",
												"", 0);
										return;
									}

									// The dialog message fills {points} from the stored
									// preference, which defaults to "5000".
									InvitationDialogFragment invitationDialog = InvitationDialogFragment
											.newInstance(activity
													.getResources()
													.getString(
															R.string.send_the_link_below_to_invite_your_friends),
													activity.getResources()
															.getString(
																	R.string.invitation_message)
															.replace(
																	"{points}",
																	AppPreferences.readPrefString(
																			activity,
																			"REGISTER_FOLLOW_CODE_PTS",
																			"5000")),
													link, R.string.send_link);

									invitationDialog
											.setListener(new InvitationDialogFragment.InvitationListener() {

												@Override
												public void onConfirm() {
													// The join text is built again, now with the real
													// short link in {link}.
													String inviteText = activity
															.getResources()
															.getString(
																	R.string.join_me_text_with_code)
															.replace(
																	"{award}",
																	AppPreferences.readPrefString(
																			activity,
																			"PRIMARY_ASSET_FUND_AMOUNT",
																			"1")
																			+ " TFC")
															.replace(
																	"{username}",
																	contact.getNickname2()
																			.toLowerCase()
																			.trim())
															.replace(
																	"{link}",
																	link);
													shareText(activity, inviteText);
												}

												@Override
												public void onClose() {
												}
											});

									invitationDialog.showDialog(activity
											.getSupportFragmentManager());

								} catch (Exception e) {
									activity.showMessageDialogSimple(
											"There was an error generating the invitation link",
											"", 0);
									return;
								}
							} else {
								// Error

								activity.showMessageDialogSimple("There was an error generating the invitation link", "",
										0);
								return;
							}
						}
					});
		}
	}

}
