/*
 * Lets the user write a comment on a design or a discover post and send it. The send button trims
 * the text, rejects an empty one, and posts the member id, the target id, the type and the text
 * through OkHttpHelper. On status "200" it refreshes the comments of whichever screen the
 * "refresh" extra names, then closes. Any other status shows the server's msg, and a network error
 * shows server_error.
 */
package com.jalvidor.decorationapp.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvidor.decorationapp.R;
import com.jalvidor.decorationapp.okhttp.OkHttpHelper;
import com.jalvidor.decorationapp.okhttp.SimpleCallback;
import com.jalvidor.decorationapp.util.SharedPreferencesUtil;
import com.jalvidor.decorationapp.util.StringUtils;
import com.squareup.okhttp.Response;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 写评论：extras id（被评论对象）、title、type（"design"/"discover"）、refresh（"detailModel"/"disContent"，
 * 发表后刷新打开本页的界面的评论）
 */
public class DiscoverDiscussActivityN extends BaseActivity {
    /**
     * The activity itself, kept for the toasts raised inside the anonymous callbacks.
     */
    private Context mContext;
    private OkHttpHelper mOkHttpHelper;
    private EditText discuss_text;
    private String id, type, refresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discover_discuss);
        mContext = this;
        mOkHttpHelper = OkHttpHelper.getInstance();
        Intent i = getIntent();
        id = i.getStringExtra("id");
        type = i.getStringExtra("type");
        // "refresh" picks the screen to update after a successful send. Any other value, or none,
        // updates nothing.
        refresh = i.getStringExtra("refresh");
        ((TextView) findViewById(R.id.discuss_title)).setText(i.getStringExtra("title"));
        discuss_text = (EditText) findViewById(R.id.discuss_text);
        ((ImageButton) findViewById(R.id.ic_back_id)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((Button) findViewById(R.id.discuss_send)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed first, so input made only of spaces counts as empty and is
                // not sent.
                String text = discuss_text.getText().toString().trim();
                if (StringUtils.isEmpty(text)) {
                    Toast.makeText(mContext, "请输入评论内容", Toast.LENGTH_SHORT).show();
                } else {
                    sendDiscuss(text);
                }
            }
        });
    }

    //发表评论
    private void sendDiscuss(String text) {
        String url = "http://oa.decoration.example:8082/api/consume/addDiscuss";
        Map<String, Object> params = new HashMap<String, Object>();
        // The member id is read at send time and is not checked here.
        params.put("MemberId", SharedPreferencesUtil.getMemberId(mContext));
        params.put("designid", id);
        params.put("type", type);
        params.put("text", text);
        mOkHttpHelper.post(url, params, new SimpleCallback<String>(mContext) {
            @Override
            public void onSuccess(Response response, String result) {
                Log.e(TAG, "addDiscuss=======>result:" + result);
                try {
                    JSONObject jobj = new JSONObject(result);
                    if ("200".equals(jobj.getString("status"))) {
                        Toast.makeText(mContext, "评论成功", Toast.LENGTH_SHORT).show();
                        // At most one screen is refreshed. A null static instance means that
                        // screen is not open, and it is skipped.
                        if ("detailModel".equals(refresh) && DetailModelActivity.detailModelActivity != null) {
                            DetailModelActivity.detailModelActivity.onRefreshDis();
                        } else if ("disContent".equals(refresh) && DisContentActivity.disContentActivity != null) {
                            DisContentActivity.disContentActivity.onRefreshDis();
                        }
                        // The screen closes only on success. On failure the typed text stays, so
                        // the user can send again.
                        finish();
                    } else {
                        Toast.makeText(mContext, jobj.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON is only logged, and the screen stays open.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                Toast.makeText(mContext, getString(R.string.server_error), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
