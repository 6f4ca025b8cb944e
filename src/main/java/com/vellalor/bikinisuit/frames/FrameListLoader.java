/*
 * Loads frames for a given photo count off the UI thread, then fills a RecyclerView with them and
 * selects the first one. A progress dialog that cannot be cancelled is shown in onPreExecute and
 * dismissed in onPostExecute, so the user cannot interact while loading runs. The same listener
 * receives later taps from the adapter and this first selection.
 */
package com.vellalor.bikinisuit.frames;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;

import com.vellalor.bikinisuit.editor.Frame;
import com.vellalor.bikinisuit.image.FrameLoader;

import java.util.List;

public class FrameListLoader
{

    public FrameListLoader()
    {
    }

    public void loadFrames(final Context context, final int count, final RecyclerView
            recyclerView, final FrameSelectListener listener)
    {

        AsyncTask<Integer, Integer, List<Frame>> task = new AsyncTask<Integer, Integer, List<Frame>>()
        {

            ProgressDialog progressDialog = null;

            @Override
            protected void onPreExecute()
            {
                progressDialog = new ProgressDialog(context);
                progressDialog.setCancelable(false);
                progressDialog.show();
                super.onPreExecute();
            }

            @Override
            protected List<Frame> doInBackground(Integer... integers)
            {
                // Category 0 is fixed here. The count comes from the captured parameter, not from
                // the integers passed to execute.
                List<Frame> frames = FrameLoader.loadFramesByCategory(context, 0, count);
                return frames;
            }

            @Override
            protected void onPostExecute(List<Frame> frames)
            {
                super.onPostExecute(frames);
                progressDialog.dismiss();
                // A null result leaves the list empty and selects nothing. The dialog has already
                // been dismissed either way.
                if (frames != null)
                {
                    FrameObjectAdapter frameObjectAdapter = new FrameObjectAdapter(context, frames, listener);
                    recyclerView.setAdapter(frameObjectAdapter);
                    listener.onFrameSelected(frames.get(0));
                }
            }
        };

        task.execute(count);
    }


}
