/*
 * Abstract activity base that puts a shared base layout on screen and hosts each subclass's screen
 * inside its sub_layout frame. onCreate builds a ContextHolder and installs the base layout. The
 * overridden setContentView(int) then swaps the subclass layout into that frame. So a subclass
 * must call super.onCreate before setContentView(int), or the frame lookup returns null.
 */
package app.base;

import ae.admedia.zak.R;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import app.binding.ContextHolder;
import app.log.AppUtils;

import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity {

    public BaseActivity activity;

    public ContextHolder contextHolder;

    public FrameLayout subLayout;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = this;
        // Fade animations for the transition that opens this activity.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

        contextHolder = new ContextHolder(activity);
        View baseLayout = View.inflate(contextHolder.context, R.layout.activity_base, null);
        // This calls the View overload, which is not overridden, so the base layout goes straight
        // into the window.
        setContentView(baseLayout);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        AppUtils.prepare();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // Inflates the given layout into the base layout's sub_layout container.
    @Override
    public void setContentView(int layoutResID) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        subLayout = (FrameLayout) findViewById(R.id.sub_layout);
        AppUtils.prepare();
        // With a null parent, the root layout_ attributes of the inflated layout are not applied.
        View view = inflater.inflate(layoutResID, null);
        // Clearing first makes a repeat call replace the earlier screen instead of stacking on it.
        subLayout.removeAllViews();
        subLayout.addView(view);

    }

}
