/*
 * Lets the user write a text post, attach photos and upload both in one form post. Picked images
 * come back through onActivityResult. They are decoded on a worker thread and inserted at the
 * front of mBitmaps, which ends with a null entry that the grid shows as the add tile.
 * PhotoAdapter draws that list, opens the picker from the add tile and removes photos on delete.
 * onPublish Base64-encodes each photo off the main thread, then starts the request on the main
 * thread through handler; on success it broadcasts a publish event and closes the screen.
 */
package com.garlaza.qingsu.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.garlaza.qingsu.App;
import com.garlaza.qingsu.R;
import com.garlaza.qingsu.bean.Event;
import com.garlaza.qingsu.bean.User;
import com.garlaza.qingsu.http.Http;
import com.garlaza.qingsu.http.HttpListener;
import com.garlaza.qingsu.util.ImageEngine;
import com.garlaza.qingsu.widget.CustomGridView;
import com.github.support.adapter.DataAdapter;
import com.github.support.util.Util;

import io.valuesfeng.picker.Picker;
import io.valuesfeng.picker.utils.PicturePickerUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class PublishQuanziActivity extends BaseActivity {
    private PhotoAdapter adapter;
    @BindView(R.id.cgv_photos)
    CustomGridView cgv_photos;
    @BindView(R.id.et_text)
    EditText et_text;
    private LayoutInflater layoutInflater;
    /**
     * Selected photos in display order, followed by one null placeholder kept last; the adapter
     * draws the final position as the add tile, and the counts below subtract one for it.
     */
    private List<Bitmap> mBitmaps;
    /**
     * Pixel height of each grid cell, computed in initViews; 0 before that.
     */
    private int imgHeight=0;
    /**
     * Created with the activity on the main thread, so runnables posted to it from worker threads
     * run on the UI thread.
     */
    private Handler handler=new Handler();

    @Override
    public int getLayout() {
        return R.layout.layout_publish_quanzi;
    }

    @Override
    public void initViews() {
        viewTitle("发文");
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int margin = Util.dip2px(this, 50);
        // Four cells per row across the screen width less a 50dp margin, e.g. a 1080px wide screen
        // at density 3 gives (1080 - 150) / 4 = 232px.
        imgHeight = (size.x - margin) / 4;

        layoutInflater = LayoutInflater.from(this);
        mBitmaps=new ArrayList<>();
        // Seed the list with the placeholder so the grid shows the add tile before any photo is
        // chosen.
        mBitmaps.add(null);
        adapter=new PhotoAdapter(this,mBitmaps);
        cgv_photos.setAdapter(adapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 is the request code the add tile passes to the picker; cancelled picks are ignored.
        if ((requestCode == 100) && (resultCode == Activity.RESULT_OK)) {
            List<Uri> mSelected = PicturePickerUtils.obtainResult(data);
            if (mSelected != null && mSelected.size() > 0) {
                compresImage(mSelected);
            }
        }
    }

    /**
     * Decoding runs off the main thread, and an IOException only skips that one image.
     */
    private void compresImage(final List<Uri> mSelected) {
        showProgress("压缩图片中...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<Bitmap> bitmaps = new ArrayList<>();
                for (Uri uri : mSelected) {
                    try {
                        File file = Util.getFileFromMediaUri(PublishQuanziActivity.this, uri);
                        Bitmap photoBmp = Util.getBitmapFormUri(PublishQuanziActivity.this, Uri.fromFile(file));
                        // Inserting at index 0 reverses the pick order, so picks A then B give [B,
                        // A].
                        if (photoBmp != null) bitmaps.add(0,photoBmp);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                        // Inserting at 0 keeps the placeholder last: [null] with decoded [B, A]
                        // becomes [B, A, null].
                        mBitmaps.addAll(0, bitmaps);
                        adapter.notifyDataSetChanged();
                        // Missing images are the difference in counts, e.g. 3 picked and 2 decoded
                        // reports 1 failure.
                        if (bitmaps.size() < mSelected.size()) {
                            showToast((mSelected.size() - bitmaps.size()) + "张图片读取失败!");
                        }
                    }
                });
            }
        }).start();
    }

    public void onPublish(View v){
        final String text=et_text.getText().toString();
        if(TextUtils.isEmpty(text)){
            showToast("请输入内容!");
            return;
        }
        final int size=mBitmaps.size();
        // A size of 1 means only the placeholder is present.
        if(size<=1){
            showToast("请至少选择一张图!");
            return;
        }
        App app= (App) getApplication();
        final  User user=app.getLoginUser();

        showProgress("发布中...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Map<String,String> param=new HashMap<>();
                param.put("msg",text);
                param.put("token",user.token);
                // Stops before the placeholder and numbers fields from 1, so two photos become
                // img1 and img2 as JPEG data URIs.
                for(int i=0;i<size-1;i++){
                    Bitmap bmp=mBitmaps.get(i);
                    String base64Bmp=Util.Bitmap2StrByBase64(bmp);
                    param.put("img"+(i+1),"data:image/jpeg;base64,"+base64Bmp);
                }
                // Encoding happens on the worker thread, but the request is started from the main
                // thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Http.post("https://www.app-server.example/api/addfriends.php", param, new HttpListener() {

                            @Override
                            public void onReturn(JSONObject ret) {
                                hideProgress();
                                try {
                                    // msg is read before result, so a reply lacking msg falls into
                                    // the catch and shows the generic failure toast.
                                    String message = ret.getString("msg");
                                    // Any result containing success counts as published; other
                                    // replies show the server's msg.
                                    if (ret.getString("result").contains("success")) {
                                        // Lets screens subscribed on the EventBus react to the new
                                        // post before this one closes.
                                        EventBus.getDefault().post(Event.EVT_PUBLISH_QUANZI);
                                        showSuccess("发布成功", new OnDialogListener() {
                                            @Override
                                            public void onConfirm() {
                                                finish();
                                            }
                                        });
                                    } else {
                                        showToast(message);
                                    }
                                } catch (Exception e) {
                                    showToast("发布失败!");
                                }
                            }
                        });
                    }
                });
            }
        }).start();
    }
    private class PhotoAdapter extends DataAdapter<Bitmap>{

        public PhotoAdapter(Context mContext, List<Bitmap> mList) {
            super(mContext, mList);
        }

        @Override
        protected View makeView(final int position, View convertView, ViewGroup parent) {
            if(convertView==null){
                convertView= layoutInflater.inflate(R.layout.layout_quanzi_photo_item,parent,false);
            }
            ImageView iv=getViewById(convertView,R.id.iv);
            RelativeLayout rl_bg=getViewById(convertView,R.id.rl_bg);
            RelativeLayout rl_delete=getViewById(convertView,R.id.rl_delete);
            TextView tv_text=getViewById(convertView,R.id.tv_text);

            // The last position is the add tile: it hides the image and delete button and shows
            // the text label instead.
            if(position==mList.size()-1){
                iv.setVisibility(View.GONE);
                rl_delete.setVisibility(View.GONE);
                tv_text.setVisibility(View.VISIBLE);
            }else{
                iv.setVisibility(View.VISIBLE);
                rl_delete.setVisibility(View.VISIBLE);
                tv_text.setVisibility(View.GONE);
            }
            Bitmap bitmap=mList.get(position);
            // The placeholder is null, so a recycled view used for the add tile keeps its old
            // bitmap, hidden because the image view is GONE.
            if(bitmap!=null){
                iv.setImageBitmap(bitmap);
            }
            LinearLayout.LayoutParams params= (LinearLayout.LayoutParams) rl_bg.getLayoutParams();
            params.height=imgHeight;
            rl_bg.setLayoutParams(params);

            // position is captured at bind time; removing that entry and notifying rebinds every
            // cell with fresh positions. The add tile's delete button is hidden, so the
            // placeholder cannot be removed this way.
            rl_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mBitmaps.remove(position);
                    adapter.notifyDataSetChanged();
                }
            });
            rl_bg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the picker only from the add tile and only while at most five photos
                    // exist, asking for the room left up to six: with two photos the list size is
                    // 3 and count is 6 - 2 = 4.
                    if(position==mList.size()-1 && mList.size()<=6) {
                        Picker.from(PublishQuanziActivity.this)
                                .count(6-(mList.size()-1))
                                .enableCamera(true)
                                .setEngine(new ImageEngine()).forResult(100);
                    }
                }
            });

            return convertView;
        }
    }
}
