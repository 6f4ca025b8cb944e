/*
 * Editing screen that places the picked photos into a chosen frame, lets the user draw, add text
 * and stickers, and save the result. onCreate collects image paths from the launching intent.
 * FrameListLoader then fills the horizontal frame list and calls onFrameSelected for the first
 * frame, which builds a Frame with those paths into the FrameView. Text and stickers come back
 * through onActivityResult from other screens and are added as BitmapStickers centred in the view.
 * The saved flag is cleared by edit actions and set by the SAVE button. After closing any open
 * tool panel, Back uses it to decide whether to ask before leaving.
 */
package com.vellalor.bikinisuit.frames;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.vellalor.bikinisuit.R;
import com.vellalor.bikinisuit.ads.AdManager;
import com.vellalor.bikinisuit.editor.BitmapSticker;
import com.vellalor.bikinisuit.editor.Frame;
import com.vellalor.bikinisuit.image.BitmapLoader;
import com.vellalor.bikinisuit.image.SaveBitmapTask;
import com.vellalor.bikinisuit.image.SaveFolder;
import com.vellalor.bikinisuit.image.ViewVisibilityHelper;
import com.vellalor.remotegallery.RemoteStickers;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.shivashivam.colorpicker.ColorPickerDialog;
import com.textedit.text.TextEditActivity;
import com.textedit.text.TextInfo;
import com.textedit.text.TextRenderer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MainScreenFrame extends AppCompatActivity implements FrameSelectListener
{

    private FrameView frameView;
    private RecyclerView frameList;
    /**
     * Paths of the photos to place. They are set once in onCreate and handed to every selected
     * frame.
     */
    List<String> imagePaths;
    private View frameListLayout;
    private View drawingToolLayout;
    private SeekBar eraseSeekBar;
    /**
     * This starts false, so Back on a fresh screen asks to save.
     */
    private boolean saved;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_main_screen_frame);
        frameView = findViewById(R.id.frameview);
        // Drawing and finger adjustments change the work, so a later Back asks to save again.
        frameView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent event)
            {
                // Returning false lets the event continue to FrameView's own onTouchEvent.
                saved=false;
                return false;
            }
        });
        initFrameList();
        initDrawingTool();
        // The uris array takes priority. The single imgpath extra is used only when the array is
        // missing or empty.
        imagePaths = getUriPaths(getIntent());
        String singleImagePath = getIntent().getStringExtra("imgpath");
        if ((imagePaths == null || imagePaths.size() <= 0) && singleImagePath != null)
        {
            imagePaths = new ArrayList<>();
            imagePaths.add(singleImagePath);
        }
        // With no paths at all, no frames are loaded and the frame view stays empty.
        if (imagePaths != null && imagePaths.size() > 0)
        {
            // The photo count is passed to the loader, which forwards it to FrameLoader along with
            // category 0.
            new FrameListLoader().loadFrames(this, imagePaths.size(), frameList, this);
        }
        Toast.makeText(this,"You can adjust photo with finger gesture.",Toast.LENGTH_SHORT).show();
    }

    private List<String> getUriPaths(Intent intent)
    {
        Parcelable[] tempParcelableImageUriArray = intent
                .getParcelableArrayExtra("uris");
        List<String> imagePaths = null;
        if (tempParcelableImageUriArray != null)
        {
            Uri[] imageList = new Uri[tempParcelableImageUriArray.length];
            // System.arraycopy checks each element's type at runtime, so a non-Uri entry throws
            // ArrayStoreException.
            System.arraycopy(tempParcelableImageUriArray, 0, imageList, 0,
                    tempParcelableImageUriArray.length);
            imagePaths = new ArrayList<>();
            for (Uri uri : imageList)
            {
                String path = BitmapLoader.getPath(this, uri);
                // Paths keep the order of the uris extra, one entry per Uri.
                imagePaths.add(path);
            }
        }
        return imagePaths;
    }

    private void initFrameList()
    {
        frameList = findViewById(R.id.recyclerview_framwe_list);
        frameListLayout = findViewById(R.id.layout_frame_list);
        // Both tool panels start hidden, and the menu buttons show them.
        frameListLayout.setVisibility(View.INVISIBLE);
        frameList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL,
                false));
    }

    private void initDrawingTool()
    {
        drawingToolLayout = findViewById(R.id.layout_drawing_tool);
        eraseSeekBar = findViewById(R.id.seekbar_erase_stroke);
        drawingToolLayout.setVisibility(View.INVISIBLE);
        eraseSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b)
            {
                frameView.setStrokeWidth(i);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {

            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {

            }
        });
        // The listener is attached first, so setProgress(10) fires onProgressChanged and sets the
        // starting stroke width to 10. The bar then ranges from 0 to 50.
        eraseSeekBar.setMax(50);
        eraseSeekBar.setProgress(10);
    }

    @Override
    public void onFrameSelected(final Frame frame)
    {
        saved=false;
        Log.e("frame object", "" + frame.getAssetPath());
        // A new Frame is built from the tapped one, given the photo paths, and laid out to the
        // view's current width and height.
        Frame selectedFrame = new Frame(frame);
        selectedFrame.setFileNames(imagePaths);
        selectedFrame.setupLayout(this, null, frameView.getWidth(), frameView.getHeight());
        frameView.setmFrameObject(selectedFrame);
        frameView.invalidate();
    }

    public void showSaveDialog(Context context, final Bitmap bitmap) {
        Calendar calendar= Calendar.getInstance();
        int year=calendar.get(Calendar.YEAR);
        int month=calendar.get(Calendar.MONTH)+1;
        int day=calendar.get(Calendar.DATE);
        int hour=calendar.get(Calendar.HOUR_OF_DAY);
        int minute=calendar.get(Calendar.MINUTE);
        int second=calendar.get(Calendar.SECOND);

        // Calendar.MONTH is zero-based, so 1 is added to name January 1.
        final String name=year+"-"+month+"-"+day+"-"+hour +"-"+minute+"-"+second;
        AlertDialog.Builder builder = new AlertDialog.Builder(MainScreenFrame.this);
        builder.setTitle("File Save");
        builder.setMessage("You can rename file. Image will save at below given path on click save");
        LayoutInflater inflater = getLayoutInflater();
        builder.setCancelable(true);
        View view=inflater.inflate(R.layout.pip_d_save_textview,null);
        final EditText editTextName=view.findViewById(R.id.save_edittext);
        editTextName.setText(name);
        ((TextView)view.findViewById(R.id.textview_folder)).setText(SaveFolder.getFolder().toString());

        // AdManager loads a native banner into the dialog's own layout before the dialog is shown.
        LinearLayout layoutBanner=view.findViewById(R.id.layout_native_banner_ads);
        AdManager.loadNativeBanner(this,layoutBanner);
        builder.setView(view);
        builder.setPositiveButton("SAVE", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String tempName=editTextName.getText().toString();
                // An empty name closes the dialog without saving anything.
                if(tempName!=null && tempName.length()>0){
                    if(bitmap!=null)
                    {
                        new SaveBitmapTask(MainScreenFrame.this,bitmap,tempName,false).execute();
                        // Only the SAVE button marks the work as saved, and only when it writes
                        // the file. SAVE TO GALLERY leaves saved false, so Back still asks for
                        // confirmation.
                        saved=true;
                    }
                }
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("SAVE TO GALLERY", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String tempName=editTextName.getText().toString();
                if(tempName!=null && tempName.length()>0){
                    if(bitmap!=null){
                        // The two buttons differ only in the last SaveBitmapTask argument: true
                        // here, false for SAVE.
                        new SaveBitmapTask(MainScreenFrame.this,bitmap,tempName,true).execute();
                    }
                }

                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public void confirmExit(){
        AlertDialog.Builder builder = new AlertDialog.Builder(MainScreenFrame.this);
        builder.setTitle("Confirmation!");
        builder.setMessage("Do you want to save current work ?");
        LayoutInflater inflater = getLayoutInflater();
        builder.setCancelable(true);
        // Yes reuses the main Save path, which hides the panels, leaves drawing mode and shows the
        // save dialog. The activity stays open.
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                onClickOptionMainMenuSave(null);
            }
        });
        builder.setNegativeButton("EXIT", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // EXIT finishes the activity without saving.
                finish();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Request code 1001 is the one used to start TextEditActivity, and 1002 the one used
            // to start RemoteStickers.
            if (requestCode == 1001)
            {

                TextInfo info = (TextInfo) data.getSerializableExtra("textinfo");
                if (info == null) {
                    return;
                }

                int[] viewCenter = new int[]{frameView.getWidth() / 2, frameView.getHeight() / 2};
                final   Bitmap bmp = TextRenderer.renderText(this, info);
                if (bmp != null)
                {
                    BitmapSticker textSticker = new BitmapSticker(bmp, getResources());
                    frameView.addImage(textSticker);
                    saved=false;
                    int[] center = new int[]{frameView.getWidth() / 2, frameView.getHeight() / 2};
                    // With all set to true, only the last item, the sticker just appended, is
                    // placed at the view centre.
                    frameView.applyToSelection(MainScreenFrame.this, true, center);
                    frameView.invalidate();
                }

            } else if (requestCode == 1002) {

                ArrayList<String> stickersSelectedPath = data.getStringArrayListExtra("selected_stickers");
                if (stickersSelectedPath != null && stickersSelectedPath.size() > 0) {
                    addStickers(stickersSelectedPath);
                }
            }
        }
    }

    private void addStickers(final ArrayList<String> stickersSelectedPath) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        // Each path loads asynchronously, so stickers may be added in completion order rather than
        // list order. Each completion shows its own toast, and failed or cancelled loads add
        // nothing.
        for(String path:stickersSelectedPath){
            imageLoader.loadImage(path,new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    BitmapSticker textSticker = new BitmapSticker(bitmap, getResources());
                    frameView.addImage(textSticker);
                    saved=false;
                    int[] center = new int[]{frameView.getWidth() / 2, frameView.getHeight() / 2};
                    frameView.applyToSelection(MainScreenFrame.this, true, center);
                    frameView.invalidate();
                    Toast.makeText(MainScreenFrame.this,"Double tap over sticker to delete!",Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the drawing panel first, then the frame list, and checks saved only once
        // both are hidden. Each press handles one step.
        if (drawingToolLayout.getVisibility() == View.VISIBLE) {
            ViewVisibilityHelper.setVisible(this, drawingToolLayout, false);
        }
        else if(frameListLayout.getVisibility()==View.VISIBLE){
            ViewVisibilityHelper.setVisible(this, frameListLayout, false);

        }
        else if(!saved){
            confirmExit();
        }

        else {
            // An interstitial is requested before the normal back handling finishes the screen.
            AdManager.getInstance(this).showInterstitial(this);
            super.onBackPressed();
        }
    }

    public void onClickColor(View view) {
        ColorPickerDialog colorPicker = new ColorPickerDialog(this, frameView.getDrawingColor(), new ColorPickerDialog.OnColorSelectedListener() {
            @Override
            public void onCancel(ColorPickerDialog colorPicker) {

            }

            @Override
            public void onColorSelected(ColorPickerDialog colorPicker, int selectedColor) {
                frameView.setDrawingColor(selectedColor);

            }

        });
        colorPicker.show();
    }

    /**
     * Draw hides the frame list and turns on drawing mode, so FrameView sends touches to the
     * brush.
     */
    public void onClickOptionMainMenuDraw(View view) {
        ViewVisibilityHelper.setVisible(this, frameListLayout, false);
        ViewVisibilityHelper.setVisible(this, drawingToolLayout, true);
        frameView.setDrawingMode(true);
    }

    public void onClickOptionMainMenuFrames(View view) {
        ViewVisibilityHelper.setVisible(this, frameListLayout, true);
        ViewVisibilityHelper.setVisible(this, drawingToolLayout, false);
        frameView.setDrawingMode(false);
    }

    public void onClickOptionMainMenuSave(View view) {
        ViewVisibilityHelper.setVisible(this, frameListLayout, false);
        ViewVisibilityHelper.setVisible(this, drawingToolLayout, false);
        frameView.setDrawingMode(false);
        // Drawing mode is already off and both panels are hidden when the view is rendered for
        // saving.
        Bitmap bitmap=frameView.getBitmapForSave();
        if(bitmap!=null){
            showSaveDialog(this,bitmap);
        }
    }

    public void onClickOptionMainMenuStickers(View view) {
        ViewVisibilityHelper.setVisible(this, frameListLayout, false);
        ViewVisibilityHelper.setVisible(this, drawingToolLayout, false);
        frameView.setDrawingMode(false);
        // The result returns to onActivityResult under request code 1002.
        startActivityForResult(new Intent(this, RemoteStickers.class), 1002);

    }

    public void onClickOptionMainMenuText(View view) {
        ViewVisibilityHelper.setVisible(this, frameListLayout, false);
        ViewVisibilityHelper.setVisible(this, drawingToolLayout, false);
        frameView.setDrawingMode(false);
        // The result returns to onActivityResult under request code 1001.
        startActivityForResult(new Intent(this, TextEditActivity.class), 1001);

    }

    public void onClickOptionMainMenuTexture(View view) {
        ViewVisibilityHelper.setVisible(this, frameListLayout, false);
        ViewVisibilityHelper.setVisible(this, drawingToolLayout, false);
        // The Texture button calls resetFrame, which mirrors the frame's blocks, then marks the
        // work unsaved.
        frameView.resetFrame();
        saved=false;
        frameView.setDrawingMode(false);
    }

    public void onClickRedo(View view) {
        // Redo and undo reach only the brush strokes through FrameView. They do not change saved.
        frameView.redo();
    }

    public void onClickUndo(View view) {
        frameView.undo();
    }
}
