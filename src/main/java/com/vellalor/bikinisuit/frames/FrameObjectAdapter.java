/*
 * Binds a list of frames to RecyclerView rows that show each frame's thumbnail and pass a tap on
 * to the listener. Asset frames already carry a thumbnail. Other frames fetch theirs from a URL in
 * a background task the first time they are bound and store it on the Frame, so later binds reuse
 * it. Each ImageView is tagged with its frame so that a late result can check whether the row
 * still shows that frame. The constructor keeps the caller's list by reference, so changes to that
 * list show up in item lookups and counts.
 */
package com.vellalor.bikinisuit.frames;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.vellalor.bikinisuit.R;
import com.vellalor.bikinisuit.editor.Frame;
import com.vellalor.bikinisuit.image.FrameLoader;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FrameObjectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Frame> frames;
    private final Context context;
    private ImageLoader imageLoader= ImageLoader.getInstance();

    private FrameSelectListener listener;

    public FrameObjectAdapter(Context context, List<Frame>
            frames, FrameSelectListener listener)
    {
        this.frames = frames;
        this.context = context;
        this.listener = listener;
    }

    /**
     * There is a single view type, so every row is inflated from the same layout.
     */
    @Override
    public int getItemViewType(int position) {
        return 0;
    }
    class FrameHolder extends RecyclerView.ViewHolder {

        public FrameHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        parent.getContext();
        LayoutInflater layoutInflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing false lets RecyclerView attach the row itself, while the parent still supplies
        // the layout params.
        View view = layoutInflater.inflate(R.layout.layout_recyclerview_frame_object_list_item, parent, false); //Inflating the layout
        FrameHolder viewHolder = new FrameHolder(view); //Creating ViewHolder and passing the object of type view
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Log.e("lp", "onBindViewHolder");
        final Frame frame = frames.get(position);
        View itemView = holder.itemView;
        final ImageView imageView = itemView.findViewById(R.id.imageview_frame);
        // The tag is set before any loading starts, so the identity check in onPostExecute
        // compares against the frame bound most recently.
        imageView.setTag(frame);
        if(frame.isFromAsset()){
            imageView.setImageBitmap(frame.getThumbnail());
            itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    listener.onFrameSelected(frame);
                }
            });
        }else {
            // A null thumbnail marks a remote frame that has not loaded yet. If the row is bound
            // again before the first load ends, a second load starts.
            if(frame.getThumbnail()==null) {
                new AsyncTask<String, Void, Bitmap>()
                {
                    @Override
                    protected Bitmap doInBackground(String... params)
                    {
                        // The bitmap is stored on the frame from the background thread and the
                        // task returns null. onPostExecute therefore reads frame.getThumbnail()
                        // rather than its argument.
                        Bitmap bitmap = FrameLoader.loadUrlBitmap(context,frame.getThumbnailUrl());
                        frame.setThumbnail(bitmap);
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Bitmap bitmap)
                    {
                        super.onPostExecute(bitmap);
                        // The holder may have been recycled for another position by now, so the
                        // thumbnail is set only while the ImageView still shows this frame.
                        if(frame.getThumbnail()!=null && imageView.getTag()==frame){
                            imageView.setImageBitmap(frame.getThumbnail());
                        }
                    }
                }.execute();
            }else{
                imageView.setImageBitmap(frame.getThumbnail());
            }

            // Remote frames get the click listener at once, even before their thumbnail arrives.
            itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    listener.onFrameSelected(frame);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // The count follows the held list, which is never replaced after construction.
        return frames.size();
    }
}
