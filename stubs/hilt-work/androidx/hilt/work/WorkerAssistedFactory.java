/* STAND-IN for androidx.hilt:hilt-work (see README): creates one worker class with its assisted arguments. */
package androidx.hilt.work;

import android.content.Context;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

public interface WorkerAssistedFactory<T extends ListenableWorker> {
  T create(Context context, WorkerParameters parameters);
}
