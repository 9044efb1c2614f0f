/*
 * Runs one system permission request in its own activity and reports the outcome to the activity
 * that started it for a result. onCreate asks for the permission named by the extra. The system's
 * answer callback then sets the result code and the echoed extra, and closes the activity.
 */
package com.solsatra.android.ANMP.GloftDLCN.PackageUtils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Asks the system for the permission in the "permissionType" extra and finishes with
 * PermissionPlugin.PERMISSION_REQUEST_ALLOW (1) or PERMISSION_REQUEST_DENY (2), echoing the extra.
 */
public class PermissionActivity extends Activity
{
    private String m_PermissionType;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        m_PermissionType = getIntent().getStringExtra("permissionType");
        requestPermissions(new String[] { m_PermissionType }, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // An empty grantResults, as when the request is interrupted, counts as denied.
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        setResult(granted ? PermissionPlugin.PERMISSION_REQUEST_ALLOW : PermissionPlugin.PERMISSION_REQUEST_DENY,
                new Intent().putExtra("permissionType", m_PermissionType));
        finish();
    }
}
