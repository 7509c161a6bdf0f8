/*
 * Shows a centred dialog with a horizontal row of user avatars taken from a HomeResp, plus a text
 * field for one greeting to all of them. setResponse must be called before the view is built,
 * because initView and push both read the response's data list. While the user types, a
 * TextWatcher rewrites digits and a few contact words as asterisks. Tapping send runs two requests
 * in a chain: signIn fetches a token, and only its success calls push, which sends the message to
 * every listed user and closes the dialog when the server returns code 0.
 */
package com.cc.spoiled.dialog;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cc.login.MyApp;
import com.cc.view.SDAdaptiveTextView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cx.commonlib.base.BaseActivity;
import com.cx.commonlib.base.BaseDialogFragment;
import com.cx.commonlib.network.GsonCallBack;
import com.cx.commonlib.network.HttpServer;
import com.cx.commonlib.network.request.PushReq;
import com.cx.commonlib.network.request.SignInReq;
import com.cx.commonlib.network.respons.BaseRespons;
import com.cx.commonlib.network.respons.HomeResp;
import com.cx.commonlib.network.respons.SignInResp;
import com.fetlife.fetish.hookupapps.R;
import com.okhttplib.HttpInfo;
import com.vise.log.ViseLog;

import java.util.List;

public class HomeSurpriseDialog extends BaseDialogFragment {

    /**
     * Read in initView to fill the avatar row and again in push for the recipient IDs, so it must
     * be non-null with a data list before the dialog is shown.
     */
    private HomeResp response;
    private EditText editText;
    /**
     * Cast from getActivity, so the host must be a BaseActivity. Its progress dialog is shown and
     * hidden around each request.
     */
    private BaseActivity baseActivity;

    @Override
    public Object getResId() {
        return R.layout.dialog_surprise;
    }

    @Override
    public void initView() {
        baseActivity = (BaseActivity) getActivity();
        ImageView closeIv = (ImageView) findViewById(R.id.home_surprise_close);
        closeIv.setOnClickListener(v -> {
            dismiss();
        });

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.home_surprise_rv);
        // Horizontal and not reversed, so avatars run left to right in data-list order.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // The adapter gets the same list that push later turns into recipient IDs, so the row
        // shows the users who will receive the message.
        SurpriseAdapter adapter = new SurpriseAdapter(response.getData());
        recyclerView.setAdapter(adapter);

        SDAdaptiveTextView surpriseTextView = (SDAdaptiveTextView) findViewById(R.id.surprise_tv);
        // post runs the call later on the UI thread, after the view has been attached, instead of
        // during initView.
        surpriseTextView.post(() -> surpriseTextView.setAdaptiveText("Congratulations! The following are the high-quality users in" +
                " our community. You will have one chance to say hello to them!"));

        editText = (EditText) findViewById(R.id.home_surprise_edit);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Mask digits and contact-app names so that no contact details can be sent
                String content = s.toString();
                boolean isSensitive = false;
                // Checks and replaces one digit at a time, so "room 42" becomes "room **" and sets
                // isSensitive. Each digit becomes one asterisk.
                for (int i = 0; i < 10; i++) {
                    if (content.contains(i+"")) {
                        isSensitive = true;
                    }
                    content = content.replace(i+"","*");
                }
                // Tested after digit masking, and the match is case-sensitive, so only the
                // lowercase forms are caught.
                if (content.contains("@") || content.contains("kik")
                        || content.contains("hangout") || content.contains("telegram")) {
                    isSensitive = true;
                }
                content= content.replace("@","*");
                content= content.replace("kik","***");
                content= content.replace("hangout","********");
                content= content.replace("telegram","********");


                // setText calls onTextChanged again. On that second pass every match is already an
                // asterisk, so isSensitive is false and the text is not rewritten. Without this
                // guard, every keystroke would reset the text over and over.
                if (editText != null && !TextUtils.isEmpty(content) && isSensitive) {
                    editText.setText(content);
                    // setText replaces the whole buffer, so the caret is moved to the end of the
                    // rewritten text.
                    editText.setSelection(content.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // An empty field stops here with a toast. Any other text starts the sign-in-then-push
        // chain.
        findViewById(R.id.home_surprise_send_tv).setOnClickListener(v->{
            if(TextUtils.isEmpty(editText.getText())){
                showToast("please enter your news");
                return;
            }

            signIn();
        });
    }

    public void setResponse(HomeResp response) {
        this.response = response;
    }

    // Obtains a token from a fixed account, which is then used to send the message
    private void signIn(){
        // Hidden in both callbacks, before push or a toast follows.
        baseActivity.showProgressDialog();
        SignInReq request = new SignInReq();
        request.setAppType(MyApp.appType);
        request.setClientNum("60000");
        request.setEmail("sender@mail.example");
        request.setPassword("YOUR_PASSWORD");
        request.setType("email");
        request.setNickName("admin");
        new HttpServer(getContext()).signIn(request, new GsonCallBack<SignInResp>() {
            @Override
            public void onSuccess(SignInResp response) {
                baseActivity.dismissProgressDialog();
                // Code 0 passes the fresh token to push. Any other code shows the server's
                // message, and nothing is sent.
                if (response.getCode() == 0) {
                    String token = response.getData().getTokenDto().getToken();
                    push(token);
                } else {
                    showToast(response.getMsg());
                }
            }

            @Override
            public void onFailure(HttpInfo info) {
                // A detail text containing "3000" is reported as a timeout. Any other failure gets
                // the general message.
                if (info.getRetDetail().contains("3000")) {
                    showToast("Network connection timeout.");
                }else{
                    showToast("Network connection failed, please try again later.");
                }
                ViseLog.e(info);
                ViseLog.e(info.getRetDetail());
                // The progress dialog is hidden only after logging, so every failure ends with it
                // closed.
                baseActivity.dismissProgressDialog();
            }
        });
    }

    private void push(String token){
        // Shown again because signIn's success callback had already hidden it.
        baseActivity.showProgressDialog();
        // One slot per data entry, in list order. An empty list yields an empty recipient array.
        int[] toAccounts = new int[response.getData().size()];
        for (int i =0;i<response.getData().size();i++){
            HomeResp.DataEntity dataEntity = response.getData().get(i);
            toAccounts[i] = dataEntity.getUserId();
        }

        PushReq request = new PushReq();
        // The sender is the current user from MyApp.userId, while the token comes from the fixed
        // sign-in.
        request.setFromAccount(String.valueOf(MyApp.userId));
        request.setMsg(editText.getText().toString());
        request.setSyncOtherMachine("1");
        request.setToAccount(toAccounts);
        new HttpServer(getContext()).sendBatchMsg(token, request, new GsonCallBack<BaseRespons>() {
            @Override
            public void onSuccess(BaseRespons response) {
                baseActivity.dismissProgressDialog();
                // Only code 0 closes the dialog. Otherwise the text stays, and tapping send again
                // repeats both the sign-in and the push.
                if (response.getCode() == 0) {
                    dismiss();
                } else {
                    showToast(response.getMsg());
                }
            }

            @Override
            public void onFailure(HttpInfo info) {
                // Failure handling is the same as in signIn.
                if (info.getRetDetail().contains("3000")) {
                    showToast("Network connection timeout.");
                }else{
                    showToast("Network connection failed, please try again later.");
                }
                ViseLog.e(info);
                ViseLog.e(info.getRetDetail());
                baseActivity.dismissProgressDialog();
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public int getAnimationType() {
        return 521;
    }

    /**
     * Together with the width and height getters below, this centres the dialog, fills the screen
     * width and lets its height follow the content.
     */
    @Override
    public int getViewGravity() {
        return Gravity.CENTER;
    }

    @Override
    public int getViewHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getViewWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    /**
     * Binds each DataEntity to item_surprise, loading only the avatar image.
     */
    private class SurpriseAdapter extends BaseQuickAdapter<HomeResp.DataEntity, BaseViewHolder> {

        public SurpriseAdapter(List<HomeResp.DataEntity> data) {
            super(R.layout.item_surprise, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, HomeResp.DataEntity item) {
            // Joins the base URL and the item's image path with "/". If loading fails,
            // R.mipmap.head is shown instead.
            Glide.with(mContext).load(MyApp.url + "/" + item.getImgUrl())
                    .error(R.mipmap.head).into((ImageView) helper.getView(R.id.item_surprise_head_iv));
        }
    }
}
