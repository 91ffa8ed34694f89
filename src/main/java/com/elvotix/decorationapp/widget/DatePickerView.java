package com.elvotix.decorationapp.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;

import com.jalvidor.decorationapp.R;

/**
 * A dialog at the bottom of the screen holding a DatePicker and the two texts date_picker_ok and
 * date_picker_cancel. The caller wires the two texts (getView) and reads the picked date from
 * getmDatePicker(); getmCallBack() hands back the listener it was given.
 */
public class DatePickerView extends Dialog {

    public interface OnDateSetListener {
        void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth);
    }

    private final OnDateSetListener mCallBack;
    private final DatePicker mDatePicker;
    private final View view;

    /** monthOfYear counts from 0, as in DatePicker. */
    public DatePickerView(Context context, OnDateSetListener callBack, int year, int monthOfYear,
                          int dayOfMonth) {
        super(context);
        mCallBack = callBack;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        view = LayoutInflater.from(context).inflate(R.layout.date_picker_view, null);
        mDatePicker = (DatePicker) view.findViewById(R.id.date_picker);
        mDatePicker.init(year, monthOfYear, dayOfMonth, null);
        setContentView(view);
    }

    public View getView() {
        return view;
    }

    public OnDateSetListener getmCallBack() {
        return mCallBack;
    }

    public DatePicker getmDatePicker() {
        return mDatePicker;
    }

    /** Shows the dialog across the full width at the bottom of the screen. */
    public void myShow() {
        show();
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }
}
