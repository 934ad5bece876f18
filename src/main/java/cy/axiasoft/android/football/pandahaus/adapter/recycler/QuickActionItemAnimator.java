/*
 * Animates RecyclerView item changes as queued fades and slides. animateAdd, animateRemove and
 * animateChange only record the holder and preset its view; runPendingAnimations() later plays
 * each queue as one batch through ViewPropertyAnimatorCompat. Batches run in a fixed order: the
 * pendingAdditions group first, then moves and changes after getRemoveDuration(), then the
 * pendingRemovals group after the longest earlier stage. Eleven lists hold the queued, batched and
 * running holders; isRunning() reads all of them, and each finished animation calls
 * dispatchFinishedWhenDone(). endAnimation() and endAnimations() cut work short by restoring alpha
 * and translation and sending the matching finished callbacks.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewPropertyAnimatorListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Work queued by y, B and z is started in batches by runPendingAnimations(). A reports moves as finished at once and
 * never queues them.
 */
public class QuickActionItemAnimator extends androidx.recyclerview.widget.SimpleItemAnimator {

    /**
     * Animation listener with empty callbacks; subclasses override the ones they need.
     */
    private static class EmptyAnimatorListener implements ViewPropertyAnimatorListener {

        EmptyAnimatorListener() {
        }

        @Override
        public void onAnimationStart(View view) {
        }

        @Override
        public void onAnimationCancel(View view) {
        }

        @Override
        public void onAnimationEnd(View view) {
        }
    }

    /**
     * Pending work: removals and additions are tracked by ViewHolder, moves and changes by
     * MoveInfo and ChangeInfo objects.
     */
    private ArrayList<RecyclerView.ViewHolder> pendingRemovals = new ArrayList<>();
    /**
     * Holders queued by animateAdd() go here, and runPendingAnimations() plays them with animateRemoveImpl. Holders queued by
     * animateRemove() go to pendingRemovals and are played with animateAddImpl.
     */
    private ArrayList<RecyclerView.ViewHolder> pendingAdditions = new ArrayList<>();
    private ArrayList<MoveInfo> pendingMoves = new ArrayList<>();
    /**
     * Filled by animateChange(). Each ChangeInfo carries both holders and their layout
     * coordinates, and runPendingAnimations() moves the whole list into a changeLists batch.
     */
    private ArrayList<ChangeInfo> pendingChanges = new ArrayList<>();

    /**
     * Batches of additions, moves and changes that were posted but have not been started yet.
     */
    private ArrayList<ArrayList<RecyclerView.ViewHolder>> additionsLists = new ArrayList<>();
    /**
     * A batch stays listed from the moment it is posted until its runnable has run or
     * endAnimation() empties it. While listed, it keeps isRunning() true even though nothing is
     * moving yet.
     */
    private ArrayList<ArrayList<MoveInfo>> moveLists = new ArrayList<>();
    private ArrayList<ArrayList<ChangeInfo>> changeLists = new ArrayList<>();

    /**
     * Holders whose add, move, remove or change animation is currently running.
     */
    private ArrayList<RecyclerView.ViewHolder> addAnimations = new ArrayList<>();
    private ArrayList<RecyclerView.ViewHolder> moveAnimations = new ArrayList<>();
    private ArrayList<RecyclerView.ViewHolder> removeAnimations = new ArrayList<>();
    private ArrayList<RecyclerView.ViewHolder> changeAnimations = new ArrayList<>();

    /**
     * Contains useful information about the move operation.
     */
    private static class MoveInfo {
        public RecyclerView.ViewHolder holder;
        /**
         * Layout coordinates; animateMoveImpl only compares them per axis to decide which
         * translation to animate.
         */
        public int fromX, fromY, toX, toY;
    }

    /**
     * Contains useful information about a change.
     */
    private static class ChangeInfo {
        /**
         * Either holder is set to null by endChangeAnimation once its half has ended, and
         * endChangeAnimations drops the ChangeInfo only when both are null.
         */
        public RecyclerView.ViewHolder oldHolder, newHolder;
        /**
         * animateChangeImpl slides the old view by toX - fromX and toY - fromY. For example, going
         * from 0,0 to 0,48 moves it 48 px down.
         */
        public int fromX, fromY, toX, toY;

        @Override
        public String toString() {
            return "ChangeInfo{" + "oldHolder=" + oldHolder + ", newHolder=" + newHolder
                    + ", fromX=" + fromX + ", fromY=" + fromY + ", toX=" + toX + ", toY=" + toY
                    + '}';
        }

        private ChangeInfo(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder) {
            this.oldHolder = oldHolder;
            this.newHolder = newHolder;
        }

        private ChangeInfo(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder,
                           int fromX, int fromY, int toX, int toY) {
            this(oldHolder, newHolder);
            this.fromX = fromX;
            this.fromY = fromY;
            this.toX = toX;
            this.toY = toY;
        }
    }

    /**
     * Ends one half of a change. If item is the new or old holder, that slot is nulled, the view
     * is restored to alpha 1 and zero translation, and dispatchChangeFinished is told whether it
     * was the old holder. When item is in neither slot, nothing is touched and false is returned.
     */
    private boolean endChangeAnimation(ChangeInfo changeInfo, RecyclerView.ViewHolder item) {
        boolean oldItem = false;
        if (changeInfo.newHolder == item) changeInfo.newHolder = null;
        else if (changeInfo.oldHolder == item) {
            changeInfo.oldHolder = null;
            oldItem = true;
        }
        else {
            return false;
        }
        ViewCompat.setAlpha(item.itemView, 1);
        ViewCompat.setTranslationX(item.itemView, 0);
        ViewCompat.setTranslationY(item.itemView, 0);
        dispatchChangeFinished(item, oldItem);
        return true;
    }

    /**
     * Ends the change animation of the given item in every ChangeInfo of the list.
     *
     * @param changes The changes list to check against
     * @param item The ViewHolder we are trying to end animation for
     */
    private void endChangeAnimations(List<ChangeInfo> changes, RecyclerView.ViewHolder item) {
        // drop the ChangeInfos that no longer hold any holder
        for (int i = changes.size() - 1; i >= 0; i--) {
            // Walking from the end keeps the indexes of unvisited entries valid when one is
            // removed.
            ChangeInfo changeInfo = changes.get(i);
            if (endChangeAnimation(changeInfo, item)) {
                if (changeInfo.oldHolder == null && changeInfo.newHolder == null) {
                    changes.remove(changeInfo);
                }
            }
        }
    }

    /**
     * Ends whichever halves are still present. A slot already nulled by an earlier end is skipped,
     * so no half is reported finished twice.
     */
    private void endChangeAnimationIfNecessary(ChangeInfo changeInfo) {
        if (changeInfo.oldHolder != null) {
            endChangeAnimation(changeInfo, changeInfo.oldHolder);
        }
        if (changeInfo.newHolder != null) {
            endChangeAnimation(changeInfo, changeInfo.newHolder);
        }
    }

    @Override
    public void runPendingAnimations() {
        // The four flags are read before any queue is cleared, because the later stages use them
        // to choose their delays.
        final boolean additionsPending = !pendingAdditions.isEmpty();
        final boolean movesPending = !pendingMoves.isEmpty();
        final boolean changesPending = !pendingChanges.isEmpty();
        final boolean removalsPending = !pendingRemovals.isEmpty();
        if (!additionsPending && !movesPending && !removalsPending && !changesPending) {
            // nothing to animate
            return;
        }
        // First, remove stuff
        for (RecyclerView.ViewHolder holder : pendingAdditions) {
            // These start at once. They get no batch list, so endAnimation() and endAnimations() find them only through
            // removeAnimations.
            animateRemoveImpl(holder);
        }
        // Cleared only after the loop, so the for-each never sees the list change under it.
        pendingAdditions.clear();

        if (movesPending) {
            // Moves are copied into their own batch and listed in moveLists. This lets endAnimation() and endAnimations()
            // reach them while the batch waits; the runnable clears and unlists the batch once it
            // has run.
            final ArrayList<MoveInfo> moves = new ArrayList<>();
            moves.addAll(pendingMoves);
            moveLists.add(moves);
            pendingMoves.clear();
            Runnable mover = new Runnable() {
                @Override
                public void run() {
                    for (MoveInfo moveInfo : moves) {
                        animateMoveImpl(moveInfo.holder, moveInfo.fromX, moveInfo.fromY,
                                moveInfo.toX, moveInfo.toY);
                    }
                    // Clearing and unlisting at the end leaves no listed batch behind, so
                    // isRunning() can turn false once the started animations finish.
                    moves.clear();
                    moveLists.remove(moves);
                }
            };
            if (additionsPending) {
                // When pendingAdditions had entries, the batch is posted on the first holder's
                // view and delayed by getRemoveDuration(). It then starts after the animateRemoveImpl work above.
                View view = moves.get(0).holder.itemView;
                ViewCompat.postOnAnimationDelayed(view, mover, getRemoveDuration());
            }
            else {
                // Without pending additions there is nothing to wait for, so the moves start
                // synchronously.
                mover.run();
            }
        }

        // Next, execute changes
        if (changesPending) {
            // Copied and listed in changeLists like the moves batch, so endAnimation() can still
            // end a change while it waits for its delay.
            final ArrayList<ChangeInfo> changes = new ArrayList<>();
            changes.addAll(pendingChanges);
            changeLists.add(changes);
            pendingChanges.clear();
            Runnable changer = new Runnable() {
                @Override
                public void run() {
                    for (ChangeInfo change : changes) {
                        animateChangeImpl(change);
                    }
                    changes.clear();
                    changeLists.remove(changes);
                }
            };
            if (additionsPending) {
                // The batch is posted on the first change's old view with the same getRemoveDuration() delay.
                View view = changes.get(0).oldHolder.itemView;
                ViewCompat.postOnAnimationDelayed(view, changer, getRemoveDuration());
            }
            else {
                // No earlier stage to wait for, so the changes start at once.
                changer.run();
            }
        }

        // Finally, execute additions
        if (removalsPending) {
            final ArrayList<RecyclerView.ViewHolder> additions = new ArrayList<>();
            additions.addAll(pendingRemovals);
            additionsLists.add(additions);
            pendingRemovals.clear();
            Runnable adder = new Runnable() {
                @Override
                public void run() {
                    for (RecyclerView.ViewHolder holder : additions) {
                        animateAddImpl(holder);
                    }
                    additions.clear();
                    additionsLists.remove(additions);
                }
            };
            // The batch waits only if something earlier ran. For example, with getRemoveDuration() 120, getMoveDuration() 250
            // and getChangeDuration() 300, it waits 120 + max(250, 300) = 420 ms.
            if (additionsPending || movesPending || changesPending) {
                long removeDuration = additionsPending ? getRemoveDuration() : 0;
                long moveDuration = movesPending ? getMoveDuration() : 0;
                long changeDuration = changesPending ? getChangeDuration() : 0;
                // Moves and changes run side by side, so only the longer of the two adds to the
                // wait.
                long totalDelay = removeDuration + Math.max(moveDuration, changeDuration);
                // additions is not empty here, because removalsPending was true when it was
                // copied.
                View view = additions.get(0).itemView;
                ViewCompat.postOnAnimationDelayed(view, adder, totalDelay);
            }
            else {
                adder.run();
            }
        }
    }

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        // prepareForAnimation also runs endAnimation(holder). Anything already queued or running for this
        // holder is ended before it is queued again.
        prepareForAnimation(holder);
        // The view starts fully shown, and animateAddImpl later fades it toward 0.
        ViewCompat.setAlpha(holder.itemView, 1);
        pendingRemovals.add(holder);
        return true;
    }

    /**
     * Records the holder in removeAnimations so isRunning() stays true while it plays, then fades
     * the view to alpha 1 over getRemoveDuration().
     */
    private void animateRemoveImpl(final RecyclerView.ViewHolder holder) {
        final ViewPropertyAnimatorCompat animation = ViewCompat.animate(holder.itemView);
        removeAnimations.add(holder);
        // Every end path calls dispatchFinishedWhenDone, so the last animation to finish triggers
        // dispatchAnimationsFinished().
        animation.setDuration(getRemoveDuration()).alpha(1).setListener(new EmptyAnimatorListener() {
            @Override public void onAnimationStart(View view) {
                dispatchRemoveStarting(holder);
            }
            @Override public void onAnimationEnd(View view) {
                // ViewCompat.animate(view) hands back the same animator for a view, so a listener
                // left on it would also fire for that view's next animation.
                animation.setListener(null);
                ViewCompat.setAlpha(view, 1);
                dispatchRemoveFinished(holder);
                removeAnimations.remove(holder);
                dispatchFinishedWhenDone();
            }
        }).start();
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        prepareForAnimation(holder);
        // The view stays hidden at alpha 0 until runPendingAnimations() plays it through
        // animateRemoveImpl, which fades it to 1.
        ViewCompat.setAlpha(holder.itemView, 0);
        pendingAdditions.add(holder);
        return true;
    }

    /**
     * Fades the view from its current alpha to 0 over getAddDuration(). Whether the fade ends or
     * is cancelled, alpha is set back to 1, so the view is visible again afterwards.
     */
    private void animateAddImpl(final RecyclerView.ViewHolder holder) {
        final ViewPropertyAnimatorCompat animation = ViewCompat.animate(holder.itemView);
        addAnimations.add(holder);
        animation.alpha(0).setDuration(getAddDuration())
                .setListener(new EmptyAnimatorListener() {
                    @Override public void onAnimationCancel(View view) {
                        ViewCompat.setAlpha(view, 1);
                    }
                    @Override public void onAnimationStart(View view) {
                        dispatchAddStarting(holder);
                    }
                    @Override
                    public void onAnimationEnd(View view) {
                        animation.setListener(null);
                        ViewCompat.setAlpha(view, 1);
                        // Holders played here are reported with C, matching the C callbacks in endAnimation()
                        // and endAnimations() for pendingRemovals and additionsLists.
                        dispatchAddFinished(holder);
                        addAnimations.remove(holder);
                        dispatchFinishedWhenDone();
                    }
                }).start();
    }

    @Override
    public boolean animateMove(RecyclerView.ViewHolder oldHolder, int fromX, int fromY, int toX, int toY) {
        // Moves are not animated; they are reported finished right away.
        dispatchMoveFinished(oldHolder);
        // Returning false tells RecyclerView that this move needs no runPendingAnimations() call.
        return false;
    }

    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder, int fromX, int fromY, int toX, int toY) {
        if (oldHolder == newHolder) {
            // the same holder is handled as a move
            return animateMove(oldHolder, fromX, fromY, toX, toY);
        }
        // The old view's translations and ViewCompat.getAlpha value are read before prepareForAnimation resets
        // them. They are written back below so the old view starts from where it was.
        final float prevTranslationX = ViewCompat.getTranslationX(oldHolder.itemView);
        final float prevTranslationY = ViewCompat.getTranslationY(oldHolder.itemView);
        final float prevValue = ViewCompat.getAlpha(oldHolder.itemView);
        prepareForAnimation(oldHolder);
        // For example, fromX 0, toX 40 and a leftover translation of 10 give deltaX 30. The int
        // cast truncates fractional translations toward zero.
        int deltaX = (int) (toX - fromX - prevTranslationX);
        int deltaY = (int) (toY - fromY - prevTranslationY);
        // recover prev translation state after ending animation
        ViewCompat.setTranslationX(oldHolder.itemView, prevTranslationX);
        ViewCompat.setTranslationY(oldHolder.itemView, prevTranslationY);
        ViewCompat.setAlpha(oldHolder.itemView, prevValue);
        // newHolder may be null; then only the old view is animated.
        if (newHolder != null) {
            // carry over translation values
            prepareForAnimation(newHolder);
            // The new view starts offset by -deltaX, -deltaY and invisible, and animateChangeImpl
            // slides it to zero while fading it in. With deltaX 30 it starts 30 px to the left.
            ViewCompat.setTranslationX(newHolder.itemView, (float) -deltaX);
            ViewCompat.setTranslationY(newHolder.itemView, (float) -deltaY);
            ViewCompat.setAlpha(newHolder.itemView, 0.0f);
        }
        // Returning true means the change is played on the next runPendingAnimations().
        pendingChanges.add(new ChangeInfo(oldHolder, newHolder, fromX, fromY, toX, toY));
        return true;
    }

    /**
     * Walks backward so the loop stays valid if a listener removes the current holder from this
     * same list during cancel.
     */
    void cancelAnimations(List<RecyclerView.ViewHolder> holders) {
        for (int i = holders.size() - 1; i >= 0; i--) {
            ViewCompat.animate(holders.get(i).itemView).cancel();
        }
    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder item) {
        final View view = item.itemView;
        // Any running animation of the view is stopped before its queued and batched entries are
        // removed.
        ViewCompat.animate(view).cancel();
        // Every queued move for this holder is removed, not only the first, because the loop
        // continues after a match.
        for (int i = pendingMoves.size() - 1; i >= 0; i--) {
            MoveInfo moveInfo = pendingMoves.get(i);
            if (moveInfo.holder == item) {
                ViewCompat.setTranslationY(view, 0);
                ViewCompat.setTranslationX(view, 0);
                dispatchMoveFinished(item);
                pendingMoves.remove(i);
            }
        }
        endChangeAnimations(pendingChanges, item);
        // A holder in pendingAdditions is reported with dispatchRemoveFinished, matching
        // animateRemoveImpl, which it would have played with.
        if (pendingAdditions.remove(item)) {
            ViewCompat.setAlpha(item.itemView, 1);
            dispatchRemoveFinished(item);
        }
        // A holder in pendingRemovals is reported with dispatchAddFinished, matching
        // animateAddImpl.
        if (pendingRemovals.remove(item)) {
            ViewCompat.setAlpha(item.itemView, 1);
            dispatchAddFinished(item);
        }

        // Emptied change batches are unlisted here, so a waiting runnable finds nothing to play
        // and isRunning() can turn false.
        for (int i = changeLists.size() - 1; i >= 0; i--) {
            ArrayList<ChangeInfo> changes = changeLists.get(i);
            endChangeAnimations(changes, item);
            if (changes.isEmpty()) {
                changeLists.remove(i);
            }
        }
        for (int i = moveLists.size() - 1; i >= 0; i--) {
            ArrayList<MoveInfo> moves = moveLists.get(i);
            for (int j = moves.size() - 1; j >= 0; j--) {
                MoveInfo moveInfo = moves.get(j);
                if (moveInfo.holder == item) {
                    ViewCompat.setTranslationY(view, 0);
                    ViewCompat.setTranslationX(view, 0);
                    dispatchMoveFinished(item);
                    moves.remove(j);
                    if (moves.isEmpty()) {
                        moveLists.remove(i);
                    }
                    // Leaves the inner loop after one match, since moves.remove(j) and a possible
                    // moveLists.remove(i) have just changed the lists being walked.
                    break;
                }
            }
        }
        for (int i = additionsLists.size() - 1; i >= 0; i--) {
            ArrayList<RecyclerView.ViewHolder> additions = additionsLists.get(i);
            if (additions.remove(item)) {
                ViewCompat.setAlpha(view, 1);
                dispatchAddFinished(item);
                if (additions.isEmpty()) {
                    additionsLists.remove(i);
                }
            }
        }

        // animations should be ended by the cancel above.
        removeAnimations.remove(item);
        this.addAnimations.remove(item);
        changeAnimations.remove(item);
        moveAnimations.remove(item);

        // If this holder was the last piece of work, dispatchAnimationsFinished() is called here.
        dispatchFinishedWhenDone();
    }

    /**
     * Queued entries are finished first. Only if isRunning() still holds afterwards are batches
     * and running animations ended and dispatchAnimationsFinished() called; when only queued work
     * existed, the method returns without that call.
     */
    @Override
    public void endAnimations() {
        for (int i = pendingMoves.size() - 1; i >= 0; i--) {
            MoveInfo moveInfo = pendingMoves.get(i);
            View view = moveInfo.holder.itemView;
            ViewCompat.setTranslationY(view, 0);
            ViewCompat.setTranslationX(view, 0);
            dispatchMoveFinished(moveInfo.holder);
            pendingMoves.remove(i);
        }
        for (int i = pendingAdditions.size() - 1; i >= 0; i--) {
            ViewCompat.setAlpha(pendingAdditions.get(i).itemView, 1);
            dispatchRemoveFinished(pendingAdditions.get(i));
            pendingAdditions.remove(i);
        }
        for (int i = pendingRemovals.size() - 1; i >= 0; i--) {
            RecyclerView.ViewHolder holder = pendingRemovals.get(i);
            ViewCompat.setAlpha(holder.itemView, 1);
            dispatchAddFinished(holder);
            pendingRemovals.remove(i);
        }
        // endChangeAnimationIfNecessary removes no entries, so each is read once and the list is
        // cleared afterwards.
        for (int i = pendingChanges.size() - 1; i >= 0; i--) {
            endChangeAnimationIfNecessary(pendingChanges.get(i));
        }
        pendingChanges.clear();
        if (!isRunning()) {
            return;
        }

        for (int i = moveLists.size() - 1; i >= 0; i--) {
            ArrayList<MoveInfo> moves = moveLists.get(i);
            for (int j = moves.size() - 1; j >= 0; j--) {
                MoveInfo moveInfo = moves.get(j);
                View view = moveInfo.holder.itemView;
                ViewCompat.setTranslationY(view, 0);
                ViewCompat.setTranslationX(view, 0);
                dispatchMoveFinished(moveInfo.holder);
                moves.remove(j);
                if (moves.isEmpty()) {
                    moveLists.remove(moves);
                }
            }
        }
        for (int i = additionsLists.size() - 1; i >= 0; i--) {
            ArrayList<RecyclerView.ViewHolder> additions = additionsLists.get(i);
            for (int j = additions.size() - 1; j >= 0; j--) {
                RecyclerView.ViewHolder holder = additions.get(j);
                ViewCompat.setAlpha(holder.itemView, 1);
                dispatchAddFinished(holder);
                additions.remove(j);
                if (additions.isEmpty()) {
                    additionsLists.remove(additions);
                }
            }
        }
        for (int i = changeLists.size() - 1; i >= 0; i--) {
            ArrayList<ChangeInfo> changes = changeLists.get(i);
            for (int j = changes.size() - 1; j >= 0; j--) {
                endChangeAnimationIfNecessary(changes.get(j));
                if (changes.isEmpty()) {
                    changeLists.remove(changes);
                }
            }
        }

        // Cancelling does not empty these lists here; they are emptied only by the listeners' end
        // callbacks.
        cancelAnimations(removeAnimations);
        cancelAnimations(moveAnimations);
        cancelAnimations(addAnimations);
        cancelAnimations(changeAnimations);

        dispatchAnimationsFinished();
    }

    /**
     * The view is reset before endAnimation(holder) ends any earlier work for it.
     */
    protected void prepareForAnimation(RecyclerView.ViewHolder holder) {
        resetAnimation(holder.itemView);
        endAnimation(holder);
    }

    /**
     * Puts back every transform an earlier animation could have left: alpha, scale, translation
     * and rotation go to identity. pivotX goes to the middle using integer division, so a 101 px
     * view gets 50, and the view's animator loses its interpolator.
     */
    protected void resetAnimation(View view) {
        view.setAlpha(1.0f);
        view.setScaleX(1.0f);
        view.setScaleY(1.0f);
        view.setTranslationX(0.0f);
        view.setTranslationY(0.0f);
        view.setRotation(0.0f);
        view.setRotationY(0.0f);
        view.setRotationX(0.0f);
        view.setPivotX(view.getMeasuredWidth() / 2);
        ViewCompat.animate(view).setInterpolator(null);
    }

    /**
     * A delayed batch counts as running before its animations start, because its list is already
     * in moveLists, changeLists or additionsLists.
     */
    @Override
    public boolean isRunning() {
        return !pendingRemovals.isEmpty() || !pendingChanges.isEmpty() || !pendingMoves.isEmpty()
                || !pendingAdditions.isEmpty() || !moveAnimations.isEmpty()
                || !removeAnimations.isEmpty() || !addAnimations.isEmpty()
                || !changeAnimations.isEmpty() || !moveLists.isEmpty()
                || !additionsLists.isEmpty() || !changeLists.isEmpty();
    }

    /**
     * Called after each finished animation and at the end of endAnimation(); it reports completion
     * only once no list holds work.
     */
    private void dispatchFinishedWhenDone() {
        if (!isRunning()) {
            dispatchAnimationsFinished();
        }
    }

    /**
     * Plays both halves of a change over getChangeDuration(). The old view slides by toX - fromX,
     * toY - fromY and ends at alpha 1; the new view slides from its preset offset back to zero
     * while fading from 0 to 1. Each half is tracked in changeAnimations and reported separately,
     * true for old and false for new.
     */
    private void animateChangeImpl(final ChangeInfo changeInfo) {
        final RecyclerView.ViewHolder oldHolder = changeInfo.oldHolder;
        // Either holder may be null: newHolder when animateChange received none, oldHolder when
        // endAnimation ended that half while the batch waited.
        final View view = oldHolder == null ? null : oldHolder.itemView;
        final RecyclerView.ViewHolder newHolder = changeInfo.newHolder;
        final View newView = newHolder != null ? newHolder.itemView : null;
        if (view != null) {
            final ViewPropertyAnimatorCompat oldViewAnim = ViewCompat.animate(view)
                    .setDuration(getChangeDuration());
            changeAnimations.add(changeInfo.oldHolder);
            oldViewAnim.translationX(changeInfo.toX - changeInfo.fromX);
            oldViewAnim.translationY(changeInfo.toY - changeInfo.fromY);
            oldViewAnim.alpha(1).setListener(new EmptyAnimatorListener() {
                @Override public void onAnimationStart(View view) {
                    dispatchChangeStarting(changeInfo.oldHolder, true);
                }
                @Override public void onAnimationEnd(View view) {
                    oldViewAnim.setListener(null);
                    // Alpha and translation are reset after the slide, so the old view does not
                    // keep the offset it was animated to.
                    ViewCompat.setAlpha(view, 1);
                    ViewCompat.setTranslationX(view, 0);
                    ViewCompat.setTranslationY(view, 0);
                    dispatchChangeFinished(changeInfo.oldHolder, true);
                    changeAnimations.remove(changeInfo.oldHolder);
                    dispatchFinishedWhenDone();
                }
            }).start();
        }
        if (newView != null) {
            final ViewPropertyAnimatorCompat newViewAnimation = ViewCompat.animate(newView);
            changeAnimations.add(changeInfo.newHolder);
            newViewAnimation.translationX(0).translationY(0)
                    .setDuration(getChangeDuration()).alpha(1)
                    .setListener(new EmptyAnimatorListener() {
                        @Override public void onAnimationStart(View view) {
                            dispatchChangeStarting(changeInfo.newHolder, false);
                        }
                        @Override public void onAnimationEnd(View view) {
                            newViewAnimation.setListener(null);
                            ViewCompat.setAlpha(newView, 1);
                            ViewCompat.setTranslationX(newView, 0);
                            ViewCompat.setTranslationY(newView, 0);
                            dispatchChangeFinished(changeInfo.newHolder, false);
                            changeAnimations.remove(changeInfo.newHolder);
                            dispatchFinishedWhenDone();
                        }
                    }).start();
        }
    }

    /**
     * Animates translation back to 0 over getMoveDuration(), but only on the axes whose
     * coordinates differ. For example, going from 0,0 to 0,48 animates only translationY, and on
     * cancel only that axis is reset.
     */
    private void animateMoveImpl(final RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        final View view = holder.itemView;
        final int deltaX = toX - fromX;
        final int deltaY = toY - fromY;
        if (deltaX != 0) {
            // The target set here goes to the same per-view animator that is given its duration
            // and started below.
            ViewCompat.animate(view).translationX(0);
        }
        if (deltaY != 0) {
            ViewCompat.animate(view).translationY(0);
        }
        final ViewPropertyAnimatorCompat animation = ViewCompat.animate(view);
        moveAnimations.add(holder);
        animation.setDuration(getMoveDuration()).setListener(new EmptyAnimatorListener() {
            @Override public void onAnimationStart(View view) {
                dispatchMoveStarting(holder);
            }
            @Override public void onAnimationCancel(View view) {
                if (deltaX != 0) {
                    ViewCompat.setTranslationX(view, 0);
                }
                if (deltaY != 0) {
                    ViewCompat.setTranslationY(view, 0);
                }
            }
            @Override public void onAnimationEnd(View view) {
                animation.setListener(null);
                dispatchMoveFinished(holder);
                moveAnimations.remove(holder);
                dispatchFinishedWhenDone();
            }
        }).start();
    }
}
