/*
 * Shows one NFT, identified by a token identifier taken from saved state or the launching intent.
 * A BidDetailsTask loads a Product into the nft field, and refreshViews then rebinds four things
 * from it: the header, the bottom action buttons, the single-owner row, and a freshly rebuilt
 * stack of expandable detail sections. Buttons and rows start background tasks for bidding,
 * selling, accepting, cancelling, featuring and liking. Most of these flows open a bottom sheet
 * when the task succeeds and call reloadNft when that sheet completes or is dismissed, so the
 * screen is redrawn from fresh data. Handlers that read nft are only registered after a non-null
 * product has been bound.
 */
package cy.axiasoft.android.football.pandahaus;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.skydoves.expandablelayout.ExpandableLayout;

import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.items.TextPairItem;
import cy.axiasoft.android.football.pandahaus.shimmer.FontTextView;
import cy.axiasoft.android.football.pandahaus.tasks.AcceptSaleTask;
import cy.axiasoft.android.football.pandahaus.tasks.AuctionSaleTask;
import cy.axiasoft.android.football.pandahaus.tasks.BidAcceptTask;
import cy.axiasoft.android.football.pandahaus.tasks.BidDetailsTask;
import cy.axiasoft.android.football.pandahaus.tasks.BidTask;
import cy.axiasoft.android.football.pandahaus.tasks.BidTokensTask;
import cy.axiasoft.android.football.pandahaus.tasks.CancelBidTask;
import cy.axiasoft.android.football.pandahaus.tasks.CancelSellTask;
import cy.axiasoft.android.football.pandahaus.tasks.ContentTypeTask;
import cy.axiasoft.android.football.pandahaus.tasks.LikeTask;
import cy.axiasoft.android.football.pandahaus.tasks.SellCheckTask;
import cy.axiasoft.android.football.pandahaus.tasks.SellInfoTask;
import cy.axiasoft.android.football.pandahaus.tasks.SellTokensTask;
import cy.axiasoft.android.football.pandahaus.tasks.SocialFeatureTask;
import cy.axiasoft.android.football.pandahaus.tasks.SocialViewTask;
import cy.axiasoft.android.football.pandahaus.tasks.TransactionStatusTask;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.DateText;
import cy.axiasoft.android.football.pandahaus.util.EntityCache;
import cy.axiasoft.android.football.pandahaus.util.InviteSharer;
import cy.axiasoft.android.football.pandahaus.view.AcceptBidBottomSheetDialogFragment;
import cy.axiasoft.android.football.pandahaus.view.AcceptMetaBidBottomSheetDialogFragment;
import cy.axiasoft.android.football.pandahaus.view.AcceptSellBottomSheetDialogFragment;
import cy.axiasoft.android.football.pandahaus.view.BottomSheetLayoutDialog;
import cy.axiasoft.android.football.pandahaus.view.CancelBidBottomSheetDialogFragment;
import cy.axiasoft.android.football.pandahaus.view.CancelSellBottomSheetDialogFragment;
import cy.axiasoft.android.football.pandahaus.view.CheckBidBottomSheetDialogFragment;
import cy.axiasoft.android.football.pandahaus.view.CheckSellBottomSheetDialogFragment;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDeleteDialogFragment2;
import cy.axiasoft.android.football.pandahaus.view.PlaceBidBottomSheetDialogFragment;
import cy.axiasoft.android.football.pandahaus.view.PlaceSellBottomSheetDialogFragment;
import cy.axiasoft.android.football.pandahaus.view.fragment.VCardFragment;
import cy.axiasoft.android.r360.core.assets.Bid;
import cy.axiasoft.android.r360.core.assets.ContactInfo;
import cy.axiasoft.android.r360.core.assets.Exchange;
import cy.axiasoft.android.r360.core.assets.Listing2;
import cy.axiasoft.android.r360.core.assets.Metadata;
import cy.axiasoft.android.r360.core.assets.Product;
import cy.axiasoft.android.r360.core.assets.Quote;
import cy.axiasoft.android.r360.core.assets.Sale;
import cy.axiasoft.android.r360.core.assets.Seller;
import cy.axiasoft.android.r360.core.assets.TokenAmount;
import cy.axiasoft.android.r360.core.assets.Token2;
import cy.axiasoft.android.r360.core.assets.Transaction2;
import cy.axiasoft.android.r360.core.imaging.ImageOptions2;
import cy.axiasoft.android.r360.core.graphics.ColorUtils;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;
import cy.axiasoft.android.r360.core.model.Member;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen controller for a single NFT. It is its own click listener only for the image area; every
 * other control gets an anonymous or separate listener while binding.
 */
public class ActivityNFT extends OutsideActivity implements View.OnClickListener {
	/**
	 * Also returned as the screen name, so analytics or logging in the base class sees the simple
	 * class name.
	 */
	public final static String TAG = ActivityNFT.class.getSimpleName();


	@BindView(R.id.image_wrapper)
	View image_wrapper;
	@BindView(R.id.nft_image)
	SimpleDraweeView nft_image;
	@BindView(R.id.video)
	ImageView video;
	@BindView(R.id.blur_image)
	ImageView blur_image;
	@BindView(R.id.details_container)
	LinearLayoutCompat details_container;

	@BindView(R.id.action_buttons_wrapper)
	View action_buttons_wrapper;


	@BindView(R.id.highest_bidder_self_wrapper)
	View highest_bidder_self_wrapper;
	@BindView(R.id.right_action)
	Button right_action;
	@BindView(R.id.left_action)
	Button left_action;

	@BindView(R.id.scrollview)
	ScrollView scrollview;


	@BindView(R.id.price_wrapper)
	View price_wrapper;
	@BindView(R.id.best_bid_order)
	View best_bid_order;
	@BindView(R.id.best_bid_order_price)
	TextView best_bid_order_price;
	@BindView(R.id.best_bid_order_asset)
	TextView best_bid_order_asset;

	@BindView(R.id.best_sell_order)
	View best_sell_order;
	@BindView(R.id.best_sell_order_price)
	TextView best_sell_order_price;
	@BindView(R.id.best_sell_order_asset)
	TextView best_sell_order_asset;

	@BindView(R.id.last_sell_order)
	View last_sell_order;
	@BindView(R.id.last_sell_order_price)
	TextView last_sell_order_price;
	@BindView(R.id.last_sell_order_asset)
	TextView last_sell_order_asset;

	int sortIndex = 0;
	int pageSize = 1;
	/**
	 * Non-null while a detail load is running. reloadNft checks it to drop overlapping reload
	 * requests, and the load listener resets it to null in a finally block, so a thrown exception
	 * during binding cannot leave the screen unable to reload.
	 */
	BidDetailsTask loadTask = null;


	@BindView(R.id.owner_wrapper)
	View owner_wrapper;
	@BindView(R.id.owner_view)
	View owner_view;


	@BindView(R.id.like_wrapper)
	View like_wrapper;
	@BindView(R.id.like_image)
	ImageView like_image;
	@BindView(R.id.like_text)
	TextView like_text;
	@BindView(R.id.like_count)
	TextView like_count;

	@BindView(R.id.nft_collection)
	TextView nft_collection;
	@BindView(R.id.nft_collection_verified)
	View nft_collection_verified;
	@BindView(R.id.more_options)
	ImageView more_options;

	@BindView(R.id.nft_name)
	TextView nft_name;
	@BindView(R.id.nft_description)
	TextView nft_description;

	@BindView(R.id.views_count)
	TextView views_count;
	@BindView(R.id.views_text)
	TextView views_text;

	@BindView(R.id.editions_count)
	TextView editions_count;
	@BindView(R.id.editions_text)
	TextView editions_text;

	@BindView(R.id.owners_count)
	TextView owners_count;
	@BindView(R.id.owners_text)
	TextView owners_text;

	@BindView(R.id.featured)
	ImageView featured;

	/**
	 * Most recently loaded or restored product, null until the first load finishes. It is replaced
	 * wholesale by each successful load or auction task and is written to the saved-state bundle
	 * as a Serializable.
	 */
	private Product nft = null;
	/**
	 * Identifier passed to every task on this screen. Without it setupViews finishes the activity.
	 */
	String tokenIdentifier = null;
	/**
	 * Chooses RESULT_OK instead of RESULT_CANCELED when the user backs out.
	 */
	private boolean dataChanged = false;


	@Override
	public String getScreenName() {
		return TAG;
	}

	/**
	 * Reads the identifier and any serialized product, preferring saved state over intent extras.
	 * setupViews repeats the same read, so either entry point leaves the fields set.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			tokenIdentifier = savedInstanceState.getString("tokenIdentifier");
			nft = (Product) savedInstanceState.getSerializable(Product.class.getSimpleName());
		} else if (getIntent() != null && getIntent().getExtras() != null) {
			tokenIdentifier = getIntent().getExtras().getString("tokenIdentifier");
		}
	}

	/**
	 * The layout is inflated and bound only when an identifier is present; otherwise the activity
	 * finishes immediately. ButterKnife.bind must run after setContentView, because it looks the
	 * annotated views up in the inflated hierarchy. A restored product is not drawn here; the view
	 * count is recorded and a fresh load redraws everything.
	 */
	@Override
	protected void setupViews(Bundle savedInstanceState) {
		super.setupViews(savedInstanceState);
		if (savedInstanceState != null) {
			tokenIdentifier = savedInstanceState.getString("tokenIdentifier");
			nft = (Product) savedInstanceState.getSerializable(Product.class.getSimpleName());
		} else if (getIntent() != null && getIntent().getExtras() != null) {
			tokenIdentifier = getIntent().getExtras().getString("tokenIdentifier");
		}
		if (tokenIdentifier != null) {
			setContentView(R.layout.activity_nft);
			ButterKnife.bind(this);
			new SocialViewTask(getActivity(), tokenIdentifier).start();
			reloadNft();
		} else {
			finish();
		}
	}

	/**
	 * Refreshes the identifier and product from the bundle using the same keys that
	 * onSaveInstanceState writes.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			tokenIdentifier = savedInstanceState.getString("tokenIdentifier");
			nft = (Product) savedInstanceState.getSerializable(Product.class.getSimpleName());
		}
	}

	/**
	 * The keys written here must stay identical to the ones read in onCreate, setupViews and
	 * onRestoreInstanceState, or restored state silently comes back null.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString("tokenIdentifier", tokenIdentifier);
		outState.putSerializable(Product.class.getSimpleName(), nft);
		super.onSaveInstanceState(outState);
	}


	/**
	 * Only the image area is routed here. The link comes from the metadata: external_url first,
	 * then image, then cachedImage. optString returns an empty string for a missing key, so the
	 * trimmed-length test is what moves the chain along. If all three are blank, nothing opens.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.image_wrapper:
				JSONObject metadata = nft.parseMetadata();
				String imageExtUrl = metadata.optString("external_url");
				if (imageExtUrl == null || imageExtUrl.trim().length() <= 0) {
					imageExtUrl = metadata.optString("image");
				}
				if (imageExtUrl == null || imageExtUrl.trim().length() <= 0) {
					imageExtUrl = metadata.optString("cachedImage");
				}
				if (imageExtUrl != null && imageExtUrl.trim().length() > 0) {
					imageExtUrl = imageExtUrl.replaceAll("ipfs://", "https://ipfs.infura.io/ipfs/");
					AppUtils.openUrlInCustomTab(getActivity(), imageExtUrl);
				}
				break;
		}
	}

	@Override
	public void onBackPressed() {
		// Only the result code depends on dataChanged. The launching intent is handed back as the
		// result data in both cases.
		if (dataChanged) {
			setResult(RESULT_OK, getIntent());
		} else {
			setResult(RESULT_CANCELED, getIntent());
		}
		finish();
	}

	@Override
	protected void onTitleClicked() {

	}

	/**
	 * Fills an empty listing or offer section with a placeholder card that has a 10dp margin on
	 * every side. The texts are fixed English strings, not resources.
	 */
	private void addNoOffersView(LinearLayoutCompat layout) {
		View v = View.inflate(getActivity(), R.layout.empty_view_item, null);
		TextView title = v.findViewById(R.id.title);
		TextView desc = v.findViewById(R.id.desc);
		title.setText("No offers found");
		desc.setText("check back again later");

		LinearLayoutCompat.LayoutParams lp = new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT);
		int dim10dp = getResources().getDimensionPixelSize(R.dimen.custom_dim_10dp);
		lp.setMargins(dim10dp, dim10dp, dim10dp, dim10dp);
		layout.addView(v, lp);
	}

	/**
	 * Same placeholder as addNoOffersView, with listing wording. It is used when the product has
	 * no available sales.
	 */
	private void addNoListingsView(LinearLayoutCompat layout) {
		View v = View.inflate(getActivity(), R.layout.empty_view_item, null);
		TextView title = v.findViewById(R.id.title);
		TextView desc = v.findViewById(R.id.desc);
		title.setText("No listings found");
		desc.setText("check back again later");

		LinearLayoutCompat.LayoutParams lp = new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT);
		int dim10dp = getResources().getDimensionPixelSize(R.dimen.custom_dim_10dp);
		lp.setMargins(dim10dp, dim10dp, dim10dp, dim10dp);
		layout.addView(v, lp);
	}

	/**
	 * Inflates one expandable section with no root, so the match-parent/wrap-content params are
	 * supplied on addView. The section is appended to the end of the container, and callers fill
	 * its second layout and wire its header click themselves.
	 */
	private ExpandableLayout addExpandableSection(LinearLayoutCompat detailsContainer) {
		ExpandableLayout expandableLayout = (ExpandableLayout) View.inflate(getActivity(), R.layout.expandable_view, null);

		detailsContainer.addView(expandableLayout, new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT));
		return expandableLayout;
	}

	/**
	 * Adds a thin grey line one dimension-resource tall between rows. The 5-unit vertical margins
	 * are raw pixels, not dp.
	 */
	private void addDivider(LinearLayoutCompat detailsContainer) {
		View divider = new View(getActivity());
		divider.setBackgroundColor(Color.parseColor("#e0e0e0"));
		LinearLayoutCompat.LayoutParams lp = new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.custom_dim_1dp));
		lp.setMargins(0, 5, 0, 5);
		detailsContainer.addView(divider, lp);
	}

	/**
	 * Builds one offer row from the owner-item layout. The row shows the bidder, price and edition
	 * count, plus an accept or cancel button when the rules below allow it.
	 */
	private void addOfferRow(Quote offer, LinearLayoutCompat offersContainer) {
		View offersView = View.inflate(getActivity(), R.layout.nft_owner_item, null);
		TextView buy = offersView.findViewById(R.id.buy);
		TextView owner_name = offersView.findViewById(R.id.owner_name);
		TextView editions = offersView.findViewById(R.id.editions);
		ImageView image = offersView.findViewById(R.id.image);
		TextView created_owned = offersView.findViewById(R.id.created_owned);
		View verified = offersView.findViewById(R.id.verified);


		created_owned.setVisibility(View.GONE);

		// The placeholder avatar is picked from the hash of the offer's token symbol, so the same
		// symbol always gets the same fallback image. A real thumbnail, when present, replaces it.
		int resource = EntityCache.getAvatarResId(getActivity(), (long) offer.getTokenSymbol().hashCode());
		verified.setVisibility(View.GONE);
		String thumbnail = null;
		// Starts as the raw token symbol. When owner info exists it is replaced by "@username",
		// and the name becomes a link to that member's profile.
		StringBuilder displayText = new StringBuilder(offer.getTokenSymbol());
		if (offer.getOwnerInfo() != null) {
			if (offer.getOwnerInfo().isPremium()) {
				verified.setVisibility(View.VISIBLE);
			}
			thumbnail = offer.getOwnerInfo().getThumbnailUrl();
			if (thumbnail == null || thumbnail.trim().length() <= 0) {
				thumbnail = null;
			}
			displayText.setLength(0);
			displayText.append("@").append(offer.getOwnerInfo().getUsername());
			owner_name.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AppUtils.openContactProfile(getActivity(), offer.getOwnerInfo(), VCardFragment.TYPE_NFT);
				}
			});
		}
		DraweeLoader.getInstance().loadStringOrResourceWithShapeAlt(image, 100, thumbnail, resource, new ImageOptions2());

		// A sold offer gets no button at all. hasListed means the offer's symbol matches the
		// selected variant. hasSale means the viewer holds a variant. Example: the viewer owns the
		// item and someone else bids, so accept is shown; the viewer made the bid, so cancel is
		// shown.
		boolean hasEnded = offer.isSold();
		boolean hasListed = offer.matchesTokenSymbol(nft.getSelectedVariant());
		boolean hasSale = nft.findVariant() != null;

		// the bidder may cancel an own offer, the owner may accept the others
		boolean showAccept = hasSale && !hasListed;
		boolean showCancel = hasListed;

		// Fills the {bidder} and {price} placeholders of the bid template. The price is the
		// formatted amount followed by the token's network name, and the result is rendered as
		// HTML.
		owner_name.setText(Html.fromHtml(getResources().getString(R.string.bid_order_text).replace("{bidder}", displayText.toString()).replace("{price}", AppUtils.formatAmount(offer.getPrice()) + " " + offer.getToken().getNetwork())));
		// The price denominator is read as an edition count. Exactly 1 picks the singular string;
		// "3" fills {editions} with 3 in the plural string. A non-numeric value makes the
		// BigInteger constructor throw NumberFormatException.
		BigInteger quantity = new BigInteger(offer.getPriceDenominator());
		editions.setText(Html.fromHtml(quantity.compareTo(BigInteger.ONE) == 0 ? getResources().getString(R.string.for_edition) : getResources().getString(R.string.for_editions).replace("{editions}", quantity.toString())));

		if (hasEnded) {
			showAccept = false;
			showCancel = false;
		}
		// Accept uses the filled button style and cancel uses the outlined one. When neither
		// applies, the button keeps whatever visibility the layout gives it.
		if (showAccept) {
			buy.setText(R.string.accept_bid);
			buy.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
			buy.setBackgroundResource(R.drawable.btn_blue_10);
			buy.setVisibility(View.VISIBLE);
			buy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					acceptBid(offer);
				}
			});
		} else if (showCancel) {
			buy.setText(R.string.cancel);
			buy.setTextColor(ContextCompat.getColor(getActivity(), R.color.blue));
			buy.setBackgroundResource(R.drawable.btn_blue_stroke_10);
			buy.setVisibility(View.VISIBLE);
			buy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					cancelBid(offer);
				}
			});
		}

		LinearLayoutCompat.LayoutParams lp = new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT);
		int dim10dp = getResources().getDimensionPixelSize(R.dimen.custom_dim_10dp);
		lp.setMargins(0, dim10dp, 0, dim10dp);
		offersContainer.addView(offersView, lp);
	}

	/**
	 * Adds one activity row. Binding is shared with bindTransferLog, and the 10-unit vertical
	 * padding is in raw pixels.
	 */
	private void addTransferLogRow(Exchange exchange, LinearLayoutCompat transferLogContainer) {
		View transferView = View.inflate(getActivity(), R.layout.nft_transfer_log_item, null);
		bindTransferLog(exchange, transferView);

		LinearLayoutCompat.LayoutParams lp = new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT);
		transferView.setPadding(0, 10, 0, 10);
		transferLogContainer.addView(transferView, lp);
	}

	/**
	 * Adds one owner or listing row. checkCreator is always true here, so the creator's own row is
	 * labelled "created by" instead of "owned by".
	 */
	private void addListingRow(Sale listing, String creator, LinearLayoutCompat listingsContainer, boolean owningVersion) {
		View sellView = View.inflate(getActivity(), R.layout.nft_owner_item, null);
		bindOwnerRow(listing, sellView, creator, owningVersion, true);
		LinearLayoutCompat.LayoutParams lp = new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT);
		sellView.setPadding(0, 10, 0, 10);
		listingsContainer.addView(sellView, lp);
	}

	/**
	 * Clears the details container and appends sections in a fixed order. Listings and offers are
	 * always added. Collection, properties, blockchain details, owners and activity appear only
	 * when their data exists. Every call rebuilds from scratch, so calling it repeatedly never
	 * duplicates rows.
	 */
	private void buildDetailsSections(Product nft) {
		details_container.removeAllViews();
		// The creator key is matched against each sale's key to label creator rows and to find the
		// creator in the blockchain section.
		String creator = nft.getBrand();
		// add listings section
		{
			ExpandableLayout expandableLayout = addExpandableSection(details_container);
			View parent = expandableLayout.getParentLayout();
			TextView sectionTextView = parent.findViewById(R.id.expandable_text);
			expandableLayout.getParentLayout()
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (expandableLayout.isExpanded()) {
								expandableLayout.collapse();
							} else {
								expandableLayout.expand();
							}
						}
					});
			sectionTextView.setText(R.string.listings);
			LinearLayoutCompat listingsContainer = (LinearLayoutCompat) expandableLayout.getSecondLayout().findViewById(R.id.expandable_child);
			// Holds one "1" when the section was filled with rows and opened; it stays empty when
			// only the placeholder was added. The list is handed to the section's expand listener.
			List<String> expandState = new ArrayList<>();
			if (nft.getAvailable() != null && nft.getAvailable().size() > 0) {
				// The header shows the row count, for example "Listings (3)" for three available
				// sales. The section starts expanded only when it has rows.
				sectionTextView.setText(getString(R.string.listings) + " (" + nft.getAvailable().size() + ")");
				for (Sale listing : nft.getAvailable()) {
					addListingRow(listing, creator, listingsContainer, true);
				}
				expandState.add("1");
				expandableLayout.expand();
			} else {
				expandState.clear();
				addNoListingsView(listingsContainer);
			}
			// The expand listener is attached after the initial expand, so that first programmatic
			// opening happens before the listener is set.
			expandableLayout.setOnExpandListener(new ListClearingToggleListener(this, expandableLayout, expandState));
		}
		// add offers section
		{
			ExpandableLayout expandableLayout = addExpandableSection(details_container);
			View parent = expandableLayout.getParentLayout();
			TextView sectionTextView = parent.findViewById(R.id.expandable_text);
			expandableLayout.getParentLayout()
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (expandableLayout.isExpanded()) {
								expandableLayout.collapse();
							} else {
								expandableLayout.expand();
							}
						}
					});
			sectionTextView.setText(R.string.offers);
			LinearLayoutCompat offersContainer = (LinearLayoutCompat) expandableLayout.getSecondLayout().findViewById(R.id.expandable_child);
			List<String> expandState = new ArrayList<>();
			// Mirrors the listings section. Each quote becomes an offer row, the header shows the
			// count, and the section opens only when offers exist.
			if (nft.getQuotes() != null && nft.getQuotes().size() > 0) {
				sectionTextView.setText(getString(R.string.offers) + " (" + nft.getQuotes().size() + ")");
				for (int i = 0, len = nft.getQuotes().size(); i < len; i++) {
					Quote offer = nft.getQuotes().get(i);
					addOfferRow(offer, offersContainer);
				}
				expandState.add("1");
				expandableLayout.expand();
			} else {
				expandState.clear();
				addNoOffersView(offersContainer);
			}
			expandableLayout.setOnExpandListener(new ListSectionToggleListener(this, expandableLayout, expandState));
		}
		// add aboutCollectionSection
		if (nft.getAttribute() != null) {
			Listing2 collection = nft.getAttribute();
			{
				ExpandableLayout expandableLayout = addExpandableSection(details_container);
				expandableLayout.setOnExpandListener(new SectionToggleListener(this, expandableLayout));
				View parent = expandableLayout.getParentLayout();
				TextView sectionTextView = parent.findViewById(R.id.expandable_text);
				expandableLayout.getParentLayout()
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (expandableLayout.isExpanded()) {
									expandableLayout.collapse();
								} else {
									expandableLayout.expand();
								}
							}
						});
				sectionTextView.setText(R.string.about_collection);
				LinearLayoutCompat sectionContainer = (LinearLayoutCompat) expandableLayout.getSecondLayout().findViewById(R.id.expandable_child);
				View collectionView = View.inflate(getActivity(), R.layout.collection_view, null);
				ImageView collection_image = (ImageView) collectionView.findViewById(R.id.collection_image);
				View collection_verified = collectionView.findViewById(R.id.collection_verified_wrapper);
				TextView collection_text = (TextView) collectionView.findViewById(R.id.collection);
				// Shows the collection description, followed by the category's contract in
				// parentheses when a category is present. Example: "Name (contract)".
				collection_text.setText(collection.getDescription() + (collection.getCategory() != null ? " (" + collection.getCategory().getContract() + ")" : ""));
				// Without an image URL, the grey circular border drawable stands in for the
				// collection picture.
				if (collection.getImageUrl() != null) {
					DraweeLoader.getInstance().loadImage(collection_image, 400, Uri.parse(collection.getImageUrl()), R.drawable.shape_circular_grey_border);
				} else {
					collection_image.setImageResource(R.drawable.shape_circular_grey_border);
				}
				if (collection.isPublished()) {
					collection_verified.setVisibility(View.VISIBLE);
				} else {
					collection_verified.setVisibility(View.GONE);
				}
				LinearLayoutCompat.LayoutParams lp = new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT);
				int dim10dp = getResources().getDimensionPixelSize(R.dimen.custom_dim_10dp);
				collectionView.setPadding(0, 0, 0, dim10dp);
				sectionContainer.addView(collectionView, lp);

				addDivider(sectionContainer);

				View descView = View.inflate(getActivity(), R.layout.chats_info_item, null);
				FontTextView text = (FontTextView) descView.findViewById(R.id.text);
				View line = descView.findViewById(R.id.line);
				line.setVisibility(View.GONE);
				text.setFont(getResources().getString(R.string.font_mavenpro_regular));
				descView.setBackground(null);
				// The collection title is preferred over its description when it is non-blank.
				// Either value is parsed as HTML, and Linkify.ALL with LinkMovementMethod makes
				// web, mail and phone text tappable.
				if (collection.getTitle() != null && collection.getTitle().trim().length() > 0) {
					text.setText(Html.fromHtml(collection.getTitle()));
				} else {
					text.setText(Html.fromHtml(collection.getDescription()));
				}
				text.setTypeface(Typeface.DEFAULT);
				text.setTextColor(-10395295);
				text.setAutoLinkMask(Linkify.ALL);
				text.setMovementMethod(LinkMovementMethod.getInstance());

				lp = new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT);
				int dim10dp20 = getResources().getDimensionPixelSize(R.dimen.custom_dim_10dp);
				lp.topMargin = dim10dp20;
				sectionContainer.addView(descView, lp);
			}
		}

		// add properties section
		{
			// Collects trait_type/value pairs from the metadata's attribute array, skipping
			// entries without trait_type. A JSONException ends the loop at the bad element, but
			// pairs already read are kept.
			JSONObject metadata = nft.parseMetadata();
			JSONArray attributesArray = nft.extractProperties(metadata);
			List<TextPairItem> properties = new ArrayList<>();
			int len = attributesArray.length();
			try {
				for (int i = 0; i < len; i++) {
					JSONObject attr = attributesArray.getJSONObject(i);
					if (attr.has("trait_type")) {
						String type = attr.optString("trait_type");
						String value = attr.optString("value");
						TextPairItem item = new TextPairItem(type, value);
						properties.add(item);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The properties section is added only when at least one pair was found; otherwise no
			// header appears at all.
			if (properties.size() > 0) {
				{
					ExpandableLayout expandableLayout = addExpandableSection(details_container);
					expandableLayout.setOnExpandListener(new SectionScrollListener(this, expandableLayout));
					View parent = expandableLayout.getParentLayout();
					TextView sectionTextView = parent.findViewById(R.id.expandable_text);
					expandableLayout.getParentLayout()
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (expandableLayout.isExpanded()) {
										expandableLayout.collapse();
									} else {
										expandableLayout.expand();
									}
								}
							});
					sectionTextView.setText(R.string.properties);
					LinearLayoutCompat sectionContainer = (LinearLayoutCompat) expandableLayout.getSecondLayout().findViewById(R.id.expandable_child);
					// All properties sit inside one card container with 10dp padding instead of
					// directly in the section.
					View detailsView = View.inflate(getActivity(), R.layout.dashboard_card_container, null);
					LinearLayoutCompat container = detailsView.findViewById(R.id.card_content);
					int dim10dp = getResources().getDimensionPixelSize(R.dimen.custom_dim_10dp);
					container.setPadding(dim10dp, dim10dp, dim10dp, dim10dp);
					LinearLayoutCompat.LayoutParams lp = new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT);
					sectionContainer.addView(detailsView, lp);
					for (int i = 0, plen = properties.size(); i < plen; i++) {
						TextPairItem propertyItem = properties.get(i);
						View propView = View.inflate(getActivity(), R.layout.nft_property_item, null);
						TextView trait_type = propView.findViewById(R.id.trait_type);
						TextView value = propView.findViewById(R.id.value);
						trait_type.setText(propertyItem.getLeading());
						value.setText(propertyItem.getTrailing());
						lp = new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT);
						int dim10dp30 = getResources().getDimensionPixelSize(R.dimen.custom_dim_10dp);
						lp.topMargin = dim10dp30;
						container.addView(propView, lp);
						// Dividers go only between properties. Three properties give two dividers
						// and none after the last.
						if (i < properties.size() - 1) {
							addDivider(container);
						}
					}
				}

			}
		}
		// add Blockchain details
		if (nft.getAttribute() != null && nft.getAttribute().getCategory() != null) {
			{
				ExpandableLayout expandableLayout = addExpandableSection(details_container);
				expandableLayout.setOnExpandListener(new SectionRevealListener(this, expandableLayout));
				View parent = expandableLayout.getParentLayout();
				TextView sectionTextView = parent.findViewById(R.id.expandable_text);
				expandableLayout.getParentLayout()
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (expandableLayout.isExpanded()) {
									expandableLayout.collapse();
								} else {
									expandableLayout.expand();
								}
							}
						});
				sectionTextView.setText(R.string.blockchain_details);
				LinearLayoutCompat sectionContainer = (LinearLayoutCompat) expandableLayout.getSecondLayout().findViewById(R.id.expandable_child);
				LinearLayoutCompat.LayoutParams lp = null;
				{
					View detailsView = View.inflate(getActivity(), R.layout.nft_details_item_creator, null);
					TextView key = detailsView.findViewById(R.id.key);
					key.setText(R.string.created_by);
					// the creator is looked up among the owners, else built from the creator details
					Sale creatorListing = null;
					// The creator row uses the owner sale whose key matches the creator. If none
					// matches, a Sale is synthesized from the product detail with the creator as
					// key. If neither exists, the creator row is left out.
					List<Sale> lists = nft.getVariants();
					if (lists != null && lists.size() > 0) {
						for (Sale listing : lists) {
							if (listing.matchesKey(creator)) {
								creatorListing = listing;
								break;
							}
						}
					}
					if (creatorListing == null && nft.getDetail() != null) {
						creatorListing = new Sale();
						creatorListing.setPerson(nft.getDetail());
						creatorListing.setKey(creator);
					}
					if (creatorListing != null) {
						bindCreatorRow(creatorListing, detailsView);
						lp = new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT);
						int dim10dp = getResources().getDimensionPixelSize(R.dimen.custom_dim_10dp);
						lp.topMargin = dim10dp;
						sectionContainer.addView(detailsView, lp);
					}
				}
				// contract address
				{
					View detailsView = View.inflate(getActivity(), R.layout.nft_details_item, null);
					TextView key = detailsView.findViewById(R.id.key);
					TextView value = detailsView.findViewById(R.id.value);
					key.setText(R.string.contract_address);
					// The product name is shown in lower case as the contract address. A tap
					// builds the explorer link from the product category's explorer base plus
					// "/address/" plus the name in its original case.
					value.setText(nft.getName().toLowerCase());
					value.setTextColor(ContextCompat.getColor(getActivity(), R.color.m_rial_light_blue_A700));
					value.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							String url = nft.getCategory().getExplorerUrl() + "/address/" + nft.getName();
							AppUtils.openUrlInCustomTab(getActivity(), url);
						}
					});

					lp = new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT);
					int dim10dp = getResources().getDimensionPixelSize(R.dimen.custom_dim_10dp);
					lp.topMargin = dim10dp;
					sectionContainer.addView(detailsView, lp);
				}
				// token id
				{
					View detailsView = View.inflate(getActivity(), R.layout.nft_details_item, null);
					TextView key = detailsView.findViewById(R.id.key);
					TextView value = detailsView.findViewById(R.id.value);
					key.setText(R.string.token_id);
					// The token id row shows getCollection as text only, with no click action.
					value.setText(nft.getCollection());

					lp = new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT);
					int dim10dp = getResources().getDimensionPixelSize(R.dimen.custom_dim_10dp);
					lp.topMargin = dim10dp;
					sectionContainer.addView(detailsView, lp);
				}
				// supply
				if (nft.getOwner() != null && nft.getOwner().trim().length() > 0) {
					View detailsView = View.inflate(getActivity(), R.layout.nft_details_item, null);
					TextView key = detailsView.findViewById(R.id.key);
					TextView value = detailsView.findViewById(R.id.value);
					key.setText(R.string.supply);
					String editions = nft.getOwner();
					if (nft.getPrice() != null && nft.getPrice().trim().length() > 0) {
						try {
							if (Integer.parseInt(nft.getPrice()) > 0) {
								editions = nft.getOwner() + " <small>(" + getResources().getString(R.string.you_own) + " " + nft.getPrice() + ")</small>";
							}
						} catch (Exception ignored) {
						}
					}
					value.setText(Html.fromHtml(editions));

					lp = new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT);
					int dim10dp = getResources().getDimensionPixelSize(R.dimen.custom_dim_10dp);
					lp.topMargin = dim10dp;
					sectionContainer.addView(detailsView, lp);
				}
				// standard
				{
					View detailsView = View.inflate(getActivity(), R.layout.nft_details_item, null);
					TextView key = detailsView.findViewById(R.id.key);
					TextView value = detailsView.findViewById(R.id.value);
					key.setText(R.string.token_standards);
					// Reads the category's standard label. The section condition above guarantees
					// the category is non-null, but not its standard.
					value.setText(nft.getAttribute().getCategory().getStandard().getLabel());

					lp = new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT);
					int dim10dp = getResources().getDimensionPixelSize(R.dimen.custom_dim_10dp);
					lp.topMargin = dim10dp;
					sectionContainer.addView(detailsView, lp);
				}
				// blockchain
				{
					View detailsView = View.inflate(getActivity(), R.layout.nft_details_item, null);
					TextView key = detailsView.findViewById(R.id.key);
					TextView value = detailsView.findViewById(R.id.value);
					key.setText(R.string.blockchain);
					// Uses the product's own category for the chain name, while the standard comes
					// from the collection attribute's category.
					value.setText(nft.getCategory().getName());

					lp = new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT);
					int dim10dp = getResources().getDimensionPixelSize(R.dimen.custom_dim_10dp);
					lp.topMargin = dim10dp;
					sectionContainer.addView(detailsView, lp);
				}
			}
		}
		// add Owners section
		if (nft.getVariants() != null && nft.getVariants().size() > 1) {
			{
				ExpandableLayout expandableLayout = addExpandableSection(details_container);
				expandableLayout.setOnExpandListener(new SectionHideListener(this, expandableLayout));
				View parent = expandableLayout.getParentLayout();
				TextView sectionTextView = parent.findViewById(R.id.expandable_text);
				expandableLayout.getParentLayout()
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (expandableLayout.isExpanded()) {
									expandableLayout.collapse();
								} else {
									expandableLayout.expand();
								}
							}
						});
				sectionTextView.setText(R.string.owners);
				LinearLayoutCompat ownersContainer = (LinearLayoutCompat) expandableLayout.getSecondLayout().findViewById(R.id.expandable_child);

				// Counts the rows added so a divider follows every row except the last; four
				// owners give three dividers.
				int len = nft.getVariants().size();
				int i = 0;
				for (Sale owner : nft.getVariants()) {
					addListingRow(owner, creator, ownersContainer, true);
					if (++i < len) {
						addDivider(ownersContainer);
					}
				}
			}
		}
		// add Activity section
		if (nft.getSales() != null && nft.getSales().size() > 0) {
			{
				ExpandableLayout expandableLayout = addExpandableSection(details_container);
				View parent = expandableLayout.getParentLayout();
				TextView sectionTextView = parent.findViewById(R.id.expandable_text);
				expandableLayout.getParentLayout()
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (expandableLayout.isExpanded()) {
									expandableLayout.collapse();
								} else {
									expandableLayout.expand();
								}
							}
						});
				sectionTextView.setText(R.string.item_activity);
				LinearLayoutCompat sectionContainer = (LinearLayoutCompat) expandableLayout.getSecondLayout().findViewById(R.id.expandable_child);
				// Sales are walked from the last index down to zero. i counts added rows, so the
				// divider rule matches the owners section. Example: three sales render indexes 2,
				// 1, 0 with dividers after the first two.
				final List<Exchange> sales = nft.getSales();
				int len = sales.size();
				int i = 0;
				int leading = len - 1;
				// newest entries first
				for (int j = leading; j >= 0; j--) {
					Exchange exchange = sales.get(j);
					addTransferLogRow(exchange, sectionContainer);
					if (++i < len) {
						addDivider(sectionContainer);
					}
				}
				// This section's expand listener is set after its rows are added, unlike the
				// sections above it.
				expandableLayout.setOnExpandListener(new SectionFocusListener(this, expandableLayout));
			}
		}
	}

	/**
	 * Binds one activity row. The memo is the event type, and the label, when present, is read as
	 * epoch milliseconds for a relative date.
	 */
	private void bindTransferLog(Exchange exchange, View detailsView) {
		TextView type = detailsView.findViewById(R.id.type);
		TextView date = detailsView.findViewById(R.id.date);

		View from_image_wrapper = detailsView.findViewById(R.id.from_image_wrapper);
		ImageView from_image = detailsView.findViewById(R.id.from_image);
		View from_verified = detailsView.findViewById(R.id.from_verified);
		TextView from_name = detailsView.findViewById(R.id.from_name);

		View to_image_wrapper = detailsView.findViewById(R.id.to_image_wrapper);
		ImageView to_image = detailsView.findViewById(R.id.to_image);
		View to_verified = detailsView.findViewById(R.id.to_verified);
		TextView to_name = detailsView.findViewById(R.id.to_name);

		type.setText(exchange.getMemo());
		// The date stays hidden unless the label parses as a long. Any parsing or formatting
		// exception is swallowed, so a malformed label just removes the date.
		date.setVisibility(View.GONE);
		if (exchange.getLabel() != null && exchange.getLabel().trim().length() > 0) {
			try {
				Date d = new Date(new Long(exchange.getLabel()));
				date.setText(DateText.formatTimeAgo(getActivity(), d));
				date.setVisibility(View.VISIBLE);
			} catch (Exception ignored) {
			}
		}

		// bind
		int resource = EntityCache.getAvatarResId(getActivity(), (long) exchange.getFromAddress().hashCode());
		String thumbnail = null;
		Member contact = exchange.getHolder();
		if (contact != null) {
			if (exchange.getHolder().isPremium()) {
				from_verified.setVisibility(View.VISIBLE);
			}
			thumbnail = exchange.getHolder().getThumbnailUrl();
			if (thumbnail == null || thumbnail.trim().length() <= 0) {
				thumbnail = null;
			}
			from_name.setText("@" + exchange.getHolder().getUsername());
			from_name.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AppUtils.openContactProfile(getActivity(), exchange.getHolder(), VCardFragment.TYPE_NFT);
				}
			});
		} else {
			from_name.setText(exchange.getFromAddress().toLowerCase());
		}
		DraweeLoader.getInstance().loadStringOrResourceWithShapeAlt(from_image, 100, thumbnail, resource, new ImageOptions2());


		// Same rules for the recipient side, keyed on the destination address. The shared resource
		// and thumbnail variables are reset before reuse so sender values cannot leak into it.
		resource = EntityCache.getAvatarResId(getActivity(), (long) exchange.getToAddress().hashCode());
		thumbnail = null;
		Member recipient = exchange.getRecipient();
		if (recipient != null) {
			if (exchange.getRecipient().isPremium()) {
				to_verified.setVisibility(View.VISIBLE);
			}
			thumbnail = exchange.getRecipient().getThumbnailUrl();
			if (thumbnail == null || thumbnail.trim().length() <= 0) {
				thumbnail = null;
			}
			to_name.setText("@" + exchange.getRecipient().getUsername());
			to_name.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AppUtils.openContactProfile(getActivity(), exchange.getRecipient(), VCardFragment.TYPE_NFT);
				}
			});
		} else {
			to_name.setText(exchange.getToAddress().toLowerCase());
		}
		DraweeLoader.getInstance().loadStringOrResourceWithShapeAlt(to_image, 100, thumbnail, resource, new ImageOptions2());

	}

	/**
	 * The header owner row is shown only when there is exactly one owner. With owningVersion false
	 * the row always takes the not-for-sale branch of bindOwnerRow, so it shows quantity text and
	 * no buy button.
	 */
	private void bindOwnerSection(Product nft) {
		owner_wrapper.setVisibility(View.GONE);
		String creator = nft.getBrand();
		List<Sale> lists = nft.getVariants();
		if (lists != null && lists.size() == 1) {
			bindOwnerRow(lists.get(0), owner_view, creator, false, false);
			owner_wrapper.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Binds an owner or listing row. It chooses the creator/owner label, the avatar and name, an
	 * editions text based on the sale mode, and an optional buy or cancel button.
	 */
	private void bindOwnerRow(Sale listing, View detailsView, String creator, boolean owningVersion, boolean checkCreator) {
		TextView buy = detailsView.findViewById(R.id.buy);
		TextView owner_name = detailsView.findViewById(R.id.owner_name);
		TextView editions = detailsView.findViewById(R.id.editions);
		ImageView image = detailsView.findViewById(R.id.image);
		TextView created_owned = detailsView.findViewById(R.id.created_owned);
		View verified = detailsView.findViewById(R.id.verified);

		if (checkCreator && listing.matchesKey(creator)) {
			created_owned.setText(R.string.created_by);
		} else {
			created_owned.setText(R.string.owned_by);
		}

		verified.setVisibility(View.GONE);
		// The fallback avatar is keyed on the hash of the sale key, so the same owner gets the
		// same placeholder across sections.
		int resource = EntityCache.getAvatarResId(getActivity(), (long) listing.getKey().hashCode());
		String thumbnail = null;
		Member person = listing.getPerson();
		if (person != null) {
			if (listing.getPerson().isPremium()) {
				verified.setVisibility(View.VISIBLE);
			}
			thumbnail = listing.getPerson().getThumbnailUrl();
			if (thumbnail == null || thumbnail.trim().length() <= 0) {
				thumbnail = null;
			}
			// Appends the owned quantity in parentheses, for example "@alice (5)". Unknown members
			// show the lower-cased key instead.
			owner_name.setText("@" + listing.getPerson().getUsername() + " (" + listing.getQuantity() + ")");
			owner_name.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AppUtils.openContactProfile(getActivity(), listing.getPerson(), VCardFragment.TYPE_NFT);
				}
			});
		} else {
			owner_name.setText(listing.getKey().toLowerCase() + " (" + listing.getQuantity() + ")");
		}
		DraweeLoader.getInstance().loadStringOrResourceWithShapeAlt(image, 100, thumbnail, resource, new ImageOptions2());

		// stock feeds the auction text. priority and quantity feed the fixed-price "x/y" text, and
		// quantity alone feeds the not-for-sale text.
		int stock = listing.getStock();
		int quantity = listing.getQuantity();
		int priority = listing.getPriority();
		boolean showBuy = false;
		boolean cancelButton = false;
		String editionsText = "";
		// Open-for-offers rows show how many editions are on auction and never show buy.
		// Fixed-price rows show cancel when the sale belongs to the selected variant, and show buy
		// otherwise, but only when a shipping token is set.
		if (owningVersion && listing.isOpenForOffers()) {
			editionsText = stock == 1 ? getResources().getString(R.string.edition_on_auction) : getResources().getString(R.string.editions_on_auction).replace("{editions}", "" + stock);
			showBuy = false;
		} else if (owningVersion && listing.isFixedPrice()) {
			cancelButton = listing.matchesKey(nft.getSelectedVariant());
			showBuy = !cancelButton && listing.getShipping() != null;
			// Example: priority 2 and quantity 5 fill {editions} with "2/5".
			editionsText = getResources().getString(R.string.editions_on_sale).replace("{editions}", priority + "/" + quantity);
			// The reference is parsed as a BigDecimal. When the shipping token is not active, the
			// reference is treated as a raw integer and converted with toDecimal before
			// formatting. Example: a raw reference becomes a decimal amount followed by the
			// network name. Without a shipping token the price reads "n/a".
			if (listing.getShipping() != null) {
				BigDecimal amount = new BigDecimal(listing.getReference());
				if (!listing.getShipping().isActive()) {
					amount = listing.getShipping().toDecimal(amount.toBigInteger());
				}
				editionsText = editionsText.replace("{price}", AppUtils.formatAmount(amount) + " " + listing.getShipping().getNetwork());
			} else {
				editionsText = editionsText.replace("{price}", "n/a");
			}
			editionsText = editionsText.replace("{price}", "");

		} else {
			editions.setVisibility(View.GONE);
			showBuy = false;
			// Not-for-sale rows use the singular string for a quantity of 1 and otherwise fill
			// {editions} with the quantity.
			editionsText = quantity == 1 ? getResources().getString(R.string.edition_not_for_sale) : getResources().getString(R.string.editions_not_for_sale).replace("{editions}", "" + quantity);
		}

		editions.setText(Html.fromHtml(editionsText));

		// Buy is also blocked when the sale reports isVisible or isNegotiable. Cancel is only
		// possible in owning rows. Buy passes the sale key and currency to buyNft; cancel calls
		// cancelListing with no amount, so no gas price is sent.
		showBuy = showBuy && !listing.isVisible() && !listing.isNegotiable();
		cancelButton = owningVersion && cancelButton;
		if (showBuy) {
			buy.setVisibility(View.VISIBLE);
			buy.setText(R.string.button_buy);
			buy.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
			buy.setBackgroundResource(R.drawable.btn_blue_10);
			buy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					buyNft(listing.getKey(), listing.getCurrency());
				}
			});
		} else if (cancelButton) {
			buy.setVisibility(View.VISIBLE);
			buy.setText(R.string.cancel);
			buy.setTextColor(ContextCompat.getColor(getActivity(), R.color.blue));
			buy.setBackgroundResource(R.drawable.btn_blue_stroke_10);
			buy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					cancelListing(null);
				}
			});
		} else {
			buy.setVisibility(View.GONE);
		}
	}

	/**
	 * A reduced version of bindOwnerRow for the creator line: avatar, verified badge and name with
	 * profile link, but no quantity, editions text or button.
	 */
	private void bindCreatorRow(Sale listing, View detailsView) {
		TextView owner_name = detailsView.findViewById(R.id.owner_name);
		ImageView image = detailsView.findViewById(R.id.image);
		View verified = detailsView.findViewById(R.id.verified);

		verified.setVisibility(View.GONE);
		int resource = EntityCache.getAvatarResId(getActivity(), (long) listing.getKey().hashCode());
		String thumbnail = null;
		Member person = listing.getPerson();
		if (person != null) {
			if (listing.getPerson().isPremium()) {
				verified.setVisibility(View.VISIBLE);
			}
			thumbnail = listing.getPerson().getThumbnailUrl();
			if (thumbnail == null || thumbnail.trim().length() <= 0) {
				thumbnail = null;
			}
			owner_name.setText("@" + listing.getPerson().getUsername());
			owner_name.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AppUtils.openContactProfile(getActivity(), listing.getPerson(), VCardFragment.TYPE_NFT);
				}
			});
		} else {
			owner_name.setText(listing.getKey().toLowerCase());
		}
		DraweeLoader.getInstance().loadStringOrResourceWithShapeAlt(image, 100, thumbnail, resource, new ImageOptions2());
	}

	/**
	 * Adds each view's left and top offsets while climbing the parent chain until the given
	 * ancestor is reached. Example: a target 40px down inside a child placed 300px down in the
	 * scroll content gives y = 340. targetView must sit inside parent, since every parent on the
	 * way is cast to ViewGroup.
	 */
	private void accumulateOffset(ViewGroup parent, ViewParent targetParent, View targetView, Point offset) {
		ViewGroup newParent = (ViewGroup) targetParent;
		offset.x += targetView.getLeft();
		offset.y += targetView.getTop();

		if (newParent.equals(parent)) {
			return;
		}

		accumulateOffset(parent, newParent.getParent(), newParent, offset);
	}

	/**
	 * Only the vertical offset is used, so the scroll view glides to the target's top edge and
	 * keeps its horizontal position.
	 */
	final void scrollToView(View targetView) {
		Point offset = new Point();
		accumulateOffset(scrollview, targetView.getParent(), targetView, offset);
		scrollview.smoothScrollTo(0, offset.y);
	}

	/**
	 * After confirmation, the product is taken off sale through AuctionSaleTask. A returned
	 * product replaces nft and is redrawn directly, with no separate reload. The listener returns
	 * early when the activity is gone.
	 */
	private void showRemoveFromSaleDialog() {
		// show confirmation dialog
		ConfirmDeleteDialogFragment2 dialog = ConfirmDeleteDialogFragment2.newInstance(
				"Remove from sale",
				"Do you really want to remove from sale?",
				R.string.cancel_auction,
				R.string.button_cancel,
				R.drawable.ic_v_nft
		);
		dialog.setCallback(new ConfirmDeleteDialogFragment2.ConfirmDeleteCallback() {
			@Override
			public void onConfirm() {
				new AuctionSaleTask(getActivity(), tokenIdentifier, new AuctionSaleTask.Listener() {
					@Override
					public void onResult(Product product) {
						if (getActivity() == null) {
							return;
						}
						if (product != null) {
							nft = product;
							refreshViews();
						}
					}
				}).setRemoveFromSale().start();
			}

			@Override
			public void onCancel() {

			}

			@Override
			public void onDismiss() {

			}
		});
		dialog.showDialog(getSupportFragmentManager());
	}

	/**
	 * The offer's currency is passed as the gas price, or null for the viewer's own-bid cancel
	 * button. A successful result opens the cancel-bid sheet, and an error shows a message. When
	 * both are null, nothing happens.
	 */
	private void cancelBid(Quote offer) {
		String gasPrice = offer == null ? null : offer.getCurrency();
		String finalGasPrice = gasPrice;
		new CancelBidTask(getActivity(), tokenIdentifier, gasPrice, new CancelBidTask.CancelBidListener() {
			@Override
			public void onBidCancelled(Metadata res, String error) {
				if (res != null) {
					showCancelBidSheet(res, finalGasPrice, tokenIdentifier);
				} else if (error != null) {
					getActivity().showMessageDialogSimple(error, "", R.drawable.ic_v_nft);
				}
			}
		}).start();
	}

	/**
	 * Same shape as cancelBid for fixed-price sales. The amount's symbol is the gas price, and
	 * every shown caller passes null.
	 */
	private void cancelListing(TokenAmount amount) {
		String gasPrice = amount == null ? null : amount.getSymbol();
		String finalGasPrice = gasPrice;
		new CancelSellTask(getActivity(), tokenIdentifier, gasPrice, new CancelSellTask.CancelSellListener() {
			@Override
			public void onResult(ContactInfo info, String error) {
				if (info != null) {
					showCancelSellSheet(info, finalGasPrice, tokenIdentifier);
				} else if (error != null) {
					getActivity().showMessageDialogSimple(error, "", R.drawable.ic_v_nft);
				}
			}
		}).start();
	}

	/**
	 * Loads the payable tokens and current highest bid first. An empty or null token list shows
	 * the could-not-fetch message instead of the sheet. Data reaches the sheet in its inflated
	 * callback, not before show.
	 */
	private void showBidOptions() {

		new BidTokensTask(getActivity(), tokenIdentifier, new BidTokensTask.BidTokensListener() {
			@Override
			public void onBidTokensLoaded(List<Token2> tokens, Quote highestBid) {
				if (getActivity() == null) {
					return;
				}
				if (tokens != null && tokens.size() > 0) {
					CheckBidBottomSheetDialogFragment sheet = CheckBidBottomSheetDialogFragment.newInstance("BID_OPTIONS");
					sheet.setViewInflatedListener(new CheckBidBottomSheetDialogFragment.OnViewInflatedListener() {
						@Override
						public void onInflated(View contentView) {
							sheet.setData(tokens, highestBid, nft);
						}
					});
					sheet.setBidListener(new CheckBidBottomSheetDialogFragment.OnBidConfirmedListener() {
						@Override
						public void onBidConfirmed(Quote highestBid, Token2 token, BigDecimal exchangeFees, BigDecimal tokenAmount, Long blockNumber) {
							// Packs the bid into a Transaction2. The tx hash field carries the
							// token identifier, the amount is converted to raw units by the token,
							// sender and receiver are the token symbol and address, and the gas
							// price is the highest bid's currency when there is one.
							String gasPrice = highestBid != null ? highestBid.getCurrency() : null;
							Transaction2 tx = new Transaction2();
							tx.setTxHash(tokenIdentifier);
							tx.setAmount(token.toRawAmount(tokenAmount));
							tx.setSender(token.getSymbol());
							tx.setReceiver(token.getAddress());
							tx.setBlockNumber(blockNumber);
							tx.setGasPrice(gasPrice);
							new BidTask(getActivity(), tx, new BidTask.TransactionCallback() {
								@Override
								public void onBidResult(Metadata bid, String error) {
									// Only a successful BidTask closes the options sheet and opens
									// the place-bid sheet. On error the options sheet stays open
									// behind the message.
									if (bid != null) {
										showPlaceBidSheet(tx, bid, nft);
										sheet.dismiss();
									} else if (error != null) {
										getActivity().showMessageDialogSimple(error, "", R.drawable.ic_v_nft);
									}
								}
							}).start();
						}
					});
					sheet.show(getSupportFragmentManager());
				} else {
					getActivity().showMessageDialogSimple(getResources().getString(R.string.could_not_fetch_order_details), "", R.drawable.ic_v_nft);
				}
			}
		}).start();
	}

	/**
	 * Sell counterpart of showBidOptions. It loads sell tokens and the last ordered amount, builds
	 * the same Transaction2 fields, and runs SellCheckTask before the place-sell sheet opens.
	 */
	private void showSellOptions() {
		new SellTokensTask(getActivity(), tokenIdentifier, new SellTokensTask.OnSellTokensLoadedListener() {
			@Override
			public void onSellTokensLoaded(List<Token2> tokens, TokenAmount lastOrderedToken) {
				if (getActivity() == null) {
					return;
				}
				if (tokens != null && tokens.size() > 0) {
					CheckSellBottomSheetDialogFragment sheet = CheckSellBottomSheetDialogFragment.newInstance("SELL_OPTIONS");
					sheet.setViewCreatedListener(new CheckSellBottomSheetDialogFragment.ViewCreatedListener() {
						@Override
						public void onViewCreated(View contentView) {
							sheet.setData(tokens, lastOrderedToken, nft);
						}
					});
					sheet.setBidListener(new CheckSellBottomSheetDialogFragment.BidListener() {
						@Override
						public void onBid(TokenAmount gas, Token2 token, BigDecimal exchangeFees, BigDecimal tokenAmount, Long blockNumber) {
							String gasPrice = gas != null ? gas.getSymbol() : null;
							Transaction2 tx = new Transaction2();
							tx.setTxHash(tokenIdentifier);
							tx.setAmount(token.toRawAmount(tokenAmount));
							tx.setSender(token.getSymbol());
							tx.setReceiver(token.getAddress());
							tx.setBlockNumber(blockNumber);
							tx.setGasPrice(gasPrice);
							// The memo carries the human-readable price, the formatted amount
							// followed by the network name, for the following sheets to display.
							tx.setMemo(AppUtils.formatAmount(tokenAmount) + " " + token.getNetwork());

							new SellCheckTask(getActivity(), tx, new SellCheckTask.SellCheckListener() {
								@Override
								public void onResult(ContactInfo info, String error) {
									if (info != null) {
										showPlaceSellSheet(tx, info, nft);
										sheet.dismiss();
									} else if (error != null) {
										getActivity().showMessageDialogSimple(error, "", R.drawable.ic_v_nft);
									}
								}
							}).start();
						}
					});
					sheet.show(getSupportFragmentManager());
				} else {
					getActivity().showMessageDialogSimple(getResources().getString(R.string.could_not_fetch_order_details), "", R.drawable.ic_v_nft);
				}
			}
		}).start();
	}

	/**
	 * Products that are not sellable, and those for which isNonRaribleSales is true, go straight
	 * to the fixed-price sell flow. Otherwise a chooser offers fixed price or auction. Auction
	 * asks for confirmation, then puts the item on sale through AuctionSaleTask and redraws from
	 * the returned product.
	 */
	private void showSaleOptions() {
		if (!nft.isSellable()) {
			showSellOptions();
		} else {
			if (nft.isNonRaribleSales()) {
				showSellOptions();
			} else {
				BottomSheetLayoutDialog sheet = BottomSheetLayoutDialog.newInstance("SALE_OPTIONS", R.layout.bottom_sheet_sell_options);
				sheet.setContentListener(new BottomSheetLayoutDialog.OnContentInflatedListener() {
					@Override
					public void onContentInflated(View contentView) {
						View fixedPrice = contentView.findViewById(R.id.fixed_price);
						View auction = contentView.findViewById(R.id.auction);
						if (!nft.isSellable()) {
							auction.setVisibility(View.GONE);
						}
						fixedPrice.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								sheet.dismiss();
								showSellOptions();
							}
						});
						auction.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								sheet.dismiss();
								ConfirmDeleteDialogFragment2 dialog = ConfirmDeleteDialogFragment2.newInstance(
										"Put on marketplace",
										"Sign message to put your NFT on our marketplace. It'll be also available for offers",
										R.string.button_proceed,
										R.string.button_cancel,
										R.drawable.ic_v_nft
								);
								dialog.setCallback(new ConfirmDeleteDialogFragment2.ConfirmDeleteCallback() {
									@Override
									public void onConfirm() {
										new AuctionSaleTask(getActivity(), tokenIdentifier, new AuctionSaleTask.Listener() {
											@Override
											public void onResult(Product product) {
												if (getActivity() == null) {
													return;
												}
												if (product != null) {
													nft = product;
													refreshViews();
												}
											}
										}).setPutOnSale().start();
									}

									@Override
									public void onCancel() {

									}

									@Override
									public void onDismiss() {

									}
								});
								dialog.showDialog(getSupportFragmentManager());
							}
						});
					}
				});
				sheet.showDialog(getSupportFragmentManager());
			}

		}
	}

	/**
	 * Rebinds every part of the screen from the current nft. bindDetails rebuilds the section
	 * stack entirely, while the other three update existing views.
	 */
	private void refreshViews() {
		bindHeader(nft);
		bindActions(nft);
		bindOwnerSection(nft);
		bindDetails(nft);
	}

	private void bindHeader(Product nft) {
		if (nft == null) {
			return;
		}
		featured.setVisibility(View.GONE);
		more_options.setVisibility(View.VISIBLE);
		// A found variant means the viewer holds the item. isCurrent also requires the product to
		// be listed; both flags go to the options menu listener.
		Sale listing = nft.findVariant();
		boolean isMultiple = listing != null;
		boolean isCurrent = isMultiple && nft.isListed();

		more_options.setOnClickListener(new NftOptionsClickListener(this, isMultiple, isCurrent, nft));
		// Only supervisors see the feature toggle, tinted with one of two colours by the current
		// feature flag.
		if (AppPreferences.getCurrentUser() != null && AppPreferences.getCurrentUser().isSupervisor()) {
			if (nft.isFeatured()) {
				ColorUtils.tintDrawable(featured.getDrawable(), 0xff0091ea);
			} else {
				ColorUtils.tintDrawable(featured.getDrawable(), 0xff737a80);
			}
			featured.setVisibility(View.VISIBLE);
			featured.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ConfirmDeleteDialogFragment2 dialog = ConfirmDeleteDialogFragment2.newInstance(
							nft.isFeatured() ? "Unfeature NFT?" : "",
							"Feature NFT?",
							R.string.button_ok,
							R.string.button_cancel,
							R.drawable.ic_v_nft
					);
					// Confirming sends the inverted feature flag. The toggle stays disabled until
					// the task answers, and the local flag and tint flip only when the result is
					// true. The finally block re-enables the toggle even if retinting throws.
					dialog.setCancelable(true);
					dialog.setCallback(new ConfirmDeleteDialogFragment2.ConfirmDeleteCallback() {
						@Override
						public void onConfirm() {
							featured.setEnabled(false);
							new SocialFeatureTask(getActivity(), tokenIdentifier, !nft.isFeatured(), new SocialFeatureTask.FeatureListener() {
								@Override
								public void onResult(boolean result) {
									if (getActivity() == null) {
										return;
									}
									try {
										if (result) {
											nft.setFeatured(!nft.isFeatured());
											if (nft.isFeatured()) {
												ColorUtils.tintDrawable(featured.getDrawable(), 0xff0091ea);
											} else {
												ColorUtils.tintDrawable(featured.getDrawable(), 0xff737a80);
											}
										}
									} finally {
										featured.setEnabled(true);
									}

								}
							}).start();
						}

						@Override
						public void onCancel() {

						}

						@Override
						public void onDismiss() {

						}
					});
					dialog.showDialog(getSupportFragmentManager());
				}
			});
		}

		StringBuilder count = new StringBuilder();

		// The view count comes from getDescription. Singular wording is chosen only for the exact
		// string "1", so "01" or "1.0" read as plural.
		views_count.setText(nft.getDescription());
		if ("1".equals(nft.getDescription())) {
			views_text.setText(getResources().getString(R.string.view).toLowerCase());
		} else {
			views_text.setText(getResources().getString(R.string.views).toLowerCase());
		}
		// getOwner is the edition count here, matching its use as supply in the blockchain details
		// section.
		editions_count.setText(nft.getOwner());
		if ("1".equals(nft.getOwner())) {
			editions_text.setText(getResources().getString(R.string.edition).toLowerCase());
		} else {
			editions_text.setText(getResources().getString(R.string.editions).toLowerCase());
		}
		// isVerified holds the viewer's like state and getSupply the like count. Each picks one of
		// two tints and the like/likes wording.
		if (nft.isVerified()) {
			ColorUtils.tintDrawable(like_image.getDrawable(), 0xffab2e2e);
		} else {
			ColorUtils.tintDrawable(like_image.getDrawable(), 0xffcfcfcf);
		}
		like_count.setText(nft.getSupply());
		if ("1".equals(nft.getSupply())) {
			like_text.setText(getResources().getString(R.string.like).toLowerCase());
		} else {
			like_text.setText(getResources().getString(R.string.likes).toLowerCase());
		}
		count.setLength(0);
		// The owner count is the number of variants, or "0" when the list is null. The same
		// exact-"1" rule chooses singular wording.
		String ownerCount = nft.getVariants() != null ? count.append(nft.getVariants().size()).toString() : "0";
		owners_count.setText(ownerCount);
		if ("1".equals(ownerCount)) {
			owners_text.setText(getResources().getString(R.string.owner).toLowerCase());
		} else {
			owners_text.setText(getResources().getString(R.string.owners).toLowerCase());
		}


		// Liking is applied locally first. It flips the flag, moves the count by one in either
		// direction, updates the text and tint, and then sends the new state with LikeTask. The
		// task has no listener, so the screen keeps the toggled state whatever the request
		// returns.
		like_wrapper.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (nft.isVerified()) {
					nft.setVerified(false);
					nft.addSupply(-1);
				} else {
					nft.setVerified(true);
					nft.addSupply(1);
				}
				like_count.setText(nft.getSupply());
				if ("1".equals(nft.getSupply())) {
					like_text.setText(getResources().getString(R.string.like).toLowerCase());
				} else {
					like_text.setText(getResources().getString(R.string.likes).toLowerCase());
				}
				if (nft.isVerified()) {
					ColorUtils.tintDrawable(like_image.getDrawable(), 0xffab2e2e);
				} else {
					ColorUtils.tintDrawable(like_image.getDrawable(), 0xffcfcfcf);
				}
				new LikeTask(getActivity(), tokenIdentifier, nft.isVerified()).start();
			}
		});

		// Name and description come from the metadata JSON. Missing keys give empty strings rather
		// than null.
		JSONObject metadata = nft.parseMetadata();

		String name = metadata.optString("name");
		nft_name.setText(name);

		String description = metadata.optString("description");
		nft_description.setText(description);

		if (nft.getAttribute() != null) {
			nft_collection.setVisibility(View.VISIBLE);
			nft_collection.setText(nft.getAttribute().getDescription());
			if (nft.getAttribute().isPublished()) {
				nft_collection_verified.setVisibility(View.VISIBLE);
			} else {
				nft_collection_verified.setVisibility(View.GONE);
			}
		} else {
			nft_collection_verified.setVisibility(View.GONE);
			nft_collection.setVisibility(View.GONE);
		}

		// The media content type decides the overlay icon: play for video, a note for audio,
		// hidden otherwise. A null type or a finished activity leaves the overlay untouched.
		String imageUrl = metadata.optString("image");
		new ContentTypeTask(getActivity(), imageUrl, new ContentTypeTask.ContentTypeListener() {
			@Override
			public void onContentType(String contentType) {
				if (getActivity() == null || contentType == null) {
					return;
				}
				if (com.google.android.exoplayer2.util.MimeTypes.isVideo(contentType)) {
					video.setImageResource(R.drawable.ic_play_arrow_black_24dp);
					video.setVisibility(View.VISIBLE);
				} else if (com.google.android.exoplayer2.util.MimeTypes.isAudio(contentType)) {
					video.setImageResource(R.drawable.ic_music_note_black_24dp);
					video.setVisibility(View.VISIBLE);
				} else {
					video.setVisibility(View.GONE);
				}
			}
		}).start();

		// Image loading is posted to run after the current layout pass, so the parent view and
		// blur target already exist when the 720-wide badge image is loaded.
		nft_image.post(new Runnable() {
			@Override
			public void run() {
				AppUtils.loadNftImageWithBadge(nft_image, metadata, 720, (View) nft_image.getParent(), blur_image);
			}
		});

		image_wrapper.setOnClickListener(this);

	}

	private void bindDetails(Product nft) {
		buildDetailsSections(nft);
	}

	/**
	 * Only one load runs at a time, so calls made while a load is pending are ignored. A null
	 * product keeps the previous data on screen; only a non-null one replaces nft and redraws.
	 */
	private void reloadNft() {
		if (loadTask == null) {
			loadTask = new BidDetailsTask(getActivity(), tokenIdentifier, new BidDetailsTask.BidDetailsListener() {
				@Override
				public void onBidLoaded(Product product) {
					try {
						if (product != null) {
							nft = product;
							refreshViews();
						}
					} finally {
						loadTask = null;
					}
				}
			});
			loadTask.start();
		}
	}

	/**
	 * Hides the price strip, then shows it again if any of the active sale, best bid or last sale
	 * exists. Afterwards it picks the two action buttons from ownership, offers and sale state.
	 */
	private void bindActionButtons(Product nft) {

		price_wrapper.setVisibility(View.GONE);
		if (nft == null) {
			return;
		}
		if (nft.findActiveAuction() != null) {
			best_sell_order.setVisibility(View.VISIBLE);
			best_sell_order_price.setText(Html.fromHtml(AppUtils.formatAmount(nft.findActiveAuction().getAmount())));
			best_sell_order_asset.setText(nft.findActiveAuction().getPrecision().getNetwork());
			price_wrapper.setVisibility(View.VISIBLE);
		} else {
			best_sell_order.setVisibility(View.GONE);
		}

		highest_bidder_self_wrapper.setVisibility(View.GONE);
		// The highest bid is flagged as the viewer's own when its token symbol matches the
		// selected variant.
		if (nft.getQuote() != null) {
			best_bid_order.setVisibility(View.VISIBLE);
			best_bid_order_price.setText(AppUtils.formatAmount(nft.getQuote().getPrice()));
			best_bid_order_asset.setText(nft.getQuote().getToken().getNetwork());
			price_wrapper.setVisibility(View.VISIBLE);

			if (nft.getQuote().matchesTokenSymbol(nft.getSelectedVariant())) {
				highest_bidder_self_wrapper.setVisibility(View.VISIBLE);
			}
		} else {
			best_bid_order.setVisibility(View.GONE);
		}
		if (nft.getSale() != null) {
			last_sell_order.setVisibility(View.VISIBLE);
			last_sell_order_price.setText(AppUtils.formatAmount(nft.getSale().getPrice()));
			last_sell_order_asset.setText(nft.getSale().getRate().getNetwork());
			price_wrapper.setVisibility(View.VISIBLE);

		} else {
			last_sell_order.setVisibility(View.GONE);
		}


		// Owner path. When someone else holds the best bid, the left button accepts it and the
		// right one follows the sale type. Otherwise the right button transfers, and the left one
		// puts on sale, ends the auction, or cancels the fixed-price sale; in the fixed-price case
		// the right button becomes change price.
		Sale listing = nft.findVariant();
		if (listing != null) {
			if (nft.getQuote() != null && !nft.getQuote().matchesTokenSymbol(nft.getSelectedVariant())) {
				// owner
				left_action.setText(R.string.accept_bid);
				left_action.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						acceptBid(nft.getQuote());
					}
				});
				if (Sale.SaleType.NOT_FOR_SALE.equals(listing.getSaleType())) {
					right_action.setText(R.string.put_on_sale);
					right_action.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							showSaleOptions();
						}
					});
				} else if (Sale.SaleType.OPEN_FOR_OFFERS.equals(listing.getSaleType())) {
					right_action.setText(R.string.cancel_auction);
					right_action.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							showRemoveFromSaleDialog();
						}
					});

				} else if (Sale.SaleType.FIXED_PRICE.equals(listing.getSaleType())) {
					right_action.setText(R.string.change_price);
					right_action.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							showSellOptions();
						}
					});
				}
			} else {
				// owner
				right_action.setText(R.string.transfer);
				right_action.setOnClickListener(new TransferNFTClickListener(this, nft));
				if (Sale.SaleType.NOT_FOR_SALE.equals(listing.getSaleType())) {
					left_action.setText(R.string.put_on_sale);
					left_action.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							showSaleOptions();
						}
					});
				} else if (Sale.SaleType.OPEN_FOR_OFFERS.equals(listing.getSaleType())) {
					left_action.setText(R.string.cancel_auction);
					left_action.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							showRemoveFromSaleDialog();
						}
					});
				} else if (Sale.SaleType.FIXED_PRICE.equals(listing.getSaleType())) {
					left_action.setText(R.string.cancel_sale);
					left_action.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							cancelListing(null);
						}
					});
					right_action.setText(R.string.change_price);
					right_action.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							showSellOptions();
						}
					});
				}
			}
		} else {
			// Visitor path with an active sale. The left button buys at the listed amount. The
			// right button edits an existing bid, places a bid when sellable, or shares when not.
			if (nft.findActiveAuction() != null) {
				left_action.setText("Buy for " + Html.fromHtml(AppUtils.formatAmount(nft.findActiveAuction().getAmount()) + " " + nft.findActiveAuction().getPrecision().getNetwork()));
				left_action.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						acceptSell(nft.findActiveAuction());
					}
				});
				if (nft.hasPriceQuotes()) {
					right_action.setText(R.string.edit_bid);
					right_action.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							showBidOptions();
						}
					});
				} else {
					if (nft.isSellable()) {
						right_action.setText(R.string.place_a_bid);
						right_action.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								showBidOptions();
							}
						});
					} else {
						right_action.setText(R.string.button_share);
						right_action.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								shareNft();
							}
						});
					}
				}
			} else {
				// Visitor path without an active sale. An existing bid gives edit bid and cancel
				// bid. Otherwise a sellable item gives place bid and share, and an unsellable one
				// gives share and close.
				left_action.setVisibility(View.VISIBLE);
				if (nft.hasPriceQuotes()) {
					left_action.setText(R.string.edit_bid);
					left_action.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							showBidOptions();
						}
					});
					right_action.setText(R.string.cancel_bid);
					right_action.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							cancelBid(null);
						}
					});
				} else {
					if (nft.isSellable()) {
						right_action.setText(R.string.button_share);
						right_action.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								shareNft();
							}
						});

						left_action.setText(R.string.place_a_bid);
						left_action.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								showBidOptions();
							}
						});
					} else {
						right_action.setText(R.string.button_close);
						right_action.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								onBackPressed();
							}
						});
						left_action.setText(R.string.button_share);
						left_action.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								shareNft();
							}
						});
					}
				}
			}
		}
		// The button strip is shown on every path that reaches here, after bindActions has
		// confirmed the product is on sale.
		action_buttons_wrapper.setVisibility(View.VISIBLE);
	}

	/**
	 * Uses the same external_url, image, cachedImage fallback as the image tap but shares the text
	 * as found, without the ipfs rewrite. When all three are blank, nothing is shared.
	 */
	final void shareNft() {
		JSONObject metadata = nft.parseMetadata();
		String imageExtUrl = metadata.optString("external_url");
		if (imageExtUrl == null || imageExtUrl.trim().length() <= 0) {
			imageExtUrl = metadata.optString("image");
		}
		if (imageExtUrl == null || imageExtUrl.trim().length() <= 0) {
			imageExtUrl = metadata.optString("cachedImage");
		}
		if (imageExtUrl != null && imageExtUrl.trim().length() > 0) {
			InviteSharer.shareTextToApps(getActivity(), imageExtUrl);
		}

	}

	/**
	 * Binds the product, offer and accept result once the sheet is inflated. A confirmed accept
	 * closes this sheet and continues in the transaction-status sheet.
	 */
	private void showAcceptBidDialog(Bid res, Quote offer) {
		AcceptBidBottomSheetDialogFragment sheet = AcceptBidBottomSheetDialogFragment.newInstance("ACCEPT_BID");
		sheet.setViewCreatedListener(new AcceptBidBottomSheetDialogFragment.ViewCreatedListener() {
			@Override
			public void onInflated(View contentView) {
				sheet.bind(nft, offer, res, tokenIdentifier);
			}
		});
		sheet.setAcceptListener(new AcceptBidBottomSheetDialogFragment.AcceptListener() {
			@Override
			public void onAccepted(Bid bid) {
				sheet.dismiss();
				showAcceptMetaBidDialog(bid);
			}
		});
		sheet.show(getSupportFragmentManager());
	}

	/**
	 * When the view is ready, the transaction status is fetched once for the bid hash and shown in
	 * the sheet. Any dismissal reloads the product, whether or not the status arrived.
	 */
	private void showAcceptMetaBidDialog(Bid bid) {
		AcceptMetaBidBottomSheetDialogFragment sheet = AcceptMetaBidBottomSheetDialogFragment.newInstance("ACCEPT_BID");
		sheet.setViewCreatedListener(new AcceptMetaBidBottomSheetDialogFragment.ViewCreatedListener() {
			@Override
			public void onViewReady(View contentView) {
				new TransactionStatusTask(getActivity(), bid.getHash(), new TransactionStatusTask.StatusListener() {
					@Override
					public void onResult(Seller status, String error) {
						if (getActivity() == null) {
							return;
						}
						if (status != null) {
							sheet.bindBid(status);
						} else if (error != null) {
							getActivity().showMessageDialogSimple(error, "", R.drawable.ic_v_nft);
						}
					}
				}).start();
			}
		});
		sheet.setDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				reloadNft();
			}
		});
		sheet.showDialog(getSupportFragmentManager());
	}

	/**
	 * Always accepts a quantity of 1, using the offer's currency as gas price. Example: a result
	 * with a non-blank hash and a bid function goes straight to the status sheet; one without a
	 * hash opens the accept sheet first.
	 */
	private void acceptBid(Quote offer) {
		String gasPrice = offer.getCurrency();
		Long qty = 1L;
		new BidAcceptTask(getActivity(), tokenIdentifier, qty, gasPrice, new BidAcceptTask.BidListener() {
			@Override
			public void onBidResult(Bid res, String error) {
				if (res != null) {

					if (res.getHash() != null && res.getHash().trim().length() > 0 && res.hasBidFunction()) {
						showAcceptMetaBidDialog(res);
					} else {
						showAcceptBidDialog(res, offer);
					}
				} else if (error != null) {
					getActivity().showMessageDialogSimple(error, "", R.drawable.ic_v_nft);
				}
			}
		}).start();
	}

	/**
	 * Binds the product, gas amount and accept result after inflation. A completed purchase closes
	 * the sheet and reloads the product.
	 */
	private void showAcceptSellDialog(Bid res, TokenAmount gas) {
		AcceptSellBottomSheetDialogFragment sheet = AcceptSellBottomSheetDialogFragment.newInstance("ACCEPT_SELL");
		sheet.setViewInflatedListener(new AcceptSellBottomSheetDialogFragment.ViewInflatedListener() {
			@Override
			public void onViewInflated(View contentView) {
				sheet.bind(nft, gas, res, tokenIdentifier);
			}
		});
		sheet.setAcceptResultListener(new AcceptSellBottomSheetDialogFragment.AcceptResultListener() {
			@Override
			public void onAccepted(Bid bid) {
				sheet.dismiss();
				reloadNft();
			}
		});
		sheet.showDialog(getSupportFragmentManager());
	}

	/**
	 * A null amount is ignored. Otherwise one edition is bought, with the amount's symbol as gas
	 * price; a result opens the accept-sell sheet and an error shows a message.
	 */
	private void acceptSell(TokenAmount gas) {
		if (gas == null) {
			return;
		}
		String gasPrice = gas.getSymbol();
		Long qty = 1L;
		new AcceptSaleTask(getActivity(), tokenIdentifier, qty, gasPrice, new AcceptSaleTask.SaleAcceptListener() {
			@Override
			public void onSaleAccepted(Bid res, String error) {
				if (res != null) {
					showAcceptSellDialog(res, gas);
				} else if (error != null) {
					getActivity().showMessageDialogSimple(error, "", R.drawable.ic_v_nft);
				}
			}
		}).start();
	}

	/**
	 * A blank currency id stops the purchase before any request. SellInfoTask turns the sale and
	 * currency ids into an amount, and a null answer ends the flow without feedback.
	 */
	private void buyNft(String sellId, String amountId) {
		if (amountId == null || amountId.trim().length() <= 0) {
			return;
		}
		new SellInfoTask(getActivity(), tokenIdentifier, sellId, amountId, new SellInfoTask.SellInfoListener() {
			@Override
			public void onSellInfoLoaded(TokenAmount sellInfo) {
				if (sellInfo != null) {
					acceptSell(sellInfo);
				}
			}
		}).start();
	}

	/**
	 * Hands the cancel result, gas price and identifier to the sheet once its view is ready, and
	 * reloads the product when the cancel completes.
	 */
	private void showCancelBidSheet(Metadata res, String gasPrice, String tokenIdentifier) {
		CancelBidBottomSheetDialogFragment sheet = CancelBidBottomSheetDialogFragment.newInstance("CANCEL_BID");
		sheet.setViewCreatedListener(new CancelBidBottomSheetDialogFragment.ViewCreatedListener() {
			@Override
			public void onViewReady(View contentView) {
				sheet.bind(res, gasPrice, tokenIdentifier);
			}
		});
		sheet.setCompleteListener(new CancelBidBottomSheetDialogFragment.CompleteListener() {
			@Override
			public void onComplete() {
				reloadNft();
			}
		});
		sheet.showDialog(getSupportFragmentManager());
	}

	/**
	 * Fixed-price counterpart of showCancelBidSheet with the same bind-then-reload pattern.
	 */
	private void showCancelSellSheet(ContactInfo res, String gasPrice, String tokenIdentifier) {
		CancelSellBottomSheetDialogFragment sheet = CancelSellBottomSheetDialogFragment.newInstance("CANCEL_SELL");
		sheet.setViewCreatedListener(new CancelSellBottomSheetDialogFragment.ViewCreatedListener() {
			@Override
			public void onViewCreated(View contentView) {
				sheet.setCancelData(res, gasPrice, tokenIdentifier);
			}
		});
		sheet.setCompleteListener(new CancelSellBottomSheetDialogFragment.CompleteListener() {
			@Override
			public void onComplete() {
				reloadNft();
			}
		});
		sheet.show(getSupportFragmentManager());
	}

	/**
	 * Products that are not on sale get no action strip, and the price summary is not bound
	 * either.
	 */
	private void bindActions(Product nft) {
		if (nft == null) {
			return;
		}
		if (!nft.isOnSale()) {
			action_buttons_wrapper.setVisibility(View.GONE);
			return;
		}
		bindActionButtons(nft);
	}

	/**
	 * Opens the place-bid sheet with the built transaction and bid result, and reloads the product
	 * when the bid completes.
	 */
	private void showPlaceBidSheet(Transaction2 tx, Metadata bid, Product nft) {
		PlaceBidBottomSheetDialogFragment sheet = PlaceBidBottomSheetDialogFragment.newInstance("PLACE_BID");
		sheet.setViewCreatedListener(new PlaceBidBottomSheetDialogFragment.ViewCreatedListener() {
			@Override
			public void onContentReady(View contentView) {
				sheet.setBidState(tx, bid, nft);
			}
		});
		sheet.setBidCompleteListener(new PlaceBidBottomSheetDialogFragment.BidCompleteListener() {
			@Override
			public void onBidComplete() {
				reloadNft();

			}
		});
		sheet.showWithTag(getSupportFragmentManager());
	}

	/**
	 * Opens the place-sell sheet with the built transaction and check result, and reloads the
	 * product when the listing completes.
	 */
	private void showPlaceSellSheet(Transaction2 tx, ContactInfo info, Product nft) {
		PlaceSellBottomSheetDialogFragment sheet = PlaceSellBottomSheetDialogFragment.newInstance("PLACE_SELL");
		sheet.setViewCreatedListener(new PlaceSellBottomSheetDialogFragment.ViewCreatedListener() {
			@Override
			public void onViewReady(View contentView) {
				sheet.bindData(tx, info, nft);

			}
		});
		sheet.setCompletionListener(new PlaceSellBottomSheetDialogFragment.CompletionListener() {
			@Override
			public void onComplete() {
				reloadNft();

			}
		});
		sheet.showDialog(getSupportFragmentManager());

	}

}
