/*
 * Launch activity that owns one Kernel and passes it each life-cycle step, together with
 * permission results. New intents go to a Firebase helper that is built after Kernel has received
 * the activity.
 */
package com.dravaren.sparkpromo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dravaren.featurepack.firebase.Firebase;
import com.dravaren.sparkpromo.kernel.Kernel;

/**
 * The start: hands the activity's life cycle to Kernel and its new intents to Firebase.
 */
public class MainActivity extends Activity
{
	private Kernel m_Kernel;
	private Firebase m_Firebase;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m_Kernel = new Kernel();
		m_Kernel.onCreate(this, savedInstanceState);
		m_Firebase = new Firebase(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Kernel resumes after the activity does, and in onPause and onDestroy below it is told
		// before super, so the pause and destroy happen while the activity is still in its earlier
		// state.
		m_Kernel.onResume();
	}

	@Override
	protected void onPause() {
		m_Kernel.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		m_Kernel.onDestroy();
		super.onDestroy();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Super is not called, so permission results reach only Kernel.
		m_Kernel.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// onNewIntent comes only to an activity that is already created, so m_Firebase is set by
		// the time this runs.
		m_Firebase.onNewIntent(intent);
	}
}
