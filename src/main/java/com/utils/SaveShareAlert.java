/*
 * Borderless dialog offering save, share and starting over. The save and share buttons delegate to
 * the given SaveFragment, while the new button returns to StartActivity with
 * FLAG_ACTIVITY_CLEAR_TOP. Every click dismisses the dialog afterwards.
 */
package com.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.quarevex.SaveFragment;
import com.calbetia.background.changer.R;
import com.calbetia.background.changer.StartActivity;

public class SaveShareAlert
        extends Dialog
        implements
        android.view.View.OnClickListener {
    SaveFragment saveFragment;
    public Activity activity;

    public SaveShareAlert(Activity a, SaveFragment saveFragment) {
        super(a);
        this.activity = a;
        this.saveFragment=saveFragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or Android rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets only the layout's own shapes show.
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        setContentView(R.layout.save_dialog);
        findViewById(R.id.save_btn).setOnClickListener(this);
        findViewById(R.id.share_btn).setOnClickListener(this);
        findViewById(R.id.new_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.save_btn:
                saveFragment.saveMethod();
                break;
            case R.id.share_btn:
              saveFragment.shareMethod();
                break;
            case R.id.new_btn:
                // With CLEAR_TOP, if StartActivity is already in the task, the activities above it
                // are finished.
                activity.startActivity(new Intent(activity, StartActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                break;
        }
    // Runs after any click, including ids that match no case.
    dismiss();
    }
}
