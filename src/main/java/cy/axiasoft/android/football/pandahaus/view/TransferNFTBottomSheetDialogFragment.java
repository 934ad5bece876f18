/*
 * Bottom sheet for sending an NFT to a recipient in two steps. onCreateView places the transfer
 * form inside a wrapper layout and binds its views; setNftInfo then wires text watchers that
 * enable the send button only for a recipient and a whole amount of at least one. A click runs a
 * first TokenTransferTask with the flag false through SendClickListener and its
 * TransferRequestCallback, which asks for confirmation. Confirming calls sendTransfer, which
 * repeats the task with the flag true and reports a tagged result to pendingTransferListener. That
 * listener must be set before the click, or the click does nothing.
 */
package cy.axiasoft.android.football.pandahaus.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.tasks.TokenTransferTask;
import cy.axiasoft.android.r360.core.assets.Metadata2;
import cy.axiasoft.android.r360.core.assets.Product;

import java.math.BigInteger;

/**
 * Bottom sheet that collects a recipient and a whole-number amount and starts a token transfer for
 * the NFT given to setNftInfo. setNftInfo must run only after onCreateView has bound the views, because it
 * uses them and nftInfo straight away.
 */
public class TransferNFTBottomSheetDialogFragment extends BottomSheetDialogFragment {
  /**
   * Argument key under which newInstance stores the tag that showDialog later passes to show.
   */
  static String ARG_DIALOG_TAG = "BS_DIALOG_TAG";
  @BindView(R.id.recipient)
  EditText recipient;
  @BindView(R.id.transfer_amount)
  EditText transfer_amount;
  @BindView(R.id.available)
  TextView available;
  @BindView(R.id.id_next)
  View id_next;
  @BindView(R.id.info)
  TextView info;

  LayoutInflater layoutInflater;

  /**
   * Must be set before onCreateView runs in order to be told about the created view.
   */
  ViewCreatedListener viewCreatedListener = null;
  /**
   * Besides being notified, this also gates sending: SendClickListener only starts a request when
   * it is non-null.
   */
  PendingTransferListener pendingTransferListener = null;

  private Product nftInfo = null;
  /**
   * Set by setNftInfo and read by both transfer steps as the sending address.
   */
  String ownerAddress = null;

  public interface PendingTransferListener {
    void onPendingTransfer();
  }

  public interface ViewCreatedListener {
    void onViewCreated(View view);
  }

  /**
   * Second, confirmed step of the transfer, reached from the confirmation dialog; it passes true
   * where the first step passes false. Errors, null metadata and results carrying an owner or url
   * show a message and re-enable the button. A tagged result is handed to pendingTransferListener
   * and leaves the button disabled.
   */
  final void sendTransfer(String ownerAddress, String recipient, final long amount) {
    new TokenTransferTask(getHostActivity(), ownerAddress, recipient, amount, true, new TokenTransferTask.TransferCallback() {
      @Override
      public void onTransferResult(Metadata2 metadata2, String error) {

        // A fragment detached from its activity cannot show dialogs, so the result is dropped.
        if (getHostActivity() == null) return;

        if (error != null) {
          getHostActivity().showMessageDialogSimple(error, "", R.drawable.ic_v_tfc);
          id_next.setEnabled(true);
          return;
        }

        if (metadata2 != null) {
          if (metadata2.getOwner() != null) {
            getHostActivity().showMessageDialogSimple(metadata2.getOwner(), "", R.drawable.ic_v_tfc);
            id_next.setEnabled(true);
          } else if (metadata2.getTag() != null) {
            if (pendingTransferListener != null) {
              pendingTransferListener.onPendingTransfer();
            }
          } else if (metadata2.getUrl() != null) {
            getHostActivity().showMessageDialogSimple(metadata2.getUrl(), "", R.drawable.ic_v_tfc);
            id_next.setEnabled(true);
          }
        } else {
          getHostActivity().showMessageDialogSimple("There is an error with transfer request", "", R.drawable.ic_v_tfc);
          id_next.setEnabled(true);
        }
      }
    })
        .setQuiet(false)
        .start();
  }

  /**
   * Needs bound views and a non-null nftInfo. Each call adds another pair of text watchers and
   * replaces the click listener.
   */
  private void setupListeners() {
    // The button starts disabled until a watcher sees valid input.
    id_next.setEnabled(false);
    info.setVisibility(View.INVISIBLE);

    // For a price of 5 the label reads 5 available.
    available.setText(nftInfo.getPrice() + " available");
    transfer_amount.addTextChangedListener(new TextWatcher() {

      @Override
      public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

      }

      @Override
      public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

      }

      @Override
      public void afterTextChanged(Editable editable) {
        updateSendButton();
      }
    });

    recipient.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

      }

      @Override
      public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

      }

      @Override
      public void afterTextChanged(Editable editable) {
        updateSendButton();

      }
    });

    id_next.setOnClickListener(new TransferNFTBottomSheetDialogFragment$SendClickListener(this));
  }


  public static TransferNFTBottomSheetDialogFragment newInstance(String dialogTag) {
    TransferNFTBottomSheetDialogFragment f = new TransferNFTBottomSheetDialogFragment();
    Bundle args = new Bundle();
    args.putString(ARG_DIALOG_TAG, dialogTag);
    f.setArguments(args);
    return f;
  }

  /**
   * Enables the button only when the trimmed amount parses as a whole number of at least 1 and the
   * trimmed recipient is non-empty. Examples: 3 with a recipient enables it; 0, -2, 2.5 or an
   * empty amount disable it, since a failed parse leaves zero.
   */
  private void updateSendButton() {
    BigInteger amountR = BigInteger.ZERO;
    boolean amountOk = false;
    boolean recipientOk = false;
    try {
      String amount = transfer_amount.getText()
          .toString()
          .trim();
      amountR = new BigInteger(amount);
    } catch (Exception e) {

    }
    String recipientStr = recipient.getText()
        .toString()
        .trim();
    if (amountR.compareTo(BigInteger.ONE) >= 0 && recipientStr.trim().length() > 0) {
      amountOk = true;
      recipientOk = true;
    }
    if (amountOk && recipientOk) {
      id_next.setEnabled(true);
    } else {
      id_next.setEnabled(false);
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
  }

  @NonNull
  @Override
  public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
    Dialog dialog = super.onCreateDialog(savedInstanceState);
    // Only a BottomSheetDialog exposes the behavior; opening expanded and skipping the collapsed
    // state makes a downward drag hide the sheet instead of stopping half way.
    if (dialog instanceof BottomSheetDialog) {
      BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) dialog;
      // 3 = expanded
      bottomSheetDialog.getBehavior()
          .setState(3);
      bottomSheetDialog.getBehavior()
          .setSkipCollapsed(true);
    }
    return dialog;
  }

  @Override
  public void onDismiss(@NonNull DialogInterface dialogInterface) {
    AbstractActivity host = getHostActivity();
    if (host != null) {
      // The keyboard is hidden before super.onDismiss, while the host activity and its focused
      // view are still available.
      host.hideKeyboard(host.getCurrentFocus());
    }
    super.onDismiss(dialogInterface);
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The style must be set here, before onCreateDialog builds the dialog, for BottomBSDialog to
    // apply.
    setStyle(STYLE_NORMAL, R.style.BottomBSDialog);
  }

  /**
   * Whatever getActivity returns must be an AbstractActivity or null, otherwise the cast throws
   * ClassCastException.
   */
  public AbstractActivity getHostActivity() {
    return (AbstractActivity) super.getActivity();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The wrapper layout must contain a LinearLayoutCompat with id container, into which the
    // transfer form is added.
    View fragView = inflater.inflate(R.layout.bottom_sheet_layout_new, container);


    View contentView = View.inflate(getContext(), R.layout.bottom_sheet_transfer_nft, null);
    LinearLayout.LayoutParams params = new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    params.gravity = Gravity.CENTER;
    // These padding values are raw pixels, not dp.
    contentView.setPadding(40, 50, 40, 50);

    LinearLayoutCompat containerLayout = fragView.findViewById(R.id.container);
    containerLayout.addView(contentView, params);
    // Binding runs after the form is added, so views from both layouts are found under fragView; a
    // missing required id throws during binding.
    ButterKnife.bind(this, fragView);


    if (viewCreatedListener != null) {
      viewCreatedListener.onViewCreated(fragView);
    }
    return fragView;
  }


  public void setNftInfo(Product nftInfo, String ownerAddress) {
    this.nftInfo = nftInfo;
    this.ownerAddress = ownerAddress;
    setupListeners();
  }

  public void setViewCreatedListener(ViewCreatedListener viewCreatedListener) {
    this.viewCreatedListener = viewCreatedListener;
  }

  public void setPendingTransferListener(PendingTransferListener pendingTransferListener) {
    this.pendingTransferListener = pendingTransferListener;
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    layoutInflater = super.onGetLayoutInflater(savedInstanceState);
    return layoutInflater;
  }

  public void showDialog(FragmentManager fragmentManager) {
    // Requires the arguments set by newInstance; for an instance made any other way getArguments
    // returns null.
    show(fragmentManager, getArguments().getString(ARG_DIALOG_TAG));
  }

}
