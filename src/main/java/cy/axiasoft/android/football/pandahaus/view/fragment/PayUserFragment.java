/*
 * Lets the user send an amount of one wallet asset to another member. The member and wallet arrive
 * as serialized arguments or saved state, and the view shows the member and the balance of the
 * selected asset. Each edit of the amount field re-parses it to enable or disable the send button.
 * Tapping send runs sendCrypto, which checks the new-user waiting period, the fee and balance
 * rules and the optional transfer PIN. It then opens a confirmation dialog whose ConfirmCallback
 * carries the built Operation and a loading dialog into the authorization and transfer callbacks,
 * which also read toSavings and the note field from this fragment.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cocosw.bottomsheet.BottomSheet;

import cy.axiasoft.android.football.pandahaus.PinActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.EntityCache;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.util.AppSession;
import cy.axiasoft.android.football.pandahaus.view.AbstractSerializableFragment;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDeleteDialogFragment2;
import cy.axiasoft.android.football.pandahaus.view.LoadingDialogFragment;
import cy.axiasoft.android.r360.core.graphics.ColorUtils;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;
import cy.axiasoft.android.r360.core.imaging.ImageOptions;
import cy.axiasoft.android.r360.core.model.Attribute;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.stellar.Asset;
import cy.axiasoft.android.r360.core.stellar.AssetHolding;
import cy.axiasoft.android.r360.core.stellar.Operation;
import cy.axiasoft.android.r360.core.stellar.Wallet;
import cy.axiasoft.android.r360.core.util.CurrencyRates;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class PayUserFragment extends AbstractSerializableFragment
    implements View.OnClickListener {

  public static final String TAG = PayUserFragment.class.getSimpleName();

  @BindView(R.id.scrollView) ScrollView scrollview;
  @BindView(R.id.thumbnail) ImageView id_info_thumbnail;
  @BindView(R.id.username) TextView merchant_name;
  @BindView(R.id.user_id) TextView merchant_accountId;
  @BindView(R.id.pay_amount_edittext) EditText pay_amount_edittext;
  @BindView(R.id.tfc_pay_balance_text) TextView tfc_pay_balance_text;
  @BindView(R.id.tfc_balance) TextView tfc_balance;
  @BindView(R.id.tfc_pay_coins_textview) TextView pay_coins_text;
  @BindView(R.id.pay_coins_wrapper) View pay_coins_wrapper;
  @BindView(R.id.asset_image) ImageView asset_image;
  @BindView(R.id.change) TextView change;
  @BindView(R.id.add_note) EditText add_note;
  @BindView(R.id.to_savings_card) View to_savings;
  /**
   * Holding lookups compare this code case-insensitively, while the icon choice and the XLM
   * minimum-balance rule compare it exactly.
   */
  String selectedCrypto = "TFC";

  Member user = null;

  /**
   * setCrypto and sendCrypto reload this from the arguments whenever it is still null.
   */
  Wallet wallet = null;

  /**
   * When true, the to-savings card is shown and both transfer paths switch their task to
   * spending-and-savings mode.
   */
  boolean toSavings = false;

  /**
   * Enables the send wrapper only for a value above zero, but returns the parsed value even when
   * it is zero or negative. The text goes through Double first, so "1.50" becomes 1.5, and "1e3"
   * becomes 1000.0 and then 1E+3 after stripping zeros, which toPlainString later prints as 1000.
   * Blank or unparsable text disables the wrapper and returns null.
   */
  private BigDecimal parseAmount() {

    String amountString = pay_amount_edittext.getText().toString().trim();
    if ("".equals(amountString.trim())) {
      pay_coins_wrapper.setEnabled(false);
      return null;
    }
    try {
      BigDecimal bigDecimal = new BigDecimal(Double.valueOf(amountString).toString());
      bigDecimal = bigDecimal.stripTrailingZeros();
      if (bigDecimal.compareTo(BigDecimal.ZERO) > 0) {
        pay_coins_wrapper.setEnabled(true);
      } else {
        pay_coins_wrapper.setEnabled(false);
      }
      return bigDecimal;
    } catch (Exception e) {
      pay_coins_wrapper.setEnabled(false);
      return null;
    }
  }

  /**
   * Stores the member, the optional wallet and toSavings under the same keys that
   * onSaveInstanceState writes, so onCreate and onCreateView read both sources alike; a null
   * wallet leaves its key out, and onCreateView then finishes the activity.
   */
  public static PayUserFragment newInstance(Member user,
      Wallet wallet, boolean toSavings) {

    PayUserFragment addPaymentMethodFragment = new PayUserFragment();
    Bundle args = new Bundle();
    args.putSerializable(Member.class.getCanonicalName(), user);
    if (wallet != null) {
      args.putSerializable(Wallet.class.getCanonicalName(), wallet);
    }
    args.putBoolean("toSavings", toSavings);
    addPaymentMethodFragment.setArguments(args);

    return addPaymentMethodFragment;
  }

  @Override public void onResult(String tag, String value) {

  }

  /**
   * Fills the asset code into the caption templates and picks an icon, with the TFC icon for any
   * unknown code. The balance text is rewritten only when the wallet has a holding with a matching
   * code; otherwise the previous text stays.
   */
  private void setCrypto(String asset) {
    selectedCrypto = asset;
    tfc_pay_balance_text.setText(
        getResources().getString(R.string.pay_with_crypto).replace("{crypto}", selectedCrypto));
    tfc_pay_balance_text.setVisibility(View.GONE);
    pay_coins_text.setText(getResources().getString(R.string.send_crypto).replace("{crypto}", selectedCrypto));

    if ("TFC".equals(asset)) {
      asset_image.setImageResource(R.drawable.ic_v_tfc);
    } else if ("XLM".equals(asset)) {
      asset_image.setImageResource(R.drawable.ic_v_xlm);
    } else if ("EURT".equals(asset)) {
      asset_image.setImageResource(R.drawable.ic_v_eurt);
    } else if ("USD".equals(asset)) {
      asset_image.setImageResource(R.drawable.ic_v_usd);
    } else if ("NGNT".equals(asset)) {
      asset_image.setImageResource(R.drawable.ic_v_ngnt);
    } else {
      asset_image.setImageResource(R.drawable.ic_v_tfc);
    }

    if (wallet == null && this.getArguments() != null && this.getArguments()
        .containsKey(Wallet.class.getCanonicalName())) {
      wallet = (Wallet) this.getArguments().getSerializable(Wallet.class.getCanonicalName());
    }

    if (wallet == null) {
      return;
    }

    if (wallet.getEntries() != null) {
      AssetHolding tfcAssetHolding = null;
      for (AssetHolding assetHolding : wallet.getEntries()) {
        if (selectedCrypto.equalsIgnoreCase(assetHolding.getAsset().getCode())) {
          tfcAssetHolding = assetHolding;
          break;
        }
      }
      if (tfcAssetHolding != null) {
        // The holding's getAccountId() value is what gets parsed and shown as the balance, so
        // "12.500" would display as 12.5.
        BigDecimal bigDecimal =
            new BigDecimal(Double.valueOf(tfcAssetHolding.getAccountId()).toString());
        bigDecimal = bigDecimal.stripTrailingZeros();
        String tfcWalleMessage = getResources().getString(R.string.balance_crypto).replace("{crypto}", selectedCrypto)
            .replace("{bal}", bigDecimal.toPlainString());
        tfc_balance.setText(tfcWalleMessage);
      }
    }
  }

  /**
   * Uses the hash code of each asset code as its menu item id, and adds a cancel entry with id -1
   * under a sub-menu with id -10. A click is mapped back to the first holding whose code hash
   * equals the id. That asset is then selected and the amount re-parsed so the button state
   * follows it; an id that matches no code hash changes nothing.
   */
  private void showAssetPicker(List<AssetHolding> assetHoldings) {

    BottomSheet bottomSheet = new BottomSheet.Builder(getActivity())
        .sheet(R.menu.empty_menu)
        .listener(new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
            for (AssetHolding assetHolding : assetHoldings) {
              if (assetHolding.getAsset().getCode().hashCode() == which) {
                setCrypto(assetHolding.getAsset().getCode());
                parseAmount();
                break;
              }
            }
          }
        })
        .build();

    int ordering = 0;
    for (AssetHolding assetHolding : assetHoldings) {
      bottomSheet.getMenu().add(0, assetHolding.getAsset().getCode().hashCode(), ordering, assetHolding.getAsset().getCode());
      ordering += 1;
    }

    bottomSheet.getMenu().addSubMenu(0, -10, ordering, "");
    bottomSheet.getMenu().add(-10, -1, ordering, R.string.button_cancel_cap);

    bottomSheet.show();
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    return super.onOptionsItemSelected(item);
  }

  /**
   * A null wallet is left out, and onCreate then falls back to the arguments for it.
   */
  @Override public void onSaveInstanceState(Bundle outState) {

    outState.putSerializable(Member.class.getCanonicalName(), user);
    if (wallet != null) {
      outState.putSerializable(Wallet.class.getCanonicalName(), wallet);
    }
    outState.putBoolean("toSavings", toSavings);
    super.onSaveInstanceState(outState);
  }

  /**
   * The flag is not read. The method shows the keyboard on the amount field and posts a scroll
   * that brings the bottom of the send button into view when the runnable runs on the UI thread.
   */
  @Override public void setLoading(boolean loading) {

    showKeyboard(pay_amount_edittext);

    //scroll
    scrollview.post(new Runnable() {
      public void run() {
        scrollview.scrollTo(0, pay_coins_wrapper.getBottom());
      }
    });
  }

  /**
   * Same effect as setLoading, since its argument is ignored.
   */
  @Override public void showEmptyState() {
    setLoading(false);
  }

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
  }

  @Override public boolean isEmpty() {
    return false;
  }


  boolean skipPinCheck = false;

  /**
   * Each failed check shows a message and returns without sending. The order is: waiting period
   * for new users, recipient username, wallet presence, fee balance, token balance, the XLM
   * minimum balance, then the optional PIN screen.
   */
  public void sendCrypto(boolean skipPinCheck) {
    Contact current = AppPreferences.getCurrentUserFromContext(getHostActivity());
    String allowInternalTransfersAfterXhours = AppPreferences.readPrefString(getHostActivity(), "allowInternalTransfersAfterXhours", "0");
    // The configured hour count is passed as a string, defaulting to "0"; with no current user the
    // wait counts as zero.
    long hoursLeft = current != null ? current.hoursUntil(allowInternalTransfersAfterXhours) : 0;

    if (hoursLeft > 0) {
      // The unit follows hoursLeft: 1 gives "1 hour", 3 gives "3 hours".
      getHostActivity().showMessageDialogSimple("New users must wait " + allowInternalTransfersAfterXhours + " hours for user transfers to be enabled.",
          "This is a security precaution. Thanks for understanding and see you in "
              + hoursLeft + (hoursLeft <= 1 ? " hour" : " hours") + "!", R.drawable.ic_v_tfc);
      return;
    }

    // Cleared so that later taps on the send button ask for the transfer PIN again.
    this.skipPinCheck = false;

    hideKeyboard(getHostActivity(), pay_amount_edittext);
    String recipient = user.getUsername();
    // A null or blank username stops here with a toast, before any wallet work.
    if (recipient == null || recipient.trim().length() <= 0) {
      ToastUtil.showShortResource(getContext(), R.string.no_users_found);
      return;
    }
    try {

      if (wallet == null && this.getArguments() != null && this.getArguments()
          .containsKey(Wallet.class.getCanonicalName())) {
        wallet = (Wallet) this.getArguments().getSerializable(Wallet.class.getCanonicalName());
      }

      // With no wallet in the field or the arguments, the method returns without any message.
      if (wallet == null) {
        return;
      }
      BigDecimal xlmBalance = null;
      BigDecimal selectedTokenBalance = null;
      Asset selectedAsset = null;
      int trustlines = 0;
      // One pass finds the native balance, counts every non-native holding and picks the holding
      // matching the selected code; if several match, the last one wins.
      for (AssetHolding assetHolding : wallet.getEntries()) {
        if ("native".equalsIgnoreCase(assetHolding.getAsset().getAssetType())) {
          xlmBalance = new BigDecimal(Double.valueOf(assetHolding.getAccountId()).toString());
          xlmBalance = xlmBalance.stripTrailingZeros();
        } else {
          trustlines++;
        }
        if (selectedCrypto.equalsIgnoreCase(assetHolding.getAsset().getCode())) {
          selectedAsset = assetHolding.getAsset();
          selectedTokenBalance = new BigDecimal(Double.valueOf(assetHolding.getAccountId()).toString());
          selectedTokenBalance = selectedTokenBalance.stripTrailingZeros();
        }
      }
      // The required native amount is 0.5 per non-native holding plus two, plus 0.00001. A wallet
      // holding TFC and EURT beside native gives (2 + 2) × 0.5 = 2.0, so 2.00001 is required.
      trustlines += 2;
      double fees = 0.5 * (double) trustlines;

      double requiredXlm = 0;
      try {
        requiredXlm = Double.valueOf(fees + 1 * 0.00001);
      } catch (Exception e) {

        ToastUtil.showShortText(getHostActivity(),
            getResources().getString(R.string.please_enter_crypto_amount)
                .replace("{crypto}", selectedCrypto));
        return;
      }

      // Any exception in the checks below ends in the enter-amount toast from this catch,
      // including a null balance left by a wallet with no native holding or no holding of the
      // selected code.
      try {
        BigDecimal fee = new BigDecimal(Double.valueOf(requiredXlm).toString());
        fee = fee.stripTrailingZeros();
        // Only a blank or unparsable amount is rejected here; the balance checks below use the
        // parsed value as returned.
        BigDecimal amount = parseAmount();
        if (amount == null) {
          ToastUtil.showShortResource(getHostActivity(), R.string.please_enter_valid_amount);
          return;
        }

        if (xlmBalance.compareTo(fee) < 0) {
          ToastUtil.showShortResource(getContext(),
              R.string.you_dont_have_enough_xlm_to_pay_stellar_fees);
          return;
        }
        if (selectedTokenBalance.compareTo(amount) < 0) {
          ToastUtil.showShortText(getContext(), getResources().getString(R.string.you_dont_have_enough_crypto)
              .replace("{crypto}", selectedCrypto));
          return;
        }
        // After an XLM send at least 5 must remain. With a balance of 12, an amount of 7 passes,
        // but 8 is refused because 12 − 8 = 4.
        if ("XLM".equals(selectedCrypto) && selectedTokenBalance.subtract(amount)
            .compareTo(new BigDecimal(5)) < 0) {
          ToastUtil.showShortText(getContext(),
              getResources().getString(R.string.min_crypto_balance_message)
                  .replace("{crypto}", selectedCrypto)
                  .replace("{amount}", "5"));
          return;
        }

        //checked for enough funds
        if (!skipPinCheck && AppPreferences.hasUnlockPin(getHostActivity())
            && AppPreferences.isUserPrefTrue(getHostActivity(), PinActivity.ENABLED_TRANSFER_PIN_KEY)) {
          // Reached when the skipPinCheck parameter, which shadows the field, is false and a
          // transfer PIN is set and enabled. The PIN screen is launched with request code 72 and
          // this send stops here.
          Intent intent = new Intent(getHostActivity(), PinActivity.class);
          intent.putExtra("setType",
              PinActivity.TYPE_UNLOCK_PAYMENT_KEY);
          getHostActivity().startActivityForResult(intent, 72);
          return;
        }

        // ConfirmCallback passes this operation into both transfer paths, and the result callbacks
        // read its getAmount() value and asset code for the result description.
        Operation operation = new Operation();
        operation.setSourceAccount(amount.toPlainString());
        operation.setAsset(selectedAsset);
        operation.setAmount(user);

        String confirmMsg =
            getResources().getString(R.string.send_crypto_confirmation).replace("{crypto}", selectedCrypto);
        // {merchant} is cleared, and {cryptoAm} gets the plain amount and code, for example "2.5
        // TFC".
        String confirmMessage = getResources().getString(R.string.send_tfc_confirmation_message)
            .replace("{cryptoAm}", amount.toPlainString() + " " + selectedAsset.getCode())
            .replace("{merchant}", "")
            .replace("{account}",
                user.getUsername());
        // Created now but shown only after the user confirms; every callback in the chain shows
        // and dismisses this one instance.
        final LoadingDialogFragment loadingDialog =
            LoadingDialogFragment.newInstance(R.string.transaction_in_progress,
                R.string.this_might_take_a_while);

        ConfirmDeleteDialogFragment2 confirmDeleteDialogFragment2 =
            ConfirmDeleteDialogFragment2.newInstance(confirmMsg, confirmMessage, R.string.button_send,
                R.string.button_cancel,
                R.drawable.ic_v_tfc);
        confirmDeleteDialogFragment2.setCallback(
            new ConfirmCallback(this, loadingDialog, operation));
        confirmDeleteDialogFragment2.showDialog(getHostActivity().getSupportFragmentManager());

      } catch (Exception e) {
        ToastUtil.showShortText(getHostActivity(),
            getResources().getString(R.string.please_enter_crypto_amount)
                .replace("{crypto}", selectedCrypto));
      }
      return;
    } catch (Exception e) {
      ToastUtil.showShortText(getHostActivity(),
          getResources().getString(R.string.please_enter_crypto_amount)
              .replace("{crypto}", selectedCrypto));
      return;
    }
  }

  /**
   * The avatar loads from the member's thumbnail URL, with the cached default avatar resource as
   * the alternative.
   */
  public void showUser(Member member) {
    user = member;

    int defaultAvatar = EntityCache.getAvatarResId(getHostActivity(), member.getId());

    String thumbnailUrl = member.getThumbnailUrl();
    DraweeLoader.getInstance()
        .loadStringOrResourceWithShapeAlt(id_info_thumbnail, 400, thumbnailUrl,
            defaultAvatar,
            new ImageOptions());

    merchant_name.setText(member.getDisplayName().trim());
    merchant_accountId.setText("@" + member.getUsername());
  }

  /**
   * The skipPinCheck field is passed as the flag; sendCrypto sets that field to false once it is
   * past the waiting-period check.
   */
  @Override public void onClick(View v) {
    switch (v.getId()) {

      case R.id.pay_coins_wrapper:
        sendCrypto(skipPinCheck);
        break;
    }
  }

  /**
   * Saved state is read first, then any argument present overwrites it, so the arguments win when
   * both hold a value.
   */
  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (savedInstanceState != null) {
      user = (Member) savedInstanceState.getSerializable(Member.class.getCanonicalName());
      wallet = (Wallet) savedInstanceState.getSerializable(Wallet.class.getCanonicalName());
      toSavings = savedInstanceState.getBoolean("toSavings");
    }

    if (this.getArguments() != null) {
      if (this.getArguments().containsKey(Member.class.getCanonicalName())) {
        user = (Member) this.getArguments().getSerializable(Member.class.getCanonicalName());
      }

      if (this.getArguments().containsKey(Wallet.class.getCanonicalName())) {
        wallet = (Wallet) this.getArguments().getSerializable(Wallet.class.getCanonicalName());
      }
      if (this.getArguments().containsKey("toSavings")) {
        toSavings = this.getArguments().getBoolean("toSavings");
      }
    }
  }

  @Override public void hideProgress() {
    showEmptyState();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_pay_user, null, false);

    // Every @BindView field is null until this bind, and all the code below uses them.
    ButterKnife.bind(this, view);

    // Restores in the same order as onCreate; showUser runs only for a member found in the
    // arguments.
    if (savedInstanceState != null) {
      user = (Member) savedInstanceState.getSerializable(Member.class.getCanonicalName());
      wallet = (Wallet) savedInstanceState.getSerializable(Wallet.class.getCanonicalName());
      toSavings = savedInstanceState.getBoolean("toSavings");
    }

    if (this.getArguments() != null) {
      if (this.getArguments().containsKey(Member.class.getCanonicalName())) {
        user = (Member) this.getArguments().getSerializable(Member.class.getCanonicalName());
        showUser(user);
      }

      if (this.getArguments().containsKey(Wallet.class.getCanonicalName())) {
        wallet = (Wallet) this.getArguments().getSerializable(Wallet.class.getCanonicalName());
      }
      if (this.getArguments().containsKey("toSavings")) {
        toSavings = this.getArguments().getBoolean("toSavings");
      }
    }


    // Without a wallet the activity is finished, and the bare view is returned before any listener
    // is attached.
    if (wallet == null) {
      ToastUtil.showLongResource(getHostActivity(), R.string.there_was_an_error_fetching_your_wallet);
      getHostActivity().finish();
      return view;
    }
    // Sets the initial button state from whatever text the field already holds.
    parseAmount();
    pay_amount_edittext.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override public void afterTextChanged(Editable s) {
        parseAmount();
      }
    });
    // Runs the same posted scroll as setLoading each time the amount field gains focus.
    pay_amount_edittext.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
          scrollview.post(new Runnable() {
            public void run() {
              scrollview.scrollTo(0, pay_coins_wrapper.getBottom());
            }
          });
        }
      }
    });
    pay_coins_wrapper.setOnClickListener(this);
    // The same fixed color value sets the button background and decides between white and black
    // text.
    pay_coins_wrapper.setBackground(
        AppUtils.getTeamColorButton(getHostActivity(), -13816531));
    if (ColorUtils.isDarkColor(-13816531)) {
      pay_coins_text.setTextColor(Color.WHITE);
    } else {
      pay_coins_text.setTextColor(Color.BLACK);
    }

    final List<AssetHolding> assetHoldings = new ArrayList<>();

    // first non-TFC asset flagged as default, if any
    String defaultCrypto = null;
    String crypto = "TFC";
    if (wallet.getEntries() != null) {
      // The default asset is the first holding whose account attribute carries the DEFAULT_LONG
      // key id and whose key is not "TFC"; with none, TFC stays selected. Every holding goes into
      // the picker list regardless.
      for(AssetHolding assetHolding: wallet.getEntries()){
        Attribute account = CurrencyRates.getOrCreateAccount(wallet.getWalletId(), assetHolding.getAsset().getCode(), assetHolding);
        if (account.hasKeyId(AppSession.ConstantsHolder.DEFAULT_LONG) && !"TFC".equals(account.getKey()) && defaultCrypto == null){
          defaultCrypto = account.getKey();
        }
        assetHoldings.add(assetHolding);
      }
    }
    if (defaultCrypto != null) {
      crypto = defaultCrypto;
    }
    // The change link appears only when there is more than one holding to pick from.
    if (assetHoldings.size() > 1) {
      change.setVisibility(View.VISIBLE);
      change.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          showAssetPicker(assetHoldings);
        }
      });
    } else {
      change.setVisibility(View.GONE);
    }

    // Runs after the default is found, so the icon, captions and balance match it.
    setCrypto(crypto);

    if (toSavings) {
      to_savings.setVisibility(View.VISIBLE);
    } else {
      to_savings.setVisibility(View.GONE);
    }

    return view;
  }

  @Override public boolean isEditing() {
    return true;
  }

  @Override public void onLoaded() {

  }
}
