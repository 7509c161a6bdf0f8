/*
 * Shows the user's opened drift bottles in a grid, loaded 50 at a time from the server, with a
 * placeholder view when a load fails or returns nothing. Pull-to-refresh reloads page 1, and
 * tapping a cell opens a text or voice dialog built from the same entry in dataBeanList. Those
 * dialogs lead to the sender's profile, a chat, or an options popup whose delete action asks the
 * server to close the bottle and then drops the entry locally. Voice playback shares state across
 * fields: one MediaPlayer, one rotation animator, the isPlaying flag and Handler message 2, which
 * ends playback whether it is sent at clip end or on pause.
 */
package com.cc.spoiled.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cc.shinichi.library.ImagePreview;
import cc.shinichi.library.dialog.AlertDialog;
import cc.shinichi.library.view.ImagePreviewActivity;

import com.bumptech.glide.Glide;
import com.cc.contants.MyGridView;
import com.cc.login.MyApp;
import com.cc.spoiled.adapter.SupriseOpenBottleListAdapter;
import com.cc.tencent.MyChatManager;
import com.cx.commonlib.network.GsonCallBack;
import com.cx.commonlib.network.HttpServer;
import com.cx.commonlib.network.bean.BottleListBean;
import com.cx.commonlib.network.bean.BottleOpenBean;
import com.cx.commonlib.network.bean.BottleOpenListBean;
import com.cx.commonlib.network.request.InfoReq;
import com.cx.commonlib.view.dialog.LoadingDailog;
import com.fetlife.fetish.hookupapps.R;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;
import com.okhttplib.HttpInfo;
import com.tencent.qcloud.tim.uikit.base.BaseFragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HomeSupriseFragment extends BaseFragment {
    private NestedScrollView suprisr_open_bottle_scroll;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private MyGridView my_grid_view_img;
    /**
     * Root view inflated in onCreateView; initView looks up every child through it, so initView
     * must run only after inflation.
     */
    private View mBaseView;
    /**
     * Created on the first show and reused afterwards; show and dismiss both check the activity
     * before touching it.
     */
    private LoadingDailog mProgressDialog;
    /**
     * Placeholder shown when a load fails, returns a non-zero code or returns no rows; only a
     * successful replacing load hides it again.
     */
    private RelativeLayout chat_no_msg;
    /**
     * Entries backing the grid. Grid tap positions and the index each dialog captures refer to
     * this list, and the delete callback removes from it.
     */
    private List<BottleOpenListBean.DataBean> dataBeanList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // parent itself.
        mBaseView = inflater.inflate(R.layout.home_surprise_fragment, parent, false);
        initView();
        return mBaseView;
    }

    /**
     * Looks up the views and wires their listeners before the first request goes out, so the
     * response callbacks find every view already set.
     */
    private void initView() {
        suprisr_open_bottle_scroll = mBaseView.findViewById(R.id.suprisr_open_bottle_scroll);
        mSwipeRefreshLayout = mBaseView.findViewById(R.id.suprisr_open_bottle_swiperefreshlayout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts from the first page and uses mode 2, which replaces the list
                // without the blocking progress dialog, since the swipe spinner is already
                // visible.
                page = 1;
                getOpenList(2);
            }
        });
        // Both the back arrow and the empty-state button finish the hosting activity instead of
        // only leaving this fragment.
        ImageView imageView = mBaseView.findViewById(R.id.head_left);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
        my_grid_view_img = mBaseView.findViewById(R.id.my_grid_view_img);
        TextView chat_no_msg_search = mBaseView.findViewById(R.id.chat_no_msg_search);
        chat_no_msg = mBaseView.findViewById(R.id.chat_no_msg);
        chat_no_msg_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
        // The first load uses mode 1 so the progress dialog covers the screen until the response
        // arrives.
        getOpenList(1);
    }

    /**
     * Page number sent with each request; a refresh sets it back to 1 before reloading.
     */
    private int page = 1;

    /**
     * loadMode selects how the page is loaded. 1 is the initial load and the only mode that shows
     * the progress dialog. 3 appends to the current list. Any other value replaces it.
     */
    private void getOpenList(int loadMode) {
        if (loadMode == 1) {
            showProgressDialog();
        }
        // The request carries the current page, a fixed page size of 50 and the app type; the
        // token is passed separately to the server call.
        InfoReq infoReq = new InfoReq();
        infoReq.setPageNum(page);
        infoReq.setPageSize(50);
        infoReq.setAppType(MyApp.appType);
        // A new HttpServer is made for each request; its callback uses mSwipeRefreshLayout and
        // chat_no_msg, which initView has already set.
        new HttpServer(getActivity()).getOpenList(infoReq, MyApp.token, new GsonCallBack<BottleOpenListBean>() {
            @Override
            public void onSuccess(BottleOpenListBean bottleOpenListBean) {
                // Both spinners are stopped before the body is checked, so an error or empty
                // response still ends the loading state.
                mSwipeRefreshLayout.setRefreshing(false);
                dismissProgressDialog();
                Log.e("ps/已打开瓶子列表", new Gson().toJson(bottleOpenListBean));
                // Code 0 means success. Any other code, or an empty page, shows the placeholder
                // but does not clear dataBeanList, so rows from an earlier load stay in the grid.
                if (bottleOpenListBean.getCode() == 0) {
                    if (bottleOpenListBean.getData().size() > 0) {
                        // Only a non-append load clears the list and hides the placeholder. With
                        // loadMode 3 the new page is added after the entries already shown.
                        if (loadMode != 3) {
                            dataBeanList.clear();
                            chat_no_msg.setVisibility(View.GONE);
                        }
                        dataBeanList.addAll(bottleOpenListBean.getData());
                        // The adapter is rebuilt from the whole list on every successful load
                        // rather than notified of the change.
                        initList(dataBeanList);
                    } else {
                        chat_no_msg.setVisibility(View.VISIBLE);
                    }
                } else {
                    chat_no_msg.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(HttpInfo info) {
                // A network failure follows the error branch: spinners off, placeholder visible,
                // list untouched.
                mSwipeRefreshLayout.setRefreshing(false);
                dismissProgressDialog();
                chat_no_msg.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Replaced by initList on each successful load; deleteOpenBottle notifies whichever instance
     * is current.
     */
    public SupriseOpenBottleListAdapter supriseOpenBottleListAdapter;

    public void initList(List<BottleOpenListBean.DataBean> dataBeans) {
        // The response can arrive after the fragment has left its activity, and in that case no
        // adapter is built.
        if (getActivity() == null) return;
        supriseOpenBottleListAdapter = new SupriseOpenBottleListAdapter(getActivity(), dataBeans);

        // A transparent selector removes the grid's default tap highlight.
        my_grid_view_img.setSelector(new ColorDrawable(Color.TRANSPARENT));
        my_grid_view_img.setAdapter(supriseOpenBottleListAdapter);
        my_grid_view_img.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position is passed straight on as an index into dataBeanList.
                showBottleDialog(position);
            }
        });
    }

    public void showProgressDialog() {
        // Any loading dialog that is already showing is closed first, so the single reused
        // instance is shown only once at a time.
        dismissProgressDialog();
        // Needs an attached activity; the initial load calls it from initView, while the view is
        // being created.
        if (!getActivity().isFinishing()) {
            dismissProgressDialog();
            if (mProgressDialog == null) {
                mProgressDialog = new LoadingDailog.Builder(getActivity())
                        .setShowMessage(false)
                        .setCancelable(true)
                        .setCancelOutside(true).create();
            }
            // Any exception from show is printed and swallowed, so the caller still goes on to
            // send its request.
            try {
                mProgressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void dismissProgressDialog() {
        if (null != mProgressDialog) {
            // Dismissing is skipped while the activity is finishing, or once the fragment has left
            // it.
            if (getActivity() != null && (!getActivity().isFinishing()) && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
    }

    /**
     * The most recently built text and voice dialogs. Their buttons and the delete callback
     * dismiss through these fields, so each one is stored before its buttons can be tapped.
     */
    AlertDialog textBottleDialog;
    AlertDialog voiceBottleDialog;

    /**
     * Position i indexes dataBeanList at the time of the tap. A null audio URL means a text
     * bottle, using textBottleDialog; otherwise it is a voice bottle, using voiceBottleDialog.
     */
    private void showBottleDialog(int i) {
        if (dataBeanList.get(i).getBottle().getAudioUrl() == null) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setCancelable(false);
            builder.setView(getShowTipsText(i));
            textBottleDialog = builder.create();
            textBottleDialog.show();
            // Window attributes are changed after show, once the dialog's window has been created
            // with the builder's view.
            Window window = textBottleDialog.getWindow();
            window.setBackgroundDrawableResource(R.color.wheel_highlight_color);
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER;
            // The dialog is as wide as the display minus 200 pixels: on a 1080-pixel-wide display
            // it becomes 880 pixels.
            Display display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            params.width = display.getWidth() - 200;
            window.setAttributes(params);
        } else {
            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setCancelable(false);
            builder.setView(getShowTipsVoice(i));
            voiceBottleDialog = builder.create();
            voiceBottleDialog.show();
            Window window = voiceBottleDialog.getWindow();
            window.setBackgroundDrawableResource(R.color.wheel_highlight_color);
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER;
            Display display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            params.width = display.getWidth() - 200;
            window.setAttributes(params);
        }
    }

    /**
     * Builds the text-bottle dialog: up to three thumbnails, the sender avatar, the content and
     * action buttons. The buttons close textBottleDialog, so this view must only be used there.
     */
    private View getShowTipsText(int i) {
        View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.popup_tigs_show_text, null);
        ImageView show_text_close = inflate.findViewById(R.id.show_text_close);
        ImageView show_text_other = inflate.findViewById(R.id.show_text_other);
        ImageView show_text_details = inflate.findViewById(R.id.show_text_details);
        ImageView show_text_msg = inflate.findViewById(R.id.show_text_msg);
        ImageView show_text_icon = inflate.findViewById(R.id.show_text_icon);
        RoundedImageView show_text_image_1 = inflate.findViewById(R.id.show_text_image_1);
        RoundedImageView show_text_image_2 = inflate.findViewById(R.id.show_text_image_2);
        RoundedImageView show_text_image_3 = inflate.findViewById(R.id.show_text_image_3);
        if (dataBeanList.get(i).getBottle().getImgUrl() != null) {
            // imgUrl holds paths separated by ';', and each path is prefixed with MyApp.url and
            // '/'. For example 'a.jpg;b.jpg' gives two full URLs, which fill thumbnails 1 and 2
            // and leave the third empty.
            List<String> strings = Arrays.asList(dataBeanList.get(i).getBottle().getImgUrl().split(";"));
            Log.e("ps/图片1", strings.get(0));
            // Arrays.asList gives a fixed-size list that still allows set, so the prefixes are
            // written in place; the preview later receives this same list.
            for (int j = 0; j < strings.size(); j++) {
                strings.set(j, MyApp.url + "/" + strings.get(j));
                Log.e("ps/图片2", strings.get(j));
            }
            // Only the first three entries get a thumbnail, but every preview receives the whole
            // list, so further images can be reached by swiping; setIndex opens the tapped one.
            if (strings.size() > 2) {
                Glide.with(getActivity()).load(strings.get(2)).into(show_text_image_3);
                show_text_image_3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImagePreview.getInstance()
                                .setContext(getActivity())
                                .setIndex(2)
                                .setShowDownButton(false)
                                // 设置图片地址——网络图片或者本地图片imageList或者asset图片assetImageList；
                                .setImageList(strings)
                                // 设置监听；
                                .setTopOnClick(new ImagePreview.OnClickTopListening() {
                                    @Override
                                    public void onMoreClick(ImagePreviewActivity previewActivity) {
                                    }
                                }).start(); // 启动；
                    }
                });
            }
            if (strings.size() > 1) {
                Glide.with(getActivity()).load(strings.get(1)).into(show_text_image_2);
                show_text_image_2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImagePreview.getInstance()
                                .setContext(getActivity())
                                .setIndex(1)
                                .setShowDownButton(false)
                                // 设置图片地址——网络图片或者本地图片imageList或者asset图片assetImageList；
                                .setImageList(strings)
                                // 设置监听；
                                .setTopOnClick(new ImagePreview.OnClickTopListening() {
                                    @Override
                                    public void onMoreClick(ImagePreviewActivity previewActivity) {
                                    }
                                }).start(); // 启动；
                    }
                });
            }
            if (strings.size() > 0) {
                Glide.with(getActivity()).load(strings.get(0)).into(show_text_image_1);
                show_text_image_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImagePreview.getInstance()
                                .setContext(getActivity())
                                .setIndex(0)
                                .setShowDownButton(false)
                                // 设置图片地址——网络图片或者本地图片imageList或者asset图片assetImageList；
                                .setImageList(strings)
                                .setTopOnClick(null).start(); // 启动；
                    }
                });
            }
        }
        // The avatar falls back to the bundled head image when the path is null, is the literal
        // text 'null', or fails to load.
        if (dataBeanList.get(i).getUserInfo().getImgUrl() != null) {
            if (!dataBeanList.get(i).getUserInfo().getImgUrl().equals("null")) {
                Glide.with(getActivity()).load(MyApp.url + "/" + dataBeanList.get(i).getUserInfo().getImgUrl()).error(R.mipmap.head).into(show_text_icon);
            } else {
                Glide.with(getActivity()).load(R.mipmap.head).into(show_text_icon);
            }
        } else {
            Glide.with(getActivity()).load(R.mipmap.head).into(show_text_icon);
        }
        TextView show_text_content = inflate.findViewById(R.id.show_text_content);
        show_text_content.setText(dataBeanList.get(i).getBottle().getContent());
        // The options popup is built for the same index i and placed by offsets from the centre of
        // the screen: 500 pixels wide, 90 pixels right and 220 pixels up.
        show_text_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setCancelable(false);
                builder.setView(getShowTipsOther(i));
                optionsDialog = builder.create();
                optionsDialog.show();
                Window window = optionsDialog.getWindow();
                window.setBackgroundDrawableResource(R.color.wheel_highlight_color);
                WindowManager.LayoutParams params = window.getAttributes();
                params.gravity = Gravity.CENTER;
                params.width = 500;
                params.x = 90;
                params.y = -220;
                window.setAttributes(params);
                optionsDialog.getWindow().setAttributes(params);
            }
        });

        show_text_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("visitor_id", dataBeanList.get(i).getUserInfo().getUserId());
                goToActivity(VisitorActivity.class, bundle);
                // Each action closes textBottleDialog after starting its target, so the dialog is
                // gone when the user comes back.
                textBottleDialog.dismiss();
            }
        });
        show_text_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chat is started with the sender's getTempStr20th value and nickname, read
                // from the same entry i.
                MyChatManager.startChat(dataBeanList.get(i).getUserInfo().getTempStr20th(), dataBeanList.get(i).getUserInfo().getNickName());
                textBottleDialog.dismiss();
            }
        });
        show_text_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textBottleDialog.dismiss();
            }
        });
        return inflate;
    }

    MediaPlayer mediaPlayerVoice;

    /**
     * A new player is created on every call and the field is overwritten, so the isPlaying check
     * in the play button is what stops a running player from being replaced.
     */
    private void playVoice(String path) {
        try {
            mediaPlayerVoice = new MediaPlayer();
            mediaPlayerVoice.setDataSource(path);
            // Playback starts in the prepared listener, so the click handler does not wait for the
            // stream to load.
            mediaPlayerVoice.prepareAsync();

            //异步方式准备
            mediaPlayerVoice.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    player.start();
                }
            });

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops, releases and clears the player, then cancels the avatar rotation; the rotation is
     * cancelled here only when a player exists.
     */
    public void stopPlayerVoice() {
        if (mediaPlayerVoice != null) {
            mediaPlayerVoice.stop();
            mediaPlayerVoice.release();
            mediaPlayerVoice = null;
            if (objectAnimator != null) {
                objectAnimator.cancel();
            }
        }
    }

    @Override
    public void onPause() {
        // The 10 ms delay means the stop runs on the next pass of the main looper, after onPause
        // has returned.
        super.onPause();
        // Leaving the screen sends the same what=2 stop message used for the end of a clip, after
        // a 10 ms delay, in place of the clip's own. This resets the play button and stops audio
        // and the spinning avatar.
        handler.removeMessages(2);
        Message message = handler.obtainMessage(2);
        handler.sendMessageDelayed(message, 10);
    }

    /**
     * The default constructor binds this handler to the looper of the thread creating the
     * fragment, so its messages run there and may touch views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            // Message 2 restores the play button, hides the animation view, stops the rotation and
            // the player, and clears isPlaying so a new tap can play again.
            if (msg.what == 2) {
                // The play views stay null until a voice dialog has been built.
                if (show_text_start != null) {
                    show_text_start.setVisibility(View.VISIBLE);
                    show_text_start_gif.setVisibility(View.GONE);
                }
                if (objectAnimator != null) {
                    objectAnimator.cancel();
                }
                stopPlayerVoice();
                isPlaying = false;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the player if the fragment is destroyed in the middle of a clip.
        stopPlayerVoice();
    }

    ObjectAnimator objectAnimator;
    ImageView show_text_start_gif;
    ImageView show_text_start;

    /**
     * Set on a play tap; cleared by message 2, by closing the voice dialog during playback, and by
     * a successful delete.
     */
    boolean isPlaying = false;

    /**
     * Builds the voice-bottle dialog. Its buttons close voiceBottleDialog. The play views are kept
     * in fields so the handler can reset them.
     */
    private View getShowTipsVoice(int i) {
        View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.popup_tigs_show_voice, null);
        ImageView show_text_close = inflate.findViewById(R.id.show_text_close);
        ImageView show_text_other = inflate.findViewById(R.id.show_text_other);
        ImageView show_text_details = inflate.findViewById(R.id.show_text_details);
        ImageView show_text_msg = inflate.findViewById(R.id.show_text_msg);
        ImageView show_text_icon = inflate.findViewById(R.id.show_text_icon);
        show_text_start = inflate.findViewById(R.id.show_text_start);
        show_text_start_gif = inflate.findViewById(R.id.show_text_start_gif);
        if (dataBeanList.get(i).getUserInfo().getImgUrl() != null) {
            if (!dataBeanList.get(i).getUserInfo().getImgUrl().equals("null")) {


                Glide.with(getActivity()).load(MyApp.url + "/" + dataBeanList.get(i).getUserInfo().getImgUrl()).error(R.mipmap.head).into(show_text_icon);
            } else {
                Glide.with(getActivity()).load(R.mipmap.head).into(show_text_icon);
            }
        } else {
            Glide.with(getActivity()).load(R.mipmap.head).into(show_text_icon);
        }
        // audioUrl is read as path;seconds. The base URL is added before splitting, so only the
        // first part becomes a full URL: 'v.mp3;12' gives MyApp.url + '/v.mp3' and '12', and the
        // stop message is sent after 12 * 1000 = 12000 ms.
        final List<String> strings = Arrays.asList((MyApp.url + "/" + dataBeanList.get(i).getBottle().getAudioUrl()).split(";"));
        show_text_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isPlaying blocks a second tap from starting another player while one is
                // running.
                if (!isPlaying) {
                    isPlaying = true;
                    // Without a second part there is no stop time, so nothing plays and a toast is
                    // shown.
                    if (strings.size() > 1) {
                        show_text_start.setVisibility(View.GONE);
                        show_text_start_gif.setVisibility(View.VISIBLE);
                        Glide.with(getActivity()).load(R.mipmap.surprise_voice_gif).into(show_text_start_gif);
                        // The avatar turns once every 20 seconds, repeated up to 200 times, until
                        // message 2 cancels it when the clip's time is up.
                        objectAnimator = ObjectAnimator.ofFloat(show_text_icon, "rotation", 0f, 360f);
                        objectAnimator.setDuration(20000);
                        objectAnimator.setRepeatCount(200);
                        objectAnimator.setInterpolator(new LinearInterpolator());
                        objectAnimator.start(); //开启动画
                        Message message = handler.obtainMessage(2);
                        // The second part must parse as a whole number of seconds; otherwise
                        // Long.parseLong throws NumberFormatException.
                        handler.sendMessageDelayed(message, Long.parseLong(strings.get(1)) * 1000);
                        playVoice(strings.get(0));
                    } else {
                        Toast.makeText(getActivity(), "The voice file is corrupted", Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });
        show_text_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setCancelable(false);
                builder.setView(getShowTipsOther(i));
                optionsDialog = builder.create();
                optionsDialog.show();
                Window window = optionsDialog.getWindow();
                window.setBackgroundDrawableResource(R.color.wheel_highlight_color);
                WindowManager.LayoutParams params = window.getAttributes();
                params.gravity = Gravity.CENTER;
                params.width = 500;
                params.x = 90;
                // Same placement as the popup from the text dialog, but 270 pixels up instead of
                // 220.
                params.y = -270;
                window.setAttributes(params);
                optionsDialog.getWindow().setAttributes(params);
            }
        });

        show_text_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("visitor_id", dataBeanList.get(i).getUserInfo().getUserId());
                goToActivity(VisitorActivity.class, bundle);
                voiceBottleDialog.dismiss();
            }
        });
        show_text_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyChatManager.startChat(dataBeanList.get(i).getUserInfo().getTempStr20th(), dataBeanList.get(i).getUserInfo().getNickName());
                voiceBottleDialog.dismiss();
            }
        });
        show_text_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing during playback stops the player and removes the pending stop message,
                // so that message cannot act on a clip started later.
                voiceBottleDialog.dismiss();
                if (isPlaying) {
                    stopPlayerVoice();
                    isPlaying = false;
                    handler.removeMessages(2);
                }
            }
        });
        return inflate;
    }

    AlertDialog optionsDialog;

    /**
     * Builds the report/delete/block popup for bottle i. Every action dismisses optionsDialog.
     */
    private View getShowTipsOther(int i) {
        View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.popup_tigs_show_other, null);
        TextView show_other_close = inflate.findViewById(R.id.show_other_close);
        TextView show_other_report = inflate.findViewById(R.id.show_other_report);
        TextView show_other_delete = inflate.findViewById(R.id.show_other_delete);
        TextView show_text_block = inflate.findViewById(R.id.show_text_block);
        show_other_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToActivity(FeedBackActivity.class);
                optionsDialog.dismiss();
            }
        });
        show_other_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close request is sent for bottle i; the dialogs and the list change only if
                // the server answers with code 0.
                deleteOpenBottle(i);
                optionsDialog.dismiss();
            }
        });
        show_text_block.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteOpenBottle(i);
                optionsDialog.dismiss();
            }
        });
        show_other_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                optionsDialog.dismiss();
            }
        });
        return inflate;
    }

    /**
     * Sends the entry's id as a string along with the token, and only logs the reply or its error
     * detail; nothing on screen changes.
     */
    private void getOpenBottle(int i) {
        new HttpServer(getActivity()).getOpenBottle(dataBeanList.get(i).getId() + "", MyApp.token, new GsonCallBack<BottleOpenBean>() {
            @Override
            public void onSuccess(BottleOpenBean bottleOpenBean) {
                Log.e("ps/用户打开瓶子", new Gson().toJson(bottleOpenBean));
            }

            @Override
            public void onFailure(HttpInfo info) {
                Log.e("ps/用户打开瓶子报错", info.getRetDetail());
            }
        });
    }

    public boolean blockState;

    private void deleteOpenBottle(int i) {
        // On code 0 the audio is stopped, any pending stop message is removed, both bottle dialogs
        // are dismissed and row i is removed from the list.
        new HttpServer(getActivity()).getCloseBottle(dataBeanList.get(i).getId() + "", MyApp.token, new GsonCallBack<BottleListBean>() {
            @Override
            public void onSuccess(BottleListBean bottleListBean) {
                Log.e("ps/用户删除瓶子", new Gson().toJson(bottleListBean));
                if (bottleListBean.getCode() == 0) {
                    Toast.makeText(getActivity(), "Drift bottle has been deleted", Toast.LENGTH_SHORT).show();
                    stopPlayerVoice();
                    isPlaying = false;
                    handler.removeMessages(2);
                    if (textBottleDialog != null) {
                        textBottleDialog.dismiss();
                    }
                    if (voiceBottleDialog != null) {
                        voiceBottleDialog.dismiss();
                    }
                    // Index i was captured when the dialog was built; removing it moves every
                    // later entry down by one before the adapter is notified.
                    dataBeanList.remove(i);
                    supriseOpenBottleListAdapter.notifyDataSetChanged();
                } else {
                    // Any other code shows the server's message as a toast, and the list stays as
                    // it was.
                    Toast.makeText(getActivity(), bottleListBean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpInfo info) {
                // A network failure is only logged; the bottle dialog stays open and the row stays
                // in the list.
                Log.e("ps/用户删除瓶子报错", info.getRetDetail());
            }
        });
    }

    public void goToActivity(Class cls) {
        // Starts the given activity with no extras.
        Intent intent = new Intent(getActivity(), cls);
        startActivity(intent);
    }

    public void goToActivity(Class cls, Bundle bundle) {
        Intent intent = new Intent(getActivity(), cls);
        intent.putExtras(bundle);
        // The bundle's keys, such as visitor_id, reach the started activity as intent extras; the
        // same bundle is also passed as the options argument of startActivity.
        startActivity(intent, bundle);
    }
}
