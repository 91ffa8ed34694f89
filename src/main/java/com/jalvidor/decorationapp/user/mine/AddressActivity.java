/*
 * Edits a member's default shipping address. The member id and an optional existing DefaultAddress
 * arrive in the launching Intent, and the form is prefilled from that address. The region line is
 * filled through a CityPicker dialog that writes province, city and district codes and names
 * straight into the same DefaultAddress object. On save, submit checks the form in a fixed order,
 * copies the typed fields into that object and posts it as JSON with the member id. On status "0"
 * it hands the object back to the caller and closes, so the region must already be on the address
 * object before submit can pass.
 */
package com.jalvidor.decorationapp.user.mine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.elvotix.decorationapp.widget.CityPicker;
import com.jalvidor.decorationapp.R;
import com.jalvidor.decorationapp.model.user.DefaultAddress;
import com.jalvidor.decorationapp.okhttp.OkHttpHelper;
import com.jalvidor.decorationapp.okhttp.SpotsCallBack;
import com.jalvidor.decorationapp.util.StringUtils;
import com.squareup.okhttp.Response;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressActivity extends Activity implements View.OnClickListener {

    private ImageButton ic_back_id;
    private TextView finish_btn;

    private EditText nameEditText;
    private EditText phoneEditText;
    private EditText detailEditText;
    private EditText postCodeEditText;
    private TextView top_title_save;
    private TextView cityTextView;
    private String memberId;

    private String proviceCode = null;
    private String cityCode = null;
    private String countyCode = null;
    private String proviceText = null;
    private String cityText = null;
    private String countyText = null;
    /**
     * The one address object shared by the form, the picker dialog and submit; it is never null
     * after onCreate, because a blank DefaultAddress replaces a missing extra.
     */
    private DefaultAddress mAddress;
    private Context mContext;

    private OkHttpHelper mOkHttpHelper;
    private Gson mGson;
    private CityPicker cityPicker;
    private TextView cancel_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
        mContext = this;
        mOkHttpHelper = OkHttpHelper.getInstance();
        mGson = new Gson();
        memberId = getIntent().getStringExtra("memberId");
        // An empty or missing memberId closes the screen, but finish only schedules the close, so
        // the rest of onCreate still runs and the views are still built.
        if (TextUtils.isEmpty(memberId)) {
            finish();
        }
        // The "address" extra must be a Serializable DefaultAddress; any other type makes this
        // cast throw.
        mAddress = (DefaultAddress) getIntent().getSerializableExtra("address");
        if (mAddress == null) {
            mAddress = new DefaultAddress();
        }
        init();
    }

    private void init() {
        ic_back_id = (ImageButton) findViewById(R.id.ic_back_id);
        // finish_btn and top_title_save both bind the same save view, so the two listener calls
        // below set the same handler on one view; SearchAlterDialog later points finish_btn at the
        // dialog's confirm button.
        finish_btn = (TextView) findViewById(R.id.top_title_save);
        top_title_save = (TextView) findViewById(R.id.top_title_save);
        nameEditText = (EditText) findViewById(R.id.raddr_name_tv);
        phoneEditText = (EditText) findViewById(R.id.rphone_num_edit);

        cityTextView = (TextView) findViewById(R.id.r_city_tv);
        detailEditText = (EditText) findViewById(R.id.raddress_detail);
        postCodeEditText = (EditText) findViewById(R.id.r_postcode_edit);
        ic_back_id.setOnClickListener(this);
        finish_btn.setOnClickListener(this);
        top_title_save.setOnClickListener(this);
        cityTextView.setOnClickListener(this);
        showAddress();
    }

    /**
     * Copies only non-empty values into the views, so a missing field keeps the layout's default;
     * the region line joins the province, city and district names with single spaces, e.g. names
     * A, B and C give "A B C".
     */
    private void showAddress() {

        if (!TextUtils.isEmpty(mAddress.getName())) {
            nameEditText.setText(mAddress.getName());
        }
        if (!TextUtils.isEmpty(mAddress.getTel())) {
            phoneEditText.setText(mAddress.getTel());
        }
        String city = "";
        if (!TextUtils.isEmpty(mAddress.getProvinceText())) {
            city += mAddress.getProvinceText() + " ";
        }
        if (!TextUtils.isEmpty(mAddress.getCityText())) {
            city += mAddress.getCityText() + " ";
        }
        if (!TextUtils.isEmpty(mAddress.getDistrict())) {
            city += mAddress.getDistrictText();
        }
        cityTextView.setText(city);

        if (!TextUtils.isEmpty(mAddress.getAddress())) {
            detailEditText.setText(mAddress.getAddress());
        }

        if (!TextUtils.isEmpty(mAddress.getPostcode())) {
            postCodeEditText.setText(mAddress.getPostcode());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The save view is the only path to submit.
            case R.id.top_title_save:
                submit();
                break;
            case R.id.r_city_tv:
                // Hides a keyboard left open by an edit field before the picker dialog opens over
                // the screen.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(cityTextView.getWindowToken(), 0); //强制隐藏键盘


                SearchAlterDialog();
                break;
            case R.id.ic_back_id:
                finish();
                break;
        }
    }


    /**
     * Checks name, phone, province, city, district and detail in that order, showing a toast and
     * returning at the first failure, so nothing is changed or sent until every check passes.
     */
    private void submit() {
        // validate
        String name = nameEditText.getText().toString();
        String phone = phoneEditText.getText().toString();
        String provice = mAddress.getProvince();
        String city = mAddress.getCity();
        String district = mAddress.getDistrict();
        String detial = detailEditText.getText().toString();
        String postCode = postCodeEditText.getText().toString();
        if (StringUtils.isEmpty(name)) {
            Toast.makeText(this, "请输入收货人", Toast.LENGTH_SHORT).show();
            return;
        }

        if (StringUtils.isEmpty(phone)) {
            Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
            return;
        } else {
            // Accepts exactly 11 digits starting with 1 and a second digit from 3 to 9, e.g.
            // "13812345678" passes while "12812345678" or a 10-digit number fails.
            String check = "^1[3-9]\\d{9}$";
            Pattern regex = Pattern.compile(check);
            Matcher matcher = regex.matcher(phone);
            boolean isMatched = matcher.matches();
            if (!isMatched) {
                Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // The region is read from mAddress, filled by the picker or the incoming extra, not from
        // the text shown in cityTextView.
        if (TextUtils.isEmpty(provice)) {
            Toast.makeText(this, "请选择省", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(city)) {
            Toast.makeText(this, "请选择市", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(district)) {
            Toast.makeText(this, "请选择区", Toast.LENGTH_SHORT).show();
            return;
        }

        if (StringUtils.isEmpty(detial)) {
            Toast.makeText(this, "请输入详细地址", Toast.LENGTH_SHORT).show();
            return;
        }
        // The postcode is optional and goes out as an empty string when blank.
        if (StringUtils.isEmpty(postCode)) {
            postCode = "";
        }

        // The typed values are written into mAddress before the request, so the object holds them
        // even if the server rejects the update.
        mAddress.setName(name);
        mAddress.setTel(phone);
        mAddress.setAddress(detial);
        mAddress.setPostcode(postCode);
        Map<String, Object> params = new HashMap<>();

        // The whole address travels as one JSON string under DefaultAddress, beside the plain
        // MemberId value.
        params.put("DefaultAddress", mGson.toJson(mAddress));
        params.put("MemberId", memberId);
        Log.e("TAG", "=====>params:" + mGson.toJson(params));
        String url = "http://api.decoration.example:8082/api/user/updateUser";
        mOkHttpHelper.post(url, params, new SpotsCallBack<String>(mContext) {


            @Override
            public void onSuccess(Response response, String result) {
                Log.e("TAG", "address======>result:" + result);
                try {
                    JSONObject jo = new JSONObject(result);
                    String status = jo.getString("status");
                    // Status "0" counts as success; the edited mAddress is put under "address"
                    // with result code 5 for the launching screen to read before this one closes.
                    if (status.equals("0")) {
                        Toast.makeText(AddressActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent();
                        intent.putExtra("address", mAddress);
                        setResult(5, intent);
                        finish();
                    } else {
                        // Any other status shows the server's info text; a reply without status or
                        // info lands in the catch and only prints the stack trace.
                        String info = jo.getString("info");
                        Toast.makeText(getApplicationContext(), info, Toast.LENGTH_SHORT).show();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                // A failed request shows the generic server error string and leaves the screen
                // open so the user can retry.
                Toast.makeText(getApplicationContext(), getString(R.string.server_error), Toast.LENGTH_SHORT).show();
            }

        });
    }

    /**
     * Builds the region picker as a full-width centred dialog; its width and layout are set after
     * show(), once the dialog has created its window.
     */
    private void SearchAlterDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final AlertDialog dialog = builder.create();
        dialog.show();
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = display.getWidth();
        dialog.getWindow().setAttributes(lp);

        Window window = dialog.getWindow();
        window.setContentView(R.layout.select_address_layout);
        window.setGravity(Gravity.CENTER);

        // The picker and buttons are looked up on the dialog window, because they live in
        // select_address_layout rather than the activity layout.
        cityPicker = (CityPicker) window.findViewById(R.id.citypicker);
        cancel_btn = (TextView) window.findViewById(R.id.cancel_btn);
        finish_btn = (TextView) window.findViewById(R.id.finish_btn);

        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // All three picker codes must be present before any are copied, so this dialog never
        // leaves mAddress with a partial region.
        finish_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(cityPicker.getProvice_code())) {
                    Toast.makeText(mContext, "请选择市", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(cityPicker.getCity_code_string())) {
                    Toast.makeText(mContext, "请选择市", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(cityPicker.getCouny_code())) {
                    Toast.makeText(mContext, "请选择区", Toast.LENGTH_SHORT).show();
                    return;
                }
                setProvice();
                setCity();
                setDistrict();
                // The label is rebuilt from the names just stored, keeping it in step with what
                // submit will send.
                cityTextView.setText(mAddress.getProvinceText() + " " + mAddress.getCityText() + " " + mAddress.getDistrictText());
                dialog.dismiss();
            }

            private void setDistrict() {
                Log.e("OKHTTP", "区code==" + cityPicker.getCouny_code() + "     string=" + cityPicker.getCouny_string());
                mAddress.setDistrict(cityPicker.getCouny_code());
                mAddress.setDistrictText(cityPicker.getCouny_string());
            }

            private void setCity() {
                Log.e("OKHTTP", "市code==" + cityPicker.getCity_code_string() + "     string=" + cityPicker.getCity_string());
                mAddress.setCity(cityPicker.getCity_code_string());
                mAddress.setCityText(cityPicker.getCity_string());
            }

            private void setProvice() {
                Log.e("OKHTTP", "省code==" + cityPicker.getProvice_code() + "     string=" + cityPicker.getProvice_string());
                mAddress.setProvince(cityPicker.getProvice_code());
                mAddress.setProvinceText(cityPicker.getProvice_string());
            }
        });
    }
}
