/*
 * Canvas view for the pictures of one design side. One finger drags the selected picture, two
 * fingers scale and rotate it, and an undo list is kept. Pictures live in itemlist with ids and
 * layers; remove closes the gaps in both. backList holds the state after each step, which repeal
 * pops and replays through TouchImageItem.restore. A touch selects the top picture under the
 * finger and copies its values to the three seek bars, so the bars must be set before the first
 * touch. The canvas size must be set before the first picture is placed.
 */
package com.zenmelia.lonsdle.ui.creation.touchview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.SeekBar;
import android.widget.Toast;

import com.zenmelia.lonsdle.obj.TouchModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * 创作画布：一面衣服上的图片，手指拖动、缩放、旋转，选中、分层、删除和撤销
 */
public class TouchImageView extends View {

	/**
	 * Gesture state: Drag follows one finger, Zoom follows two, and None ignores moves until the
	 * next accepted down.
	 */
	private static final int Mode_None = 0;// 模式
	private static final int Mode_Drag = 1;
	private static final int Mode_Zoom = 2;

	public List<TouchImageItem> itemlist = new ArrayList<TouchImageItem>();// 画布上的图片
	/**
	 * The newest step is last. repeal pops from the end, and TouchImageItem.addBackList trims the
	 * list to 20 entries from the front.
	 */
	public List<TouchModel> backList = new ArrayList<TouchModel>();// 可撤销的操作，每步操作后的状态
	/**
	 * The selected item, which the fingers move. While it is empty the top item is the selected
	 * one, so clearing it before adding an item selects the new item.
	 */
	public List<TouchImageItem> needMoveList = new ArrayList<TouchImageItem>();

	private int viewW, viewH;
	private int mode = Mode_None;
	private SeekBar brightSeekBar, contrastSeekBar, colorSeekBar;
	private Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Platform distance in pixels a finger may wander before a press counts as a drag.
	 */
	private int touchSlop;

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setStrokeWidth(2);
		framePaint.setColor(0xffe04a3a);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * 画布的宽高，在布局之前就要知道
	 */
	public void setCanvasSize(int w, int h) {
		viewW = w;
		viewH = h;
	}

	public void setBrightSeekBar(SeekBar seekBar) {
		brightSeekBar = seekBar;
	}

	public void setContrastseekBar(SeekBar seekBar) {
		contrastSeekBar = seekBar;
	}

	public void setColorseekBar(SeekBar seekBar) {
		colorSeekBar = seekBar;
	}

	/**
	 * 当前选中的图片，没有图片时为 null
	 */
	public TouchImageItem getSelectPic() {
		// An explicit selection wins. Otherwise the highest layer is chosen: layers 0, 2 and 1
		// give the item at 2. On a tie the earlier item stays, because only a strictly greater
		// layer replaces it.
		if (!needMoveList.isEmpty()) {
			return needMoveList.get(0);
		}
		TouchImageItem top = null;
		for (TouchImageItem item : itemlist) {
			if (top == null || item.getZ_Index() > top.getZ_Index()) {
				top = item;
			}
		}
		return top;
	}

	/**
	 * 选中的图片旋转 90 度（一步可撤销的操作）
	 */
	public void setNeedImageRatate() {
		// Needs at least one picture on the canvas. The rotation centre is the bitmap centre
		// mapped through the matrix: a 200x100 bitmap translated by (50,30) at scale 1 turns about
		// (150,80).
		TouchImageItem item = getSelectPic();
		Bitmap bm = item.getShowBitmap();
		float[] c = { bm.getWidth() / 2f, bm.getHeight() / 2f };
		item.matrix.mapPoints(c);
		item.getCenterP().set(c[0], c[1]);
		item.matrix.postRotate(90, c[0], c[1]);
		// Recorded as an ordinary step of type 1, so repeal restores this item's previous recorded
		// state.
		item.addBackList(this, false, 1);
	}

	/**
	 * 撤销最后一步
	 */
	public void repeal() {
		// Needs a non-empty backList. The popped entry is the state after the step being undone,
		// so undoing means going back to an earlier entry with the same id.
		TouchModel last = backList.remove(backList.size() - 1);
		TouchImageItem item = null;
		// Finds the live item by id. remove renumbers both items and steps, so the ids stay
		// matched.
		for (TouchImageItem t : itemlist) {
			if (t.getId() == last.getId()) {
				item = t;
			}
		}
		needMoveList.clear();
		// A layer move is undone by swapping layers back rather than by restoring a state. An item
		// moved from 3 to 2 swaps with whatever now sits at 3.
		if (last.getOperationType() == 2) {
			// isMove tells whether the item really went down a layer; it goes back up
			TouchImageItem above = itemAt(item.getZ_Index() + 1);
			if (last.isMove() && above != null) {
				above.setZ_Index(item.getZ_Index());
				item.setZ_Index(item.getZ_Index() + 1);
			}
			needMoveList.add(item);
		} else if (last.isNewAdd()) {
			// An item's first step has no earlier state, so undoing it removes the item together
			// with its remaining steps.
			remove(item);
		} else {
			// back to the item's step before this one, if it is still kept
			for (int i = backList.size() - 1; i >= 0; i--) {
				// Searches the remaining steps newest first. If this item's older steps were
				// trimmed by the 20-step limit, nothing matches and the item keeps its current
				// state.
				if (backList.get(i).getId() == item.getId()) {
					item.restore(backList.get(i));
					break;
				}
			}
			// The undone item becomes the selection, so the next gesture or action targets it.
			needMoveList.add(item);
		}
		invalidate();
	}

	/**
	 * 取消选中框
	 */
	public void doActionRestore() {
		// Only hides the frames; needMoveList keeps its selection.
		for (TouchImageItem item : itemlist) {
			item.setDraw(false);
		}
		invalidate();
	}

	/**
	 * 删除选中的图片（确认后；不能撤销）
	 */
	public void doActionDelete(Context context) {
		// Removal happens only in the confirm callback. remove also drops the item's steps, so
		// nothing is left to undo it.
		new AlertDialog.Builder(context).setTitle("系统提示").setMessage("是否删除选中的图片")
				.setNegativeButton("取消", null)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						remove(getSelectPic());
						// remove cleared needMoveList, so the top layer becomes the selection and
						// the seek bars jump to its values.
						if (!itemlist.isEmpty()) {
							showSeekBars(getSelectPic());
						}
						invalidate();
					}
				}).show();
	}

	/**
	 * 选中的图片下移一层；isMove records whether it moved, for the undo step the caller adds
	 */
	public void doActionMoveDown(Context context) {
		// Swaps layers with the item directly below: an item at 2 and its neighbour at 1 become 1
		// and 2. At layer 0, or with no item exactly one layer below, nothing moves.
		TouchImageItem item = getSelectPic();
		TouchImageItem below = itemAt(item.getZ_Index() - 1);
		// Set before the early return, so the undo step recorded afterwards carries isMove false
		// for a failed move, and repeal then swaps nothing.
		item.setMove(below != null);
		if (below == null) {
			Toast.makeText(context, "已经是最底层", Toast.LENGTH_SHORT).show();
			return;
		}
		below.setZ_Index(item.getZ_Index());
		item.setZ_Index(item.getZ_Index() - 1);
		invalidate();
	}

	/**
	 * Draws the items from the lowest layer up; also used to render a side.
	 */
	public static void drawItems(Canvas canvas, List<TouchImageItem> items) {
		// Sorts a copy, leaving the caller's list order unchanged.
		List<TouchImageItem> sorted = new ArrayList<TouchImageItem>(items);
		Collections.sort(sorted, new Comparator<TouchImageItem>() {
			@Override
			public int compare(TouchImageItem a, TouchImageItem b) {
				return a.getZ_Index() - b.getZ_Index();
			}
		});
		for (TouchImageItem item : sorted) {
			item.draw(canvas);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Frames are drawn after all pictures, so a selected picture's frame stays visible even
		// under higher layers.
		drawItems(canvas, itemlist);
		for (TouchImageItem item : itemlist) {
			if (item.isDraw()) {
				Bitmap bm = item.getShowBitmap();
				float w = bm.getWidth();
				float h = bm.getHeight();
				// Four segments as start and end pairs along the top, right, bottom and left
				// edges. Mapping them through the matrix makes the frame follow rotation and
				// scale.
				float[] p = { 0, 0, w, 0, w, 0, w, h, w, h, 0, h, 0, h, 0, 0 };
				item.matrix.mapPoints(p);
				canvas.drawLines(p, framePaint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Moves act on the current explicit selection, or null when there is none.
		TouchImageItem item = needMoveList.isEmpty() ? null : needMoveList.get(0);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// the top item under the finger is selected and shows its frame; a touch beside the
			// items is left to the parent, whose click hides the frames
			item = null;
			for (TouchImageItem t : itemlist) {
				// When pictures overlap, the highest layer under the finger wins.
				if (contains(t, event.getX(), event.getY()) && (item == null || t.getZ_Index() > item.getZ_Index())) {
					item = t;
				}
			}
			if (item == null) {
				mode = Mode_None;
				// Returning false declines the gesture, so the rest of this touch does not reach
				// this view.
				return false;
			}
			for (TouchImageItem t : itemlist) {
				t.setDraw(t == item);
			}
			// Keeps parent views, such as a scroll container, from taking over the drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			needMoveList.clear();
			needMoveList.add(item);
			showSeekBars(item);
			// The saved matrix and start point are the base every move is measured from, so moves
			// replace each other instead of adding up.
			item.getSavedMatrix().set(item.matrix);
			item.getStartP().set(event.getX(), event.getY());
			item.setMove(false);
			item.setZoomOrDrag(true);
			mode = Mode_Drag;
			invalidate();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// A second finger switches to zoom only while a gesture that began on a picture is
			// active.
			if (mode != Mode_None && event.getPointerCount() == 2) {
				item.setOldDist(spacing(event));
				item.setOldRotation(rotation(event));
				item.getMid().set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
				// Saves the matrix again, so the pinch starts from wherever the drag left the
				// picture.
				item.getSavedMatrix().set(item.matrix);
				mode = Mode_Zoom;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == Mode_Drag) {
				float dx = event.getX() - item.getStartP().x;
				float dy = event.getY() - item.getStartP().y;
				// a tap that wobbles a little is not a move
				if (item.isMove() || Math.hypot(dx, dy) > touchSlop) {
					item.matrix.set(item.getSavedMatrix());
					item.matrix.postTranslate(dx, dy);
					item.setMove(true);
					invalidate();
				}
			} else if (mode == Mode_Zoom && event.getPointerCount() >= 2) {
				// Scale and angle are measured against the pinch start: fingers going from 100 px
				// to 150 px apart give 1.5. Both are applied around the midpoint saved at pinch
				// start.
				float scale = spacing(event) / item.getOldDist();
				item.matrix.set(item.getSavedMatrix());
				item.matrix.postScale(scale, scale, item.getMid().x, item.getMid().y);
				item.matrix.postRotate(rotation(event) - item.getOldRotation(), item.getMid().x, item.getMid().y);
				item.setMove(true);
				invalidate();
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// the pinch ends with its first finger up; the other finger no longer moves the item
			mode = Mode_None;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// one undo step for each gesture that moved the item
			if (item != null && item.isZoomOrDrag()) {
				item.setZoomOrDrag(false);
				if (item.isMove()) {
					item.setMove(false);
					item.addBackList(this, false, 1);
				}
			}
			mode = Mode_None;
			break;
		}
		// Once a down is accepted, every later event of the touch is claimed.
		return true;
	}

	/**
	 * 新图片缩小到画布以内（不放大），放在中间
	 */
	void place(TouchImageItem item) {
		Bitmap bm = item.getShowBitmap();
		// Only shrinks. A 2000x1000 bitmap on a 1000x1000 canvas gets min(1, 0.5, 1.0) = 0.5 and
		// is offset by (0,250). A 400x300 bitmap stays at scale 1 and is offset by (300,350).
		float scale = Math.min(1f, Math.min((float) viewW / bm.getWidth(), (float) viewH / bm.getHeight()));
		item.matrix.setScale(scale, scale);
		item.matrix.postTranslate((viewW - bm.getWidth() * scale) / 2, (viewH - bm.getHeight() * scale) / 2);
	}

	// Takes the item off the canvas with its steps, and closes the gaps in ids and layers.
	private void remove(TouchImageItem item) {
		itemlist.remove(item);
		needMoveList.clear();
		// Drops the removed item's steps and shifts higher ids down by one, so the steps still
		// match the renumbered items. Removing id 2 turns id 3's steps into id 2's.
		for (Iterator<TouchModel> it = backList.iterator(); it.hasNext();) {
			TouchModel m = it.next();
			if (m.getId() == item.getId()) {
				it.remove();
			} else if (m.getId() > item.getId()) {
				m.setId(m.getId() - 1);
			}
		}
		// The same one-step shift for live items' ids and layers keeps layers contiguous for the
		// itemAt-based swaps.
		for (TouchImageItem t : itemlist) {
			if (t.getId() > item.getId()) {
				t.setId(t.getId() - 1);
			}
			if (t.getZ_Index() > item.getZ_Index()) {
				t.setZ_Index(t.getZ_Index() - 1);
			}
		}
	}

	/**
	 * Returns the first item at exactly this layer, or null. Layer moves use it to find a
	 * neighbour.
	 */
	private TouchImageItem itemAt(int z) {
		for (TouchImageItem t : itemlist) {
			if (t.getZ_Index() == z) {
				return t;
			}
		}
		return null;
	}

	private void showSeekBars(TouchImageItem item) {
		brightSeekBar.setProgress(item.getBrightness());
		contrastSeekBar.setProgress(item.getContrast());
		colorSeekBar.setProgress(item.getColorValue());
	}

	private boolean contains(TouchImageItem item, float x, float y) {
		// Maps the touch back into bitmap coordinates, so rotated or scaled pictures are
		// hit-tested by their true shape, not a bounding box. If the matrix cannot be inverted,
		// invert returns false and inverse stays the identity.
		Matrix inverse = new Matrix();
		item.matrix.invert(inverse);
		float[] p = { x, y };
		inverse.mapPoints(p);
		Bitmap bm = item.getShowBitmap();
		return p[0] >= 0 && p[1] >= 0 && p[0] <= bm.getWidth() && p[1] <= bm.getHeight();
	}

	/**
	 * Distance in pixels between the first two pointers. Zoom divides the current value by the one
	 * saved at pinch start.
	 */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	private float rotation(MotionEvent event) {
		// Angle of the line between the two fingers, in degrees from -180 to 180. Only the change
		// since pinch start is applied.
		return (float) Math.toDegrees(Math.atan2(event.getY(0) - event.getY(1), event.getX(0) - event.getX(1)));
	}
}
