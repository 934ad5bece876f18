/*
 * Shows one team's lineup in a RecyclerView. The constructor wraps each player in a Post and puts
 * a separator Post between neighbours. getItemViewType then maps each Post to a view type, which
 * onCreateViewHolder turns into a player, separator or info row holder. Binding goes through
 * MediaHolder, whose onBind each inner holder fills in. A tap on a player row's click wrapper
 * caches the player and opens the player details screen from the host activity, which the player
 * and info holders also use for images, text and resources.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.FutbolPlayerDetailsActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.holder.MediaHolder;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.futbol.FutbolPlayer;
import cy.axiasoft.android.r360.core.view.R360Application;

import java.util.ArrayList;
import java.util.List;

public class MatchSimpleLineupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private AbstractActivity activity;
    /**
     * Flat row list with players and separators interleaved, in lineup order.
     */
    private List<Post> items = new ArrayList<>();

    /**
     * Each player is tagged with teamId before wrapping, so this changes the passed-in
     * FutbolPlayer objects themselves.
     */
    public MatchSimpleLineupAdapter(final AbstractActivity activity, final List<FutbolPlayer> lineup, final Long teamId) {
        this.activity = activity;

        // c counts the players added so far. With three players it reaches 1, 2 and 3, so
        // separators follow only the first two, giving P, S, P, S, P (five rows). An empty lineup
        // gives no rows.
        int c = 0;
        for(FutbolPlayer player : lineup) {
            player.setTeamExternalId(teamId);

            items.add(new Post(player));

            c++;

            // a separator row between consecutive players
            if (c < lineup.size()) {
                Post sep = new Post();
                sep.setUrl("TYPE_SEPARATOR");

                items.add(sep);
            }
        }

        this.notifyDataSetChanged();
    }

    public Post getItem(int pos) {
        return items.get(pos);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Visible Posts give 1 (info row). Hidden Posts tagged with the separator url give 2. Every
     * other Post gives 0, the player row, whose holder casts its source to FutbolPlayer.
     */
    @Override
    public int getItemViewType(int position) {
        Post item = getItem(position);
        if (item.isVisible()) {
            return 1;
        } else {
            if (item.hasUrl() && "TYPE_SEPARATOR".equals(item.getItemUrl())) {
                return 2;
            }
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        Post item = getItem(position);

        ((MediaHolder)holder).bindWithPayload(item, position, null, null);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than 0 or 2 falls through to the info row.
        if (viewType == 0) {
            return new ViewHolderPlayer(parent);
        }
        else if (viewType == 2) {
            return new SeparatorViewHolder(parent);
        }

        return new ViewHolderInfo(parent);
    }

    public class ViewHolderPlayer extends MediaHolder<Post> {

        @BindView(R.id.click_wrapper)
        View click_wrapper;
        @BindView(R.id.player_image)
        ImageView player_image;
        @BindView(R.id.player_number)
        TextView player_number;
        @BindView(R.id.player_name)
        TextView player_name;
        @BindView(R.id.player_position)
        TextView player_position;


        public ViewHolderPlayer(final ViewGroup parent) {
            super(parent, R.layout.player_lineup_item_simple);
        }

        @Override
        protected void prepareBinding() {

        }

        @Override
        protected void onBind(Post item, int position, Contact contact, Room room) {
            // 0xffffff has a zero alpha byte, so this sets a fully transparent colour rather than
            // opaque white.
            itemView.setBackgroundColor(0xffffff);

            // Rows reaching this holder must have a FutbolPlayer source, or the cast throws
            // ClassCastException.
            FutbolPlayer player = (FutbolPlayer)item.getSource();
            player_name.setText(player.getDisplayName());

            player_image.setBackgroundResource(R.drawable.round_offwhite);

            AppUtils.loadPlayerImageWithCallback(activity, player, player_image, true);

            player_number.setText(player.getNumber());

            // The holder itself is the listener, and onItemClick below filters on this view's id.
            click_wrapper.setOnClickListener(this);

            player_position.setText(AppUtils.getPositionName(activity, player.getPosition(), false));
        }

        @Override
        protected void onItemClick(View v, Post item) {
            if (v.getId() == R.id.click_wrapper) {
                FutbolPlayer player = (FutbolPlayer)item.getSource();

                // The player object is cached under a key built from its id, the same id that is
                // sent as the intent extra.
                R360Application.putCached("player_" + player.getId(), player);

                Intent intent = new Intent(activity, FutbolPlayerDetailsActivity.class);
                intent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_PLAYER_ID", player.getId());

                // The screen is started for a result, so the outcome returns to the host activity
                // with request code 63.
                activity.startActivityForResult(intent, 63);
            }
        }
    }

    public class ViewHolderInfo extends MediaHolder<Post> {

        @BindView(R.id.info_text)
        TextView info_text;

        public ViewHolderInfo(final ViewGroup parent) {
            super(parent, R.layout.simple_text_list_item);
        }

        @Override
        protected void prepareBinding() {

        }

        @Override
        protected void onBind(Post item, int position, Contact contact, Room room) {
            // a non-zero value is a string resource id, otherwise the raw text is used
            if (item.getPosition() != 0) {
                // Both branches parse the text as HTML, so tags in the resource string or the
                // tooltip render as styling.
                info_text.setText(Html.fromHtml(activity.getResources().getString(item.getPosition())));
            }
            else {
                info_text.setText(Html.fromHtml(item.getTooltip()));
            }

            // Unlike the transparent player and separator rows, info rows get an opaque light
            // grey.
            itemView.setBackgroundColor(0xffefefef);
        }

        @Override
        protected void onItemClick(View row, Post item) {
        }
    }

    public class SeparatorViewHolder extends MediaHolder<Post> {

        public SeparatorViewHolder(final ViewGroup parent) {
            super(parent, R.layout.league_team_separator_item);
        }

        @Override
        protected void prepareBinding() {

        }

        @Override
        protected void onBind(Post item, int position, Contact contact, Room room) {
            // This is the same zero-alpha value as the player row, so separators keep no solid
            // fill of their own.
            itemView.setBackgroundColor(0xffffff);
        }

        @Override
        protected void onItemClick(View row, Post item) {
        }
    }

}
