/*
 * Runs an editor for the front and back of a style chosen on the previous screen. It fetches a
 * template image for each side and lets the user place pictures and text images on two
 * TouchImageView canvases, one per side. Those items can be filtered, tuned with brightness,
 * saturation and hue sliders, reordered, rotated and undone. Whether rl_yifu is visible decides
 * which side every action targets: imgMain when it is visible, imgMain2 otherwise. The three
 * sliders are shared by both sides. Delayed handler messages apply filters and show hints on the
 * main thread. Publishing renders both sides to PNG files in the background, uploads them, and
 * opens PublishActivity with the results.
 */
package com.zenmelia.lonsdle.ui.creation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Camera;
import android.graphics.ColorMatrix;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zenmelia.lonsdle.BaseInteractActivity;
import com.zenmelia.lonsdle.LonsdleApplication;
import com.zenmelia.lonsdle.R;
import com.zenmelia.lonsdle.finals.OtherFinals;
import com.zenmelia.lonsdle.net.BaseAsyncTask;
import com.zenmelia.lonsdle.obj.BaseModel;
import com.zenmelia.lonsdle.obj.PictureUploadObj;
import com.zenmelia.lonsdle.obj.StyleObj;
import com.zenmelia.lonsdle.ui.creation.touchview.TouchImageItem;
import com.zenmelia.lonsdle.ui.creation.touchview.TouchImageView;
import com.zenmelia.lonsdle.ui.home.HandActivity;
import com.zenmelia.lonsdle.ui.loginandregist.LoginActivity;
import com.zenmelia.lonsdle.util.BitmapUtil;
import com.zenmelia.lonsdle.util.PictureUtils;
import com.zenmelia.lonsdle.util.PreferencesUtil;
import com.zenmelia.lonsdle.util.SketchUtils;
import com.zenmelia.lonsdle.widget.CustomProgressDialog;
import com.zenmelia.lonsdle.finals.InterfaceFinals;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "HandlerLeak", "InflateParams", "ClickableViewAccessibility" })
public class UnderwayActivity extends BaseInteractActivity implements View.OnClickListener {

	private ScrollView sv_filter;
	// Front canvas and back canvas. Both are created in getData and attached to rl_child and
	// rl_child2 in findView.
	private TouchImageView imgMain, imgMain2;
	private RelativeLayout rl_imagemian, rl_imagemian2, rl_yifu2, rl_yifu, rl_3d, rl_child2, rl_child;
	private LinearLayout ll_default_toolsbar, ll_edit_toolsbar, ll_seek, ll_filter, ll_zhengfan, ll_selectpic,
			ll_editfont, ll_publish, ll_seekbtn, ll_filterbtn;
	private LinearLayout ll_filter0, ll_filter1, ll_filter2, ll_filter3, ll_filter4, ll_filter5, ll_filter6;
	private ImageView iv_repeal, iv_rotatepic, iv_doReflection, iv_movedown, iv_delete, iv_black_dot, iv_gray_dot,
			iv_white_dot;
	// Last content Uri picked from the gallery. doPhoto sets it only for request code 2 and then
	// queries it for a file path.
	public Uri photoUri;
	private String pictureName;
	private String strUrl;
	// Request code for the text editor screen. onActivityResult reads the rendered text image path
	// back from its textpic extra.
	private final int EDITFLAG = 201519;
	// Sex and type from the launching intent. findStyleList turns them into the sex and style
	// query values when a color dot is tapped.
	private int sexType, type;
	// Progress dialog shown while publishing. While it is non-null, the publish tap does nothing,
	// so a second render and upload cannot start until its dismiss listener clears the field.
	private ProgressDialog proDialog;
	private StyleObj styleObj;
	private ImageView iv_stylebg, iv_stylebg2, iv_move, iv_move2, iv_childbg, iv_childbg2;
	public final static int Mode_None = 0;// 模式
	public final static int Mode_Drag = 1;
	public final static int Mode_Zoom = 2;
	// Paths of the per-side item renderings built by SketchUtils from the child frame and item
	// list. These are the files that get uploaded.
	private ArrayList<String> picPaths;
	// Paths of the whole side views zoomed for display. They are passed on to PublishActivity
	// under the picPaths key, not uploaded.
	private ArrayList<String> picBigPaths;
	// Upload array built from picPaths in the same order, front first.
	private File[] files;
	private ArrayList<PictureUploadObj> uploadedPictures;
	// Working matrices for the selected item: brightness offset, saturation and hue. initmatrix
	// refills them from the item's stored slider values before each change, and mAllMatrix holds
	// their product in that order.
	private ColorMatrix contrastMatrix;
	private ColorMatrix brightMatrix;
	private ColorMatrix colorMatrix;
	private ColorMatrix mAllMatrix;
	private SeekBar sk_brightnessseekBar, sk_contrastseekBar, sk_colorseekBar;
	// Path of the front rendering drawn on a white background. Only the front side adds an entry
	// here.
	private ArrayList<String> writeBgPath;
	// Dialog shown while a filter message is pending. While it is non-null, every filter tap is
	// ignored until it is dismissed and cleared.
	private CustomProgressDialog handProDialog;
	// True while the front side is showing. Message 10 flips it together with the visibility of
	// both sides.
	private boolean isPorN = true;// 判断图片正反面的Flag
	private boolean isZF = false;

	public UnderwayActivity() {
		super(R.layout.act_under_test_realayout);
	}

	// Runs delayed UI work on the main thread. Messages 0 to 7 apply a filter index to the
	// selected item on the visible side, 8, 9, 11 and 12 show hint dialogs, and 10 swaps the
	// visible side. Filter messages are sent only after the progress dialog has been shown, so the
	// dialog is already on screen when the filter work runs.
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// 倒影
				if (isHavePic()) {
					if (rl_yifu.getVisibility() == View.VISIBLE) {
						// The item records the filter index, flag 1 and an undo entry of kind 3;
						// invalidate then redraws the canvas with the result.
						imgMain.getSelectPic().setFilter(7);
						imgMain.getSelectPic().setFlag(1);
						imgMain.getSelectPic().addBackList(imgMain, false, 3);
						imgMain.invalidate();
					} else {
						imgMain2.getSelectPic().setFilter(7);
						imgMain2.getSelectPic().setFlag(1);
						imgMain2.getSelectPic().addBackList(imgMain2, false, 3);
						imgMain2.invalidate();

					}
				}
				break;
			case 1:
				// 还原
				if (isHavePic()) {
					if (rl_yifu.getVisibility() == View.VISIBLE) {
						// Restore sets filter 0 and points the filtered bitmap back at the item's
						// own bitmap, so any earlier filter result stops being drawn.
						imgMain.getSelectPic().setFilter(0);
						imgMain.getSelectPic().setFlag(1);
						imgMain.getSelectPic().setFilteredBitmap(imgMain.getSelectPic().getBitmap());
						imgMain.getSelectPic().addBackList(imgMain, false, 3);
						imgMain.invalidate();
					} else {
						imgMain2.getSelectPic().setFilter(0);
						imgMain2.getSelectPic().setFlag(1);
						imgMain2.getSelectPic().setFilteredBitmap(imgMain2.getSelectPic().getBitmap());
						imgMain2.getSelectPic().addBackList(imgMain2, false, 3);
						imgMain2.invalidate();

					}
					// The dialog's dismiss listener also nulls the field; clearing it here as well
					// keeps the guard open even if dismiss is skipped.
					if (null != handProDialog) {
						handProDialog.dismiss();
					}
					handProDialog = null;
				}
				break;
			// Cases 2 to 7 map to filter indexes 1 to 6, one less than the message number. For
			// example, ll_filter3 sends message 4, which sets filter 3.
			case 2:
				if (isHavePic()) {
					try {
						if (rl_yifu.getVisibility() == View.VISIBLE) {
							imgMain.getSelectPic().setFilter(1);
							imgMain.getSelectPic().setFlag(1);
							imgMain.getSelectPic().addBackList(imgMain, false, 3);
							imgMain.invalidate();
						} else {
							imgMain2.getSelectPic().setFilter(1);
							imgMain2.getSelectPic().setFlag(1);
							imgMain2.getSelectPic().addBackList(imgMain2, false, 3);
							imgMain2.invalidate();
						}
					} catch (OutOfMemoryError e) {
						handProDialog.dismiss();
						handProDialog = null;
						return;
					}
					if (null != handProDialog) {
						handProDialog.dismiss();
					}
					handProDialog = null;
				}
				break;
			case 3:
				if (isHavePic()) {
					try {
						if (rl_yifu.getVisibility() == View.VISIBLE) {
							imgMain.getSelectPic().setFilter(2);
							imgMain.getSelectPic().setFlag(1);
							imgMain.getSelectPic().addBackList(imgMain, false, 3);
							imgMain.invalidate();
						} else {
							imgMain2.getSelectPic().setFilter(2);
							imgMain2.getSelectPic().setFlag(1);
							imgMain2.getSelectPic().addBackList(imgMain2, false, 3);
							imgMain2.invalidate();
						}
					} catch (OutOfMemoryError e) {
						handProDialog.dismiss();
						handProDialog = null;
						return;
					}
					if (null != handProDialog) {
						handProDialog.dismiss();
					}
					handProDialog = null;
				}
				break;

			case 4:
				if (isHavePic()) {
					try {
						if (rl_yifu.getVisibility() == View.VISIBLE) {
							imgMain.getSelectPic().setFilter(3);
							imgMain.getSelectPic().setFlag(1);
							imgMain.getSelectPic().addBackList(imgMain, false, 3);
							imgMain.invalidate();
						} else {
							imgMain2.getSelectPic().setFilter(3);
							imgMain2.getSelectPic().setFlag(1);
							imgMain2.getSelectPic().addBackList(imgMain2, false, 3);
							imgMain2.invalidate();
						}
					} catch (OutOfMemoryError e) {
						handProDialog.dismiss();
						handProDialog = null;
						return;
					}
					if (null != handProDialog) {
						handProDialog.dismiss();
					}
					handProDialog = null;
				}
				break;
			case 5:
				if (isHavePic()) {
					try {
						if (rl_yifu.getVisibility() == View.VISIBLE) {
							imgMain.getSelectPic().setFilter(4);
							imgMain.getSelectPic().setFlag(1);
							imgMain.getSelectPic().addBackList(imgMain, false, 3);
							imgMain.invalidate();
						} else {
							imgMain2.getSelectPic().setFilter(4);
							imgMain2.getSelectPic().setFlag(1);
							imgMain2.getSelectPic().addBackList(imgMain2, false, 3);
							imgMain2.invalidate();
						}
					} catch (OutOfMemoryError e) {
						handProDialog.dismiss();
						handProDialog = null;
						return;
					}
					if (null != handProDialog) {
						handProDialog.dismiss();
					}
					handProDialog = null;
				}
				break;
			case 6:
				if (isHavePic()) {
					try {
						if (rl_yifu.getVisibility() == View.VISIBLE) {
							imgMain.getSelectPic().setFilter(5);
							imgMain.getSelectPic().setFlag(1);
							imgMain.getSelectPic().addBackList(imgMain, false, 3);
							imgMain.invalidate();
						} else {
							imgMain2.getSelectPic().setFilter(5);
							imgMain2.getSelectPic().setFlag(1);
							imgMain2.getSelectPic().addBackList(imgMain2, false, 3);
							imgMain2.invalidate();
						}
					} catch (OutOfMemoryError e) {
						handProDialog.dismiss();
						handProDialog = null;
						return;
					}
					if (null != handProDialog) {
						handProDialog.dismiss();
					}
					handProDialog = null;
				}
				break;
			case 7:
				if (isHavePic()) {
					try {
						if (rl_yifu.getVisibility() == View.VISIBLE) {
							imgMain.getSelectPic().setFilter(6);
							imgMain.getSelectPic().setFlag(1);
							imgMain.getSelectPic().addBackList(imgMain, false, 3);
							imgMain.invalidate();
						} else {
							imgMain2.getSelectPic().setFilter(6);
							imgMain2.getSelectPic().setFlag(1);
							imgMain2.getSelectPic().addBackList(imgMain2, false, 3);
							imgMain2.invalidate();
						}
					} catch (OutOfMemoryError e) {
						handProDialog.dismiss();
						handProDialog = null;
						return;
					}
					if (null != handProDialog) {
						handProDialog.dismiss();
					}
					handProDialog = null;
				}
				break;
			// Sent by addTii, 300 ms after a picture smaller than 500 pixels on either side is
			// added.
			case 8:
				CreationDialogActivity.showDialog(UnderwayActivity.this);
				break;
			case 9:
				HandActivity.showDialog(UnderwayActivity.this,
						BitmapFactory.decodeResource(getResources(), R.drawable.creation_hintbg));
				break;
			// Sent about 100 ms into the 200 ms flip animation, so the sides swap near the halfway
			// point of the turn. The move handles are swapped with the sides, so only the visible
			// side's handle can be dragged.
			case 10:
				if (isPorN) {
					isPorN = false;
					rl_yifu2.setVisibility(View.VISIBLE);
					iv_move2.setVisibility(View.VISIBLE);
					rl_yifu.setVisibility(View.INVISIBLE);
					iv_move.setVisibility(View.INVISIBLE);
				} else {
					isPorN = true;
					rl_yifu2.setVisibility(View.INVISIBLE);
					rl_yifu.setVisibility(View.VISIBLE);
					iv_move2.setVisibility(View.INVISIBLE);
					iv_move.setVisibility(View.VISIBLE);
				}
				break;
			// Edit toolbar hint. ll_publish sends it once, while the isFirstEdit preference is
			// still true.
			case 11:
				HandActivity.showDialog(UnderwayActivity.this, decodeHintImage(R.drawable.edit_toolsbar_hintbg));
				break;
			// General toolbar hint. refreshView sends it once, on the first creation.
			case 12:
				HandActivity.showDialog(UnderwayActivity.this, decodeHintImage(R.drawable.toosbar_hintbg));
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 解码提示用的图片资源
	 */
	private Bitmap decodeHintImage(int imageId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		opt.inPurgeable = true;
		Bitmap bm = BitmapFactory.decodeResource(getResources(), imageId, opt);
		opt.inJustDecodeBounds = false;
		bm = BitmapFactory.decodeResource(getResources(), imageId, opt);
		return bm;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_delete:
			if (isHavePic()) {
				if (rl_yifu.getVisibility() == View.VISIBLE) {
					imgMain.doActionDelete(this);
				} else {
					imgMain2.doActionDelete(this);
				}
			}
			break;
		// Tapping rl_3d closes whichever panel is open and brings back the default toolbar.
		case R.id.rl_3d:
			if (ll_publish.isSelected()) {
				ll_publish.setSelected(false);
				ll_edit_toolsbar.setVisibility(View.GONE);
				ll_default_toolsbar.setVisibility(View.VISIBLE);
			}
			if (ll_filterbtn.isSelected()) {
				ll_filterbtn.setSelected(false);
				ll_filter.setVisibility(View.GONE);
				ll_default_toolsbar.setVisibility(View.VISIBLE);
			}
			if (ll_seekbtn.isSelected()) {
				ll_seekbtn.setSelected(false);
				ll_seek.setVisibility(View.GONE);
				ll_default_toolsbar.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.iv_repeal:
			if (rl_yifu.getVisibility() == View.VISIBLE) {
				// An empty undo list with items still present is taken to mean the undo limit was
				// used up, so a different toast is shown than when nothing has been added at all.
				if (imgMain.backList.size() == 0) {
					if (imgMain.itemlist.size() == 0) {
						showToast("无可撤销操作");
					} else {
						showToast("最多可撤销20步");
					}
				} else {
					imgMain.repeal();
					// After an undo, the sliders are resynced from the selected item. A stored 0
					// is treated as unset and shown as the 127 midpoint, so an item with
					// brightness 0 shows a centered slider.
					if (imgMain.itemlist.size() > 0) {
						if (imgMain.getSelectPic().getBrightness() == 0) {
							sk_brightnessseekBar.setProgress(127);
						} else {
							sk_brightnessseekBar.setProgress(imgMain.getSelectPic().getBrightness());
						}
						if (imgMain.getSelectPic().getContrast() == 0) {
							sk_contrastseekBar.setProgress(127);
						} else {
							sk_contrastseekBar.setProgress(imgMain.getSelectPic().getContrast());
						}
						if (imgMain.getSelectPic().getColorValue() == 0) {
							sk_colorseekBar.setProgress(127);
						} else {
							sk_colorseekBar.setProgress(imgMain.getSelectPic().getColorValue());
						}
					}
				}
			} else {
				if (imgMain2.backList.size() == 0) {
					if (imgMain2.itemlist.size() == 0) {
						showToast("无可撤销操作");
					} else {
						showToast("最多可撤销20步");
					}
				} else {
					imgMain2.repeal();
					if (imgMain2.itemlist.size() > 0) {
						if (imgMain2.getSelectPic().getBrightness() == 0) {
							sk_brightnessseekBar.setProgress(127);
						} else {
							sk_brightnessseekBar.setProgress(imgMain2.getSelectPic().getBrightness());
						}
						if (imgMain2.getSelectPic().getContrast() == 0) {
							sk_contrastseekBar.setProgress(127);
						} else {
							sk_contrastseekBar.setProgress(imgMain2.getSelectPic().getContrast());
						}
						if (imgMain2.getSelectPic().getColorValue() == 0) {
							sk_colorseekBar.setProgress(127);
						} else {
							sk_colorseekBar.setProgress(imgMain2.getSelectPic().getColorValue());
						}
					}
				}
			}
			break;
		// Tapping a side area calls doActionRestore on that side's canvas, but only when the
		// visible side has items.
		case R.id.rl_yifu:
			if (isHavePic()) {
				imgMain.doActionRestore();
			}
			break;
		case R.id.rl_yifu2:
			if (isHavePic()) {
				imgMain2.doActionRestore();
			}
			break;
		// Each color dot asks the server for the style with the same sex and type in that color.
		// onSuccess then updates the dots and the templates.
		case R.id.iv_black_dot:
			findStyleList(sexType, type, "黑");
			break;
		case R.id.iv_gray_dot:
			findStyleList(sexType, type, "灰");
			break;
		case R.id.iv_white_dot:
			findStyleList(sexType, type, "白");
			break;
		// Each side holds at most 10 pictures and text images together. The picker result comes
		// back through onActivityResult.
		case R.id.ll_selectpic:// 添加图片
			if (rl_yifu.getVisibility() == View.VISIBLE) {
				if (imgMain.itemlist.size() >= 10) {
					showToast("图片与文字最多10个");
				} else {
					PictureUtils.doPickPhotoAction(this, true, false);
				}
			} else {
				if (imgMain2.itemlist.size() >= 10) {
					showToast("图片与文字最多10个");
				} else {
					PictureUtils.doPickPhotoAction(this, true, false);
				}
			}
			break;
		case R.id.ll_editfont:
			if (rl_yifu.getVisibility() == View.VISIBLE) {
				if (imgMain.itemlist.size() >= 10) {
					showToast("图片与文字最多10个");
				} else {
					startActivityForResult(EditFontActivity.class, null, EDITFLAG);
				}
			} else {
				if (imgMain2.itemlist.size() >= 10) {
					showToast("图片与文字最多10个");
				} else {
					startActivityForResult(EditFontActivity.class, null, EDITFLAG);
				}
			}
			break;
		case R.id.ll_zhengfan:
			// The flip animation runs on rl_3d while message 10 swaps the sides 100 ms later.
			// Because fill-after is off, no rotation remains once the 200 ms run ends.
			Rotate3d r = new Rotate3d();
			r.setDuration(200L);
			rl_3d.measure(0, 0);
			// The turn pivots on the middle of rl_3d; for example, a 600 by 800 view turns about
			// (300, 400).
			r.setCenter(rl_3d.getWidth() / 2, rl_3d.getHeight() / 2);
			r.setFillAfter(false);
			rl_3d.startAnimation(r);
			mHandler.sendEmptyMessageDelayed(10, 100L);
			break;
		// Reflection is applied 500 ms later through message 0, but only when the visible side has
		// items.
		case R.id.iv_doReflection:
			if (isHavePic()) {
				// 倒影
				mHandler.sendEmptyMessageDelayed(0, 500L);
			}

			break;
		case R.id.iv_rotatepic:
			if (isHavePic()) {
				// 旋转
				if (rl_yifu.getVisibility() == View.VISIBLE) {
					// The rotation is requested on the canvas and shows up when invalidate
					// triggers the next draw.
					imgMain.setNeedImageRatate();
					imgMain.invalidate();
				} else {
					imgMain2.setNeedImageRatate();
					imgMain2.invalidate();
				}
			}

			break;
		case R.id.iv_movedown:
			if (isHavePic()) {
				if (rl_yifu.getVisibility() == View.VISIBLE) {
					// An undo entry of kind 2 is recorded only when the side has at least two
					// items.
					imgMain.doActionMoveDown(this);
					if (imgMain.itemlist.size() > 1) {
						imgMain.getSelectPic().addBackList(imgMain, true, 2);
					}
				} else {
					imgMain2.doActionMoveDown(this);
					if (imgMain2.itemlist.size() > 1) {
						imgMain2.getSelectPic().addBackList(imgMain2, true, 2);
					}
				}
			}
			break;
		// Each filter tap first checks that handProDialog is null, so a tap while another filter
		// is pending does nothing. The dialog appears at once and the handler message does the
		// work after the delay: 1000 ms for ll_filter1 and 500 ms for the others.
		case R.id.ll_filter0:
			if (isHavePic()) {
				if (handProDialog == null) {
					handProDialog = CustomProgressDialog.createDialog(this, "");
					handProDialog.show();
					// Clearing the field on dismiss reopens the filter guard even when the dialog
					// is closed some other way.
					handProDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							handProDialog = null;
						}
					});

					// 还原
					mHandler.sendEmptyMessageDelayed(1, 500L);
				}
			}

			break;
		case R.id.ll_filter1:
			if (isHavePic()) {
				if (handProDialog == null) {
					handProDialog = CustomProgressDialog.createDialog(this, "");
					handProDialog.show();
					handProDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							handProDialog = null;
						}
					});
					mHandler.sendEmptyMessageDelayed(2, 1000L);
				}
			}
			break;
		case R.id.ll_filter2:
			if (isHavePic()) {
				if (handProDialog == null) {
					handProDialog = CustomProgressDialog.createDialog(this, "");
					handProDialog.show();
					handProDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							handProDialog = null;
						}
					});

					mHandler.sendEmptyMessageDelayed(3, 500L);
				}
			}
			break;
		case R.id.ll_filter3:
			if (isHavePic()) {
				if (handProDialog == null) {
					handProDialog = CustomProgressDialog.createDialog(this, "");
					handProDialog.show();
					handProDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							handProDialog = null;
						}
					});

					mHandler.sendEmptyMessageDelayed(4, 500L);
				}
			}
			break;
		case R.id.ll_filter4:
			if (isHavePic()) {
				if (handProDialog == null) {
					handProDialog = CustomProgressDialog.createDialog(this, "");
					handProDialog.show();
					handProDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							handProDialog = null;
						}
					});

					mHandler.sendEmptyMessageDelayed(5, 500L);
				}
			}
			break;
		case R.id.ll_filter5:
			if (isHavePic()) {
				if (handProDialog == null) {
					handProDialog = CustomProgressDialog.createDialog(this, "");
					handProDialog.show();
					handProDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							handProDialog = null;
						}
					});

					mHandler.sendEmptyMessageDelayed(6, 500L);
				}
			}
			break;
		case R.id.ll_filter6:
			if (isHavePic()) {
				if (handProDialog == null) {
					handProDialog = CustomProgressDialog.createDialog(this, "");
					handProDialog.show();
					handProDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							handProDialog = null;
						}
					});

					mHandler.sendEmptyMessageDelayed(7, 500L);
				}
			}
			break;
		// The filter, edit and seek buttons each toggle their own panel. Opening one deselects the
		// other two and hides the default toolbar; closing it brings the default toolbar back.
		case R.id.ll_filterbtn:
			if (ll_filterbtn.isSelected()) {
				ll_filterbtn.setSelected(false);
				ll_filter.setVisibility(View.GONE);
				ll_default_toolsbar.setVisibility(View.VISIBLE);
			} else {
				ll_publish.setSelected(false);
				ll_filterbtn.setSelected(true);
				ll_seekbtn.setSelected(false);
				ll_seek.setVisibility(View.GONE);
				ll_edit_toolsbar.setVisibility(View.GONE);
				ll_default_toolsbar.setVisibility(View.GONE);
				ll_filter.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.ll_publish:
			// The edit toolbar hint is shown only the first time. The flag is stored as false
			// before the hint message is sent, so later taps skip it.
			if (isFirstEdit()) {
				PreferencesUtil.setPreferences(this, "isFirstEdit", false);
				mHandler.sendEmptyMessageDelayed(11, 500L);
			}
			if (ll_publish.isSelected()) {
				ll_publish.setSelected(false);
				ll_edit_toolsbar.setVisibility(View.GONE);
				ll_default_toolsbar.setVisibility(View.VISIBLE);
			} else {
				ll_publish.setSelected(true);
				ll_filterbtn.setSelected(false);
				ll_seekbtn.setSelected(false);
				ll_edit_toolsbar.setVisibility(View.VISIBLE);
				ll_seek.setVisibility(View.GONE);
				ll_filter.setVisibility(View.GONE);
				ll_default_toolsbar.setVisibility(View.GONE);
			}
			break;
		case R.id.ll_seekbtn:
			if (ll_seekbtn.isSelected()) {
				ll_seekbtn.setSelected(false);
				ll_seek.setVisibility(View.GONE);
				ll_default_toolsbar.setVisibility(View.VISIBLE);
			} else {
				ll_publish.setSelected(false);
				ll_seekbtn.setSelected(true);
				ll_filterbtn.setSelected(false);
				ll_seek.setVisibility(View.VISIBLE);
				ll_edit_toolsbar.setVisibility(View.GONE);
				ll_default_toolsbar.setVisibility(View.GONE);
				ll_filter.setVisibility(View.GONE);
			}
			break;
		case R.id.ll_left:
			showDialog();
			break;
		// Publishing needs a logged-in user, both template images loaded and at least one item on
		// the front. The back side may be empty.
		case R.id.tv_right:// 发布
			if (getUserData() != null) {
				// loadImg sets the drawable only after a successful load, so a null drawable here
				// means that side's template has not arrived.
				if (iv_stylebg.getDrawable() == null) {
					showToast("正面版型未加载完成");
					return;
				}
				if (iv_stylebg2.getDrawable() == null) {
					showToast("反面版型未加载完成");
					return;
				}
				if (imgMain.itemlist.size() <= 0) {
					showToast("正面编辑图不能为空!");
				} else {
					// A non-null proDialog means publishing is already running, so repeated taps
					// start nothing.
					if (null == proDialog) {
						proDialog = new ProgressDialog(this);
						proDialog.setMessage("生成图片中..");
						proDialog.setCanceledOnTouchOutside(false);
						proDialog.setCancelable(false);
						proDialog.show();
						proDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

							@Override
							public void onDismiss(DialogInterface dialog) {
								proDialog = null;
							}
						});
						// The backgrounds and move handles are hidden before getCreatePic captures
						// the side views. onResume shows the active side's ones again when the
						// user returns.
						iv_childbg.setVisibility(View.INVISIBLE);
						iv_childbg2.setVisibility(View.INVISIBLE);
						iv_move.setVisibility(View.INVISIBLE);
						iv_move2.setVisibility(View.INVISIBLE);
						if (imgMain.itemlist.size() > 0) {
							imgMain.doActionRestore();
						}
						if (imgMain2.itemlist.size() > 0) {
							imgMain2.doActionRestore();
						}
						getCreatePic();
					}
				}

			} else {
				startActivity(LoginActivity.class);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void getData() {
		// Adds this activity to the application's shared creationActs list.
		LonsdleApplication.creationActs.add(this);
		HashMap<String, Object> map = (HashMap<String, Object>) getIntent().getSerializableExtra("data");
		strUrl = (String) map.get("picUrl");
		sexType = (Integer) map.get("sexType");
		type = (Integer) map.get("type");
		styleObj = (StyleObj) map.get("styleObj");
		mAllMatrix = new ColorMatrix();
		imgMain = new TouchImageView(this, null);
		imgMain2 = new TouchImageView(this, null);
		rl_yifu = (RelativeLayout) findViewById(R.id.rl_yifu);
		rl_yifu.setOnClickListener(this);
		rl_yifu2 = (RelativeLayout) findViewById(R.id.rl_yifu2);
		rl_yifu2.setOnClickListener(this);
		rl_child = (RelativeLayout) findViewById(R.id.rl_child);
		rl_child2 = (RelativeLayout) findViewById(R.id.rl_child2);
	}

	@Override
	protected void onResume() {
		if (rl_yifu.getVisibility() == View.VISIBLE) {
			if (iv_childbg.getVisibility() == View.INVISIBLE) {
				iv_childbg.setVisibility(View.VISIBLE);
			}
			if (iv_move.getVisibility() == View.INVISIBLE) {
				iv_move.setVisibility(View.VISIBLE);
			}
		} else {
			if (iv_childbg2.getVisibility() == View.INVISIBLE) {
				iv_childbg2.setVisibility(View.VISIBLE);
			}
			if (iv_move2.getVisibility() == View.INVISIBLE) {
				iv_move2.setVisibility(View.VISIBLE);
			}
		}
		super.onResume();
	}

	@Override
	protected void findView() {
		tv_title.setText(R.string.creation_title);
		tv_right.setText("发布");
		tv_right.setCompoundDrawablesWithIntrinsicBounds(null, null,
				getResources().getDrawable(R.drawable.consure_publish), null);
		tv_right.setOnClickListener(this);
		ll_left.setOnClickListener(this);
		rl_3d = (RelativeLayout) findViewById(R.id.rl_3d);
		rl_3d.setOnClickListener(this);
		rl_imagemian = (RelativeLayout) findViewById(R.id.rl_imagemian);
		rl_imagemian2 = (RelativeLayout) findViewById(R.id.rl_imagemian2);
		ll_default_toolsbar = (LinearLayout) findViewById(R.id.ll_default_toolsbar);
		ll_edit_toolsbar = (LinearLayout) findViewById(R.id.ll_edit_toolbars);
		ll_seek = (LinearLayout) findViewById(R.id.ll_seek);
		sv_filter = (ScrollView) findViewById(R.id.sv_filter);
		ll_zhengfan = (LinearLayout) findViewById(R.id.ll_zhengfan);
		ll_zhengfan.setOnClickListener(this);
		ll_selectpic = (LinearLayout) findViewById(R.id.ll_selectpic);
		ll_selectpic.setOnClickListener(this);
		ll_editfont = (LinearLayout) findViewById(R.id.ll_editfont);
		ll_editfont.setOnClickListener(this);
		ll_publish = (LinearLayout) findViewById(R.id.ll_publish);
		ll_publish.setOnClickListener(this);
		ll_seekbtn = (LinearLayout) findViewById(R.id.ll_seekbtn);
		ll_seekbtn.setOnClickListener(this);
		ll_filterbtn = (LinearLayout) findViewById(R.id.ll_filterbtn);
		ll_filterbtn.setOnClickListener(this);
		ll_filter = (LinearLayout) findViewById(R.id.ll_filter);
		ll_filter0 = (LinearLayout) findViewById(R.id.ll_filter0);
		ll_filter0.setOnClickListener(this);

		ll_filter1 = (LinearLayout) findViewById(R.id.ll_filter1);
		ll_filter1.setOnClickListener(this);

		ll_filter2 = (LinearLayout) findViewById(R.id.ll_filter2);
		ll_filter2.setOnClickListener(this);

		ll_filter3 = (LinearLayout) findViewById(R.id.ll_filter3);
		ll_filter3.setOnClickListener(this);

		ll_filter4 = (LinearLayout) findViewById(R.id.ll_filter4);
		ll_filter4.setOnClickListener(this);

		ll_filter5 = (LinearLayout) findViewById(R.id.ll_filter5);
		ll_filter5.setOnClickListener(this);

		ll_filter6 = (LinearLayout) findViewById(R.id.ll_filter6);
		ll_filter6.setOnClickListener(this);

		iv_repeal = (ImageView) findViewById(R.id.iv_repeal);
		iv_repeal.setOnClickListener(this);
		iv_rotatepic = (ImageView) findViewById(R.id.iv_rotatepic);
		iv_rotatepic.setOnClickListener(this);
		iv_doReflection = (ImageView) findViewById(R.id.iv_doReflection);
		iv_doReflection.setOnClickListener(this);
		iv_movedown = (ImageView) findViewById(R.id.iv_movedown);
		iv_movedown.setOnClickListener(this);
		iv_delete = (ImageView) findViewById(R.id.iv_delete);
		iv_delete.setOnClickListener(this);
		// 可移动的容器
		iv_move = (ImageView) findViewById(R.id.iv_move);
		iv_move2 = (ImageView) findViewById(R.id.iv_move2);

		iv_stylebg = (ImageView) findViewById(R.id.iv_stylebg);
		iv_stylebg2 = (ImageView) findViewById(R.id.iv_stylebg2);
		iv_childbg = (ImageView) findViewById(R.id.iv_childbg);
		iv_childbg2 = (ImageView) findViewById(R.id.iv_childbg2);
		// color dots
		iv_black_dot = (ImageView) findViewById(R.id.iv_black_dot);
		iv_black_dot.setOnClickListener(this);
		iv_gray_dot = (ImageView) findViewById(R.id.iv_gray_dot);
		iv_gray_dot.setOnClickListener(this);
		iv_white_dot = (ImageView) findViewById(R.id.iv_white_dot);
		iv_white_dot.setOnClickListener(this);
		iv_black_dot.setSelected(false);
		iv_gray_dot.setSelected(false);
		iv_white_dot.setSelected(true);
		// An empty icon name skips loading, leaving that template drawable null, which blocks
		// publishing.
		if (!TextUtils.isEmpty(styleObj.getIcon_front())) {
			loadImg(InterfaceFinals.URL_FILE_HEAD + styleObj.getIcon_front(), iv_stylebg);
		}
		if (!TextUtils.isEmpty(styleObj.getIcon_back())) {
			loadImg(InterfaceFinals.URL_FILE_HEAD + styleObj.getIcon_back(), iv_stylebg2);
		}
		// 图片框的宽度高度
		RelativeLayout.LayoutParams rlpc = (RelativeLayout.LayoutParams) rl_child.getLayoutParams();
		RelativeLayout.LayoutParams rlpc2 = (RelativeLayout.LayoutParams) rl_child2.getLayoutParams();
		imgMain.setCanvasSize(rlpc.width, rlpc.height);
		imgMain2.setCanvasSize(rlpc2.width, rlpc2.height);
		rl_child.addView(imgMain, rlpc.width, rlpc.height);
		rl_child2.addView(imgMain2, rlpc2.width, rlpc2.height);
		// Each handle gets its own listener instance, so the two handles keep separate drag start
		// points.
		iv_move.setOnTouchListener(createMoveTouchListener());
		iv_move2.setOnTouchListener(createMoveTouchListener());
		// 亮度
		sk_brightnessseekBar = (SeekBar) findViewById(R.id.sk_brightnessseekBar);
		// Both canvases share the same three sliders; the listeners below edit only the visible
		// side.
		imgMain.setBrightSeekBar(sk_brightnessseekBar);
		imgMain2.setBrightSeekBar(sk_brightnessseekBar);
		sk_brightnessseekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar bar) {
				if (rl_yifu.getVisibility() == View.VISIBLE) {
					if (imgMain.itemlist.size() > 0) {
						imgMain.getSelectPic().addBackList(imgMain, false, 1);
					}
				} else {
					if (imgMain2.itemlist.size() > 0) {
						imgMain2.getSelectPic().addBackList(imgMain2, false, 1);
					}
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar bar) {

			}

			@Override
			public void onProgressChanged(SeekBar arg0, int progress, boolean fromUser) {
				// Only user drags apply changes here. setProgress calls from undo and addTii pass
				// fromUser as false and are ignored.
				if (fromUser) {
					if (isHavePic() == true) {
						// Progress is offset from 127: a progress of 200 adds 73 to red, green and
						// blue, and 50 subtracts 77.
						float brightness = progress - 127;
						// The other two matrices are made from the selected item's own settings.
						initmatrix();
						brightMatrix.reset();
						brightMatrix.set(new float[] { 1, 0, 0, 0, brightness, 0, 1, 0, 0, brightness, 0, 0, 1, 0,
								brightness, 0, 0, 0, 1, 0 });

						// The result is always rebuilt in the order brightness, then saturation,
						// then hue, from the three field matrices.
						mAllMatrix.reset();
						mAllMatrix.postConcat(brightMatrix); // 效果叠加
						mAllMatrix.postConcat(contrastMatrix);
						mAllMatrix.postConcat(colorMatrix);
						if (rl_yifu.getVisibility() == View.VISIBLE) {
							// The raw progress is stored on the item so that initmatrix and the
							// undo resync can rebuild it later.
							imgMain.getSelectPic().setBrightness(progress);
							imgMain.getSelectPic().setmAllMatrix(mAllMatrix);
							imgMain.invalidate();
						} else {
							imgMain2.getSelectPic().setBrightness(progress);
							imgMain2.getSelectPic().setmAllMatrix(mAllMatrix);
							imgMain2.invalidate();
						}
					}
				}
			}

		});

		// 对比度
		sk_contrastseekBar = (SeekBar) findViewById(R.id.sk_contrastseekBar);
		imgMain.setContrastseekBar(sk_contrastseekBar);
		imgMain2.setContrastseekBar(sk_contrastseekBar);
		sk_contrastseekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar bar) {
				if (rl_yifu.getVisibility() == View.VISIBLE) {
					if (imgMain.itemlist.size() > 0) {
						imgMain.getSelectPic().addBackList(imgMain, false, 1);
					}
				} else {
					if (imgMain2.itemlist.size() > 0) {
						imgMain2.getSelectPic().addBackList(imgMain2, false, 1);
					}
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar bar) {

			}

			@Override
			public void onProgressChanged(SeekBar arg0, int progress, boolean fromUser) {
				if (fromUser) {
					if (isHavePic() == true) {
						// Progress over 127 becomes the saturation factor: 127 gives 1 (no
						// change), 0 gives gray, and 190 gives about 1.5.
						float contrast = progress * 1.0f / 127;
						initmatrix();
						contrastMatrix.reset();
						contrastMatrix.setSaturation(contrast);

						mAllMatrix.reset();
						mAllMatrix.postConcat(brightMatrix); // 效果叠加
						mAllMatrix.postConcat(contrastMatrix);
						mAllMatrix.postConcat(colorMatrix);
						if (rl_yifu.getVisibility() == View.VISIBLE) {
							imgMain.getSelectPic().setContrast(progress);
							imgMain.getSelectPic().setmAllMatrix(mAllMatrix);
							imgMain.invalidate();
						} else {
							imgMain2.getSelectPic().setContrast(progress);
							imgMain2.getSelectPic().setmAllMatrix(mAllMatrix);
							imgMain2.invalidate();
						}
					}
				}

			}

		});

		// 色相
		sk_colorseekBar = (SeekBar) findViewById(R.id.sk_colorseekBar);
		imgMain.setColorseekBar(sk_colorseekBar);
		imgMain2.setColorseekBar(sk_colorseekBar);
		sk_colorseekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar bar) {
				if (rl_yifu.getVisibility() == View.VISIBLE) {
					if (imgMain.itemlist.size() > 0) {
						imgMain.getSelectPic().addBackList(imgMain, false, 1);
					}
				} else {
					if (imgMain2.itemlist.size() > 0) {
						imgMain2.getSelectPic().addBackList(imgMain2, false, 1);
					}
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar bar) {

			}

			@Override
			public void onProgressChanged(SeekBar arg0, int progress, boolean fromUser) {
				if (fromUser) {
					if (isHavePic() == true) {
						// Progress maps to a hue angle in degrees: 127 gives 0, 0 gives -180, and
						// 190 gives about 89.
						float colorValue = (progress - 127) * 1.0f / 127 * 180;
						initmatrix();
						colorMatrix.reset();
						// ColorMatrix.setRotate resets the matrix on each call. The result is
						// therefore a rotation about axis 2 alone, the same as initmatrix builds.
						colorMatrix.setRotate(0, colorValue);
						colorMatrix.setRotate(1, colorValue);
						colorMatrix.setRotate(2, colorValue);

						mAllMatrix.reset();
						mAllMatrix.postConcat(brightMatrix); // 效果叠加
						mAllMatrix.postConcat(contrastMatrix);
						mAllMatrix.postConcat(colorMatrix);
						if (rl_yifu.getVisibility() == View.VISIBLE) {
							imgMain.getSelectPic().setColorValue(progress);
							imgMain.getSelectPic().setmAllMatrix(mAllMatrix);
							imgMain.invalidate();
						} else {
							imgMain2.getSelectPic().setColorValue(progress);
							imgMain2.getSelectPic().setmAllMatrix(mAllMatrix);
							imgMain2.invalidate();
						}
					}
				}
			}

		});

	}

	// Rebuilds all three matrices from the selected item's stored values. Moving one slider then
	// keeps that item's other two settings rather than leftovers from another item. With stored
	// values of 127, every matrix is neutral: offset 0, saturation 1, hue 0.
	private void initmatrix() {
		TouchImageItem item = rl_yifu.getVisibility() == View.VISIBLE ? imgMain.getSelectPic() : imgMain2.getSelectPic();
		float b = item.getBrightness() - 127;
		brightMatrix = new ColorMatrix(new float[] { 1, 0, 0, 0, b, 0, 1, 0, 0, b, 0, 0, 1, 0, b, 0, 0, 0, 1, 0 });
		contrastMatrix = new ColorMatrix();
		contrastMatrix.setSaturation(item.getContrast() * 1.0f / 127);
		colorMatrix = new ColorMatrix();
		colorMatrix.setRotate(2, (item.getColorValue() - 127) * 1.0f / 127 * 180);
	}

	@Override
	protected void refreshView() {
		try {
			addTii(BitmapUtil.getimage(strUrl), false);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		if (isFirstCreation()) {
			PreferencesUtil.setPreferences(this, "isCreation", false);
			mHandler.sendEmptyMessageDelayed(12, 500L);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			Uri uri = null;
			// Camera result: the photo is looked for in external storage under the name
			// PictureUtils.picTime plus _pic.png.
			File f = new File(Environment.getExternalStorageDirectory(), PictureUtils.picTime + "_pic.png");
			try {
				// A size of 0 covers both an empty file and a missing one, since getFileSize
				// creates a missing file. In either case the file is deleted and nothing is added.
				if (UnderwayActivity.getFileSize(f) == 0) {
					if (f.exists()) {
						f.delete();
					}
					return;
				} else {
					uri = Uri.fromFile(f);
				}
				// The media scanner broadcast makes the new photo visible to gallery apps. picTime
				// is then cleared for the next capture.
				Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
				sendBroadcast(intent);
				PictureUtils.picTime = "";
				try {
					addTii(BitmapUtil.getimage(uri.getPath()), false);
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 2:
			if (data != null) {
				// Gallery result: doPhoto resolves the Uri to a file path.
				uri = data.getData();
				doPhoto(requestCode, uri, this);
			}
			break;
		case EDITFLAG:
			if (data != null) {
				// The text editor returns a path to a rendered text image. Passing isFont as true
				// skips the small-picture hint.
				String fontPng = data.getStringExtra("textpic");
				try {
					addTii(BitmapUtil.getimage(fontPng), true);
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				}
			}
			break;
		// This request code carries a picUrl extra. After the picture is added, the visible canvas
		// is redrawn.
		case 20152211:
			if (data != null) {
				String picUrl = data.getStringExtra("picUrl");
				try {
					addTii(BitmapUtil.getimage(picUrl), false);
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				}
				if (rl_yifu.getVisibility() == View.VISIBLE) {
					imgMain.invalidate();
				} else {
					imgMain2.invalidate();
				}
			}
			break;
		}
	}

	// Adds a bitmap as a new item on the visible side with neutral settings, resets the shared
	// sliders to match, and records an undo entry of kind 1. A picture that is not text and is
	// under 500 pixels in width or height triggers message 8; for example, 480 by 900 does.
	private void addTii(Bitmap bm, boolean isFont) {
		if (!isFont) {
			if (500 > bm.getWidth() || 500 > bm.getHeight()) {
				mHandler.sendEmptyMessageDelayed(8, 300L);
			}
		}
		TouchImageItem newItem = new TouchImageItem(this, bm);
		newItem.setFlag(0);
		newItem.setFilter(0);
		newItem.setBrightness(127);
		newItem.setContrast(127);
		newItem.setColorValue(127);
		sk_colorseekBar.setProgress(127);
		sk_brightnessseekBar.setProgress(127);
		sk_contrastseekBar.setProgress(127);
		if (rl_yifu.getVisibility() == View.VISIBLE) {
			// Id and z-index are the list size plus one, so with three items the new one gets 4
			// and is the topmost index.
			newItem.setId(imgMain.itemlist.size() + 1);
			newItem.setZ_Index(imgMain.itemlist.size() + 1);
			imgMain.needMoveList.clear();
			imgMain.itemlist.add(newItem);
			imgMain.invalidate();
			imgMain.getSelectPic().addBackList(imgMain, true, 1);
		} else {
			newItem.setId(imgMain2.itemlist.size() + 1);
			newItem.setZ_Index(imgMain2.itemlist.size() + 1);
			imgMain2.needMoveList.clear();
			imgMain2.itemlist.add(newItem);
			imgMain2.invalidate();
			imgMain2.getSelectPic().addBackList(imgMain2, true, 1);
		}
	}

	// Returns whether the visible side has any item, and shows a toast when it has none, so
	// callers can simply skip their action on false.
	private boolean isHavePic() {
		boolean ishave = true;
		if (rl_yifu.getVisibility() == View.VISIBLE) {
			if (imgMain.itemlist.size() <= 0) {
				showToast("请选择处理的图片！");
				ishave = false;
			}
		} else if (imgMain2.itemlist.size() <= 0) {
			showToast("请选择处理的图片！");
			ishave = false;
		}
		return ishave;
	}

	// Resolves the picked Uri to a file path through the media DATA column. Only names ending in
	// .png, .PNG, .jpg or .JPG are accepted, so .jpeg or .Jpg gets the error toast.
	private void doPhoto(int requestCode, Uri uri, Activity context) {
		if (requestCode == 2) {
			if (uri == null) {
				showToast("选择图片文件出错");
				return;
			} else {
				photoUri = uri;
				if (photoUri == null) {
					showToast("选择图片文件出错");
					return;
				}
			}
		}
		String[] projection = { MediaStore.Images.ImageColumns.DATA };
		// managedQuery ties the cursor to the activity. Below API 14 it is closed here by hand;
		// otherwise it is left open.
		@SuppressWarnings("deprecation")
		Cursor cursor = context.managedQuery(photoUri, projection, null, null, null);

		if (cursor != null) {
			int columnIndex = cursor.getColumnIndexOrThrow(projection[0]);
			cursor.moveToFirst();
			pictureName = cursor.getString(columnIndex);
			if (Integer.parseInt(Build.VERSION.SDK) < 14) {
				cursor.close();
			}
		}

		if (null != pictureName) {
			if (pictureName.endsWith(".png") || (pictureName.endsWith(".PNG")) || (pictureName.endsWith(".jpg"))
					|| (pictureName.endsWith(".JPG"))) {
				// The file is first test-decoded off the main thread before it is added.
				addPictureIfReadable(pictureName);
			} else {
				showToast("选择图片文件出错");
			}
		} else {
			showToast("选择图片文件出错");
		}
	}

	// Builds a drag listener for a move handle. Each move shifts the handle and its side's picture
	// frame by the same vertical offset; left and right never change. A step is dropped if it
	// would put the handle left of dim378 or past the side's width, or put the frame above 0 or
	// below its image area.
	private View.OnTouchListener createMoveTouchListener() {
		return new View.OnTouchListener() {
			int startX;
			int startY;

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// 告诉父类不要拦截我的事件
				if (rl_yifu.getVisibility() == View.VISIBLE) {
					// Stops parent views from intercepting the rest of the gesture.
					iv_move.getParent().requestDisallowInterceptTouchEvent(true);
				} else {
					iv_move2.getParent().requestDisallowInterceptTouchEvent(true);
				}
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// 获取手指按下的位置
					startX = (int) event.getRawX();
					startY = (int) event.getRawY();
					break;
				case MotionEvent.ACTION_MOVE:
					// 1获取手指移动后的位置
					int newX = (int) event.getRawX();
					int newY = (int) event.getRawY();
					// 2获取手指移动的偏移量，只在竖直方向移动
					int dx = newX - startX;
					int dy = newY - startY;
					// 3获取控制面板上下左右4个点距离
					int l, r, t, b;
					if (rl_yifu.getVisibility() == View.VISIBLE) {
						l = iv_move.getLeft();
						r = iv_move.getRight();
						t = iv_move.getTop() + dy;
						b = iv_move.getBottom() + dy;
					} else {
						l = iv_move2.getLeft();
						r = iv_move2.getRight();
						t = iv_move2.getTop() + dy;
						b = iv_move2.getBottom() + dy;
					}
					// 4获取子view
					int pic_l, pic_r, pic_t, pic_b;
					if (rl_yifu.getVisibility() == View.VISIBLE) {
						pic_l = rl_child.getLeft();
						pic_r = rl_child.getRight();
						pic_t = rl_child.getTop();
						pic_b = rl_child.getBottom();
					} else {
						pic_l = rl_child2.getLeft();
						pic_r = rl_child2.getRight();
						pic_t = rl_child2.getTop();
						pic_b = rl_child2.getBottom();
					}
					// 5对加上偏移量之后的位置进行边界的判断
					pic_t += dy;
					pic_b += dy;

					if (rl_yifu.getVisibility() == View.VISIBLE) {
						if (l < getResources().getDimension(R.dimen.dim378) || r > rl_yifu.getWidth() || pic_t < 0
								|| pic_b > rl_imagemian.getHeight()) {
							// A rejected step does not update the start point, so the next event
							// measures its offset from the last accepted position.
							break;
						}
					} else {
						if (l < getResources().getDimension(R.dimen.dim378) || r > rl_yifu2.getWidth() || pic_t < 0
								|| pic_b > rl_imagemian2.getHeight()) {
							break;
						}
					}
					if (l < 0 || t < 0 || r > w || b > h) {
						break;
					}
					// 6告诉控件将来显示的位置应该在哪个位置
					if (rl_yifu.getVisibility() == View.VISIBLE) {
						// layout places the views directly at the new bounds, without requesting a
						// layout pass.
						iv_move.layout(l, t, r, b);
						rl_child.layout(pic_l, pic_t, pic_r, pic_b);
						imgMain.invalidate();
					} else {
						iv_move2.layout(l, t, r, b);
						rl_child2.layout(pic_l, pic_t, pic_r, pic_b);
						imgMain2.invalidate();
					}
					// 7再次获取手指的位置
					startX = (int) event.getRawX();
					startY = (int) event.getRawY();
					break;
				case MotionEvent.ACTION_UP:
					break;
				}
				// Returning true consumes every event, so the handle receives the whole gesture.
				return true;
			}
		};
	}

	// Posts all files in one multipart request under photoFile, with folder name product. On code
	// 1, the object array is parsed into PictureUploadObj records and PublishActivity starts with
	// the big renderings, the upload records, the style and the white-background paths. Any other
	// code shows the server's message.
	private void multiPictureUpload(File[] f) {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		try {
			params.put("photoFile", f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		params.put("folderName", "product");
		client.post(InterfaceFinals.URL_HEAD + "/m/picture/multiPictureUpload", params,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							int code = (Integer) response.get("code");
							String message = (String) response.get("message");
							if (code == 1) {
								JSONArray res = response.getJSONArray("object");
								Type listType = new TypeToken<ArrayList<PictureUploadObj>>() {
								}.getType();
								Gson g = new Gson();
								// The TypeToken keeps the generic element type, so Gson builds
								// PictureUploadObj entries rather than plain maps.
								uploadedPictures = g.fromJson(res.toString(), listType);
								proDialog.dismiss();
								proDialog = null;
								HashMap<String, Object> map = new HashMap<String, Object>();
								map.put("picPaths", picBigPaths);
								map.put("PictureUploadList", uploadedPictures);
								map.put("styleObj", styleObj);
								map.put("wPath", writeBgPath);
								// PublishActivity receives picBigPaths under picPaths, while the
								// uploaded files came from picPaths.
								startActivity(PublishActivity.class, map);
							} else {
								proDialog.dismiss();
								showToast(message);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							proDialog.dismiss();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable, errorResponse);
						proDialog.dismiss();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString, throwable);
						proDialog.dismiss();
					}
				});
	}

	// Renders the publish images on a background thread, then uploads from onPostExecute on the
	// main thread. The front yields three files: the whole side zoomed with 500.0, the same on a
	// white background, and the rendering of rl_child with its items. The back, only when it has
	// items, yields the first and third. Lists are ordered front first, so two edited sides give
	// two upload files.
	private void getCreatePic() {
		new AsyncTask<Void, Void, Integer>() {

			@Override
			protected Integer doInBackground(Void... params) {
				picBigPaths = new ArrayList<String>();
				picPaths = new ArrayList<String>();
				writeBgPath = new ArrayList<String>();
				if (imgMain.itemlist.size() > 0) {
					// Names end with the current millisecond. The prefixes zb, zs and wbg for the
					// front, and fb and fs for the back, keep the files apart even when the times
					// are equal.
					String bigPath = OtherFinals.DIR_IMG + "zb" + System.currentTimeMillis() + ".png";
					String sPath = OtherFinals.DIR_IMG + "zs" + System.currentTimeMillis() + ".png";
					String wPath = OtherFinals.DIR_IMG + "wbg" + System.currentTimeMillis() + ".png";
					picBigPaths.add(bigPath);
					picPaths.add(sPath);
					writeBgPath.add(wPath);
					BitmapUtil.saveBitmap2file(BitmapUtil.zoomImage(BitmapUtil.getViewBitmap(rl_yifu), 500.0),
							bigPath);
					BitmapUtil.saveBitmap2FileWithWriteBackgroud(
							BitmapUtil.zoomImage(BitmapUtil.getViewBitmap(rl_yifu), 500.0), wPath);
					BitmapUtil.saveBitmap2file(SketchUtils.createBitmap(rl_child, imgMain.itemlist), sPath);
				}
				if (imgMain2.itemlist.size() > 0) {
					String bigfPath = OtherFinals.DIR_IMG + "fb" + System.currentTimeMillis() + ".png";
					String sfPath = OtherFinals.DIR_IMG + "fs" + System.currentTimeMillis() + ".png";
					picBigPaths.add(bigfPath);
					picPaths.add(sfPath);
					BitmapUtil.saveBitmap2file(BitmapUtil.zoomImage(BitmapUtil.getViewBitmap(rl_yifu2), 500.0),
							bigfPath);
					BitmapUtil.saveBitmap2file(SketchUtils.createBitmap(rl_child2, imgMain2.itemlist), sfPath);
				}

				// Always returns 0, so the upload always follows the render.
				return 0;
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected void onPostExecute(Integer result) {
				switch (result) {
				case 0:
					// The array has the same length and order as picPaths, e.g. two entries when
					// both sides were rendered.
					files = new File[picPaths.size()];
					for (int i = 0; i < picPaths.size(); i++) {
						files[i] = new File(picPaths.get(i));
					}
					multiPictureUpload(files);
					break;

				default:
					break;
				}
				super.onPostExecute(result);
			}
		}.execute();
	}

	/**
	 * 通过条件查找对应版型信息
	 */
	private void findStyleList(final int sexType, final int type, final String color) {
		Type t = new TypeToken<BaseModel<StyleObj>>() {
		}.getType();
		BaseAsyncTask<StyleObj> task = new BaseAsyncTask<StyleObj>(this, t, InterfaceFinals.INF_FINDSTYLELIST, false);
		HashMap<String, String> datas = new HashMap<String, String>();
		if (sexType == 0) {
			datas.put("sex", "女");
		} else {
			datas.put("sex", "男");
		}
		if (type == 1) {
			datas.put("style", "短T修身版");
		} else if (type == 2) {
			datas.put("style", "短T宽松版");
		} else if (type == 3) {
			datas.put("style", "长T修身版");
		} else if (type == 4) {
			datas.put("style", "长T宽松版");
		} else {
			datas.put("style", "");
		}
		datas.put("color", color);
		task.execute(datas);
	}

	@Override
	public void onSuccess(BaseModel res) {
		switch (res.getInfCode()) {
		case InterfaceFinals.INF_FINDSTYLELIST:
			// A reply without a style keeps the shirt as it was.
			if (null != res.getObject()) {
				styleObj = (StyleObj) res.getObject();
			}
			if ("黑".equals(styleObj.getColor())) {
				iv_black_dot.setSelected(true);
				iv_gray_dot.setSelected(false);
				iv_white_dot.setSelected(false);
			} else if ("灰".equals(styleObj.getColor())) {
				iv_black_dot.setSelected(false);
				iv_gray_dot.setSelected(true);
				iv_white_dot.setSelected(false);
			} else if ("白".equals(styleObj.getColor())) {
				iv_black_dot.setSelected(false);
				iv_gray_dot.setSelected(false);
				iv_white_dot.setSelected(true);
			}
			if (null != styleObj) {
				loadImg(InterfaceFinals.URL_FILE_HEAD + styleObj.getIcon_back(), iv_stylebg2);
				loadImg(InterfaceFinals.URL_FILE_HEAD + styleObj.getIcon_front(), iv_stylebg);

			}
			break;
		default:
			break;
		}
	}

	// Asks the user to confirm abandoning the work. Only the neutral button finishes the activity;
	// cancel just closes the dialog. The back key and the title bar's left button both call it.
	private void showDialog() {
		new AlertDialog.Builder(this)
				.setTitle("系统提示")
				.setMessage("是否放弃已有创作")
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface, int i) {

					}
				})
				.setNeutralButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface, int i) {
						finish();
					}
				}).show();
	}

	/**
	 * 在文本前插入提示图标
	 */
	public SpannableString addPresent(String text) {
		ImageSpan imageSpan = new ImageSpan(this, R.drawable.hint_icon);
		SpannableString spannableString = new SpannableString("1  " + text);
		spannableString.setSpan(imageSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		return spannableString;
	}

	// Each preference flag defaults to true, so its hint shows until the flag is stored as false.
	private boolean isFirstCreation() {
		return PreferencesUtil.getBooleanPreferences(this, "isCreation", true);
	}

	private boolean isFirstEdit() {
		return PreferencesUtil.getBooleanPreferences(this, "isFirstEdit", true);
	}

	private boolean isFirstUseTools() {
		return PreferencesUtil.getBooleanPreferences(this, "isFirstActionTools", true);
	}

	// Turns a view one full revolution about its vertical axis over the animation's run, pivoting
	// on the center set before it starts.
	class Rotate3d extends Animation {
		private float mCenterX = 0;
		private float mCenterY = 0;

		public void setCenter(float centerX, float centerY) {
			mCenterX = centerX;
			mCenterY = centerY;
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			final Matrix matrix = t.getMatrix();
			// A fresh Camera each frame starts unrotated, so the angle is absolute; at
			// interpolatedTime 0.5 the view is at 180 degrees.
			Camera camera = new Camera();
			camera.save();
			camera.rotateY(360 * interpolatedTime);
			camera.getMatrix(matrix);
			camera.restore();
			// Translating by minus the center first and back afterwards makes the turn pivot on
			// the center instead of the top-left corner.
			matrix.preTranslate(-mCenterX, -mCenterY);
			matrix.postTranslate(mCenterX, mCenterY);
		}
	}

	/**
	 * 框架获取图片
	 */
	private void loadImg(String url, final ImageView iv) {
		// RGB_565 stores two bytes per pixel instead of four and keeps no alpha. The result is
		// cached in memory and on disc.
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).resetViewBeforeLoading(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		ImageLoader.getInstance().loadImage(url, options, new ImageLoadingListener() {
			// The dialog is created along with the listener, so overlapping loads each have their
			// own dialog.
			CustomProgressDialog cusProDialog = CustomProgressDialog.createDialog(UnderwayActivity.this, "");

			@Override
			public void onLoadingStarted(String imageUri, View view) {
				cusProDialog.show();
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				cusProDialog.dismiss();
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				cusProDialog.dismiss();
				iv.setImageBitmap(loadedImage);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				cusProDialog.dismiss();
			}
		});
	}

	// For an existing file, returns the byte count that available() reports. A missing file is
	// created empty and 0 is returned, so callers see missing and empty files the same way.
	private static long getFileSize(File file) throws Exception {
		long size = 0;
		if (file.exists()) {
			FileInputStream fis = null;
			fis = new FileInputStream(file);
			try {
				size = fis.available();
			} finally {
				// The finally block closes the stream even when available throws.
				fis.close();
			}
		} else {
			file.createNewFile();
		}
		return size;
	}

	@Override
	public void onBackPressed() {
		// The back key asks for confirmation instead of finishing at once.
		showDialog();
	}

	// Decodes the whole file off the main thread only to check that it yields a bitmap. On
	// success, BitmapUtil.getimage decodes the file again on the main thread and the picture is
	// added; otherwise the error toast is shown.
	private void addPictureIfReadable(final String pictureName) {
		new AsyncTask<Void, Void, Integer>() {

			@Override
			protected Integer doInBackground(Void... params) {
				Integer code = 0;
				Bitmap bitmap = BitmapFactory.decodeFile(pictureName);
				if (null != bitmap) {
					code = 1;
				}
				return code;
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected void onPostExecute(Integer result) {
				switch (result) {
				case 1:
					try {
						addTii(BitmapUtil.getimage(pictureName), false);
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
					}
					break;

				default:
					showToast("选择图片文件出错");
					break;
				}
				super.onPostExecute(result);
			}
		}.execute();
	}
}
