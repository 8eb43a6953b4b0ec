/*
 * Dialog button listener that passes two evaluations and the text typed into an EditText to the
 * callback's createGroup.
 */
package app.api;

import android.content.DialogInterface;
import android.widget.EditText;

import xyz.melsavan.reflect.pojo.ItemEvaluation;

public final class EditSaveClickListener implements DialogInterface.OnClickListener {
    public final ItemMoveCallback callback;
    public final ItemEvaluation evaluation;
    public final ItemEvaluation editedEvaluation;
    public final EditText input;

    /**
     * The second evaluation is stored separately from the first, and both are handed to
     * createGroup in this order.
     */
    public EditSaveClickListener(ItemMoveCallback itemMoveCallback, ItemEvaluation itemEvaluation, ItemEvaluation itemEvaluation2, EditText editText) {
        this.callback = itemMoveCallback;
        this.evaluation = itemEvaluation;
        this.editedEvaluation = itemEvaluation2;
        this.input = editText;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // The text is read at click time, not at construction, so it holds whatever the user typed
        // before pressing the button.
        this.callback.createGroup(this.evaluation, this.editedEvaluation, this.input.getText().toString());
    }
}
