/*
 * Shows a single image passed in as Base64 text, and closes on the back key or the toolbar home
 * button. The text comes from the saved state when the activity is recreated, otherwise from the
 * launching intent. onSaveInstanceState writes it back under the same "imagedata" key, so a
 * recreated screen decodes the same picture.
 */
package cy.axiasoft.android.football.pandahaus;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

public class DataImageActivity extends OutsideActivity {
 
  @BindView(R.id.preview_image)
  ImageView preview_image;
  String imageData = null;

  @Override
  protected void setupViews(Bundle savedInstanceState) {
    super.setupViews(savedInstanceState);
    // Saved state takes precedence over the intent, so a recreated screen does not re-read the
    // extras.
    if(savedInstanceState != null) {
      imageData = savedInstanceState.getString("imagedata");
    } else if(getIntent() != null && getIntent().getExtras() != null) {
      imageData = getIntent().getExtras().getString("imagedata");
    }    
    setContentView(R.layout.activity_image_data);
    // Binding must follow setContentView, because the lookups search the layout just set.
    ButterKnife.bind(this);
    // Null or whitespace-only data leaves the view empty. Base64.decode throws on malformed text,
    // and if the bytes are not a decodable image, decodeByteArray returns null and the view shows
    // nothing.
    if(imageData != null && imageData.trim().length() > 0) {
      byte[] decodedString = Base64.decode(imageData, Base64.DEFAULT);
      Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
      preview_image.setImageBitmap(decodedByte);
    }    
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setToolbarBackButton(R.drawable.ic_toolbar_back, R.string.back_cap, true);
  }  
  
  @Override
  public boolean onKeyDown(int keyCode, final KeyEvent event) {
    boolean result = false;
    switch(keyCode) {
      case KeyEvent.KEYCODE_BACK:
        finish();
        result = true;
        break;
      default:
        result = super.onKeyDown(keyCode, event);
    }
    return result;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    // Every item is reported as handled by returning true, but only the home button closes the
    // screen.
    if(id == android.R.id.home) {
      finish();      
    }
    return true;
  }

  @Override
  public void onSaveInstanceState(Bundle savedInstanceState) {
    savedInstanceState.putString("imagedata", imageData);
    super.onSaveInstanceState(savedInstanceState);
  }
}
