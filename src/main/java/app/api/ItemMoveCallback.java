/*
 * Handles drag gestures on the items list. A row can be dragged in any direction, rows it passes
 * over are highlighted as combine targets, and moves reorder adapter.items in place. When the drag
 * ends, onSelectedChanged either combines the dragged row with the highlighted one through
 * ApiClient.createGroup, asking for a name when neither row is a group, or restores the row and
 * saves the order if it changed. dropTarget and selectedHolder carry state between the drag
 * callbacks: canDropOver, onMove and onChildDraw set or clear dropTarget, and the release logic
 * reads it.
 */
package app.api;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import xyz.melsavan.reflect.R;
import xyz.melsavan.reflect.pojo.ItemEvaluation;
import xyz.melsavan.reflect.pojo.ItemEvaluationListItem;
import xyz.melsavan.reflect.pojo.Type;

/**
 * Drag and drop handling for the items list: reorders the items and saves the new order,
 * and combines an item dropped onto another one into a group.
 */
public final class ItemMoveCallback extends ItemTouchHelper.Callback {
    /**
     * Row currently highlighted as the combine target, or null when the drag is not over one;
     * whoever replaces or clears it must also reset its background.
     */
    public RecyclerView.ViewHolder dropTarget;
    /**
     * Row being dragged, stored when the drag starts and read after release to find the dragged
     * item and to animate its view back or away.
     */
    public RecyclerView.ViewHolder selectedHolder;
    public final Context context;
    public final StatItemAdapter adapter;
    /**
     * Invoked after a new order has been saved and the local positions rewritten.
     */
    public final Function0<Unit> onPositionChanged;
    /**
     * Receives the item list returned after a group is created, before the new order is saved.
     */
    public final Function1<List<ItemEvaluation>, Unit> updateListCb;

    @SuppressWarnings("unchecked")
    public ItemMoveCallback(Context context, StatItemAdapter adapter, Function0<Unit> onPositionChanged,
            Function1<? super List<ItemEvaluation>, Unit> updateListCb) {
        this.context = context;
        this.adapter = adapter;
        this.onPositionChanged = onPositionChanged;
        // Unchecked cast that only narrows the wildcard parameter type so the callback can be
        // stored and invoked with a plain List.
        this.updateListCb = (Function1<List<ItemEvaluation>, Unit>) (Function1) updateListCb;
    }

    @Override
    public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
        // The highlight is swapped only when the candidate target changes, so repeated calls for
        // the same row do no work.
        if (!Objects.equals(dropTarget, target)) {
            Log.d("ItemMoveCallback", "canDropOver: " + current.getAdapterPosition() + ", " + target.getAdapterPosition());
            if (dropTarget != null) {
                View currentDropTarget = dropTarget.itemView;
                if (currentDropTarget != null) {
                    currentDropTarget.setBackground(null);
                }
            }
            dropTarget = target;
            target.itemView.setBackground(context.getDrawable(R.drawable.toggle_item_bg));
        }
        // Every row is accepted as a drop target, groups included; the group/non-group rules are
        // applied only on release.
        return true;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        Log.d("ItemMoveCallback", "onMove: " + viewHolder.getAdapterPosition() + ", " + target.getAdapterPosition());
        // A move means the drag is reordering rather than combining, so any combine highlight is
        // dropped.
        if (dropTarget != null && dropTarget.itemView != null) {
            dropTarget.itemView.setBackground(null);
        }
        dropTarget = null;
        adapter.onRowMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        // adapter.items is swapped in place; the new order is sent to the server only when the
        // drag ends.
        Collections.swap(adapter.items, viewHolder.getAdapterPosition(), target.getAdapterPosition());
        adapter.notifyItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return false;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            Log.d("ItemMoveCallback", "onSelectedChanged: now drag");
            selectedHolder = viewHolder;
            // Squeezes the dragged row to 10% width; every release path scales it back from 0.1 or
            // away to 0.
            ObjectAnimator brought = ObjectAnimator.ofFloat(viewHolder != null ? viewHolder.itemView : null,
                    View.SCALE_X, 1f, 0.1f);
            brought.start();
            if (selectedHolder != null && selectedHolder.itemView != null) {
                selectedHolder.itemView.setBackground(context.getDrawable(R.drawable.widget_container));
            }
        } else if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
            // Release: a remaining dropTarget means the row was let go over another row, so the
            // two are combined instead of just reordered.
            RecyclerView.ViewHolder dropWasTarget = dropTarget;
            if (dropWasTarget != null) {
                Log.d("ItemMoveCallback", "onSelectedChanged: combine two " + dropWasTarget.getAdapterPosition() + " "
                        + (selectedHolder != null ? Integer.valueOf(selectedHolder.getAdapterPosition()) : null));
                ItemEvaluation droppedItem = adapter.items.get(dropWasTarget.getAdapterPosition()).getItem();
                ItemEvaluation selectedItem = adapter.items.get(selectedHolder.getAdapterPosition()).getItem();
                // Two groups are never merged: a snackbar explains and the row is restored, with
                // the order saved if it changed.
                if (droppedItem.getType() == Type.GROUP && selectedItem.getType() == Type.GROUP) {
                    if (selectedHolder != null && selectedHolder.itemView != null) {
                        View currentSelected = selectedHolder.itemView;
                        Snackbar.make(currentSelected, context.getString(R.string.group_merge_prevented),
                                Snackbar.LENGTH_LONG).show();
                        animateAndCheckOrder(false);
                    }
                } else if (droppedItem.getType() != Type.GROUP && selectedItem.getType() != Type.GROUP) {
                    // The dialog takes its context from the drop target's root view, wrapped in
                    // ActivityTheme.
                    Context dropCtx = null;
                    View dropView = dropWasTarget.itemView;
                    if (dropView != null && dropView.getRootView() != null) {
                        dropCtx = dropView.getRootView().getContext();
                    }
                    Context contextThemeWrapper = new ContextThemeWrapper(dropCtx, R.style.ActivityTheme);
                    AlertDialog.Builder builder = new AlertDialog.Builder(contextThemeWrapper);
                    builder.setTitle("Group name");
                    View viewInflated = LayoutInflater.from(context).inflate(R.layout.name_input, null);
                    EditText input = viewInflated.findViewById(R.id.etGroupName);
                    input.selectAll();

                    builder.setView(viewInflated);

                    builder.setPositiveButton("Create", (dialog, which) ->
                            createGroup(droppedItem, selectedItem, input.getText().toString()));
                    builder.setNegativeButton("Cancel", (dialog, which) -> {
                        dialog.cancel();
                        // Cancelling only restores the row's width; unlike the other release paths
                        // the order is not checked or saved here.
                        ObjectAnimator brought = ObjectAnimator.ofFloat(
                                selectedHolder != null ? selectedHolder.itemView : null, View.SCALE_X, 0.1f, 1f);
                        brought.start();
                    });

                    builder.show();
                } else {
                    // Exactly one of the two items is a group here, and createGroup is called with
                    // an empty name.
                    createGroup(droppedItem, selectedItem, "");
                }
            } else {
                animateAndCheckOrder(false);
            }
        } else {
            Log.d("ItemMoveCallback", "onSelectedChanged: unhandled? " + actionState);
        }
        // Runs for every action state, so the highlight never outlives a selection change.
        if (dropTarget != null && dropTarget.itemView != null) {
            dropTarget.itemView.setBackground(null);
        }
        dropTarget = null;
    }

    public final void createGroup(ItemEvaluation droppedItem, ItemEvaluation selectedItem, String name) {
        ApiClient apiClient = ApiClient.INSTANCE;
        // The request queue is set up from this context before createGroup is sent.
        apiClient.initQueue(context);

        // report the group creation to analytics
        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        // Logs a create_group analytics event whose name parameter is the chosen group name, which
        // may be empty.
        FirebaseAnalytics.getInstance(context).logEvent("create_group", bundle);

        final class OnGroupCreated extends Lambda implements Function1 {
            OnGroupCreated() {
                super(1);
            }

            @Override
            public Object invoke(Object newItems) {
                // updateListCb runs before updateOrder, which reads adapter.items when it builds
                // the order it sends.
                updateListCb.invoke((List<ItemEvaluation>) newItems);

                updateOrder();
                return Unit.INSTANCE;
            }
        }
        apiClient.createGroup(name, CollectionsKt.listOf(new Long[]{droppedItem.getId(), selectedItem.getId()}),
                new OnGroupCreated(), true);
    }

    /**
     * success true scales the row to nothing on both axes; false restores its width from 0.1 to 1.
     */
    public void animateAndCheckOrder(boolean success) {
        View itemView = selectedHolder != null ? selectedHolder.itemView : null;
        if (success) {
            ObjectAnimator fall = ObjectAnimator.ofFloat(itemView, View.SCALE_X, 0.1f, 0f);
            fall.start();
            ObjectAnimator shrink = ObjectAnimator.ofFloat(itemView, View.SCALE_Y, 1f, 0f);
            shrink.start();
        } else {
            ObjectAnimator brought = ObjectAnimator.ofFloat(itemView, View.SCALE_X, 0.1f, 1f);
            brought.start();
        }
        boolean changed = false;
        // The order counts as changed when any item's stored position is null or differs from its
        // list index. Example: swapping A(position 0) and B(position 1) puts A at index 1, so the
        // loop stops at A with changed true. indexOf matches by equals, so equal items share the
        // first index.
        for (ItemEvaluationListItem item : adapter.items) {
            int index = adapter.items.indexOf(item);
            Integer position = item.getItem().getPosition();
            if (position == null || index != position) {
                changed = true;
                break;
            }
        }
        Log.d("ItemMoveCallback", "onSelectedChanged: changed? " + changed);

        if (changed) {
            updateOrder();
        }
    }

    public final void updateOrder() {
        // Builds one (id, index) pair per top-level item, followed by a pair for each of its
        // children with the parent's index. Example: group G at index 2 with children c1 and c2
        // yields (G,2), (c1,2), (c2,2).
        ArrayList newOrder = new ArrayList<>();
        for (ItemEvaluationListItem item : adapter.items) {
            int pos = adapter.items.indexOf(item);
            Pair entry = new Pair<>(item.getItem().getId(), pos);
            Iterable<ItemEvaluation> children = item.getItem().getChildren();
            Collection childEntries;
            if (children != null) {
                // 10 is only the initial capacity when the children are not a Collection.
                childEntries = new ArrayList<>(children instanceof Collection ? ((Collection<?>) children).size() : 10);
                for (ItemEvaluation child : children) {
                    childEntries.add(new Pair<>(child.getId(), pos));
                }
            } else {
                childEntries = CollectionsKt.emptyList();
            }
            CollectionsKt.addAll(newOrder, CollectionsKt.plus(Collections.singletonList(entry), childEntries));
        }

        Log.d("ItemMoveCallback", "updateOrder: new order " + newOrder);

        final class OnOrderSaved extends Lambda implements Function0 {
            OnOrderSaved() {
                super(0);
            }

            @Override
            public Object invoke() {
                int index = 0;
                for (ItemEvaluationListItem item : adapter.items) {
                    // Writes the indices 0..n-1 back as positions so a later animateAndCheckOrder
                    // sees no change until the list is reordered again.
                    item.getItem().setPosition(index);
                    index++;
                }

                onPositionChanged.invoke();
                return Unit.INSTANCE;
            }
        }
        ApiClient.INSTANCE.updateOrder(newOrder, new OnOrderSaved(), true);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        Log.d("ItemMoveCallback", "clearView: ");
        super.clearView(recyclerView, viewHolder);
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Dragging is allowed in all four directions and no swipe flags are set, so onSwiped has
        // nothing to handle.
        return makeFlag(ItemTouchHelper.ACTION_STATE_DRAG,
                ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY,
            int actionState, boolean isCurrentlyActive) {
        // Threshold is a third of the dragged row's height, e.g. 90 px gives 30 px. With no
        // dragged view it is 0, and abs(dY) < 0 never holds, so the target is kept.
        float threshold = (selectedHolder != null && selectedHolder.itemView != null
                ? selectedHolder.itemView.getHeight() : 0) / 3f;
        if (dropTarget != null && Math.abs(dY) < threshold) {
            // the dragged item is no longer far enough away to be over the drop target
            if (dropTarget.itemView != null) {
                dropTarget.itemView.setBackground(null);
            }
            dropTarget = null;
        }
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }
}
