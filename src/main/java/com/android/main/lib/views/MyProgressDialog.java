/*
 * A dialog whose content is a layout inflated once at construction, holding a message text and a
 * percentage text. Both constructors run the same setup, and callers then update the two texts
 * through setMessage and setProgress.
 */
package com.android.main.lib.views;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.support.v7.appcompat.R;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

/**
 * 自定义进度条
 */
public class MyProgressDialog extends Dialog {
    private TextView progress,message;
    private View view ; 
    public MyProgressDialog(Context context, int theme) {
        super(context, theme);
        initView(context);
    }
    public MyProgressDialog(Context context){
        super(context);
        initView(context);
    }
    
    @SuppressLint("InflateParams") 
    private void initView(Context context) {
        // No parent is passed here; the inflated view is attached as the dialog's content by
        // setContentView below.
        view = LayoutInflater.from(context).inflate(R.layout.progress_layout, null);
        message = (TextView) view.findViewById(R.id.message);
        progress= (TextView) view.findViewById(R.id.progress);
        setContentView(view);
    }
    public void setMessage(String msg){
        // Every call to setMessage also stops the dialog from closing on a touch outside it.
        setCanceledOnTouchOutside(false);
        message.setText(msg);
    }
    /**
     * Shows the percentage view on first use and writes the value with a trailing percent sign, so
     * 45 becomes "45 %"; no range check is made.
     */
    public void setProgress(int progress){
        if(this.progress.getVisibility()==View.GONE){
            this.progress.setVisibility(View.VISIBLE);
        }
        this.progress.setText(progress+" %");
    }
}
