package cy.axiasoft.android.football.pandahaus.view;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;

/**
 * Dialog with a single search field. The trimmed text goes to the listener after dismiss().
 */
public class SearchDialogFragment extends BaseDialogFragment {
  private static final String TAG = SearchDialogFragment.class.getSimpleName();
  private SearchListener listener = null;

  public interface SearchListener {
    void onSearch(String searchterm);
  }

  /**
   * Returns a new instance of the SearchDialogFragment.
   *
   * @param title    the title text displayed at the top of this dialog.
   * @param message  optional message text.
   * @param text     the initial search text; may be null.
   * @param tag      the tag of this dialog.
   * @return a new instance of SearchDialogFragment.
   */
  public static SearchDialogFragment newInstance(String title, String message, String text, String tag) {
    SearchDialogFragment dialog = new SearchDialogFragment();
    Bundle b = new Bundle();
    b.putString("TITLE_STR", title);
    b.putString("MESSAGES_STR", message);
    b.putString("TAG_STR", tag);
    // Ensure null argument is properly handled.
    if (text == null) {
      text = "";
    }
    // Null becomes "" and is stored trimmed, so the field never receives null.
    b.putString("FILTER", text.trim());
    dialog.setArguments(b);
    return dialog;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    StyledAlertDialog builder = new StyledAlertDialog(getActivity(), R.style.EmptyAlertDialogStyle);

    View v = getInflater().inflate(R.layout.search_dialog_new, null, false);
    int paddingX = AppUtils.dpToPx(getResources(), 25);
    builder.setView(v, paddingX, 0, paddingX, 0);

    String title_str = getArguments().getString("TITLE_STR");
    final String filter_str = getArguments().getString("FILTER");
    String message_str = getArguments().getString("MESSAGES_STR");

    TextView tv = v.findViewById(R.id.title);
    if (tv != null) {
      if (title_str != null && title_str.trim().length() > 0) {
        tv.setText(title_str);
        tv.setVisibility(View.VISIBLE);
      } else {
        tv.setVisibility(View.INVISIBLE);
      }
    }

    tv = v.findViewById(R.id.message);
    if (tv != null) {
      if (message_str != null && message_str.trim().length() > 0) {
        tv.setVisibility(View.VISIBLE);
        tv.setText(message_str);
      } else {
        tv.setVisibility(View.INVISIBLE);
      }
    }
    final EditText searchField = v.findViewById(R.id.search_field);

    searchField.setText(filter_str);
    v.findViewById(R.id.btnDialog).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The listener is not kept in the arguments. A recreated instance reports nothing unless
        // setSearchListener is called again.
        dismiss();
        if (listener != null) {
          listener.onSearch(searchField.getText().toString().trim());
        }
      }
    });

    // The keyboard request is posted to the main looper 1000 ms after the dialog is built.
    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
      @Override
      public void run() {
        showKeyboard(searchField);
      }
    }, 1000);

    builder.setCustomTitle(null);
    builder.setCancelable(false);
    builder.setAutoDismiss(false);
    builder.setCanceledOnTouchOutside(true);

    return builder;
  }

  public String getDialogTag() {
    // A tag given to newInstance overrides the class tag.
    return getArguments().containsKey("TAG_STR") ? getArguments().getString("TAG_STR") : TAG;
  }

  public void setSearchListener(SearchListener listener) {
    this.listener = listener;
  }
}
