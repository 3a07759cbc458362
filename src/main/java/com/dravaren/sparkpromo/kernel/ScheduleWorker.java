/*
 * Runs once, when WorkManager finds the work due. It opens the "uri" from its input data with a
 * VIEW intent from the application context, and reports success as soon as that start has been
 * sent.
 */
package com.dravaren.sparkpromo.kernel;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

/**
 * The work that Kernel.scheduleWork enqueues: when it is due, opens its "uri".
 */
public class ScheduleWorker extends Worker
{
	public ScheduleWorker(@NonNull Context context, @NonNull WorkerParameters params) {
		super(context, params);
	}

	@NonNull
	@Override
	public Result doWork() {
		// A missing "uri" gives null to Uri.parse, which throws, so the work fails instead of
		// opening anything.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getInputData().getString("uri")));
		// NEW_TASK is required because the application context is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getApplicationContext().startActivity(intent);
		return Result.success();
	}
}
