/*
 * Schedules AlarmJobService under one fixed job id on API 23 and later, doing nothing if a job
 * with that id is already pending. Older versions only log.
 */
package app.api;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import xyz.melsavan.reflect.AlarmJobService;

public final class JobSchedulingKt {
    public static final void scheduleJob(Context context) {
        // getSystemService(Class) and the scheduling path are used only from API 23 onward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Log.d("Util", "onReceive: schedule job");
            JobScheduler jobScheduler = context.getSystemService(JobScheduler.class);
            Iterable<JobInfo> allPendingJobs = jobScheduler.getAllPendingJobs();
            // Look for an already pending alarm job
            JobInfo pendingJob = null;
            for (JobInfo jobInfo : allPendingJobs) {
                // Duplicates are detected by id alone, so this must stay equal to the id passed to
                // the builder below.
                if (jobInfo.getId() == 6439) {
                    pendingJob = jobInfo;
                    break;
                }
            }
            if (pendingJob != null) {
                Log.d("Util", "scheduleJob: job already scheduled");
                return;
            }
            // The job may run after 1 ms and is forced by 15000 ms; a failed run is retried with
            // exponential backoff starting at 5000 ms.
            jobScheduler.schedule(new JobInfo.Builder(6439, new ComponentName(context, AlarmJobService.class)).setMinimumLatency(1).setOverrideDeadline(15000).setBackoffCriteria(5000, JobInfo.BACKOFF_POLICY_EXPONENTIAL).build());
            return;
        }
        Log.d("Util", "onReceive: system services not supported");
    }
}
