/*
 * Lets the user type a caption, pick a colour, toggle bold and pick a downloadable font, then
 * turns the styled caption into an image and returns its file path to the caller. The font list is
 * requested through BaseAsyncTask, and onSuccess inflates one icon per font. Tapping an icon
 * downloads that font into DIR_TTF, and later rendering reads the result through typeFaceName. On
 * confirm, the editor's text and style are copied into tv_font inside ll_font. After a 500 ms
 * delay the Handler triggers saveTextPicture, which captures ll_font, scales it to a height of at
 * most 1000 and writes it to a file. That path goes back as the "textpic" extra with RESULT_OK.
 * colorFlag, typeFaceName and the selected state of tv_bold are the shared style state that both
 * the editor and the confirm step read.
 */
package com.zenmelia.lonsdle.ui.creation;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenmelia.lonsdle.BaseInteractActivity;
import com.zenmelia.lonsdle.R;
import com.zenmelia.lonsdle.finals.OtherFinals;
import com.zenmelia.lonsdle.net.BaseAsyncTask;
import com.zenmelia.lonsdle.obj.BaseModel;
import com.zenmelia.lonsdle.obj.FontStyleObj;
import com.zenmelia.lonsdle.util.BitmapUtil;
import com.zenmelia.lonsdle.util.FileUtil;
import com.zenmelia.lonsdle.widget.CustomProgressDialog;
import com.zenmelia.lonsdle.widget.MyEditText;
import com.zenmelia.lonsdle.finals.InterfaceFinals;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class EditFontActivity extends BaseInteractActivity implements View.OnClickListener {

	private LinearLayout ll_textfont, ll_font;
	private MyEditText et_font;
	private TextView tv_font, tv_bold, tv_t5f52a0, tv_black, tv_tf19149,
			tv_t448aca, tv_tb3d465, tv_tea68a2, tv_teb6100, tv_teb6877, tv_t13b5b1, tv_tec6941, tv_tf8b551, tv_t32b16c,
			tv_tfff45c, tv_white;
	/**
	 * Stays -1 until a swatch is tapped, and getFontColor maps -1 to black, so an untouched
	 * caption renders black. Swatch taps store 0 to 13.
	 */
	private int colorFlag = -1;
	/**
	 * Index i holds the icon for fontlist entry i, which is also child i of ll_textfont.
	 */
	private ImageView[] fontIcons;
	/**
	 * bm is the raw capture of ll_font, and zoomedBm is the scaled copy that gets written to disk.
	 */
	private Bitmap bm, zoomedBm;
	private String fontPng;
	/**
	 * Shown when the user confirms and dismissed, then set to null, once the capture task ends.
	 */
	private CustomProgressDialog cusPro;
	private ArrayList<FontStyleObj> fontlist;
	private ProgressDialog proDialog;
	/**
	 * File name under DIR_TTF of the last font whose download succeeded. It is null before any
	 * download finishes.
	 */
	private String typeFaceName;

	public EditFontActivity() {
		super(R.layout.act_editfont);
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void onClick(View v) {
		// Runs for every click, so the keyboard closes even when a swatch or the bold toggle is
		// tapped.
		hideKeyboard(v);
		switch (v.getId()) {
			case R.id.tv_right:
				if (TextUtils.isEmpty(et_font.getText().toString())) {
					showToast("请输入文字");
					break;
				} else {
					// The editor's colour is not copied; the preview colour is recomputed from
					// colorFlag, so both always come from the same index.
					tv_font.setText(et_font.getText().toString());
					tv_font.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dim40));
					tv_font.setTextColor(getFontColor(colorFlag));

					// Mirrors the editor's style: the same font file and the same bold state, read
					// from tv_bold's selected flag. When a bold style is requested on a typeface
					// without a bold face, TextView applies a synthetic bold.
					Typeface typeFace;
					if (tv_bold.isSelected()) {
						if (!TextUtils.isEmpty(typeFaceName)) {
							typeFace = Typeface.createFromFile(OtherFinals.DIR_TTF + typeFaceName);
							tv_font.setTypeface(typeFace, Typeface.BOLD);
						} else {
							typeFace = Typeface.defaultFromStyle(Typeface.NORMAL);
							tv_font.setTypeface(typeFace, Typeface.BOLD);
						}
					} else {
						if (!TextUtils.isEmpty(typeFaceName)) {
							typeFace = Typeface.createFromFile(OtherFinals.DIR_TTF + typeFaceName);
							tv_font.setTypeface(typeFace);
						} else {
							typeFace = Typeface.defaultFromStyle(Typeface.NORMAL);
							tv_font.setTypeface(typeFace);
						}

					}

					// The message is delayed so the layout pass that follows setText can run
					// before ll_font is captured. The Handler turns message 1 into
					// saveTextPicture.
					cusPro = CustomProgressDialog.createDialog(this, "");
					cusPro.show();
					mHandler.sendEmptyMessageDelayed(1, 500);
				}
				break;
			case R.id.tv_white:
				// Each swatch stores the index that getFontColor maps to its colour and recolours
				// only the editor. tv_font takes the colour on confirm.
				colorFlag = 0;
				et_font.setTextColor(getFontColor(colorFlag));
				break;
			case R.id.tv_black:
				colorFlag = 1;
				et_font.setTextColor(getFontColor(colorFlag));
				break;
			case R.id.tv_t448aca:
				colorFlag = 2;
				et_font.setTextColor(getFontColor(colorFlag));
				break;
			case R.id.tv_t13b5b1:
				colorFlag = 3;
				et_font.setTextColor(getFontColor(colorFlag));
				break;
			case R.id.tv_t32b16c:
				colorFlag = 4;
				et_font.setTextColor(getFontColor(colorFlag));
				break;
			case R.id.tv_tb3d465:
				colorFlag = 5;
				et_font.setTextColor(getFontColor(colorFlag));
				break;
			case R.id.tv_tfff45c:
				colorFlag = 6;
				et_font.setTextColor(getFontColor(colorFlag));
				break;
			case R.id.tv_tf8b551:
				colorFlag = 7;
				et_font.setTextColor(getFontColor(colorFlag));
				break;
			case R.id.tv_tf19149:
				colorFlag = 8;
				et_font.setTextColor(getFontColor(colorFlag));
				break;
			case R.id.tv_tec6941:
				colorFlag = 9;
				et_font.setTextColor(getFontColor(colorFlag));
				break;
			case R.id.tv_teb6100:
				colorFlag = 10;
				et_font.setTextColor(getFontColor(colorFlag));
				break;
			case R.id.tv_teb6877:
				colorFlag = 11;
				et_font.setTextColor(getFontColor(colorFlag));
				break;
			case R.id.tv_tea68a2:
				colorFlag = 12;
				et_font.setTextColor(getFontColor(colorFlag));
				break;
			case R.id.tv_t5f52a0:
				colorFlag = 13;
				et_font.setTextColor(getFontColor(colorFlag));
				break;
			// tv_bold's selected flag is the only bold state; this toggle flips it and rebuilds
			// the editor typeface from the current font file.
			case R.id.tv_bold:
				if (tv_bold.isSelected()) {
					if (!TextUtils.isEmpty(typeFaceName)) {
						Typeface typeFace1 = Typeface.createFromFile(OtherFinals.DIR_TTF + typeFaceName);
						et_font.setTypeface(typeFace1, Typeface.NORMAL);
					} else {
						et_font.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
					}

					tv_bold.setSelected(false);

				} else {
					if (!TextUtils.isEmpty(typeFaceName)) {
						Typeface typeFace1 = Typeface.createFromFile(OtherFinals.DIR_TTF + typeFaceName);
						et_font.setTypeface(typeFace1, Typeface.BOLD);
					} else {
						et_font.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
					}
					tv_bold.setSelected(true);
				}
				break;
			default:
				break;
		}

	}

	@Override
	protected void getData() {
		findFontList();
	}

	@Override
	protected void findView() {
		// The right-hand title button acts as the confirm action handled in onClick.
		tv_title.setText("文字编辑");
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setText("确定");
		tv_right.setOnClickListener(this);
		ll_textfont = (LinearLayout) findViewById(R.id.ll_textfont);
		ll_font = (LinearLayout) findViewById(R.id.ll_font);
		fontlist = new ArrayList<FontStyleObj>();
		et_font = (MyEditText) findViewById(R.id.et_font);
		et_font.setMaxLines(5);
		tv_font = (TextView) findViewById(R.id.tv_font);
		tv_bold = (TextView) findViewById(R.id.tv_bold);
		tv_bold.setOnClickListener(this);
		tv_white = (TextView) findViewById(R.id.tv_white);
		tv_white.setOnClickListener(this);
		tv_black = (TextView) findViewById(R.id.tv_black);
		tv_black.setOnClickListener(this);
		tv_t448aca = (TextView) findViewById(R.id.tv_t448aca);
		tv_t448aca.setOnClickListener(this);
		tv_t13b5b1 = (TextView) findViewById(R.id.tv_t13b5b1);
		tv_t13b5b1.setOnClickListener(this);
		tv_t32b16c = (TextView) findViewById(R.id.tv_t32b16c);
		tv_t32b16c.setOnClickListener(this);
		tv_tb3d465 = (TextView) findViewById(R.id.tv_tb3d465);
		tv_tb3d465.setOnClickListener(this);
		tv_tfff45c = (TextView) findViewById(R.id.tv_tfff45c);
		tv_tfff45c.setOnClickListener(this);
		tv_tf8b551 = (TextView) findViewById(R.id.tv_tf8b551);
		tv_tf8b551.setOnClickListener(this);
		tv_tf19149 = (TextView) findViewById(R.id.tv_tf19149);
		tv_tf19149.setOnClickListener(this);
		tv_tec6941 = (TextView) findViewById(R.id.tv_tec6941);
		tv_tec6941.setOnClickListener(this);
		tv_teb6100 = (TextView) findViewById(R.id.tv_teb6100);
		tv_teb6100.setOnClickListener(this);
		tv_teb6877 = (TextView) findViewById(R.id.tv_teb6877);
		tv_teb6877.setOnClickListener(this);
		tv_tea68a2 = (TextView) findViewById(R.id.tv_tea68a2);
		tv_tea68a2.setOnClickListener(this);
		tv_t5f52a0 = (TextView) findViewById(R.id.tv_t5f52a0);
		tv_t5f52a0.setOnClickListener(this);

	}

	@Override
	protected void refreshView() {
	}

	// 获取控件bitmap
	static Bitmap getViewBitmap(View v) {
		// Clearing focus and the pressed state keeps those highlights out of the capture.
		v.clearFocus();
		v.setPressed(false);
		// 能够获取创建缓存
		boolean willNotCache = v.willNotCacheDrawing();
		v.setWillNotCacheDrawing(false);

		int color = v.getDrawingCacheBackgroundColor();
		// A zero background colour makes the cache transparent. A cache built earlier with a
		// non-zero colour is discarded so it is rebuilt without that background.
		v.setDrawingCacheBackgroundColor(0);
		if (color != 0) {
			v.destroyDrawingCache();
		}
		v.buildDrawingCache();
		Bitmap cacheBitmap = v.getDrawingCache();
		// getDrawingCache returns null when no cache could be built, and then nothing is captured.
		if (cacheBitmap == null) {
			return null;
		}
		// The cache is copied because it is destroyed on the next line. The view's original cache
		// settings are then restored.
		Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);
		// 不能在使用
		v.destroyDrawingCache();
		v.setWillNotCacheDrawing(willNotCache);
		v.setDrawingCacheBackgroundColor(color);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.TRANSPARENT);
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		canvas.drawBitmap(bitmap, 0, 0, null);
		return bitmap;
	}

	@SuppressLint("NewApi")
	private Bitmap convertViewToBitmap(View view, String text) {
		// Measures with no constraints, then lays the view out as wide as the text bounds from
		// tv_font's paint and as tall as its measured height. The returned bitmap is the view's
		// own drawing cache.
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		Rect bounds = new Rect();
		TextPaint paint = tv_font.getPaint();
		paint.getTextBounds(text, 0, text.length(), bounds);
		int width = bounds.width();
		int height = bounds.height();
		Log.e("view.getMeasuredHeight()", view.getMeasuredHeight() + "");
		Log.e("width", width + "");
		Log.e("height", height + "");
		view.layout(0, 0, width, view.getMeasuredHeight());
		view.buildDrawingCache();
		return view.getDrawingCache();
	}

	public int getFontHeight(float fontSize) {
		Paint paint = new Paint();
		paint.setTextSize(fontSize);
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Height is descent minus top, rounded up, plus 2. For example, top -15.2 and descent 4.1
		// give ceil(19.3) + 2 = 22.
		return (int) Math.ceil(fm.descent - fm.top) + 2;
	}

	/**
	 * Indexes 0 to 13 match the swatch cases in onClick. Any other value, including the initial
	 * -1, falls to black.
	 */
	private int getFontColor(int colorFlag) {
		int color = 0;
		switch (colorFlag) {
			case 0:
				color = getResources().getColor(R.color.white);
				break;
			case 1:
				color = getResources().getColor(R.color.black);
				break;
			case 2:
				color = getResources().getColor(R.color.t448aca);
				break;
			case 3:
				color = getResources().getColor(R.color.t13b5b1);
				break;
			case 4:
				color = getResources().getColor(R.color.t32b16c);
				break;
			case 5:
				color = getResources().getColor(R.color.tb3d465);
				break;
			case 6:
				color = getResources().getColor(R.color.tfff45c);
				break;
			case 7:
				color = getResources().getColor(R.color.tf8b551);
				break;
			case 8:
				color = getResources().getColor(R.color.tf19149);
				break;
			case 9:
				color = getResources().getColor(R.color.tec6941);
				break;
			case 10:
				color = getResources().getColor(R.color.teb6100);
				break;
			case 11:
				color = getResources().getColor(R.color.teb6877);
				break;
			case 12:
				color = getResources().getColor(R.color.tea68a2);
				break;
			case 13:
				color = getResources().getColor(R.color.t5f52a0);
				break;
			default:
				color = getResources().getColor(R.color.black);
				break;
		}
		return color;

	}

	/**
	 * 获得网络字体列表
	 */
	private void findFontList() {
		// The TypeToken captures the generic type BaseModel<ArrayList<FontStyleObj>> so the
		// response can be parsed into that type. The request asks for page 0 with up to 100
		// entries of type "1".
		Type t = new TypeToken<BaseModel<ArrayList<FontStyleObj>>>() {
		}.getType();
		BaseAsyncTask<ArrayList<FontStyleObj>> task = new BaseAsyncTask<ArrayList<FontStyleObj>>(this, t,
				InterfaceFinals.INF_FINDFONTLIST, false);
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("nextPage", "0");
		datas.put("pageSize", "100");
		datas.put("type", "1");
		task.execute(datas);
	}

	@Override
	public void onSuccess(BaseModel res) {
		switch (res.getInfCode()) {
			case InterfaceFinals.INF_FINDFONTLIST:
				// The list replaces the contents of fontlist, and new icons are appended to
				// ll_textfont.
				ArrayList<FontStyleObj> list = (ArrayList<FontStyleObj>) res.getObject();
				fontlist.clear();
				fontlist.addAll(list);
				if (fontlist.size() > 0) {
					fontIcons = new ImageView[fontlist.size()];
					for (int i = 0; i < fontlist.size(); i++) {
						View v = LayoutInflater.from(this).inflate(R.layout.textfont, null);
						ImageView iv = (ImageView) v.findViewById(R.id.iv_img);
						ImageLoader.getInstance().displayImage(InterfaceFinals.URL_FILE_HEAD + fontlist.get(i).getIcon(), iv);
						iv.setSelected(false);
						// The tag is the position in fontlist, and it is also the child index in
						// ll_textfont that selectFontIcon marks as selected.
						iv.setTag(i);
						fontIcons[i] = iv;
						ll_textfont.addView(v);
					}

					for (int i = 0; i < ll_textfont.getChildCount(); i++) {
						// Listeners are attached only after every icon has been added. Each
						// listener reads the tag to find its fontlist entry.
						fontIcons[i].setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								proDialog = new ProgressDialog(EditFontActivity.this);
								proDialog.setMessage("更换字体中..");
								proDialog.setCanceledOnTouchOutside(false);
								proDialog.show();
								// Takes the part of the URL after the last '/', for example
								// "a/b/c" gives "c", which downloadFont saves as "c.ttf". With no
								// '/', lastIndexOf gives -1, so the whole URL is used.
								String end = fontlist.get(Integer.parseInt(v.getTag().toString())).getUrl().substring(
										fontlist.get(Integer.parseInt(v.getTag().toString())).getUrl().lastIndexOf("/") + 1,
										fontlist.get(Integer.parseInt(v.getTag().toString())).getUrl().length());
								// The icon is highlighted before the download starts, so it stays
								// highlighted even if the download fails.
								selectFontIcon(Integer.parseInt(v.getTag().toString()));
								downloadFont(Integer.parseInt(v.getTag().toString()), end);
							}

						});
					}

				}
				break;
		}
	}

	/**
	 * Downloads URL_FILE_HEAD plus the entry's url off the main thread into DIR_TTF as fName +
	 * ".ttf". Any exception makes the result 1.
	 */
	private void downloadFont(final int i, final String fName) {
		new AsyncTask<Void, Void, Integer>() {

			@Override
			protected Integer doInBackground(Void... params) {

				try {
					FileUtil.downloadUpdateFile(InterfaceFinals.URL_FILE_HEAD + fontlist.get(i).getUrl(), OtherFinals.DIR_TTF + fName + ".ttf");

				} catch (Exception e) {
					e.printStackTrace();
					return 1;
				}

				// A failed download returns 1: onPostExecute then only dismisses the dialog and
				// keeps the typeface as it was.
				return 0;
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected void onPostExecute(Integer result) {
				// proDialog is created by the icon click just before this task starts, and it is
				// cleared here; a font tapped after back closed it has its own, which the first
				// task to end clears.
				if (proDialog != null) {
					proDialog.dismiss();
					proDialog = null;
				}
				if (result == 0) {
					// typeFaceName stays empty until a download succeeds, and until then every
					// path uses the default typeface.
					typeFaceName = fName + ".ttf";
					// Applies the new font to the editor while keeping the current bold state.
					// tv_font takes it on confirm.
					Typeface typeFace = Typeface.createFromFile(OtherFinals.DIR_TTF + typeFaceName);
					if (tv_bold.isSelected()) {
						et_font.setTypeface(typeFace, Typeface.BOLD);
					} else {
						et_font.setTypeface(typeFace);
					}
				}
				super.onPostExecute(result);
			}
		}.execute();
	}

	/**
	 * Marks only the child at indexCurrent as selected. The flag is set on the inflated row root,
	 * not on the ImageView.
	 */
	private void selectFontIcon(int indexCurrent) {
		for (int i = 0; i < ll_textfont.getChildCount(); i++) {
			if (indexCurrent == i) {
				ll_textfont.getChildAt(i).setSelected(true);
			} else
				ll_textfont.getChildAt(i).setSelected(false);
		}
	}

	/**
	 * 把string转换为多行显示的string
	 */
	public static String toMultiLine(String str, int len) {
		// Counts chars below 255 as 1 and others as 2, and inserts a newline once the count
		// reaches len, but never after the last char. For example, "abcd" with len 2 gives
		// "ab\ncd", and "你好吗" with len 3 gives "你好\n吗".
		char[] chs = str.toCharArray();
		StringBuffer sb = new StringBuffer();
		int sum = 0;
		for (int i = 0; i < chs.length; i++) {
			// 一个汉字的长度是两个字节
			sum += (chs[i] < 255) ? 1 : 2;
			sb.append(chs[i]);
			// 此处加上汉字长度过长时，自适应换行
			if ((i != (chs.length - 1)) && (sum >= len)) {
				// 重新计算换行
				sum = 0;
				sb.append("\n");
			}
		}
		return sb.toString();
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					saveTextPicture();
					break;
				default:
					break;
			}
		}
	};

	/**
	 * The capture runs in the background through BitmapUtil, and everything after it runs in
	 * onPostExecute on the main thread.
	 */
	private void saveTextPicture() {

		new AsyncTask<Void, Void, Integer>() {

			@Override
			protected Integer doInBackground(Void... params) {
				bm = BitmapUtil.getViewBitmap(ll_font);

				return 0;
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected void onPostExecute(Integer result) {
				if (result == 0) {
					// cusPro is dismissed before the null checks, so if capture or scaling yields
					// null the dialog closes but the activity stays open.
					cusPro.dismiss();
					cusPro = null;
					if (bm != null) {
						int height = 0;
						// Clamps the target height: a 1400-pixel capture becomes 1000, while a
						// 600-pixel one stays 600.
						if (bm.getHeight() > 1000) {
							height = 1000;
						} else if (bm.getHeight() <= 1000) {
							height = bm.getHeight();
						}
						zoomedBm = BitmapUtil.zoomImage(bm, height);
						if (zoomedBm != null) {
							// The millisecond timestamp prefix keeps each save under a new file
							// name.
							fontPng = OtherFinals.DIR_IMG + System.currentTimeMillis() + "font.png";
							BitmapUtil.saveBitmap2file(zoomedBm, fontPng);
							Intent i = new Intent();
							i.putExtra("textpic", fontPng);
							setResult(RESULT_OK, i);
							finish();
						}
					}
				}
				super.onPostExecute(result);
			}
		}.execute();
	}
}
