/*
 * Reports whether the external-storage write permission is already held. It never asks for it.
 */
package com.ralverex.permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionManager {

	public static boolean isGranted(Context context) {
		return context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
	}
}
