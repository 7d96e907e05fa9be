package org.cocos2dx.lib;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralverex.bigfish.BigFishNativeBridge;

import java.util.function.Consumer;

/**
 * Stand-in for the Cocos2d-x engine's activity. Its view (U), long-operation UI (V) and permission requester
 * (W) are the activity itself: a root view with the engine's edit text and a progress view.
 */
public class Cocos2dxActivity extends Activity {

	private static Cocos2dxActivity current;

	private FrameLayout root;
	private EditText editText;
	private ProgressBar progress;
	private Consumer<Boolean> permissionCallback;

	public static Cocos2dxActivity S() {
		return current;
	}

	/**
	 * Builds only a frame layout holding one edit text. The Cocos2d-x activity's onCreate, by
	 * contrast, also loads the native libraries and creates the engine's OpenGL surface view.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		current = this;
		Cocos2dxHelper.activity = this;
		root = new FrameLayout(this);
		editText = new EditText(this);
		root.addView(editText);
		setContentView(root);
		BigFishNativeBridge.flushPendingLogs();
	}

	public Cocos2dxActivity U() {
		return this;
	}

	public Cocos2dxActivity V() {
		return this;
	}

	public Cocos2dxActivity W() {
		return this;
	}

	public ViewGroup X() {
		return root;
	}

	public TextView getCocos2dxEditText() {
		return editText;
	}

	public void show(Activity activity, ViewGroup parent, boolean needVisible) {
		hide(needVisible);
		progress = new ProgressBar(activity);
		progress.setVisibility(needVisible ? ProgressBar.VISIBLE : ProgressBar.INVISIBLE);
		parent.addView(progress);
	}

	public void hide(boolean needVisible) {
		root.removeView(progress);
	}

	public void R(boolean isUseFriendsKeyboard) {
		editText.setShowSoftInputOnFocus(!isUseFriendsKeyboard);
	}

	public void k(String title, String text) {
		new AlertDialog.Builder(this).setTitle(title).setMessage(text).setPositiveButton(android.R.string.ok, null).show();
	}

	public void h0(boolean keepScreenOn) {
		int flag = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		getWindow().setFlags(keepScreenOn ? flag : 0, flag);
	}

	public void requestPermission(Consumer<Boolean> callback) {
		permissionCallback = callback;
		requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == 1) {
			permissionCallback.accept(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
		}
	}
}
