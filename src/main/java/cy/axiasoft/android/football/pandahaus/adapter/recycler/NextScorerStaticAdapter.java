/*
 * Shows a fixed list of next-scorer predictions for one match, one row per post. setData stores
 * the match and list together and redraws, and every row uses the same holder type. Each post is
 * handed to MediaHolder.bindWithPayload. The holder's onBind reads the prediction from the post's
 * source and shows only the home or away half that matches the predicted team. It fills in the
 * player name plus a status: pending, points earned, unknown scorer, or wrong. A match must be set
 * before rows bind, since onBind reads its team ids.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.holder.MediaHolder;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatch;
import cy.axiasoft.android.r360.core.model.futbol.NextScorerPrediction;

import java.util.ArrayList;
import java.util.List;

public class NextScorerStaticAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Starts empty so the count is 0 before setData. setData stores the caller's list itself, and
     * a null list would make getItemCount throw.
     */
    private List<Post> items = new ArrayList<>();
    private FutbolMatch match;

    /**
     * Returns null outside 0 to size-1, for example for -1 or size, instead of throwing.
     */
    public Post getItem(int p) {
        if (p >= 0 && p < items.size())
            return items.get(p);
        else return null;
    }

    /**
     * Both fields are set before notifyDataSetChanged so the redraw sees the new match together
     * with the new list.
     */
    public void setData(FutbolMatch match, List<Post> list) {
        this.match = match;
        this.items = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast to MediaHolder holds because onCreateViewHolder only ever creates
        // ViewHolderNormal.
        final Post item = getItem(position);
        ((MediaHolder) holder).bindWithPayload(item, position, null, null);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolderNormal(parent);
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports type 0, matching the single holder type created above.
        return 0;
    }

    public class ViewHolderNormal extends MediaHolder<Post> {

        /**
         * Filled in by the matching _ViewBinding class and set back to null by its unbind.
         */
        @BindView(R.id.away_text) TextView away_text; @BindView(R.id.away_text_right) TextView away_text_right; @BindView(R.id.home_text) TextView home_text; @BindView(R.id.home_text_left) TextView home_text_left;

        @BindView(R.id.id_away) View id_away; @BindView(R.id.id_home) View id_home;

        public ViewHolderNormal(ViewGroup parent) {
            super(parent, R.layout.next_scorer_item);
        }

        @Override
        protected void prepareBinding() {
        }

        @Override
        protected void onBind(Post item, int position, Contact contact, Room r) {
            // A post whose source is not a NextScorerPrediction makes this cast throw.
            NextScorerPrediction prediction = (NextScorerPrediction) item.getSource();

            // Holders are recycled, so both halves are hidden first. A team id matching neither
            // team, or a null team id, leaves the row blank.
            id_away.setVisibility(View.GONE);
            id_home.setVisibility(View.GONE);

            if (prediction.getTeamExteranlId() != null) {
                // 如果是主队
                if (prediction.getTeamExteranlId().equals(match.getHomeTeam().getId())) {
                    id_home.setVisibility(View.VISIBLE);
                    home_text.setText(prediction.getPlayerName());

                    // A missing result is checked first, so pending predictions never reach the
                    // points test.
                    if (prediction.getPredictionResult() == null) {
                        // 尚无结果
                        home_text_left.setText(R.string.button_next);
                        // The same fixed colour int is reused for the unknown-scorer case, while
                        // green and red come from colour resources.
                        home_text_left.setTextColor(-6316129);
                    } else if (prediction.getPoints() > 0) {
                        // 预测正确
                        String numberStr = cy.axiasoft.android.r360.core.util.FormatUtils.abbreviateNumber(prediction.getPoints()) + "";
                        // A one-character number such as "7" is padded to " 7 " before the unit
                        // text is appended.
                        if(numberStr.length()==1){
                            numberStr=" "+numberStr+" ";
                        };
                        // Exactly 1 point takes the singular string, and any larger count takes
                        // the plural.
                        if (prediction.getPoints() == 1) {
                            numberStr += itemView.getResources().getString(R.string.point);
                        } else {
                            numberStr += itemView.getResources().getString(R.string.points);
                        }
                        home_text_left.setText(numberStr);
                        home_text_left.setTextColor(androidx.core.content.ContextCompat.getColor(itemView.getContext(), R.color.m_rial_green_600));
                    } else if (NextScorerPrediction.ScorerPredictionResult.UnknownScorer.equals(prediction.getPredictionResult())) {
                        //未知的射手
                        home_text_left.setText(R.string.unknown_scorer);
                        home_text_left.setTextColor(-6316129);
                    } else {
                        //错误
                        home_text_left.setText(R.string.wrong);
                        home_text_left.setTextColor(androidx.core.content.ContextCompat.getColor(itemView.getContext(), R.color.m_rial_red_800));
                    }
                } else if (prediction.getTeamExteranlId().equals(match.getAwayTeam().getId())) {
                    // 如果是客队
                    id_away.setVisibility(View.VISIBLE);
                    // The away half mirrors the home half. A team id equal to both teams would
                    // only show the home side, since home is tested first.
                    away_text.setText(prediction.getPlayerName());

                    if (prediction.getPredictionResult() == null) {
                        // 尚无结果
                        away_text_right.setText(R.string.button_next);
                        away_text_right.setTextColor(-6316129);
                    } else if (prediction.getPoints() > 0) {
                        // 预测正确
                        String numberStr = cy.axiasoft.android.r360.core.util.FormatUtils.abbreviateNumber(prediction.getPoints()) + "";
                        if(numberStr.length()==1){
                            numberStr=" "+numberStr+" ";
                        };
                        if (prediction.getPoints() == 1) {
                            numberStr += itemView.getResources().getString(R.string.point);
                        } else {
                            numberStr += itemView.getResources().getString(R.string.points);
                        }
                        away_text_right.setText(numberStr);
                        away_text_right.setTextColor(androidx.core.content.ContextCompat.getColor(itemView.getContext(), R.color.m_rial_green_600));
                    } else if (NextScorerPrediction.ScorerPredictionResult.UnknownScorer.equals(prediction.getPredictionResult())) {
                        //未知的射手
                        away_text_right.setText(R.string.unknown_scorer);
                        away_text_right.setTextColor(-6316129);
                    } else {
                        //错误
                        away_text_right.setText(R.string.wrong);
                        away_text_right.setTextColor(androidx.core.content.ContextCompat.getColor(itemView.getContext(), R.color.m_rial_red_800));
                    }
                }
            }

        }

        @Override
        protected void onItemClick(View view, Post item) {
        }
    }
}
