/*
 * Static helpers that show a centered, full-width hint dialog saying the uploaded image does not
 * meet the size or quality needed for creation, with an icon drawn before the text. Tapping the
 * layout or outside the dialog closes it.
 */
package com.zenmelia.lonsdle.ui.creation;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmelia.lonsdle.R;

public class CreationDialogActivity extends Activity {
	
	public static void showDialog(Activity context){
		final AlertDialog alertDialog =new AlertDialog.Builder(context).create();
		alertDialog.show();
		alertDialog.setCanceledOnTouchOutside(true);
		Window window=alertDialog.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The content view is set after show(), because the AlertDialog fills its window with its
		// own layout when it is first shown.
		window.setContentView(R.layout.creation_hint);
		View view=window.getDecorView();
		TextView tv_hint	= (TextView) view.findViewById(R.id.tv_hint);
		tv_hint.setText(addPresent(context,"您上传的图片尺寸或者质量不符合创作要求。请选择大于500×500像素的图片"));
		LinearLayout ll_parent=(LinearLayout) view.findViewById(R.id.ll_parent);
		ll_parent.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
	}
	
	public static SpannableString addPresent(Activity context, String text){
		ImageSpan iconYes = new ImageSpan(context, R.drawable.hint_icon);
		// The leading 1 is a placeholder character that the ImageSpan draws as the icon, followed
		// by two spaces before the text.
		SpannableString ss = new SpannableString("1  "+text);
		ss.setSpan(iconYes, 0,1,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		return ss;
		
	}

}
