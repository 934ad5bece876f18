/*
 * Connects each view field of MintNFTActivity to the view with the matching id in a source view
 * tree, and unbind releases them all. The constructor does every lookup at once, so the layout
 * must hold every id used below. unbind then drops the target and sets each field to null; after
 * that the fields are unusable until a new binding is made.
 */
package cy.axiasoft.android.football.pandahaus;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

public class MintNFTActivity_ViewBinding implements Unbinder {
    private MintNFTActivity target;

    /**
     * Plain View fields use findRequiredView. Fields that need a concrete type such as TextView,
     * EditText, ImageView, RecyclerView or SimpleDraweeView use findRequiredViewAsType, which also
     * checks the class. Either one throws with the field's name in the message when a view is
     * absent.
     */
    public MintNFTActivity_ViewBinding(MintNFTActivity target, View source) {
        this.target = target;

        // keyboardLayout is held as a plain View, so the activity reaches it only through View
        // methods unless it casts.
        target.keyboardLayout = Utils.findRequiredView(source, R.id.keyboardLayout, "field 'keyboardLayout'");
        target.cost = Utils.findRequiredViewAsType(source, R.id.nft_cost, "field 'cost'", TextView.class);
        target.collection = Utils.findRequiredViewAsType(source, R.id.collection, "field 'collection'", TextView.class);
        target.collection_image = Utils.findRequiredViewAsType(source, R.id.collection_image, "field 'collection_image'", ImageView.class);
        target.collection_verified_wrapper = Utils.findRequiredView(source, R.id.collection_verified_wrapper, "field 'collection_verified_wrapper'");
        target.chain_img = Utils.findRequiredViewAsType(source, R.id.chain_img, "field 'chain_img'", ImageView.class);
        target.button_continue = Utils.findRequiredView(source, R.id.button_continue, "field 'button_continue'");
        target.upload_wrapper = Utils.findRequiredView(source, R.id.upload_wrapper, "field 'upload_wrapper'");
        // file needs the Fresco SimpleDraweeView type, not a plain ImageView.
        target.file = Utils.findRequiredViewAsType(source, R.id.file, "field 'file'", SimpleDraweeView.class);
        target.nft_name = Utils.findRequiredViewAsType(source, R.id.nft_name, "field 'nft_name'", EditText.class);
        target.nft_description = Utils.findRequiredViewAsType(source, R.id.nft_description, "field 'nft_description'", EditText.class);
        target.nft_amount = Utils.findRequiredViewAsType(source, R.id.nft_amount, "field 'nft_amount'", EditText.class);
        target.trait_type = Utils.findRequiredViewAsType(source, R.id.trait_type, "field 'trait_type'", EditText.class);
        target.trait_value = Utils.findRequiredViewAsType(source, R.id.trait_value, "field 'trait_value'", EditText.class);
        target.error = Utils.findRequiredView(source, R.id.error, "field 'error'");
        target.id_error_text = Utils.findRequiredViewAsType(source, R.id.id_error_text, "field 'id_error_text'", TextView.class);
        target.properties_recycler = Utils.findRequiredViewAsType(source, R.id.properties_recycler, "field 'properties_recycler'", RecyclerView.class);
        target.add_property = Utils.findRequiredView(source, R.id.add_property, "field 'add_property'");
        target.bamboo_cost = Utils.findRequiredView(source, R.id.bamboo_cost, "field 'bamboo_cost'");
        target.advanced = Utils.findRequiredView(source, R.id.advanced, "field 'advanced'");
        target.properties_wrapper = Utils.findRequiredView(source, R.id.properties_wrapper, "field 'properties_wrapper'");
        target.choose_file_wrapper = Utils.findRequiredView(source, R.id.choose_file_wrapper, "field 'choose_file_wrapper'");
        target.file_wrapper = Utils.findRequiredView(source, R.id.file_wrapper, "field 'file_wrapper'");
    }

    @Override
    public void unbind() {
        // target is read into a local before the field is cleared, so the nulling below still
        // reaches the activity. A second call finds null and throws IllegalStateException.
        MintNFTActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every field bound in the constructor is cleared here as well, twenty-three in all.
        target.keyboardLayout = null;
        target.cost = null;
        target.collection = null;
        target.collection_image = null;
        target.collection_verified_wrapper = null;
        target.chain_img = null;
        target.button_continue = null;
        target.upload_wrapper = null;
        target.file = null;
        target.nft_name = null;
        target.nft_description = null;
        target.nft_amount = null;
        target.trait_type = null;
        target.trait_value = null;
        target.error = null;
        target.id_error_text = null;
        target.properties_recycler = null;
        target.add_property = null;
        target.bamboo_cost = null;
        target.advanced = null;
        target.properties_wrapper = null;
        target.choose_file_wrapper = null;
        target.file_wrapper = null;
    }
}
