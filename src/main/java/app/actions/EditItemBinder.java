/*
 * Fills the edit screen from fetched item details. It stores the item, type and icon on the
 * activity and fills the name, schedule and icon views. For non-group items it then draws a month
 * calendar bitmap; for groups it lists their children. Time items also request their events. Last,
 * it wires the name, icon and type controls to handlers, each built from this binder so it can
 * reach the activity and item id.
 */
package app.actions;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Iterator;

import app.api.ApiClient;
import app.api.IconPickerAdapter;
import app.api.StatItemAdapter;
import app.api.WidgetConstants;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import unnamed.EditItemListener;
import xyz.melsavan.reflect.activity.EditItemActivity;
import xyz.melsavan.reflect.components.LabelledSeekBar;
import xyz.melsavan.reflect.components.ToggleListItemList;
import xyz.melsavan.reflect.pojo.ItemDetails;
import xyz.melsavan.reflect.pojo.ItemEvaluation;
import xyz.melsavan.reflect.pojo.ItemEvaluationListItem;
import xyz.melsavan.reflect.pojo.Type;

/**
 * Invoked with one argument, the item details, which it casts to ItemDetails.
 */
public final class EditItemBinder extends Lambda<Unit> implements Function1<Object, Unit> {
	public final EditItemActivity activity;
	/**
	 * Passed on to the events request for time items; the item itself arrives through invoke.
	 */
	public final long itemId;

	public EditItemBinder(EditItemActivity activity, final long itemId) {
		super(1);
		this.activity = activity;
		this.itemId = itemId;
	}

	@Override
	public Unit invoke(Object details) {
		ItemDetails item = (ItemDetails)details;
		EditItemActivity activity = this.activity;
		activity.setItem(item);
		// The type is read back from the item just stored, so the later TIME check uses the
		// fetched type.
		activity.setItemType(activity.getItem().getType());
		String icon = activity.getItem().getIcon();
		// A missing icon falls back to the "unknown" key before the resource lookup.
		if (icon == null) {
			icon = "unknown";
		}
		activity.setItemIcon(icon);
		((ImageView)activity.findViewById(xyz.melsavan.reflect.R.id.ivEditIcon)).setImageResource(IconPickerAdapter.iconResourceFor(activity.getItemIcon()));
		TextView textView = activity.findViewById(xyz.melsavan.reflect.R.id.tvItemName);
		textView.setText(activity.getItem().getName());
		((EditText)activity.findViewById(xyz.melsavan.reflect.R.id.etItemName)).setText(activity.getItem().getName());
		((LabelledSeekBar)activity.findViewById(xyz.melsavan.reflect.R.id.lsbSchedule)).setValue(activity.getItem().getFrequency());
		if (activity.getItem().getType() != Type.GROUP) {
			CardView calendarCard = activity.findViewById(xyz.melsavan.reflect.R.id.cvReflectCalendarCard);
			int cardWidth = calendarCard.getWidth();
			// Width is the card's measured width capped at 2000 px; e.g. a 1080 px card gives
			// width 1080 and height 771 after truncation.
			int width = 2000;
			if (cardWidth < 2000) {
				width = cardWidth;
			}
			// height is 5/7 of the width, the ratio of the 700x500 calendar bitmap
			final float height = width * 0.71428573F;
			ItemDetails calendarItem = activity.getItem();
			final Paint texts = new Paint();
			// Drawing uses a fixed 700 x 500 canvas: 7 columns and 5 rows of 100 px cells, each
			// with an 80 px square drawn area.
			Bitmap bitmap = Bitmap.createBitmap(700, 500, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			texts.setColor(Color.GRAY);
			texts.setStyle(Paint.Style.STROKE);
			texts.setStrokeWidth(3.0F);
			Paint checkPaint = new Paint();
			checkPaint.setStrokeWidth(5.0F);
			checkPaint.setStrokeCap(Paint.Cap.ROUND);
			checkPaint.setStyle(Paint.Style.STROKE);
			// index of the first day that has no value yet
			Iterator<Integer> iterator = calendarItem.getCurrentMonth().iterator();
			int firstEmpty = 0;
			while (true) {
				if (!iterator.hasNext()) {
					// If every day has a value, firstEmpty becomes -1 and today falls back to the
					// last index.
					firstEmpty = -1;
					break;
				}
				if (iterator.next() == null) {
					break;
				}
				firstEmpty++;
			}
			// Today is the day before the first empty one; e.g. values [2, 0, null, ...] give
			// firstEmpty 2 and today 1. If the first entry is null, today is -1 and no cell gets
			// the ring.
			int today = firstEmpty == -1 ? CollectionsKt.getLastIndex(calendarItem.getCurrentMonth()) : firstEmpty - 1;
			int dayIndex = 0;
			// the first row holds the weekday letters, the other rows the days
			for (int row = 0; row <= 4; row++) {
				int top = row * 100;
				int bottom = top + 80;
				for (int column = 0; column <= 6; column++) {
					// Read before the row check, so the header row reads index 0 without using it.
					// dayIndex advances only in day rows, covering indices 0 to 27, so the month
					// list needs at least 28 entries or get throws.
					Integer value = calendarItem.getCurrentMonth().get(dayIndex);
					int left = column * 100;
					// Column c and row r span x from 100c to 100c+80 and y from 100r to 100r+80;
					// e.g. column 2, row 1 is (200,100)-(280,180) with centre (240,140).
					RectF cell = new RectF(left, top, left + 80, bottom);
					if (row == 0) {
						// The header pass switches the shared paint to fill for text; the style
						// goes back to stroke after every cell.
						texts.setStyle(Paint.Style.FILL);
						texts.setTextSize(50.0F);
						texts.setTextAlign(Paint.Align.CENTER);
						canvas.drawText(WidgetConstants.WEEKDAY_LETTERS[column], cell.centerX(), cell.bottom - 20.0F, texts);
					} else {
						// Stroke width and colour are reset for each day cell because the today
						// ring and the dash below change them on the same shared paint.
						texts.setStrokeWidth(3.0F);
						texts.setColor(Color.BLACK);
						canvas.drawCircle(cell.centerX(), cell.centerY(), 20.0F, texts);
						Paint dotPaint = new Paint();
						dotPaint.setStrokeWidth(5.0F);
						dotPaint.setColor(Color.BLACK);
						dotPaint.setStyle(Paint.Style.FILL);
						canvas.drawCircle(cell.centerX(), cell.centerY(), 20.0F, dotPaint);
						// Today gets an extra accent ring of radius 21 around its circle.
						if (dayIndex == today) {
							texts.setStrokeWidth(4.0F);
							texts.setColor(Color.parseColor("#03DAC5"));
							canvas.drawCircle(cell.centerX(), cell.centerY(), 21.0F, texts);
						}
						if (value != null) {
							int intValue = value;
							// 1 to 4 draw a check in its colour, 0 draws a dash
							if (1 > intValue || 4 < intValue) {
								// Values above 4 or below 0 draw nothing.
								if (value.intValue() == 0) {
									Path dash = new Path();
									dash.setLastPoint(cell.left + 30.0F, cell.centerY());
									dash.lineTo(cell.right - 30.0F, cell.centerY());
									texts.setColor(Color.GRAY);
									texts.setStrokeWidth(5.0F);
									canvas.drawPath(dash, texts);
								}
							} else {
								Path check = new Path();
								RectF checkBounds = new RectF(cell);
								// The check is shifted 5 px left and 10 px down; e.g. cell
								// (0,100)-(80,180) becomes (-5,110)-(75,190), giving points
								// (28,143), centre (35,150) and (50,135).
								checkBounds.offset(-5.0F, 10.0F);
								check.setLastPoint(checkBounds.left + 33.0F, checkBounds.top + 33.0F);
								check.lineTo(checkBounds.centerX(), checkBounds.centerY());
								check.lineTo(checkBounds.right - 25.0F, checkBounds.top + 25.0F);
								// Values 1 to 4 map to CHART_COLORS indices 0 to 3.
								checkPaint.setColor(WidgetConstants.CHART_COLORS.get(value.intValue() - 1).intValue());
								canvas.drawPath(check, checkPaint);
							}
						}
						dayIndex++;
					}
					// Restores stroke style after each cell, undoing the fill set for header text.
					texts.setStyle(Paint.Style.STROKE);
				}
			}
			canvas.setBitmap(bitmap);
			// The 700 x 500 drawing is scaled with filtering to the card-based width and height.
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, (int)height, true);
			((ImageView)activity.findViewById(xyz.melsavan.reflect.R.id.ivReflectCalendar)).setImageBitmap(scaled);
		} else {
			LabelledSeekBar schedule = activity.findViewById(xyz.melsavan.reflect.R.id.lsbSchedule);
			// Groups have no schedule, type or calendar, so these views are hidden and the child
			// list is shown.
			schedule.setVisibility(View.GONE);
			ToggleListItemList typeSelection = activity.findViewById(xyz.melsavan.reflect.R.id.tlTypeSelection);
			typeSelection.setVisibility(View.GONE);
			CardView calendarCard = activity.findViewById(xyz.melsavan.reflect.R.id.cvReflectCalendarCard);
			calendarCard.setVisibility(View.GONE);
			RecyclerView statItems = activity.findViewById(xyz.melsavan.reflect.R.id.rvEditStatItems);
			statItems.setVisibility(View.VISIBLE);
			Iterable<ItemEvaluation> children = activity.getItem().getChildren();
			// Each child evaluation is wrapped into a list item with a null first argument; the
			// capacity hint is the collection size, or 10 if the children are not a Collection.
			ArrayList<ItemEvaluationListItem> listItems = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(children, 10));
			for (ItemEvaluation evaluation : children) {
				listItems.add(new ItemEvaluationListItem(null, evaluation));
			}
			// The adapter is stored on the activity, then read back for the recycler view; taps on
			// a child go to a handler built from this binder.
			StatItemAdapter adapter = new StatItemAdapter(CollectionsKt.toMutableList(listItems), new OpenEditItemHandler(this));
			activity.setPresenter(adapter);
			RecyclerView recyclerView = activity.findViewById(xyz.melsavan.reflect.R.id.rvEditStatItems);
			recyclerView.setAdapter(activity.getPresenter());
		}
		// Uses the type stored above; only TIME items request their events, passing itemId and
		// true.
		if (activity.getItemType() == Type.TIME) {
			ApiClient.INSTANCE.fetchEvents(itemId, new EventsLoadedCallback(this), true);
		}
		((TextView)activity.findViewById(xyz.melsavan.reflect.R.id.tvItemName)).setOnClickListener(new EditItemListener(0, this));
		EditText nameInput = activity.findViewById(xyz.melsavan.reflect.R.id.etItemName);
		nameInput.setOnFocusChangeListener(new NameFocusListener(this));
		ToggleListItemList toggleListItemList = activity.findViewById(xyz.melsavan.reflect.R.id.tlTypeSelection);
		// The selector shows the current type before its change listener is attached.
		toggleListItemList.setActive(activity.getItem().getType());
		toggleListItemList.setOnTypeChangeListener(new EditTypeHandler(this));
		ImageView imageView = activity.findViewById(xyz.melsavan.reflect.R.id.ivEditIcon);
		imageView.setOnClickListener(new EditItemListener(1, this));
		return Unit.INSTANCE;
	}
}
