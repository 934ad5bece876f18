package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import c.h.k.e0;
import c.h.k.i0;
import c.h.k.j0;

import java.util.ArrayList;
import java.util.List;

/**
 * Work queued by y, B and z is started in batches by u(). A reports moves as finished at once and
 * never queues them.
 */
public class QuickActionItemAnimator extends androidx.recyclerview.widget.r {

    /**
     * Animation listener with empty callbacks; subclasses override the ones they need.
     */
    private static class EmptyAnimatorListener implements j0 {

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
     * Holders queued by B() go here, and u() plays them with animateRemoveImpl. Holders queued by
     * y() go to pendingRemovals and are played with animateAddImpl.
     */
    private ArrayList<RecyclerView.ViewHolder> pendingAdditions = new ArrayList<>();
    private ArrayList<MoveInfo> pendingMoves = new ArrayList<>();
    private ArrayList<ChangeInfo> pendingChanges = new ArrayList<>();

    /**
     * Batches of additions, moves and changes that were posted but have not been started yet.
     */
    private ArrayList<ArrayList<RecyclerView.ViewHolder>> additionsLists = new ArrayList<>();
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
        public int fromX, fromY, toX, toY;
    }

    /**
     * Contains useful information about a change.
     */
    private static class ChangeInfo {
        public RecyclerView.ViewHolder oldHolder, newHolder;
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
     * Clears item from whichever slot of changeInfo holds it, resets its view and reports E,
     * passing true for the old slot. Returns false and touches nothing if item is in neither slot.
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
        e0.B0(item.itemView, 1);
        e0.U0(item.itemView, 0);
        e0.V0(item.itemView, 0);
        E(item, oldItem);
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
            // The list is walked backwards so removing an entry does not shift entries not yet
            // visited.
            ChangeInfo changeInfo = changes.get(i);
            if (endChangeAnimation(changeInfo, item)) {
                if (changeInfo.oldHolder == null && changeInfo.newHolder == null) {
                    changes.remove(changeInfo);
                }
            }
        }
    }

    /**
     * Ends both sides of the change. An empty slot is skipped.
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
    public void u() {
        // These flags are taken before any list is cleared. The delay choices below depend on them
        // after the clears.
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
            // These start at once. They get no batch list, so j() and k() find them only through
            // removeAnimations.
            animateRemoveImpl(holder);
        }
        pendingAdditions.clear();

        if (movesPending) {
            // Moves are copied into their own batch and listed in moveLists. This lets j() and k()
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
                    moves.clear();
                    moveLists.remove(moves);
                }
            };
            if (additionsPending) {
                // When pendingAdditions had entries, the batch is posted on the first holder's
                // view and delayed by o(). It then starts after the animateRemoveImpl work above.
                View view = moves.get(0).holder.itemView;
                e0.q0(view, mover, o());
            }
            else {
                mover.run();
            }
        }

        // Next, execute changes
        if (changesPending) {
            // Same batching as for moves, kept in changeLists until the runnable runs.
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
                // The batch is posted on the first change's old view with the same o() delay.
                View view = changes.get(0).oldHolder.itemView;
                e0.q0(view, changer, o());
            }
            else {
                changer.run();
            }
        }

        // Finally, execute additions
        if (removalsPending) {
            // The batch is filled from pendingRemovals, and each holder is played with
            // animateAddImpl.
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
            // The batch waits only if something earlier ran. For example, with o() 120, n() 250
            // and m() 300, it waits 120 + max(250, 300) = 420 ms.
            if (additionsPending || movesPending || changesPending) {
                long removeDuration = additionsPending ? o() : 0;
                long moveDuration = movesPending ? n() : 0;
                long changeDuration = changesPending ? m() : 0;
                long totalDelay = removeDuration + Math.max(moveDuration, changeDuration);
                View view = additions.get(0).itemView;
                e0.q0(view, adder, totalDelay);
            }
            else {
                adder.run();
            }
        }
    }

    @Override
    public boolean y(RecyclerView.ViewHolder holder) {
        // prepareForAnimation also runs j(holder). Anything already queued or running for this
        // holder is ended before it is queued again.
        prepareForAnimation(holder);
        e0.B0(holder.itemView, 0);
        pendingRemovals.add(holder);
        return true;
    }

    private void animateRemoveImpl(final RecyclerView.ViewHolder holder) {
        final i0 animation = e0.d(holder.itemView);
        removeAnimations.add(holder);
        // Every end path calls dispatchFinishedWhenDone, so the last animation to finish triggers
        // i().
        animation.d(o()).a(0).f(new EmptyAnimatorListener() {
            @Override public void onAnimationStart(View view) {
                J(holder);
            }
            @Override public void onAnimationEnd(View view) {
                animation.f(null);
                e0.B0(view, 1);
                I(holder);
                removeAnimations.remove(holder);
                dispatchFinishedWhenDone();
            }
        }).j();
    }

    @Override
    public boolean B(RecyclerView.ViewHolder holder) {
        prepareForAnimation(holder);
        pendingAdditions.add(holder);
        return true;
    }

    private void animateAddImpl(final RecyclerView.ViewHolder holder) {
        final i0 animation = e0.d(holder.itemView);
        addAnimations.add(holder);
        animation.a(1).d(l())
                .f(new EmptyAnimatorListener() {
                    @Override public void onAnimationCancel(View view) {
                        e0.B0(view, 1);
                    }
                    @Override public void onAnimationStart(View view) {
                        D(holder);
                    }
                    @Override
                    public void onAnimationEnd(View view) {
                        animation.f(null);
                        // Holders played here are reported with C, matching the C callbacks in j()
                        // and k() for pendingRemovals and additionsLists.
                        C(holder);
                        addAnimations.remove(holder);
                        dispatchFinishedWhenDone();
                    }
                }).j();
    }

    @Override
    public boolean A(RecyclerView.ViewHolder oldHolder, int fromX, int fromY, int toX, int toY) {
        // Moves are not animated; they are reported finished right away.
        G(oldHolder);
        return false;
    }

    @Override
    public boolean z(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder, int fromX, int fromY, int toX, int toY) {
        if (oldHolder == newHolder) {
            // the same holder is handled as a move
            return A(oldHolder, fromX, fromY, toX, toY);
        }
        // The old view's translations and e0.t value are read before prepareForAnimation resets
        // them. They are written back below so the old view starts from where it was.
        final float prevTranslationX = e0.Q(oldHolder.itemView);
        final float prevTranslationY = e0.R(oldHolder.itemView);
        final float prevValue = e0.t(oldHolder.itemView);
        prepareForAnimation(oldHolder);
        // For example, fromX 0, toX 100 and a prior translation of 30 give deltaX 70. The new view
        // then starts at translation -70.
        int deltaX = (int) (toX - fromX - prevTranslationX);
        int deltaY = (int) (toY - fromY - prevTranslationY);
        // recover prev translation state after ending animation
        e0.U0(oldHolder.itemView, prevTranslationX);
        e0.V0(oldHolder.itemView, prevTranslationY);
        e0.B0(oldHolder.itemView, prevValue);
        if (newHolder != null) {
            // carry over translation values
            prepareForAnimation(newHolder);
            e0.U0(newHolder.itemView, (float) -deltaX);
            e0.V0(newHolder.itemView, (float) -deltaY);
            e0.B0(newHolder.itemView, 0.0f);
        }
        // Returning true means the change is played on the next u().
        pendingChanges.add(new ChangeInfo(oldHolder, newHolder, fromX, fromY, toX, toY));
        return true;
    }

    void cancelAnimations(List<RecyclerView.ViewHolder> holders) {
        for (int i = holders.size() - 1; i >= 0; i--) {
            e0.d(holders.get(i).itemView).b();
        }
    }

    @Override
    public void j(RecyclerView.ViewHolder item) {
        final View view = item.itemView;
        e0.d(view).b();
        for (int i = pendingMoves.size() - 1; i >= 0; i--) {
            MoveInfo moveInfo = pendingMoves.get(i);
            if (moveInfo.holder == item) {
                e0.V0(view, 0);
                e0.U0(view, 0);
                G(item);
                pendingMoves.remove(i);
            }
        }
        // ChangeInfos still holding the other holder stay queued; only ones emptied on both sides
        // are dropped.
        endChangeAnimations(pendingChanges, item);
        if (pendingAdditions.remove(item)) {
            e0.B0(item.itemView, 1);
            I(item);
        }
        if (pendingRemovals.remove(item)) {
            e0.B0(item.itemView, 1);
            C(item);
        }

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
                    e0.V0(view, 0);
                    e0.U0(view, 0);
                    G(item);
                    moves.remove(j);
                    // An emptied batch is removed from moveLists. Only the first match in each
                    // batch is handled.
                    if (moves.isEmpty()) {
                        moveLists.remove(i);
                    }
                    break;
                }
            }
        }
        for (int i = additionsLists.size() - 1; i >= 0; i--) {
            ArrayList<RecyclerView.ViewHolder> additions = additionsLists.get(i);
            if (additions.remove(item)) {
                e0.B0(view, 1);
                C(item);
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

        // If this holder was the last piece of work, i() is called here.
        dispatchFinishedWhenDone();
    }

    @Override
    public void k() {
        for (int i = pendingMoves.size() - 1; i >= 0; i--) {
            MoveInfo moveInfo = pendingMoves.get(i);
            View view = moveInfo.holder.itemView;
            e0.V0(view, 0);
            e0.U0(view, 0);
            G(moveInfo.holder);
            pendingMoves.remove(i);
        }
        for (int i = pendingAdditions.size() - 1; i >= 0; i--) {
            I(pendingAdditions.get(i));
            pendingAdditions.remove(i);
        }
        for (int i = pendingRemovals.size() - 1; i >= 0; i--) {
            RecyclerView.ViewHolder holder = pendingRemovals.get(i);
            e0.B0(holder.itemView, 1);
            C(holder);
            pendingRemovals.remove(i);
        }
        for (int i = pendingChanges.size() - 1; i >= 0; i--) {
            endChangeAnimationIfNecessary(pendingChanges.get(i));
        }
        pendingChanges.clear();
        if (!p()) {
            return;
        }

        for (int i = moveLists.size() - 1; i >= 0; i--) {
            ArrayList<MoveInfo> moves = moveLists.get(i);
            for (int j = moves.size() - 1; j >= 0; j--) {
                MoveInfo moveInfo = moves.get(j);
                View view = moveInfo.holder.itemView;
                e0.V0(view, 0);
                e0.U0(view, 0);
                G(moveInfo.holder);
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
                e0.B0(holder.itemView, 1);
                C(holder);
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

        cancelAnimations(removeAnimations);
        cancelAnimations(moveAnimations);
        cancelAnimations(addAnimations);
        cancelAnimations(changeAnimations);

        i();
    }

    /**
     * The view is reset before j(holder) ends any earlier work for it.
     */
    protected void prepareForAnimation(RecyclerView.ViewHolder holder) {
        resetAnimation(holder.itemView);
        j(holder);
    }

    protected void resetAnimation(View view) {
        view.setAlpha(1.0f);
        view.setScaleX(1.0f);
        view.setScaleY(1.0f);
        view.setTranslationX(0.0f);
        view.setTranslationY(0.0f);
        view.setRotation(0.0f);
        view.setRotationY(0.0f);
        view.setRotationX(0.0f);
        // Only pivotX is recentred. Integer division applies: a width of 101 gives a pivot of 50.
        view.setPivotX(view.getMeasuredWidth() / 2);
        e0.d(view).e(null);
    }

    @Override
    public boolean p() {
        return !pendingRemovals.isEmpty() || !pendingChanges.isEmpty() || !pendingMoves.isEmpty()
                || !pendingAdditions.isEmpty() || !moveAnimations.isEmpty()
                || !removeAnimations.isEmpty() || !addAnimations.isEmpty()
                || !changeAnimations.isEmpty() || !moveLists.isEmpty()
                || !additionsLists.isEmpty() || !changeLists.isEmpty();
    }

    private void dispatchFinishedWhenDone() {
        if (!p()) {
            i();
        }
    }

    private void animateChangeImpl(final ChangeInfo changeInfo) {
        final RecyclerView.ViewHolder oldHolder = changeInfo.oldHolder;
        // Either holder may be null. Each side is animated only when its view exists.
        final View view = oldHolder == null ? null : oldHolder.itemView;
        final RecyclerView.ViewHolder newHolder = changeInfo.newHolder;
        final View newView = newHolder != null ? newHolder.itemView : null;
        if (view != null) {
            final i0 oldViewAnim = e0.d(view)
                    .d(m());
            changeAnimations.add(changeInfo.oldHolder);
            // The old view moves by the full delta; for example, fromX 0 and toX 100 slide it by
            // 100. The new view goes from the -delta set in z back to translation 0.
            oldViewAnim.k(changeInfo.toX - changeInfo.fromX);
            oldViewAnim.l(changeInfo.toY - changeInfo.fromY);
            oldViewAnim.a(1).f(new EmptyAnimatorListener() {
                @Override public void onAnimationStart(View view) {
                    F(changeInfo.oldHolder, true);
                }
                @Override public void onAnimationEnd(View view) {
                    oldViewAnim.f(null);
                    e0.B0(view, 1);
                    e0.U0(view, 0);
                    e0.V0(view, 0);
                    E(changeInfo.oldHolder, true);
                    changeAnimations.remove(changeInfo.oldHolder);
                    dispatchFinishedWhenDone();
                }
            }).j();
        }
        if (newView != null) {
            final i0 newViewAnimation = e0.d(newView);
            changeAnimations.add(changeInfo.newHolder);
            newViewAnimation.k(0).l(0)
                    .d(m()).a(1)
                    .f(new EmptyAnimatorListener() {
                        @Override public void onAnimationStart(View view) {
                            F(changeInfo.newHolder, false);
                        }
                        @Override public void onAnimationEnd(View view) {
                            newViewAnimation.f(null);
                            e0.B0(newView, 1);
                            e0.U0(newView, 0);
                            e0.V0(newView, 0);
                            E(changeInfo.newHolder, false);
                            changeAnimations.remove(changeInfo.newHolder);
                            dispatchFinishedWhenDone();
                        }
                    }).j();
        }
    }

    private void animateMoveImpl(final RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        final View view = holder.itemView;
        final int deltaX = toX - fromX;
        final int deltaY = toY - fromY;
        // The translation is set to 0 only on an axis that changes. The cancel handler resets the
        // same axes.
        if (deltaX != 0) {
            e0.d(view).k(0);
        }
        if (deltaY != 0) {
            e0.d(view).l(0);
        }
        final i0 animation = e0.d(view);
        moveAnimations.add(holder);
        animation.d(n()).f(new EmptyAnimatorListener() {
            @Override public void onAnimationStart(View view) {
                H(holder);
            }
            @Override public void onAnimationCancel(View view) {
                if (deltaX != 0) {
                    e0.U0(view, 0);
                }
                if (deltaY != 0) {
                    e0.V0(view, 0);
                }
            }
            @Override public void onAnimationEnd(View view) {
                animation.f(null);
                G(holder);
                moveAnimations.remove(holder);
                dispatchFinishedWhenDone();
            }
        }).j();
    }
}
