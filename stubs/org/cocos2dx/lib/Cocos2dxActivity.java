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

/**
 * Stand-in for the Cocos2d-x engine's activity: a root view with the engine's edit text, a progress view
 * for long operations, message dialogs, the keep-screen-on flag and the storage permission request. The
 * engine's view (U), long-operation UI (V) and permission requester (W) are the activity itself here.
 */
public class Cocos2dxActivity extends Activity {

	public interface PermissionCallback {
		void onResult(boolean isGranted);
	}

	private static Cocos2dxActivity current;

	private FrameLayout root;
	private EditText editText;
	private ProgressBar progress;
	private PermissionCallback permissionCallback;

	public static Cocos2dxActivity S() {
		return current;
	}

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
		if (progress == null) {
			progress = new ProgressBar(activity);
			parent.addView(progress);
		}
		progress.setVisibility(needVisible ? ProgressBar.VISIBLE : ProgressBar.INVISIBLE);
	}

	public void hide(boolean needVisible) {
		if (progress != null) {
			root.removeView(progress);
			progress = null;
		}
	}

	/** true: the game's own keyboard, so the system one is not shown. */
	public void R(boolean isUseFriendsKeyboard) {
		editText.setShowSoftInputOnFocus(!isUseFriendsKeyboard);
	}

	public void k(String title, String text) {
		new AlertDialog.Builder(this).setTitle(title).setMessage(text)
				.setPositiveButton(android.R.string.ok, null).show();
	}

	public void h0(boolean keepScreenOn) {
		if (keepScreenOn) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	public void requestPermission(PermissionCallback callback) {
		permissionCallback = callback;
		requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == 1 && permissionCallback != null) {
			permissionCallback.onResult(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
			permissionCallback = null;
		}
	}
}
