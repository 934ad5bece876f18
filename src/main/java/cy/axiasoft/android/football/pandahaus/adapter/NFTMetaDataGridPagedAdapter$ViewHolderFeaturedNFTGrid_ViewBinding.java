package cy.axiasoft.android.football.pandahaus.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import cy.axiasoft.android.football.pandahaus.R;

public class NFTMetaDataGridPagedAdapter$ViewHolderFeaturedNFTGrid_ViewBinding implements Unbinder {
  private NFTMetaDataGridPagedAdapter.ViewHolderFeaturedNFTGrid target;

  public NFTMetaDataGridPagedAdapter$ViewHolderFeaturedNFTGrid_ViewBinding(NFTMetaDataGridPagedAdapter.ViewHolderFeaturedNFTGrid target,
      View source) {
    this.target = target;

    target.image = Utils.d(source, R.id.image, "field 'image'", SimpleDraweeView.class);
    target.name = Utils.d(source, R.id.name, "field 'name'", TextView.class);
    target.collection = Utils.d(source, R.id.collection, "field 'collection'", TextView.class);
    target.price = Utils.d(source, R.id.price, "field 'price'", TextView.class);
    target.offer = Utils.d(source, R.id.offer, "field 'offer'", TextView.class);
    target.collection_wrapper = Utils.c(source, R.id.collection_wrapper, "field 'collection_wrapper'");
    target.verified = Utils.c(source, R.id.verified, "field 'verified'");
    target.like_image = Utils.d(source, R.id.like_image, "field 'like_image'", ImageView.class);
    target.likes = Utils.d(source, R.id.likes, "field 'likes'", TextView.class);
  }
}
